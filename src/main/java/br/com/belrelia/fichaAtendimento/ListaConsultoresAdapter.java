/*
 * List adapter for sales consultants that highlights one selected row. Each row is inflated from a
 * layout with a status icon, the consultant's name and their attendance total. The caller sets
 * selectedItemPosition, which starts at -1 for none, and the highlight shows when rows are next
 * drawn.
 */
package br.com.belrelia.fichaAtendimento;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;

import linx.lib.model.fichaAtendimento.ConsultorVenda;

public class ListaConsultoresAdapter extends BaseAdapter {
	
	ArrayList<ConsultorVenda> consultoresVenda;
	public LayoutInflater inflater;
	/**
	 * -1 means no row is highlighted.
	 */
	int selectedItemPosition;
	
	public ListaConsultoresAdapter(Context context, ArrayList<ConsultorVenda> consultoresVenda) {
		this.consultoresVenda = consultoresVenda;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		selectedItemPosition = -1;
	}
	
	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}

	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}

	@Override
	public int getCount() {
		return consultoresVenda.size();
	}

	@Override
	public Object getItem(int position) {
		return consultoresVenda.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recupera o Layout a partir do XML
		if (convertView == null) {			
			// A recycled row is first reset to transparent, so a highlight from another position
			// does not carry over; a freshly inflated row keeps the layout's own background.
			convertView = inflater.inflate(R.layout.ficha_atendimento_item_lista_consultores, null);
		} else
			convertView.setBackgroundColor(Color.TRANSPARENT);
		
		// The selected row is painted light gray, RGB 204, 204, 204.
		if (position == selectedItemPosition)
			convertView.setBackgroundColor(Color.rgb(204, 204, 204));
		
		// Preenche os dados do Consultor de Venda
		ImageView ivStatusConsultor = (ImageView) convertView.findViewById(R.id.ivStatusConsultorVenda);
		TextView tvNomeConsultor 	= (TextView) convertView.findViewById(R.id.tvNomeConsultorVenda);
		TextView tvTotalAtendimento = (TextView) convertView.findViewById(R.id.tvTotalAtendimentos);
		
		// Status "1", "2" and "3" map to the online, busy and invisible icons; any other value
		// sets no icon and leaves whatever the view already showed.
		ConsultorVenda consultorVenda = consultoresVenda.get(position);
		
		// Seta ícone de acordo com status do Consultor de Venda
		if (consultorVenda.getStatus().equals("1")) {
			ivStatusConsultor.setImageResource(android.R.drawable.presence_online);
		} else if (consultorVenda.getStatus().equals("2")){
			ivStatusConsultor.setImageResource(android.R.drawable.presence_busy);
		} else if (consultorVenda.getStatus().equals("3")) {
			ivStatusConsultor.setImageResource(android.R.drawable.presence_invisible);
		}
		tvNomeConsultor.setText(consultorVenda.getNomeConsultorVenda());
		// String.valueOf turns the total into text before setText, so a numeric count is not taken
		// as a string resource id.
		tvTotalAtendimento.setText(String.valueOf(consultorVenda.getTotalAtendimentos()));
		
		return convertView;
	}

}
