/*
 * Backs the service-order search list by filling one row per OrdemServico with client, order code,
 * consultant, plate, vehicle, year and formatted total. When fewer orders are loaded than the
 * server-reported total, getCount counts one extra trailing row. getView shows that row as a "more
 * results" frame, using isMaisResultados, and the search activity checks the same method on click
 * to fetch the next page. A selected position, -1 by default, paints one row gray.
 */
package br.com.belrelia.valorizacaoOs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.valorizacaoOs.OrdemServico;
import linx.lib.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONException;

public class BuscarOsAdapter extends BaseAdapter{
	public LayoutInflater inflater;

	/**
	 * -1 means no row is highlighted, since list positions start at 0.
	 */
	private int selectedItemPosition;
	private ArrayList<OrdemServico> ordensServico;

	/**
	 * This is the number of records the whole search has on the server, compared with the loaded
	 * list size to decide whether a trailing row exists.
	 */
	private int totalRegistros;

	public ArrayList<OrdemServico> getOrdensServico() {
		return this.ordensServico;}
	public void setOrdensServico(ArrayList<OrdemServico> ordensServico) {
		this.ordensServico = ordensServico;}

	public BuscarOsAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedItemPosition = -1;
		this.ordensServico = new ArrayList<OrdemServico>();
		this.totalRegistros = 0;
	}

	/**
	 * Until the caller sets the server's total, the total equals the list size, so no extra row is
	 * counted.
	 */
	public BuscarOsAdapter(Context context, ArrayList<OrdemServico> ordensServico) {
		this(context);

		setOrdensServico(ordensServico);
		this.setTotalRegistros(ordensServico.size());
	}
	public BuscarOsAdapter(Context context, int totalConsultas) {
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
		// For example, 20 loaded with a total of 45 gives 21 rows, the last being "more results".
		// 20 loaded with a total of 20 gives 20 rows. An empty list gives 0 rows whatever the
		// total.
		int count = this.ordensServico.size();

		if (count != 0 && count != this.totalRegistros)
			count++;

		return count;
	}

	@Override
	public Object getItem(int position) {
		return this.ordensServico.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null)
			view = inflater.inflate(R.layout.busca_valorizacao_os_item, null);
		else
			view.setBackgroundColor(0x00000000);//limpa o background, pois senao ele mantem o cinza no scroll da pesquisa

		LinearLayout llTerminaisAdapter = (LinearLayout) view.findViewById(R.id.llItem);
		FrameLayout flMaisResultadosAdapter = (FrameLayout) view.findViewById(R.id.flMaisResultadosBuscarOs);
		// Both visibilities are reset on every call because a recycled view may previously have
		// been the "more results" row.
		llTerminaisAdapter.setVisibility(View.VISIBLE);
		flMaisResultadosAdapter.setVisibility(View.GONE);

		if (isMaisResultados(position) ) {
			llTerminaisAdapter.setVisibility(View.GONE);
			flMaisResultadosAdapter.setVisibility(View.VISIBLE);

		} else {
			if (position == selectedItemPosition)
				view.setBackgroundColor(Color.rgb(204, 204, 204));//altera background do elemento selecionado para cinza

			TextView tvNomeCliente = (TextView) view.findViewById(R.id.tvNomeCliente);
			TextView tvCodigoOs = (TextView) view.findViewById(R.id.tvCodigoOs);
			TextView tvNomeConsultor = (TextView) view.findViewById(R.id.tvNomeConsultor);
			TextView tvPlaca = (TextView) view.findViewById(R.id.tvPlaca);
			TextView tvVeiculo = (TextView) view.findViewById(R.id.tvVeiculo);
			TextView tvAnoFabricacaoModelo = (TextView) view.findViewById(R.id.tvAnoFabricacaoModelo);
			TextView tvTotal = (TextView) view.findViewById(R.id.tvTotal);

			tvNomeCliente.setText(ordensServico.get(position).getNomeCliente());
			tvCodigoOs.setText(ordensServico.get(position).getCodigoOs());
			tvNomeConsultor.setText(ordensServico.get(position).getNomeConsultor());
			tvPlaca.setText(ordensServico.get(position).getPlaca());
			tvVeiculo.setText(ordensServico.get(position).getVeiculo());
			tvAnoFabricacaoModelo.setText(ordensServico.get(position).getAnoFabricacaoModelo());
			// The numeric total is turned into a string, passed through
			// fromRealStringToDoubleString, and then formatted as currency.
			tvTotal.setText( TextFormatter.formatCurrency( TextFormatter.fromRealStringToDoubleString(String.valueOf(ordensServico.get(position).getTotal())) ));

		}
		return view;
	}

	public int getTotalRegistros() { return totalRegistros;}
	public void setTotalRegistros(int totalConsultas) { this.totalRegistros = totalConsultas;}

	/**
	 * Null orders are ignored, and the list is created if it was set to null.
	 */
	public void addOrdemServico(OrdemServico ordemServico) {
		if (ordemServico != null) {
			if (ordensServico == null)
				ordensServico = new ArrayList<OrdemServico>();			
			ordensServico.add(ordemServico);
		}
	}
	/**
	 * Each element must already be an OrdemServico object; any other element makes the cast throw
	 * ClassCastException.
	 */
	public void addListaOrdemServico(JSONArray lista) throws JSONException {
		if (lista != null) {		
			for (int i = 0; i < lista.length(); i++) {
				addOrdemServico((OrdemServico) lista.get(i));
			}
		}
	}
	/**
	 * This appends a whole page in order and is used by the activity when a later page arrives.
	 */
	public void addListaOrdemServico(List<OrdemServico> ordemServico) {
		this.ordensServico.addAll(ordemServico);
	}

	/**
	 * This is true only for the position just past the last loaded order, and never for position
	 * 0. With 20 loaded, position 20 returns true and 19 returns false. With an empty list,
	 * position 0 returns false.
	 */
	public boolean isMaisResultados(int position) {
		return (position != 0 && (position >= ordensServico.size())) && position == ordensServico.size();
	}

}
