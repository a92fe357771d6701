/*
 * List adapter that shows one CheckBox per ItemChecklist, labelled with the item's description and
 * checked from its isChecked flag. Rows are recycled through a ViewHolder kept in the view's tag.
 * A click flips the item's own flag, so the model rather than the widget holds the state that
 * rebinding restores.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checkin.ItemChecklist;

public class ChecklistAdapter extends BaseAdapter {

	private Context context;

	private List<ItemChecklist> itensChecklist;

	private ArrayList<String> observacoes;
	
	private CheckinActivity checkinActivity = new CheckinActivity();


	public ChecklistAdapter(Context context, List<ItemChecklist> itensChecklist, ArrayList<String> observacoes) {
		this.context = context;
		this.itensChecklist = itensChecklist;
		this.observacoes = observacoes;
	}

	public ArrayList<String> getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(ArrayList<String> observacoes) {
		this.observacoes = observacoes;
	}

	/**
	 * Replaces whatever list was passed to the constructor or setter with a new two-entry list;
	 * the ArrayAdapter created here stays local to the method.
	 */
	public void carregarDadosObservacao() {
		observacoes = new ArrayList<String>();
		observacoes.add("Selecione");
		observacoes.add("Teste");
		ArrayAdapter<String> adapterObservacoes = 
				new ArrayAdapter<String>(context, 
						android.R.layout.simple_spinner_dropdown_item, observacoes);
	}


	@Override
	public int getCount() {
		return itensChecklist.size();
	}

	@Override
	public Object getItem(int position) {
		return this.itensChecklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes if the list is reordered.
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder vh;
		if (view == null) {
			// The CheckBox itself is the whole row, so no layout is inflated.
			CheckBox cb = new CheckBox(this.context);
			view = cb;
			vh = new ViewHolder();
			vh.cbItemChecklist = cb;

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		final ItemChecklist itemChecklist = this.itensChecklist.get(position);
		vh.cbItemChecklist.setText(itemChecklist.getDescricaoItemChecklist());
		vh.cbItemChecklist.setChecked(itemChecklist.isChecked());
		// A new listener is attached on every bind; otherwise a recycled CheckBox would keep
		// toggling the item it showed before.
		vh.cbItemChecklist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The CheckBox toggles itself on click, and this toggles the model the same way,
				// keeping both in step for the next bind.
				if(itemChecklist.isChecked())
					itemChecklist.setChecked(false);
				else
					itemChecklist.setChecked(true);
				
			}
		});

		return view;
	}



	private class ViewHolder {

		public CheckBox cbItemChecklist;
	}

}
