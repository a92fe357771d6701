/*
 * Shows the same paged list of used-vehicle evaluations as ListaAvaliacaoAdapter, with a trailing
 * more-results row while fewer records are loaded than totalRegistros. Each data row also offers
 * edit, remove and open actions. getView binds the row, then wires three click handlers that
 * report through OnManterPedidoAvaliacaoListener: edit and remove pass the bound
 * AvaliacaoSeminovo, and opening passes the adapter position. The one-argument constructor leaves
 * the listener null, and then every click is ignored.
 */
package br.com.belrelia.avaliacaoSeminovo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.avaliacaoSeminovo.AvaliacaoSeminovo;

/**
 * Adaptador para popular a lista de avaliações de seminovos, para vendedor.
 */
public class ListaAvaliacaoVendedorAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    List<AvaliacaoSeminovo> avaliacoesSeminovos;
    private Context context;
    private int totalRegistros;
    /**
     * Receives the row actions; it may be null, so each click handler checks it before calling.
     */
    private OnManterPedidoAvaliacaoListener listener;

    public ListaAvaliacaoVendedorAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public ListaAvaliacaoVendedorAdapter(Context context, List<AvaliacaoSeminovo> list, OnManterPedidoAvaliacaoListener listener) {
        this(context);
        setAvaliacoesSeminovos(list);
        this.listener = listener;
    }

    public List<AvaliacaoSeminovo> getAvaliacoesSeminovos() {
        return avaliacoesSeminovos;
    }

    public void setAvaliacoesSeminovos(List<AvaliacaoSeminovo> avaliacoesSeminovos) {
        this.avaliacoesSeminovos = avaliacoesSeminovos;
    }
    /**
     * Adiciona a lista de avaliações de seminovos.
     * @param avaliacoes
     */
    public void addAvaliacoesSeminovos(List<AvaliacaoSeminovo> avaliacoes) {
        // Adds to the same list instance supplied by the constructor or setter; it must be
        // non-null and mutable, and notifyDataSetChanged is still the caller's job.
        this.avaliacoesSeminovos.addAll(avaliacoes);
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }

    @Override
    public int getCount() {
        // Example: 10 loaded of 30 total yields 11 rows, position 10 being the more-results row; 0
        // loaded yields 0 rows whatever the total.
        int count = avaliacoesSeminovos.size();
        if(count == 0 || count == totalRegistros)
            return count;
        return count+1;// Adiciona opção de mais resultados.
    }

    @Override
    public Object getItem(int i) {
        return getAvaliacoesSeminovos().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Verifica se a view informada é a de mais resultados.
     * @param position Posição
     * @return Retorna true se a view informada for de mais resultados.
     */
    public boolean isMaisResultados(int position){
        // With n loaded items only position n is the more-results row; position 0 never is, even
        // for an empty list.
        if(position == 0 || position < avaliacoesSeminovos.size())
            return false;
        if(position == avaliacoesSeminovos.size())
            return true;
        return false;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // Decided before the view is created or recycled, because every row, data or not, uses the
        // same layout and only visibility differs.
        boolean isMaisResultadosLayout = isMaisResultados(position);
        //inflamos o layout se necessário
        if (view == null ) {
            view = inflater.inflate(R.layout.avaliacao_seminovo_lista_item_vendedor, null);
            holder=new ViewHolder();
            holder.tvCodigoAvaliacaoSeminovo = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_codigo);
            holder.tvSolicitante = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_solicitante);
            holder.tvPlaca = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_placa);
            holder.tvModelo = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_modelo);
            holder.tvCor = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_cor);
            holder.tvStatus = (TextView) view.findViewById(R.id.tv_avaliacao_seminovo_vendedor_status);
            holder.llListItemConteudo = (LinearLayout) view.findViewById(R.id.ll_avaliacao_seminovo_item_conteudo);
            holder.ibEditar = (ImageButton) view.findViewById(R.id.ib_avaliacao_seminovo_vendedor_editar);
            holder.ibExcluir = (ImageButton) view.findViewById(R.id.ib_avaliacao_seminovo_vendedor_excluir);
            view.setTag(holder);
        }
        else
            holder=(ViewHolder) view.getTag();

        // These containers are not cached in the ViewHolder, so they are looked up on every bind.
        LinearLayout llItemVendedor = (LinearLayout) view.findViewById(R.id.ll_avaliacao_seminovo_item_vendedor);
        FrameLayout flMaisResultado = (FrameLayout) view.findViewById(R.id.fl_avaliacao_seminovo_vendedor_mais_resultado);
        if (isMaisResultadosLayout) {
            // TODO: Inicio - Verificar o código duplicado ao ListaAvaliacaoAdapter
            llItemVendedor.setVisibility(View.GONE);
            flMaisResultado.setVisibility(View.VISIBLE);
        } else {
            llItemVendedor.setVisibility(View.VISIBLE);
            flMaisResultado.setVisibility(View.GONE);
            AvaliacaoSeminovo seminovo = avaliacoesSeminovos.get(position);
            holder.tvCodigoAvaliacaoSeminovo.setText(seminovo.getCodigoAvaliacaoSeminovo());
            holder.tvSolicitante.setText(seminovo.getSolicitante());
            holder.tvPlaca.setText(seminovo.getPlaca());
            holder.tvModelo.setText(seminovo.getDescricaoModelo());
            holder.tvCor.setText(seminovo.getCorExterna());
            if (seminovo.getEstadoPedido().equals("P")) {
                holder.tvStatus.setText("PENDENTE");
            }
            if (seminovo.getEstadoPedido().equals("I")) {
                holder.tvStatus.setText("INICIADO");
            }
            // TODO: Fim - Verificar o código duplicado ao ListaAvaliacaoAdapter
            final AvaliacaoSeminovo avaliacao = (AvaliacaoSeminovo) getItem(position);

            // Apenas pedidos pendentes podem ser editados
            if (seminovo.getEstadoPedido().equals("P")) {
                // Full alpha marks the edit button as available. The else branch dims it to 0.5
                // and removes its listener.
                holder.ibEditar.setAlpha(1.0f);
                // A fresh handler is set on every bind, capturing the item bound now in a final
                // local, so a recycled view never acts on the row it showed before.
                holder.ibEditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null)
                            listener.onEditPedidoAvaliacao(avaliacao);
                    }
                });
            } else {
                // Clearing the handler matters because views are recycled: without it, a view last
                // bound to a pending row would still edit that row's order.
                holder.ibEditar.setAlpha(0.5f);
                holder.ibEditar.setOnClickListener(null);
            }

            // Removal is offered for every data row, whatever its status.
            holder.ibExcluir.setAlpha(1.0f);
            holder.ibExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onRemovePedidoAvaliacao(avaliacao);
                }
            });

            // Only the position is passed here, so the receiver must resolve it against the
            // current list, for example through getAvaliacoesSeminovos.
            holder.llListItemConteudo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null)
                        listener.onDoAvaliacao(position);
                }
            });
        }
        return view;
    }

    private static class ViewHolder {
        public TextView tvCodigoAvaliacaoSeminovo;
        public TextView tvSolicitante;
        public TextView tvPlaca;
        public TextView tvModelo;
        public TextView tvCor;
        public TextView tvStatus;
        public ImageButton ibEditar;
        public ImageButton ibExcluir;
        public LinearLayout llListItemConteudo;
    }

    /**
     * Edit fires only for orders in state P, removal fires for any data row, and onDoAvaliacao
     * fires with the row position when the content area is tapped.
     */
    public interface OnManterPedidoAvaliacaoListener {
        void onEditPedidoAvaliacao(AvaliacaoSeminovo avaliacao);
        void onRemovePedidoAvaliacao(AvaliacaoSeminovo avaliacao);
        void onDoAvaliacao(int position);
    }
}
