/*
 * Adapter for a checklist list whose rows are either a category title or an item with OK and
 * Reparar radio buttons plus an observation spinner that is visible only while Reparar is chosen.
 * On each bind, a row's spinner options are rebuilt from the activity's ItemRegraCheckin rules: a
 * "Selecione" entry with key "0", then every associated problem for that item's code. When
 * isAgendaImportada is set, the OK and Reparar flags and the preselected problem come from
 * CheckinActivity.itemChecklistCheckouts. Otherwise, items not marked Reparar are set OK while the
 * fragment's rbOK is checked. Clicks and selections write to the item objects, which later binds
 * read to restore each row.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import linx.lib.model.CamposChave;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.ItemChecklistCheckout;
import linx.lib.model.checkin.ItemRegraCheckin;
import linx.lib.model.checkin.ItemRegraCheckinItem;
import linx.lib.model.checkin.SolicitacaoAssociada;

public class ChecklistCategoriaAdapter extends BaseAdapter {

	private Context context;

	private List<ItemChecklistApollo> itensChecklist;
	
	private List<ItemChecklistCheckout> itensCheckout;

	/**
	 * Its keys change meaning: the constructor stores item code → {item code → parsed
	 * observation}, while the spinner listener stores category code → {row position → spinner
	 * position}.
	 */
	private HashMap<Integer, HashMap<Integer, Integer>> observacoesCategoriasMap;
	private HashMap<Integer, Integer> observacoesMap;
	/**
	 * Row position → the option list built in the most recent bind of that position, read back
	 * when restoring the spinner selection.
	 */
	private HashMap<Integer, ArrayList<CamposChave>> observacoesListMap;
	
	private LayoutInflater inflater;
	private ChecklistFragment checklistFragment;
	private ChecklistFragment.ChecklistListener checklistListener;
	/**
	 * Position → the view last bound for it; because views are recycled, one view can be stored
	 * under several positions.
	 */
	private HashMap<Integer, View> viewByPosition;
	private boolean isAgendaImportada;
	
	private SparseIntArray checked;



	public ChecklistCategoriaAdapter(Context context, List<ItemChecklistApollo> itensChecklist, 
			ChecklistFragment checklistFragment, boolean isAgendaImportada) {
		this.context = context;
		this.itensChecklist = itensChecklist;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checklistFragment = checklistFragment;
		this.observacoesMap = new HashMap<Integer, Integer>();
		this.observacoesCategoriasMap = new HashMap<Integer, HashMap<Integer,Integer>>();
		// The fragment's activity must implement ChecklistListener, or this cast throws
		// ClassCastException.
		this.checklistListener = (ChecklistFragment.ChecklistListener) checklistFragment.getActivity();
		this.viewByPosition = new HashMap<Integer, View>();
		this.isAgendaImportada = isAgendaImportada;
		this.checked = new SparseIntArray();
		
		// An item with a non-null observation must hold an integer string, or parseInt throws
		// NumberFormatException. For example, item code 12 with observation "3" yields {12: {12:
		// 3}}, and a repeated code overwrites the earlier value.
		for(ItemChecklistApollo itemChecklist : itensChecklist){
			if(itemChecklist.getObservacao() != null)
			{
				
				HashMap<Integer, Integer> observacoesValuesMap = new HashMap<Integer, Integer>();
				
				if(observacoesCategoriasMap.containsKey(itemChecklist.getCodigoItemChecklist())){
					observacoesValuesMap = observacoesCategoriasMap.get(itemChecklist.getCodigoItemChecklist());
					observacoesValuesMap.put(itemChecklist.getCodigoItemChecklist(), Integer.parseInt(itemChecklist.getObservacao()));
					
					observacoesCategoriasMap.put(itemChecklist.getCodigoItemChecklist(), observacoesValuesMap);
				}
				else{
					observacoesValuesMap.put(itemChecklist.getCodigoItemChecklist(), Integer.parseInt(itemChecklist.getObservacao()));
					observacoesCategoriasMap.put(itemChecklist.getCodigoItemChecklist(), observacoesValuesMap);
					
				}
			}
		}
		
		this.observacoesListMap = new HashMap<Integer, ArrayList<CamposChave>>();
		// Read from the static field once, at construction, so the checkout list must be filled
		// before the adapter is built if the imported mode is to use it.
		this.itensCheckout = CheckinActivity.itemChecklistCheckouts;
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
		return position;
	}
	
	private String getDescricaoObservacaoSelecionada(ItemChecklistApollo itemChecklist, 
			List<CamposChave> list){
		
		if(!isAgendaImportada){
			if(itemChecklist.getObservacao() == null)
			{
				return "Selecione";
			}
			else{
				
				for(CamposChave campoChave : list){
					if(itemChecklist.getObservacao() == campoChave.getChave()){
						return campoChave.getDescricao();
					}
				}
			}
		}
		else{
			
			for(ItemChecklistCheckout itemCheckout : itensCheckout){
				if(itemCheckout.getIdItemChecklist() == itemChecklist.getCodigoItemChecklist()){
					if(String.valueOf(itemCheckout.getCodigoProblema()) == null)
					{
						return  "Selecione";
						
					}
					else{
						
						for(CamposChave campoChave : list){
							if(String.valueOf(itemCheckout.getCodigoProblema()) == campoChave.getChave()){
								return campoChave.getDescricao();
							}
						}
					}
				}
			}
			
		}
		
		
		return "";
	}


	@Override
	public View getView(final int ref, View view, ViewGroup parent) {
		
		final ViewHolder viewHolder;
		if (view == null) {
			// Inflated with no parent, so layout parameters from the row's root are not applied.
			view = inflater.inflate(R.layout.checkin_checklist_adapter, null);
			viewHolder = new ViewHolder();
			
			
			viewHolder.llCheckinChecklistAdapter = (RelativeLayout) view.findViewById(R.id.ll_checkin_checklist_adapter);
			viewHolder.llTitulo = (LinearLayout) view.findViewById(R.id.ll_checkin_checklist_adapter_titulo);
			viewHolder.llItem = (LinearLayout) view.findViewById(R.id.ll_checkin_checklist_adapter_item);
			viewHolder.tvTituloCategoria = (TextView) view.findViewById(R.id.tv_checkin_checklist_adapter_titulo);
			viewHolder.tvDescricaoItem = (TextView) view.findViewById(R.id.tv_checkin_checklist_item);
			viewHolder.rgOkReparar = (RadioGroup) view.findViewById(R.id.rg_checkin_ckecklist_ok_reparar);
			viewHolder.rbReparar = (RadioButton) view.findViewById(R.id.rb_checkin_checklist_reparo);
			viewHolder.rbOk = (RadioButton) view.findViewById(R.id.rb_checkin_checklist_ok);
			viewHolder.spObservacaoCheckList = (Spinner) view.findViewById(R.id.sp_checkin_checklist_observacao);
			
			view.setTag(viewHolder);
		}
		else
			viewHolder = ((ViewHolder)view.getTag());
		
		// Hidden on every bind so a recycled view does not keep the previous row's spinner; it is
		// shown again below only for Reparar rows.
		viewHolder.spObservacaoCheckList.setVisibility(view.INVISIBLE);
		
		viewByPosition.put(ref, view);
		
		
		// The bound position is refreshed on each bind, and the listeners read viewHolder.ref when
		// clicked, so they act on the row currently shown.
		viewHolder.rgOkReparar.setTag(ref);
		viewHolder.ref = ref;
		
		ArrayAdapter<CamposChave> adapterObservacoesList =
				new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_item);
		
		ArrayList<CamposChave> observacoesList = new ArrayList<>();
		
		
		// Position 0 always means nothing has been chosen, with key "0".
		observacoesList.add(new CamposChave("0", "Selecione"));
		
		
		// Every rule item whose code matches this row adds its problems. For example, problems 15
		// and 22 give the keys "0", "15" and "22" at positions 0 to 2. The work is repeated on
		// every bind.
		for(ItemRegraCheckin regraCheckin : checklistListener.getItensRegraCheckin()){
			for(ItemRegraCheckinItem item : regraCheckin.getItens()){
				if(item.getCodigoItemChecklist() == itensChecklist.get(ref).getCodigoItemChecklist()){
					for(SolicitacaoAssociada solicitacoes : item.getSolicitacoesAssociadas()){
						observacoesList.add(new CamposChave(Integer.toString(solicitacoes.getCodigoProblema()),
								solicitacoes.getDescricaoProblema()));
					}
					
				}
				
			}
		}
		
		observacoesListMap.put(ref, observacoesList);
		
		viewHolder.listaObservacoes = observacoesList;
		adapterObservacoesList.clear();
		adapterObservacoesList.addAll(viewHolder.listaObservacoes);
		adapterObservacoesList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		viewHolder.spObservacaoCheckList.setAdapter(adapterObservacoesList);
		
		// Runs over all items, not just this row, each time any row is bound. In either mode it
		// only sets flags and never clears OK, so a user's later Reparar click (which sets OK to
		// false) is kept unless the imported checkout marks the item OK.
		for(ItemChecklistApollo itemChecklist : itensChecklist){
			

			
			if(!isAgendaImportada){
				
				if(ChecklistFragment.rbOK.isChecked() && !itemChecklist.isReparar()){
				
					itemChecklist.setOk(true);
				}
			}
			else{
				for(ItemChecklistCheckout itemChecklistCheckout : itensCheckout){
					if(itemChecklistCheckout.getIdItemChecklist() == itemChecklist.getCodigoItemChecklist()){
						
						if(itemChecklistCheckout.isItemOk() && !itemChecklist.isReparar())
						{
							itemChecklist.setOk(true);
						}
						else if(itemChecklistCheckout.isItemReparar())
							itemChecklist.setReparar(true);
					}
				}
			}
		}
				
		// Clears Reparar before setting OK, so the flags stay exclusive for the restore logic
		// below.
		viewHolder.rbOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itensChecklist.get(viewHolder.ref).setReparar(false);
				itensChecklist.get(viewHolder.ref).setOk(true);
				viewHolder.spObservacaoCheckList.setVisibility(View.INVISIBLE);
				int codigoItemChecklist = itensChecklist.get(viewHolder.ref).getCodigoItemChecklist();
			}
		});
		// Stores the chosen option's key as the item's observation. In the example above, position
		// 2 stores "22", and the row → position pair is also recorded under the item's category
		// code.
		viewHolder.spObservacaoCheckList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View selectedView, int position, long id) {
				
				HashMap<Integer, Integer> observacoesValuesMap = 
						observacoesCategoriasMap.get(itensChecklist.get(viewHolder.ref).getCodigoCategoria());

				if(observacoesValuesMap == null){
					observacoesValuesMap = new HashMap<Integer, Integer>();
				}
				observacoesValuesMap.put(viewHolder.ref, position);
				
				observacoesCategoriasMap.put(itensChecklist.get(viewHolder.ref).getCodigoCategoria(), 
						observacoesValuesMap);
				itensChecklist.get(viewHolder.ref).setObservacao(
						viewHolder.listaObservacoes.get(position).getChave());
				
			}


			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});
		// Shows the spinner so a problem can be picked for the item now marked for repair.
		viewHolder.rbReparar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				itensChecklist.get(viewHolder.ref).setReparar(true);
				itensChecklist.get(viewHolder.ref).setOk(false);
				viewHolder.spObservacaoCheckList.setVisibility(View.VISIBLE);
				
				
				
			}
		});
		// Removes any group listener so that the setChecked calls below cannot trigger it while
		// the state is restored.
		viewHolder.rgOkReparar.setOnCheckedChangeListener(null);
		// OK is tested first, so an item flagged both ways shows OK; when neither flag is set, the
		// check is cleared so a recycled view does not show another row's answer.
		if(itensChecklist.get(ref).isOk()){
			
			viewHolder.rbOk.setChecked(true);
			
		}
		
		else if(itensChecklist.get(ref).isReparar()){
			viewHolder.rbReparar.setChecked(true);
			
		}
		else
			viewHolder.rgOkReparar.clearCheck();
		
		
		//Descricao do titulo

		if(itensChecklist.get(ref).getTituloCategoria() != null
		&& !itensChecklist.get(ref).getTituloCategoria().trim().isEmpty())
		{
			// A non-blank category title turns the row into a header, and the item part, with its
			// radio buttons and spinner, is hidden.
			viewHolder.llTitulo.setVisibility(View.VISIBLE);
			viewHolder.llItem.setVisibility(View.GONE);
			viewHolder.tvTituloCategoria.setText(itensChecklist.get(ref).getTituloCategoria());
		}
		else
		{
			viewHolder.llTitulo.setVisibility(View.GONE);
			viewHolder.llItem.setVisibility(View.VISIBLE);
			viewHolder.tvDescricaoItem.setText(itensChecklist.get(ref).getDescricaoItem());
		
			if(itensChecklist.get(ref).isOk()){
				// This relies on the layout's order: child 0 is the OK button and child 1 is
				// Reparar.
				viewHolder.rgOkReparar.check(
						((RadioButton) viewHolder.rgOkReparar.getChildAt(0)).getId());
				// An OK row resets the spinner to "Selecione".
				viewHolder.spObservacaoCheckList.setSelection(0);
				viewHolder.spObservacaoCheckList.setVisibility(View.INVISIBLE);
				
			}
			else if(itensChecklist.get(ref).isReparar()){
				viewHolder.rgOkReparar.check(
						((RadioButton) viewHolder.rgOkReparar.getChildAt(1)).getId());
				
				viewHolder.spObservacaoCheckList.setVisibility(view.VISIBLE);
									
				ArrayList<CamposChave> camposChaves = new ArrayList<CamposChave>();
				// This is the option list just built for this position, the same one the spinner's
				// adapter holds.
				camposChaves = observacoesListMap.get(ref);
				
				HashMap<Integer, Integer> observacoesValuesMap = observacoesCategoriasMap.get(
						itensChecklist.get(ref).getCodigoCategoria());
								
				observacoesCategoriasMap.put(itensChecklist.get(ref).getCodigoCategoria(),
								observacoesValuesMap);
				
				if(!isAgendaImportada){
					
					// selects the last matching observation, or the first entry when none matches
					int selecionado = 0;
					// For example, with keys "0", "15" and "22" and an observation of "22", the
					// spinner ends at 2; a null observation matches nothing and leaves 0.
					for(int i = 0; i < camposChaves.size(); i++){
						if(camposChaves.get(i).getChave().equals(itensChecklist.get(ref).getObservacao()))
							selecionado = i;
						viewHolder.spObservacaoCheckList.setSelection(selecionado);
					}
				}
				else{
					
					// The checkout's problem code is compared as text, so 15 matches the key "15";
					// when several checkouts share the item id, the last one's selection is the
					// one that stays.
					for(ItemChecklistCheckout itemChecklistCheckout : itensCheckout){
						if(itemChecklistCheckout.getIdItemChecklist() == itensChecklist.get(ref).getCodigoItemChecklist()){
							
							int selecionado = 0;
							for(int i = 0; i < camposChaves.size(); i++){
								if(camposChaves.get(i).getChave().equals(String.valueOf(itemChecklistCheckout.getCodigoProblema())))
									selecionado = i;
								viewHolder.spObservacaoCheckList.setSelection(selecionado);
							}
						}
					}
				}
			}
						
		}
								
		return view;
	}
	
	/**
	 * Returns the view last bound for the position, which may now show a different row, or null if
	 * the position was never bound.
	 */
	public View getViewByPosition(int position) {
		return viewByPosition.get(position);
	}
	
	private class ViewHolder {
		public RelativeLayout llCheckinChecklistAdapter;
		public LinearLayout llTitulo;
		public LinearLayout llItem;
		public TextView tvTituloCategoria;
		public TextView tvDescricaoItem;
		public RadioGroup rgOkReparar;
		public RadioButton rbReparar;
		public RadioButton rbOk;
		public Spinner spObservacaoCheckList;
		/**
		 * The spinner listener indexes this list by spinner position, so it must be the same list
		 * the spinner's adapter was filled from in this bind.
		 */
		public ArrayList<CamposChave> listaObservacoes;
		/**
		 * The position this view currently shows, read by the listeners when they fire rather than
		 * when they are created.
		 */
		public int ref;
	}

}
