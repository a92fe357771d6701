/*
 * Lists consultants with their total attendances and highlights the row at the selected position.
 * Active consultants can start a new check-in, which opens ClienteActivity with the consultant
 * passed as an intent extra. setSelectedItemPosition only stores the index, so the highlight moves
 * when rows are next drawn through getView.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.consultor.Consultor;

import java.util.ArrayList;
import java.util.List;

public class ConsultoresAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	private OnManterConsultorListener listener;
	private Context context;
	private List<Consultor> consultores;
	private ArrayList<Consultor> consultoresCheckin;
	private int selectedItemPosition;	

	public ConsultoresAdapter(Context context,
			OnManterConsultorListener listener, ArrayList<Consultor> consultores) {
		this.context = context;
		this.listener = listener;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.consultores = consultores;
		// Both fields refer to the same list object passed in, so a change made through one is
		// seen through the other.
		this.consultoresCheckin = consultores;
		// -1 means no row is highlighted, since no position can match it.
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
		return consultores.size();
	}

	@Override
	public Object getItem(int position) {
		return consultores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
				
		// A recycled row is first reset to transparent so a previously highlighted row loses the
		// gray; a freshly inflated row keeps the layout's own background.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkin_passantes_consultor_item, null);
		}else{
            convertView.setBackgroundColor(Color.TRANSPARENT);
		}
		if(position == selectedItemPosition){
			convertView.setBackgroundColor(Color.rgb(211, 211, 211));
		}
		
		TextView tvNomeConsultor = (TextView)convertView.findViewById(R.id.tvNomeConsultor);
		TextView tvTotalConsultorPos = (TextView)convertView.findViewById(R.id.tvTotalConsultorPos);
		ImageButton ibAdicionarCheckinPassante = (ImageButton)convertView.findViewById(R.id.ibAdicionarCheckinPassante);
		final Consultor consultor = consultores.get(position);
		tvTotalConsultorPos.setText(String.valueOf(consultor.getTotalAtendimentos()));
		tvNomeConsultor.setText(consultor.getNomeConsultor());
		// Keeping the button non-focusable lets the list row itself still receive item clicks.
		ibAdicionarCheckinPassante.setFocusable(false);
		if(consultor.isAtivo()){
			ibAdicionarCheckinPassante.setAlpha(1f);
			ibAdicionarCheckinPassante.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						Intent intent = new Intent(context,ClienteActivity.class);
						intent.putExtra("consultor", consultor);
						context.startActivity(intent);
				}
			});
			
		}else{
			// An inactive consultant gets a half-transparent button. setClickable(false) stops
			// taps even if a recycled row still carries a listener from an earlier active
			// consultant.
			ibAdicionarCheckinPassante.setAlpha(0.5f);
			ibAdicionarCheckinPassante.setClickable(false);
		}
		return convertView;
	}
	

	
	public static interface OnManterConsultorListener{
        public void onAddCheckin(Consultor consultor);
    }

}
