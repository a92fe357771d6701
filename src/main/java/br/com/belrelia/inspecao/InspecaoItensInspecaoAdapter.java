/*
 * Drives an expandable list where each group is an inspection category and each child an item of
 * it. A group row shows a category checkbox, a "checked value/total value" text and the summed
 * time of checked items; child position 0 is drawn as a bold header row, and later positions show
 * an item checkbox with its time and value. Clicking a category checkbox copies its state to the
 * category and all of its items. Clicking an item checkbox updates the item, then marks the
 * category checked if any item is. Both listeners redraw the list and, when the adapter was built
 * with the manager fragment, ask it to refresh its summary. A plan with a non-empty end date
 * disables the checkboxes.
 */
package br.com.belrelia.inspecao;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.util.TextFormatter;

public class InspecaoItensInspecaoAdapter extends BaseExpandableListAdapter {

	private List<InspecaoCategoria> listaCategorias;
	public LayoutInflater inflater;
	/**
	 * Only the manager constructor sets this; with the mechanic constructor it stays null, which
	 * is why the click listeners test it before calling atualizaListaResumo.
	 */
	private InspecaoGerenteFragment inspecaoGerenteFragment;
	/**
	 * Its end date decides whether checkboxes may be edited.
	 */
	private PlanoManutencao planoManutencao;
	/**
	 * Per-row scratch sums, reset at the start of each getGroupView.
	 */
	private double somaItensChecadosCategoria;
	private double somaTempoItensChecadosCategoria;
	
	private boolean todosItensChecados;
	
	/**
	 * The mechanic fragment is used only to reach its activity for the inflater and is not kept,
	 * so getActivity must already be non-null when this runs.
	 */
	public InspecaoItensInspecaoAdapter(List<InspecaoCategoria> listaCategorias,
			InspecaoMecanicoFragment inspecaoMecanicoFragment, PlanoManutencao planoManutencao) {

		inflater = (LayoutInflater) inspecaoMecanicoFragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listaCategorias = listaCategorias;
		this.planoManutencao = planoManutencao;
	}
	
	public InspecaoItensInspecaoAdapter(List<InspecaoCategoria> listaCategorias,
			InspecaoGerenteFragment inspecaoGerenteFragment, PlanoManutencao planoManutencao) {

		inflater = (LayoutInflater) inspecaoGerenteFragment.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listaCategorias = listaCategorias;
		this.inspecaoGerenteFragment = inspecaoGerenteFragment;
		this.planoManutencao = planoManutencao;
	}

	@Override
	public int getGroupCount() {
		return listaCategorias.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return listaCategorias.get(groupPosition).getItensInspecaoCategoria()
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listaCategorias.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listaCategorias.get(groupPosition).getItensInspecaoCategoria()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions and repeat across groups, consistent with hasStableIds returning
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Recycled group views get their background reset to transparent; a fresh holder is still
		// built, its views looked up and re-tagged on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inspecao_itens_group, null);
		} else {
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		final ViewHolderGroup holder = new ViewHolderGroup();
		holder.cbInspecaoDescrCategoria = (CheckBox) convertView
				.findViewById(R.id.cbInspecaoDescrCategoria);
		holder.tvInspecaoDescrCategoriaResumoValor = (TextView) convertView
				.findViewById(R.id.tvInspecaoDescrCategoriaResumoValor);
		holder.tvInspecaoTempoCategoriaLabel = (TextView) convertView
				.findViewById(R.id.tvInspecaoTempoCategoriaLabel);
		holder.tvInspecaoTempoCategoria = (TextView) convertView
				.findViewById(R.id.tvInspecaoTempoCategoria);
		convertView.setTag(holder);

		// Pega o objeto da linha atual da lista
		final InspecaoCategoria inspecaoCategoria = (InspecaoCategoria) getGroup(groupPosition);

		// Se o plano for finalizado não pode editar o checkBox
		if (planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty()) {
			holder.cbInspecaoDescrCategoria.setEnabled(false);
		}

		// Descrição da categoria
		holder.cbInspecaoDescrCategoria.setText(inspecaoCategoria
				.getDescrCategoria());

		// The stored category flag sets the starting state; the loop below then forces it checked
		// if any item is checked.
		if (inspecaoCategoria.isChecado()) {
			holder.cbInspecaoDescrCategoria.setChecked(true);
		} else {
			holder.cbInspecaoDescrCategoria.setChecked(false);
		}

		// Total R$
		somaItensChecadosCategoria = 0;
		somaTempoItensChecadosCategoria = 0;
		for (InspecaoItem itemInspecao : inspecaoCategoria
				.getItensInspecaoCategoria()) {
			if (itemInspecao.isChecado()) {
				// Marca a categoria se algum item estiver checado
				holder.cbInspecaoDescrCategoria.setChecked(true);
				// Example: checked items with value 80 plus parts 40 and value 20 plus parts 0,
				// times 1.25 and 0.75, give 140 and 2.0.
				somaItensChecadosCategoria = somaItensChecadosCategoria
						+ itemInspecao.getValorUnitario()
						+ itemInspecao.getValorPecas();

				// Soma Tempo
				somaTempoItensChecadosCategoria = somaTempoItensChecadosCategoria
						+ itemInspecao.getTempoUnitario();
			}
		}

		// A new listener is set on each bind so it captures this row's category and group
		// position; isChecked is read after the click has already toggled the box.
		holder.cbInspecaoDescrCategoria.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (holder.cbInspecaoDescrCategoria.isChecked()) {
					inspecaoCategoria.setChecado(true);
				} else {
					inspecaoCategoria.setChecado(false);
				}

				// Laço for para checar/deschecar todos os itens na categoria
				for (int i = 0; i < getChildrenCount(groupPosition); i++) {
					InspecaoItem inspecaoItem = (InspecaoItem) getChild(
							groupPosition, i);
					if (holder.cbInspecaoDescrCategoria.isChecked()) {
						// Marca um item como checado
						inspecaoItem.setChecado(true);
					} else {
						// Deschecar todos
						inspecaoItem.setChecado(false);
					}
				}

				// Redrawing makes getGroupView recompute the group sums from the new item states.
				notifyDataSetChanged();
				if (inspecaoGerenteFragment != null) {
					inspecaoGerenteFragment.atualizaListaResumo();
				}
			}
		});

		// Preenche o valor dos itens checados / valor total da categoria
		holder.tvInspecaoDescrCategoriaResumoValor
				.setText(TextFormatter
						.formatCurrency(TextFormatter
								.roundTwoDecimals(somaItensChecadosCategoria))
						+ "/"
						+ TextFormatter.formatCurrency(inspecaoCategoria
								.getValorTotal()));

		// Forced visible on every bind.
		holder.tvInspecaoTempoCategoriaLabel.setVisibility(View.VISIBLE);

		// Formata o tempo
		holder.tvInspecaoTempoCategoria.setText(String
				.valueOf(TextFormatter
						.roundTwoDecimals(somaTempoItensChecadosCategoria)));

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolderChild holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inspecao_itens_child, null);
			holder = new ViewHolderChild();
			holder.cbInspecaoDescrCategoriaItem = (CheckBox) convertView
					.findViewById(R.id.cbInspecaoDescrCategoriaItem);
			holder.tvInspecaoValorCategoriaItem = (TextView) convertView
					.findViewById(R.id.tvInspecaoValorCategoriaItem);
			holder.tvInspecaoTempoCategoriaItem = (TextView) convertView
					.findViewById(R.id.tvInspecaoTempoCategoriaItem);
			holder.tvInspecaoDescrCategoriaItem = (TextView) convertView
					.findViewById(R.id.tvInspecaoDescrCategoriaItem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderChild) convertView.getTag();
		}

		// Pega o objeto da linha atual da lista
		final InspecaoItem inspecaoItem = (InspecaoItem) getChild(
				groupPosition, childPosition);

		if (getChildrenCount(groupPosition) > 0) {
			// Position 0 of each group becomes the column header; only positions from 1 show an
			// editable item.
			if (childPosition > 0) {
			
				final InspecaoCategoria inspecaoCategoria = (InspecaoCategoria) getGroup(groupPosition);
				
				holder.tvInspecaoDescrCategoriaItem
						.setVisibility(TextView.GONE);
				holder.cbInspecaoDescrCategoriaItem
						.setVisibility(TextView.VISIBLE);

				// A recycled view may have been a bold header row, so the value and time fonts go
				// back to normal; the bold description text view is hidden here.
				holder.tvInspecaoValorCategoriaItem.setTypeface(null,
						Typeface.NORMAL);
				holder.tvInspecaoTempoCategoriaItem.setTypeface(null,
						Typeface.NORMAL);

				// Se o plano for finalizado não pode editar o checkBox
				if (planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty()) {
					holder.cbInspecaoDescrCategoriaItem.setEnabled(false);
				}

				// Descrição Item
				holder.cbInspecaoDescrCategoriaItem.setText(inspecaoItem.getDescrItem());

				if (inspecaoItem.isChecado()) {
					holder.cbInspecaoDescrCategoriaItem.setChecked(true);
				} else {
					holder.cbInspecaoDescrCategoriaItem.setChecked(false);
				}

				holder.tvInspecaoTempoCategoriaItem.setText(String
						.valueOf(inspecaoItem.getTempoUnitario()));
				holder.tvInspecaoValorCategoriaItem
						.setText(String.valueOf(TextFormatter
								.formatCurrency(inspecaoItem
										.getValorUnitario()
										+ inspecaoItem
												.getValorPecas())));

				// A final copy so the anonymous listener below can read this row's holder.
				final ViewHolderChild holder2 = holder;
				
				holder.cbInspecaoDescrCategoriaItem.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					
						if (holder2.cbInspecaoDescrCategoriaItem.isChecked()) {
							inspecaoItem.setChecado(true);
						} else {
							inspecaoItem.setChecado(false);
						}
						
						// Marca a categoria se algum item dela estiver checado
						if(verificaCategoriaCheck(inspecaoCategoria)){
							inspecaoCategoria.setChecado(true);
						}else{
							inspecaoCategoria.setChecado(false);
						}
						
						notifyDataSetChanged();
						if (inspecaoGerenteFragment != null) {
							inspecaoGerenteFragment.atualizaListaResumo();
						}
					}
				});
			} else {
				// Cabeçalho
				holder.tvInspecaoDescrCategoriaItem
						.setVisibility(TextView.VISIBLE);
				holder.cbInspecaoDescrCategoriaItem
						.setVisibility(TextView.GONE);

				// Fixed column labels replace the data of the item at position 0.
				holder.tvInspecaoDescrCategoriaItem.setText("Item");
				holder.tvInspecaoValorCategoriaItem.setText("Valor Serv.");
				holder.tvInspecaoTempoCategoriaItem.setText("TMO");

				holder.tvInspecaoDescrCategoriaItem.setTypeface(null,
						Typeface.BOLD);
				holder.tvInspecaoValorCategoriaItem.setTypeface(null,
						Typeface.BOLD);
				holder.tvInspecaoTempoCategoriaItem.setTypeface(null,
						Typeface.BOLD);
			}
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable; all interaction goes through the checkbox listeners.
		return false;
	}

	// Verifica se algum item da categoria está checado
	public boolean verificaCategoriaCheck(InspecaoCategoria inspecaoCategoria) {

		for (int y = 0; y < inspecaoCategoria.getItensInspecaoCategoria()
				.size(); y++) {
			if (inspecaoCategoria.getItensInspecaoCategoria().get(y)
					.isChecado()) {
				return true;
			}
		}
		return false;
	}
	
	private static class ViewHolderGroup {
		public CheckBox cbInspecaoDescrCategoria;
		public TextView tvInspecaoDescrCategoriaResumoValor;
		public TextView tvInspecaoTempoCategoria;
		public TextView tvInspecaoTempoCategoriaLabel;
	}

	private static class ViewHolderChild {
		public CheckBox cbInspecaoDescrCategoriaItem;
		public TextView tvInspecaoDescrCategoriaItem;
		public TextView tvInspecaoTempoCategoriaItem;
		public TextView tvInspecaoValorCategoriaItem;
	}
	
	/**
	 * Returns the live list; setListaCategorias only swaps the reference and does not itself
	 * trigger a redraw.
	 */
	public List<InspecaoCategoria> getListaCategorias() {
		return listaCategorias;
	}

	public void setListaCategorias(
			List<InspecaoCategoria> listaCategorias) {
		this.listaCategorias = listaCategorias;
	}

}
