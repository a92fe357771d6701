/*
 * Feeds an expandable list of substitute parts, with one group per BuscarPecaSubstitutaResposta in
 * the given list. Each group header shows the entry's getItemEstoquePub text. Its single child
 * shows a fixed set of caption and value pairs for the same entry, plus a button. Pressing the
 * button hands the entry's getItemEstoque number to the BuscarPecaListener supplied by the host,
 * which decides what happens next. The list is kept by reference, so every view method reads the
 * host's list as it is at call time.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.buscarPecaSubstituta.BuscarPecaSubstitutaResposta;

import java.util.List;

public class PecasSubstitutasBaseExpandableListAdapter extends BaseExpandableListAdapter {


    /**
     * Captions written into the child layout's label views on every getChildView call.
     */
    private static final String TIPO_PROGRAMA = "Tipo Programa";
    private static final String COMENTARIOS = "Comentários";
    private static final String DESCRICAO = "Descrição";
    private static final String PRECO_ATUAL = "Preço Atual";
    private static final String QUANTIDADE_CONTABIL = "Estoque disponível";
    private static final String CLASSIFICACAO = "Classificação";



    private final Context context;
    private LayoutInflater inflater;
    private List<BuscarPecaSubstitutaResposta> pecasSubstitutas;
    private BuscarPecaListener buscarPecaListener;


    public PecasSubstitutasBaseExpandableListAdapter(Context context, List<BuscarPecaSubstitutaResposta> pecasSubstitutas, BuscarPecaListener listener) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pecasSubstitutas = pecasSubstitutas;
        buscarPecaListener = listener;

    }


    @Override
    public int getGroupCount() {
        return pecasSubstitutas.size();
    }

    @Override
    public Object getGroup(int position) {
        return pecasSubstitutas.get(position);
    }

    /**
     * Each group has exactly one child (see getChildrenCount), so the child is the group's own
     * entry and childPosition is ignored.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return pecasSubstitutas.get(groupPosition);
    }

    /**
     * The group position alone identifies the single child, so with one child per group these ids
     * never collide.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupPosition;
    }

    @Override
    public long getGroupId(int position) {
        return position;
    }

    /**
     * Implemented by the host, it receives the stock item number of the part whose button was
     * pressed.
     */
    public interface BuscarPecaListener {
        void onBuscarPecaItemEstoque(int itemEstoque);
    }

    @Override
    public int getChildrenCount(int position) {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        // A new header view is inflated on every call, and convertView is not reused.
        convertView = inflater.inflate(R.layout.pecas_substitutas_titulo, parent, false);

        TextView tvTitulo = (TextView) convertView.findViewById(R.id.tvTituloPecasSubstitutas);

        // If the entry is null, the title keeps whatever text the layout defines. If only the
        // stock item is null, the title is blanked.
        if (pecasSubstitutas.get(groupPosition) != null) {
            if (pecasSubstitutas.get(groupPosition).getItemEstoque() != null) {
                tvTitulo.setText(pecasSubstitutas.get(groupPosition).getItemEstoquePub());
            } else {
                tvTitulo.setText("");
            }
        }

        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {


        // Each field is a caption view paired with a value view. Every value falls back to an
        // empty string when its getter returns null.
        convertView = inflater.inflate(R.layout.pecas_substitutas_child, parent, false);

        TextView tvTipoProgramaCabecalho = (TextView) convertView.findViewById(R.id.tvTipoProgramaCabecalho);
        TextView tvTipoProgramaChild = (TextView) convertView.findViewById(R.id.tvTipoProgramaChild);

        TextView tvComentariosCabecalho = (TextView) convertView.findViewById(R.id.tvComentariosCabecalho);
        TextView tvComentariosChild = (TextView) convertView.findViewById(R.id.tvComentariosChild);

        TextView tvDescricaoCabecalho = (TextView) convertView.findViewById(R.id.tvDescricaoCabecalho);
        TextView tvDescricaoChild = (TextView) convertView.findViewById(R.id.tvDescricaoChild);

        TextView tvPrecoAtualCabecalho = (TextView) convertView.findViewById(R.id.tvPrecoAtualCabecalho);
        TextView tvPrecoAtualChild = (TextView) convertView.findViewById(R.id.tvPrecoAtualChild);

        TextView tvQuantidadeContabilCabecalho = (TextView) convertView.findViewById(R.id.tvQuantidadeContabilCabecalho);
        TextView tvQuantidadeContabilChild = (TextView) convertView.findViewById(R.id.tvQuantidadeContabilChild);

        TextView tvClassificacaoCabecalho = (TextView) convertView.findViewById(R.id.tvClassificacaoCabecalho);
        TextView tvClassificacaoChild = (TextView) convertView.findViewById(R.id.tvClassificacaoChild);


        tvTipoProgramaCabecalho.setText(TIPO_PROGRAMA);
        tvComentariosCabecalho.setText(COMENTARIOS);
        tvDescricaoCabecalho.setText(DESCRICAO);
        tvPrecoAtualCabecalho.setText(PRECO_ATUAL);
        tvQuantidadeContabilCabecalho.setText(QUANTIDADE_CONTABIL);
        tvClassificacaoCabecalho.setText(CLASSIFICACAO);


        if (pecasSubstitutas.get(groupPosition) != null) {

            if (pecasSubstitutas.get(groupPosition).getTipoPrograma() != null) {
                tvTipoProgramaChild.setText(pecasSubstitutas.get(groupPosition).getTipoPrograma());
            } else {
                tvTipoProgramaChild.setText("");
            }

            if (pecasSubstitutas.get(groupPosition).getComentarios() != null) {
                tvComentariosChild.setText(pecasSubstitutas.get(groupPosition).getComentarios());
            } else {
                tvComentariosChild.setText("");
            }

            if (pecasSubstitutas.get(groupPosition).getDescricao() != null) {
                tvDescricaoChild.setText(pecasSubstitutas.get(groupPosition).getDescricao());
            } else {
                tvDescricaoChild.setText("");
            }

            // getPrecoAtual is shown through its own toString and getQuantidadeContabil through
            // string concatenation, so neither gets any number formatting.
            if (pecasSubstitutas.get(groupPosition).getPrecoAtual() != null) {
                tvPrecoAtualChild.setText(pecasSubstitutas.get(groupPosition).getPrecoAtual().toString());
            } else {
                tvPrecoAtualChild.setText("");
            }

            if (pecasSubstitutas.get(groupPosition).getQuantidadeContabil() != null) {
                tvQuantidadeContabilChild.setText(pecasSubstitutas.get(groupPosition).getQuantidadeContabil() + "");
            }
            else {
                tvQuantidadeContabilChild.setText("");
            }

            if (pecasSubstitutas.get(groupPosition).getClassificacao() != null) {
                tvClassificacaoChild.setText(pecasSubstitutas.get(groupPosition).getClassificacao());
            } else {
                tvClassificacaoChild.setText("");
            }

        }

        Button btBuscarPecaSubstituta = (Button) convertView.findViewById(R.id.btBuscarPecaSubstituta);

        btBuscarPecaSubstituta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The entry is looked up again at click time using the captured group position.
                // The listener is only called when the entry has a stock item number.
                if (pecasSubstitutas.get(groupPosition).getItemEstoque() != null) {
                    buscarPecaListener.onBuscarPecaItemEstoque(pecasSubstitutas.get(groupPosition).getItemEstoque());
                }

            }
        });

        return convertView;

    }

    /**
     * Rows don't act as selectable items, so interaction goes through the button inside the child
     * view.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
