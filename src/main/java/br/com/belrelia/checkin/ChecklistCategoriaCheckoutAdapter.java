/*
 * Renders a read-only checkout checklist in which each entry is either a category header or an
 * item row showing whether the item was marked OK or to be repaired. The constructor indexes
 * numeric observations by item code and takes the checkout items and problem descriptions from
 * static fields of CheckinActivity, so those must be loaded before the adapter is built. Each
 * getView call copies the OK/repair flags from the checkout items onto the checklist items, then
 * binds the row from those flags. For repair items it also looks up the matching problem
 * description. Bound row views are remembered by position for getViewByPosition.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import linx.lib.model.CamposChave;
import linx.lib.model.checkin.DescricaoProblemaCheckout;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.ItemChecklistCheckout;
import linx.lib.util.ErrorHandler;

public class ChecklistCategoriaCheckoutAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ItemChecklistApollo> itensChecklist;
	private ChecklistFragment checklistFragment;
	private HashMap<Integer, Integer> observacoesMap;
	private ChecklistFragment.ChecklistListener checklistListener;
	private Context context;
	/**
	 * Maps an item code to an inner map from that same code to its observation parsed as an
	 * integer; it is filled only in the constructor.
	 */
	private HashMap<Integer, HashMap<Integer, Integer>> observacoesCategoriasMap;
	/**
	 * Holds the last view bound for each position; a recycled view can stay listed under an
	 * earlier position as well.
	 */
	private HashMap<Integer, View> viewByPosition;
	private boolean isAgendaImportada;
	private SparseIntArray checked;
	private HashMap<Integer, ArrayList<CamposChave>> observacoesListMap;
	/**
	 * Read from CheckinActivity once at construction, so a later reassignment of that static field
	 * is not seen here.
	 */
	private List<ItemChecklistCheckout> itensCheckout;
	private List<DescricaoProblemaCheckout> descricaoProblemaCheckoutList;

	/**
	 * The fragment's activity is cast to ChecklistListener, so it must implement that interface or
	 * construction throws ClassCastException.
	 */
	public ChecklistCategoriaCheckoutAdapter(Context context,
			List<ItemChecklistApollo> itensChecklist, ChecklistFragment  checklistFragment, boolean isAgendaImportada) {
		this.context = context;
		this.itensChecklist = itensChecklist;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.checklistFragment = checklistFragment;
		this.observacoesMap = new HashMap<Integer, Integer>();
		this.observacoesCategoriasMap = new HashMap<Integer, HashMap<Integer, Integer>>();
		this.checklistListener = (ChecklistFragment.ChecklistListener) checklistFragment.getActivity();
		this.viewByPosition = new HashMap<Integer, View>();
		this.isAgendaImportada = isAgendaImportada;
		this.checked = new SparseIntArray();
		
		// Only items with a non-null observation are indexed, and the observation must be a
		// decimal integer string or Integer.parseInt throws NumberFormatException. A repeated code
		// keeps the later value: code 5 with observations "2" then "7" leaves {5={5=7}}.
		for (ItemChecklistApollo item : itensChecklist) {
			if( item.getObservacao() != null ){
			HashMap<Integer, Integer> detalhesObservacoesCategoria = new HashMap<Integer, Integer>();
			if( observacoesCategoriasMap.containsKey( item.getCodigoItemChecklist() ) ){
				detalhesObservacoesCategoria = observacoesCategoriasMap.get(item.getCodigoItemChecklist());
				detalhesObservacoesCategoria.put(item.getCodigoItemChecklist(), Integer.parseInt( item.getObservacao() ));
				observacoesCategoriasMap.put( item.getCodigoItemChecklist() , detalhesObservacoesCategoria);
			}else{
				detalhesObservacoesCategoria.put(item.getCodigoItemChecklist(), Integer.parseInt( item.getObservacao() ));
				observacoesCategoriasMap.put( item.getCodigoItemChecklist() , detalhesObservacoesCategoria);
			}
			}
		}
		
		this.observacoesListMap = new HashMap<Integer, ArrayList<CamposChave>>();
		this.itensCheckout = CheckinActivity.itemChecklistCheckouts;
		this.descricaoProblemaCheckoutList = CheckinActivity.descricaoProblema;
	}

	@Override
	public int getCount() {
		return itensChecklist.size();
	}

	@Override
	public Object getItem(int position) {
		return itensChecklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once per inflated row and reused through the tag when a row is
		// recycled.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.checkout_checklist_adapter, null);
			holder = new ViewHolder();

			holder.llCheckinChecklistAdapter = (RelativeLayout) convertView
					.findViewById(R.id.ll_checkout_checklist_adapter);
			holder.llTitulo = (LinearLayout) convertView
					.findViewById(R.id.ll_checkout_checklist_adapter_titulo);
			holder.llItem = (LinearLayout) convertView
					.findViewById(R.id.ll_checkout_checklist_adapter_item);

			holder.tvTituloCategoria = (TextView) convertView
					.findViewById(R.id.tv_checkout_checklist_adapter_titulo);
			holder.tvDescricaoItem = (TextView) convertView
					.findViewById(R.id.tv_checkout_checklist_item);

			holder.rgOkReparar = (RadioGroup) convertView
					.findViewById(R.id.rg_checkout_ckecklist_ok_reparar);
			holder.rbReparar = (RadioButton) convertView
					.findViewById(R.id.rb_checkout_checklist_reparo);
			holder.rbOk = (RadioButton) convertView
					.findViewById(R.id.rb_checkout_checklist_ok);

			holder.tvObservacaoCheckList = (TextView) convertView
					.findViewById(R.id.tv_checkout_checklist_observacao);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
					}
		
		// Reset before binding because a recycled row may still show the observation of its
		// previous item.
		holder.tvObservacaoCheckList.setVisibility( View.INVISIBLE);
		
		viewByPosition.put(position, convertView);

		holder.rgOkReparar.setTag(position);
		// The holder's position is rewritten on every bind, so the click listeners below act on
		// the item the row currently shows, not the one it was created for.
		holder.position = position;
		try {
			// Every bind rescans all checklist items against all checkout items and marks matches
			// as OK or repair. Flags are only set to true here, never cleared, and OK takes
			// precedence when a checkout item reports both.
			for (ItemChecklistApollo item : itensChecklist) {
				for (ItemChecklistCheckout itemCheckout : itensCheckout) {
					if( itemCheckout.getIdItemChecklist() == item.getCodigoItemChecklist()){
						if(itemCheckout.isItemOk()){
							item.setOk(true);
						}else if(itemCheckout.isItemReparar()){
							item.setReparar(true);
						}
					}
				}
			}
		} catch (NullPointerException e) {
			// A null list or element, such as checkout items not yet loaded in CheckinActivity, is
			// reported through ErrorHandler, and the row is still bound from whatever flags exist.
			ErrorHandler.handle(checklistFragment.getFragmentManager(), e);
		}
		
		final ViewHolder  holderFast = holder;
		
		// The OK and repair listeners keep the two flags mutually exclusive and toggle the
		// observation text; they only take effect while the buttons are enabled.
		holder.rbOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChecklistCategoriaCheckoutAdapter.this.itensChecklist.get(holderFast.position).setReparar(false);
				ChecklistCategoriaCheckoutAdapter.this.itensChecklist.get(holderFast.position).setOk(true);
				holderFast.tvObservacaoCheckList.setVisibility( View.INVISIBLE);
				ChecklistCategoriaCheckoutAdapter.this.itensChecklist.get(holderFast.position).getCodigoItemChecklist();
			}
		});
		holder.rbReparar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				
				ChecklistCategoriaCheckoutAdapter.this.itensChecklist.get(holderFast.position).setReparar(true);
				ChecklistCategoriaCheckoutAdapter.this.itensChecklist.get(holderFast.position).setOk(false);
				holderFast.tvObservacaoCheckList.setVisibility( View.VISIBLE);
				
			}
		});
		
		// Detaching any checked-change listener keeps the programmatic checks below from being
		// reported as user choices.
		holder.rgOkReparar.setOnCheckedChangeListener(null);
		 

		if (itensChecklist.get(position).isOk()) {
			holder.rbOk.setChecked(true);
		} else if (itensChecklist.get(position).isReparar()) {
			holder.rbReparar.setChecked(true);
		} else {
			holder.rgOkReparar.clearCheck();
		}
		
		// A non-blank category title turns the row into a header and hides the item controls; a
		// null or blank title renders an item row.
		if (itensChecklist.get(position).getTituloCategoria() != null
				&& !itensChecklist.get(position).getTituloCategoria().trim()
						.isEmpty()) {
			holder.llTitulo.setVisibility(View.VISIBLE);
			holder.llItem.setVisibility(View.GONE);
			holder.tvTituloCategoria.setText(itensChecklist.get(position)
					.getTituloCategoria());
		} else {
			holder.llTitulo.setVisibility(View.GONE);
			holder.llItem.setVisibility(View.VISIBLE);
			holder.tvDescricaoItem.setText(itensChecklist.get(position)
					.getDescricaoItem());
			if(itensChecklist.get(position).isOk()){
				// Relies on the layout order of the group's children: index 0 is the OK button and
				// index 1 the repair button.
				holder.rgOkReparar.check(((RadioButton) holder.rgOkReparar.getChildAt(0)).getId());
				holder.tvObservacaoCheckList.setText("");
				holder.tvObservacaoCheckList.setVisibility( View.INVISIBLE);				
			}else if(itensChecklist.get(position).isReparar()){
				holder.rgOkReparar.check(((RadioButton) holder.rgOkReparar.getChildAt(1)).getId());
				holder.tvObservacaoCheckList.setVisibility( View.VISIBLE);
				holder.tvObservacaoCheckList.setText("");
								
				// For a repair item, the text becomes the description of a checkout item with the
				// same code, but only if some problem description matches both its item code and
				// its problem id. When several checkout items qualify, the last one found wins.
				if(itensCheckout != null){
				for (ItemChecklistCheckout item : itensCheckout) {
					if(item.getIdItemChecklist() == itensChecklist.get(position).getCodigoItemChecklist() ){
						
						for (DescricaoProblemaCheckout problema : descricaoProblemaCheckoutList) {
							if(problema.getCodigoItem() == item.getIdItemChecklist() && problema.getIdProblema() == item.getCodigoProblema()){
								holder.tvObservacaoCheckList.setText( item.getDescricao() );
							}
							
						}
						
					}
				}
				}else{
					// A null checkout list leaves the observation empty and shows a long toast on
					// every bind of a repair row.
					Toast.makeText(context, "Falha ao carregar os itens do checkout.", Toast.LENGTH_LONG).show();
				}
								
							
			}
		}
		
		
		
		
		// Disabling both buttons makes every row display-only, whatever listeners were attached
		// above.
		holder.rbReparar.setEnabled(false);
		holder.rbOk.setEnabled(false);
		
		return convertView;
	}

	/**
	 * Returns null for a position that has not been bound yet.
	 */
	public View getViewByPosition(int position) {
		return viewByPosition.get(position);
	}

	/**
	 * Cached child views of one row, plus the position the row is currently bound to.
	 */
	private class ViewHolder {
		public RelativeLayout llCheckinChecklistAdapter;
		public LinearLayout llTitulo;
		public TextView tvTituloCategoria;
		public LinearLayout llItem;
		public TextView tvDescricaoItem;
		public RadioGroup rgOkReparar;
		public RadioButton rbOk;
		public RadioButton rbReparar;
		public TextView tvObservacaoCheckList;
		public ArrayList<CamposChave> listaObservacoes;
		public int position;
	}

}
