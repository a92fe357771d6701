/*
 * Backs a Spinner of LeadCorExterna, taking the count, the items and the descricao labels from the
 * list passed to the constructor. Both view methods build a new black TextView on every call and
 * ignore convertView. They differ only in the LeadDigitalActivity size constant they apply.
 */
package br.com.belrelia.fichaAtendimento;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import linx.lib.model.fichaAtendimento.LeadCorExterna;

/**
 * Spinner adapter over the list it is given, showing each exterior colour's descricao: the selected item at 14 and
 * drop-down rows at 17, like LeadModeloSpinnerAdapter.
 */
public class LeadCorExternaSpinnerAdapter extends ArrayAdapter<LeadCorExterna> {

	private Context context;
	private List<LeadCorExterna> cores;

	public LeadCorExternaSpinnerAdapter(Context context, int textViewResourceId,
			List<LeadCorExterna> cores) {
		super(context, textViewResourceId, cores);
		this.context = context;
		// getCount and getItem read this field, so the list held here decides what the spinner
		// shows.
		this.cores = cores;
	}

	@Override
	public int getCount() {
		return cores.size();
	}

	@Override
	public LeadCorExterna getItem(int position) {
		return cores.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each call creates a new view; position must be a valid
		// index in cores.
		TextView txt = new TextView(this.context);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITEM_SELECIONADO);
		txt.setText(cores.get(position).getDescricao());
		return txt;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView txt = new TextView(this.context);
		txt.setText(cores.get(position).getDescricao());
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(LeadDigitalActivity.TAMANHO_TEXTO_SPINNER_ITENS_DROP_DOWN);
		return txt;
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they follow the list order rather than any colour code.
		return position;
	}
}
