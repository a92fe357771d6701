/*
 * Shows one expandable group per ItensPromocao entry, with the item description as its header.
 * Each group has exactly one child row, holding that same entry's list, public and dealer prices
 * and its stock item. Group and child views are both inflated fresh on every call, and convertView
 * is not reused. Ids are the positions themselves and are declared stable.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.Promocao;
import br.linx.dmscore.model.checkin.carregarPromocoesCheckin.ItensPromocao;

import java.util.ArrayList;

import linx.lib.util.TextFormatter;

public class ItemPromocaoBaseExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private LayoutInflater inflater;
    private ArrayList<ItensPromocao> itensPromocao;
    private ArrayList<Promocao> promocoes;
    /**
     * Header captions, written into every inflated group and child view at bind time.
     */
    private static final String DESCRICAO_ITEM = "Descrição";
    private static final String PRECO_CONCESSIONARIA = "Preço Concessionária";
    private static final String PRECO_LISTA = "Preço Lista";
    private static final String PRECO_PUBLICO = "Preço Publico";
    private static final String ITEM_ESTOQUE = "Item Estoque";

    /**
     * Both lists are kept by reference; itensPromocao sets the group count and backs every view.
     */
    public ItemPromocaoBaseExpandableListAdapter(Context context, ArrayList<ItensPromocao> itensPromocao, ArrayList<Promocao> promocoes) {
        this.context = context;
        this.itensPromocao = itensPromocao;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.promocoes =  promocoes;
    }

    @Override
    public int getGroupCount() {
        return itensPromocao.size();
    }

    /**
     * Every group has exactly one child whatever its data, so childPosition is 0 in the calls
     * below.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return itensPromocao.get(groupPosition);
    }

    /**
     * Looks the child up in promocoes by group position, so promocoes needs, at each group
     * position, an entry with at least one item.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return  promocoes.get(groupPosition).getItensPromocao().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * The header label is the fixed "Descrição" text. The description is upper-cased with the
     * default locale, and a null description throws.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final View view = inflater.inflate(R.layout.itens_promocao_titulo, parent, false);
        TextView tvDescricaoItensPromocao = (TextView) view.findViewById(R.id.tvDescricaoItensPromocao);
        TextView tvDescricaoItensPromocaoCabecalho = (TextView) view.findViewById(R.id.tvDescricaoItensPromocaoCabecalho);
        tvDescricaoItensPromocaoCabecalho.setText(DESCRICAO_ITEM);
        tvDescricaoItensPromocao.setText(itensPromocao.get(groupPosition).getDescricaoItem().toUpperCase());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
       // Child prices come from the group's own ItensPromocao entry, not from getChild.
       final ItensPromocao promocao = itensPromocao.get(groupPosition);

        final View view = inflater.inflate(R.layout.item_promocao_child, parent, false);

        TextView tvPrecoListaChild = (TextView) view.findViewById(R.id.tvPrecoListaChild);
        TextView tvPrecoPublicoChild = (TextView) view.findViewById(R.id.tvPrecoPublicoChild);
        TextView tvPrecoConcessionariaChild = (TextView) view.findViewById(R.id.tvPrecoConcessionariaChild);
        TextView tvPrecoConcessionariaChildCabecalho = (TextView) view.findViewById(R.id.tvPrecoConcessionariaChildCabecalho);
        TextView precoListaChildCabecalho = (TextView) view.findViewById(R.id.precoListaChildCabecalho);
        TextView precoPublicoChildCabecalho = (TextView) view.findViewById(R.id.precoPublicoChildCabecalho);
        TextView tvItemEstoqueCabecalho = (TextView) view.findViewById(R.id.tvItemEstoqueCabecalho);
        TextView tvItemEstoqueChild = (TextView) view.findViewById(R.id.tvItemEstoqueChild);


        tvPrecoConcessionariaChildCabecalho.setText(PRECO_CONCESSIONARIA);
        precoListaChildCabecalho.setText(PRECO_LISTA);
        precoPublicoChildCabecalho.setText(PRECO_PUBLICO);

        tvPrecoListaChild.setText(TextFormatter.formatCurrency(promocao.getPrecoLista()));
        tvPrecoPublicoChild.setText(TextFormatter.formatCurrency(promocao.getPrecoPublico()));
        tvPrecoConcessionariaChild.setText(TextFormatter.formatCurrency(promocao.getPrecoConcessionaria()));

        tvItemEstoqueCabecalho.setText(ITEM_ESTOQUE);
        tvItemEstoqueChild.setText(promocao.getItemEstoque());

        return view;

    }

    /**
     * Child rows only display prices and cannot be selected.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
