/*
 * Feeds an Android list with used-vehicle evaluation rows. While fewer records are loaded than the
 * known total, it adds one trailing row that shows a more-results area instead of data. getCount
 * adds that row, isMaisResultados recognises its position, and getView switches one inflated
 * layout between the two looks by toggling visibility. The list is held by reference, so
 * addAvaliacoesSeminovos grows the same list the caller passed in, and setTotalRegistros must be
 * kept current for the extra row to appear or vanish.
 */
package br.com.belrelia.avaliacaoSeminovo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.avaliacaoSeminovo.AvaliacaoSeminovo;

/**
 * Adaptador para popular a lista de avaliações de seminovos.
 */
public class ListaAvaliacaoAdapter extends BaseAdapter {

    /**
     * Obtained once in the constructor from the context's layout inflater service and reused for
     * every row that getView inflates.
     */
    public LayoutInflater inflater;
    List<AvaliacaoSeminovo> avaliacoesSeminovos;
    private Context context;
    /**
     * Total number of records available, set by the caller; getCount compares it with the loaded
     * list size, so while it stays 0 any non-empty list gets the extra row.
     */
    private int totalRegistros;

    /**
     * Cria o adaptador da lista de avaliações de seminovos.
     * @param context
     */
    public ListaAvaliacaoAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Cria o adaptador da lista de avaliações de seminovos.
     * @param context
     * @param list
     */
    public ListaAvaliacaoAdapter(Context context, List<AvaliacaoSeminovo> list) {
        this(context);
        setAvaliacoesSeminovos(list);
    }

    @Override
    public int getCount()
    {
        // Example: 20 loaded of 45 total gives 21 rows, the one at position 20 being the
        // more-results row; 45 of 45 gives 45; an empty list gives 0 even if the total is higher.
        // The list must be set before the adapter is queried.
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

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated and its text views cached in a ViewHolder tag only when none is
        // passed in; a recycled view reuses the holder from its tag.
        ViewHolder holder = null;
        if (view == null) {
            view = inflater.inflate(R.layout.avaliacao_seminovo_lista_item, null);
            holder = new ViewHolder();
            holder.tvCodigoAvaliacaoSeminovo = (TextView) view.findViewById(R.id.tvCodigoAvaliacaoSeminovo);
            holder.tvSolicitante = (TextView) view.findViewById(R.id.tvSolicitante);
            holder.tvPlaca = (TextView) view.findViewById(R.id.tvPlaca);
            holder.tvModelo = (TextView) view.findViewById(R.id.tv_aprovacao_proposta_modelo);
            holder.tvCor = (TextView) view.findViewById(R.id.tvCor);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            view.setTag(holder);
        }
        else
            holder=(ViewHolder) view.getTag();

        // These two containers are looked up on every call rather than held in the ViewHolder;
        // both live in the same layout, so any recycled view can show either look.
        LinearLayout llItem = (LinearLayout) view.findViewById(R.id.llItem);
        FrameLayout flMaisResultados = (FrameLayout) view.findViewById(R.id.flMaisResultados);
        if(isMaisResultados(position)){
            llItem.setVisibility(View.GONE);
            flMaisResultados.setVisibility(View.VISIBLE);
        }
        else {
            llItem.setVisibility(View.VISIBLE);
            flMaisResultados.setVisibility(View.GONE);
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
        }

        return view;
    }

    /**
     * Verifica se a view informada é a de mais resultados.
     * @param position Posição
     * @return Retorna true se a view informada for de mais resultados.
     */
    public boolean isMaisResultados(int position){
        // Example with 20 items: positions 0–19 are data and give false, 20 gives true, anything
        // higher gives false. Position 0 is always false, so with an empty list no position counts
        // as the more-results row.
        if(position == 0 || position < avaliacoesSeminovos.size())
            return false;
        if(position == avaliacoesSeminovos.size())
            return true;
        return false;
    }

    private static class ViewHolder {
        public TextView tvCodigoAvaliacaoSeminovo;
        public TextView tvSolicitante;
        public TextView tvPlaca;
        public TextView tvModelo;
        public TextView tvCor;
        public TextView tvStatus;
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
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
        // Appends to the list already held, so that list must be mutable and set beforehand; the
        // caller still has to call notifyDataSetChanged for the list view to show the new rows.
        this.avaliacoesSeminovos.addAll(avaliacoes);
    }
}
