/*
 * Spinner adapter that shows each LeadModelo's description as a plain black TextView, using the
 * activity's smaller text size in the closed spinner and the larger one in the open list. Items
 * are read directly from the list reference passed in.
 */
package br.com.belrelia.fichaAtendimento;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import linx.lib.model.fichaAtendimento.LeadModelo;

public class LeadModeloSpinnerAdapter extends ArrayAdapter<LeadModelo> {
	
	private Context context;
	private List<LeadModelo> modelos;
	
	public LeadModeloSpinnerAdapter(Context context, int textViewResourceId,
			List<LeadModelo> modelos) {
		super(context, textViewResourceId, modelos);
		this.context = context;
		this.modelos = modelos;
	}

	@Override
	public int getCount() {
		return modelos.size();
	}
	
	@Override
	public LeadModelo getItem(int position) {
		return modelos.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new TextView is built on every call, and convertView is not reused.
		TextView txt = new TextView(this.context);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITEM_SELECIONADO);
		txt.setText(modelos.get(position).getDescricao());
		return txt;	
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = new TextView(this.context);
		txt.setText(modelos.get(position).getDescricao());
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITENS_DROP_DOWN);
		return txt;
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}
}
