/*
 * Backs a Spinner of ConsultorVenda, taking the count, the items and the labels from the list
 * passed to the constructor. Both view methods build a new black TextView with the consultant's
 * name on every call and ignore convertView. They differ only in the LeadDigitalActivity size
 * constant they apply.
 */
package br.com.belrelia.fichaAtendimento;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import linx.lib.model.fichaAtendimento.ConsultorVenda;

/**
 * Spinner adapter over the list it is given, showing each consultant's name: the selected item at 14 and
 * drop-down rows at 17, like LeadModeloSpinnerAdapter.
 */
public class ConsultorVendaSpinnerAdapter extends ArrayAdapter<ConsultorVenda> {

	private Context context;
	private List<ConsultorVenda> consultores;

	public ConsultorVendaSpinnerAdapter(Context context, int textViewResourceId,
			List<ConsultorVenda> consultores) {
		super(context, textViewResourceId, consultores);
		this.context = context;
		// getCount and getItem read this field, so the list held here decides what the spinner
		// shows.
		this.consultores = consultores;
	}

	@Override
	public int getCount() {
		return consultores.size();
	}

	@Override
	public ConsultorVenda getItem(int position) {
		return consultores.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call creates a new view; position must be a valid
		// index in consultores.
		TextView txt = new TextView(this.context);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITEM_SELECIONADO);
		txt.setText(consultores.get(position).getNomeConsultorVenda());
		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = new TextView(this.context);
		txt.setText(consultores.get(position).getNomeConsultorVenda());
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITENS_DROP_DOWN);
		return txt;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the list order rather than any consultant code.
		return position;
	}
}
