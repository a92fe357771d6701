/*
 * Lists the items of one service order by filling one valorizacao_os_item row per
 * ItemOrdemServico. Each row shows code, description, date, requester, quantity, unit value,
 * discount percent and amount, tax and item total, as returned by the model's getters. The row
 * count is exactly the list size, so unlike the search adapter there is no trailing load-more row.
 * Items enter through a constructor or the add methods, which append to the held list.
 */
package br.com.belrelia.valorizacaoOs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.valorizacaoOs.ItemOrdemServico;

import org.json.JSONArray;
import org.json.JSONException;

public class ItemValorizacaoAdapter extends BaseAdapter{
	public LayoutInflater inflater;

	/**
	 * -1 means no row is selected, since positions start at 0.
	 */
	private int selectedItemPosition;
	private ArrayList<ItemOrdemServico> itensOrdemServico;


	public ArrayList<ItemOrdemServico> getItensOrdemServico() {
		return this.itensOrdemServico;}
	public void setItensOrdemServico(ArrayList<ItemOrdemServico> itensOrdemServico) {
		this.itensOrdemServico = itensOrdemServico;}

	/**
	 * This total is set by the caller; with the list constructor it defaults to the list size.
	 */
	private int totalRegistros;

	public ItemValorizacaoAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedItemPosition = -1;
		this.itensOrdemServico = new ArrayList<ItemOrdemServico>();
		this.totalRegistros = 0;
	}

	/**
	 * The given list is stored by reference, so later changes to it show in the adapter after a
	 * refresh.
	 */
	public ItemValorizacaoAdapter(Context context, ArrayList<ItemOrdemServico> itemOrdemServico) {
		this(context);

		setItensOrdemServico(itemOrdemServico);
		this.setTotalRegistros(itemOrdemServico.size());
	}
	public ItemValorizacaoAdapter(Context context, int totalConsultas) {
		this(context);
		this.setTotalRegistros(totalConsultas);
	}

	
	public int getSelectedItemPosition() {
		return this.selectedItemPosition;
	}
	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}

	@Override
	public int getCount() {
		// An empty list gives 0 rows, and position n always maps directly to list element n.
		int count = this.itensOrdemServico.size();

		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.itensOrdemServico.get(position);
	}
	
	
	public int getTotalRegistros() { return totalRegistros;}
	public void setTotalRegistros(int totalConsultas) { this.totalRegistros = totalConsultas;}

	/**
	 * Null items are ignored, and the list is created if it was set to null.
	 */
	public void addItemOrdemServico(ItemOrdemServico itemOrdemServico) {
		if (itemOrdemServico != null) {
			if (itensOrdemServico == null)
				itensOrdemServico = new ArrayList<ItemOrdemServico>();			
			itensOrdemServico.add(itemOrdemServico);
		}
	}
	/**
	 * Each element must already be an ItemOrdemServico object; any other element makes the cast
	 * throw ClassCastException.
	 */
	public void addListaItens(JSONArray lista) throws JSONException {
		if (lista != null) {		
			for (int i = 0; i < lista.length(); i++) {
				addItemOrdemServico((ItemOrdemServico) lista.get(i));
			}
		}
	}
	/**
	 * This appends all given items after the current ones, keeping their order.
	 */
	public void addListaItens(List<ItemOrdemServico> listaItens) {
		this.itensOrdemServico.addAll(listaItens);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null)
			view = inflater.inflate(R.layout.valorizacao_os_item, null);
		else
			view.setBackgroundColor(0x00000000);//limpa o background, pois senao ele mantem o cinza no scroll da pesquisa

		TextView tvCodigoItem = (TextView) view.findViewById(R.id.tvCodigoItem);
		TextView tvDescricaoItem = (TextView) view.findViewById(R.id.tvDescricaoItem);
		TextView tvDataItem = (TextView) view.findViewById(R.id.tvDataItem);		
		TextView tvSolicitanteItem = (TextView) view.findViewById(R.id.tvSolicitanteItem);
		TextView tvQuantidadeItem = (TextView) view.findViewById(R.id.tvQuantidadeItem);
		TextView tvValorUnitarioItem = (TextView) view.findViewById(R.id.tvValorUnitarioItem);
		TextView tvPorcentagemDescontoItem = (TextView) view.findViewById(R.id.tvPorcentagemDescontoItem);
		TextView tvValorDescontoItem = (TextView) view.findViewById(R.id.tvValorDescontoItem);		
		TextView tvValorImpostoItem = (TextView) view.findViewById(R.id.tvValorImpostoItem);
		TextView tvTotalItem = (TextView) view.findViewById(R.id.tvTotalItem);
		
		
		// Values go straight from the getters into the views with no formatting, unlike the
		// currency-formatted total in BuscarOsAdapter.
		tvCodigoItem.setText(itensOrdemServico.get(position).getCodigo());
		tvDescricaoItem.setText(itensOrdemServico.get(position).getDescricao());
		tvDataItem.setText(itensOrdemServico.get(position).getData());		
		tvSolicitanteItem.setText(itensOrdemServico.get(position).getSolicitante());

		
		
		tvQuantidadeItem.setText(itensOrdemServico.get(position).getQuantidade());
		tvValorUnitarioItem.setText(itensOrdemServico.get(position).getValorUnitario());
		tvPorcentagemDescontoItem.setText(itensOrdemServico.get(position).getPorcentagemDesconto());
		tvValorDescontoItem.setText(itensOrdemServico.get(position).getValorDesconto());		
		tvValorImpostoItem.setText(itensOrdemServico.get(position).getValorImposto());
		tvTotalItem.setText(itensOrdemServico.get(position).getTotalItem());
		
		

		return view;
	}

	
	/**
	 * The id is simply the position, so it is stable only while the list is not reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

}
