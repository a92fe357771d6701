/*
 * Shows inspection categories as groups and their items as children in an expandable list. Each
 * group header shows the category description with the total time and total value of its checked
 * items, where an item's value is its unit value plus its parts value. Totals are recomputed from
 * the items on every group bind, so they follow changes to item checked flags. Child rows show
 * each item's description, unit time and unit value, and children cannot be selected.
 */
package br.com.belrelia.inspecao;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.util.TextFormatter;

public class InspecaoContratoItensAdapter extends BaseExpandableListAdapter
{
	public LayoutInflater inflater;
	private List<InspecaoCategoria> listaCategorias;
	/**
	 * Scratch totals shared by all groups; getGroupView resets them before summing each category,
	 * so they hold only the last group bound.
	 */
	private double somaItensChecadosCategoria;
	private double somaTempoItensChecadosCategoria;	

	/**
	 * The fragment must be attached to an Activity, since its inflater is taken from getActivity()
	 * here.
	 */
	public InspecaoContratoItensAdapter(List<InspecaoCategoria> categorias, InspecaoGerenteContratoFragment gerenteContratoFragment)
	{
		inflater = (LayoutInflater) gerenteContratoFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listaCategorias = categorias;
	}

	@Override
	public int getGroupCount()
	{
		return listaCategorias.size();
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		return listaCategorias.get(groupPosition).getItensInspecaoCategoria().size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return listaCategorias.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return listaCategorias.get(groupPosition).getItensInspecaoCategoria().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		// Child ids are unique only within one group, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.inspecao_itens_contrato_group, null);
		}
		else
		{
			// A recycled group view gets a transparent background, clearing any colour it kept
			// from earlier use.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		}

		// A holder is built and looked up on every call, recycled or not, and overwrites the tag.
		ViewHolderGroup holder = new ViewHolderGroup();
		holder.tvInspecaoDescrCategoria = (TextView) convertView.findViewById(R.id.tvInspecaoDescrCategoria);
		holder.tvInspecaoDescrCategoriaContratoTempo = (TextView) convertView.findViewById(R.id.tvInspecaoDescrCategoriaContratoTempo);
		holder.tvInspecaoDescrCategoriaContratoValor = (TextView) convertView.findViewById(R.id.tvInspecaoDescrCategoriaContratoValor);


		convertView.setTag(holder);

		final InspecaoCategoria categoria = (InspecaoCategoria) getGroup(groupPosition);
		
		somaItensChecadosCategoria = 0;
		somaTempoItensChecadosCategoria = 0;
		
		// Only checked items count. For checked items (unit 50, parts 20, time 1.5) and (30, 0,
		// 0.5), the value is 100 and the time is 2.0, and unchecked items add nothing.
		for (InspecaoItem item : categoria.getItensInspecaoCategoria())
		{
			if (item.isChecado())
			{
				somaItensChecadosCategoria+= (item.getValorUnitario() + item.getValorPecas());
				somaTempoItensChecadosCategoria+= item.getTempoUnitario();				
			}
		}
		
		holder.tvInspecaoDescrCategoria.setText(categoria.getDescrCategoria());
		holder.tvInspecaoDescrCategoriaContratoTempo.setText(String.valueOf(TextFormatter.roundTwoDecimals(somaTempoItensChecadosCategoria)));		
		holder.tvInspecaoDescrCategoriaContratoValor.setText(TextFormatter.formatCurrency(String.valueOf(somaItensChecadosCategoria)));

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		ViewHolderChild holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.inspecao_itens_contrato_child, null);
			holder = new ViewHolderChild();
			holder.tvInspecaoDescrCategoriaItem = (TextView) convertView.findViewById(R.id.tvInspecaoDescrCategoriaItem);
			holder.tvInspecaoCategoriaItemContratoTempo = (TextView) convertView.findViewById(R.id.tvInspecaoCategoriaItemContratoTempo);
			holder.tvInspecaoCategoriaItemContratoValor = (TextView) convertView.findViewById(R.id.tvInspecaoCategoriaItemContratoValor);			

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolderChild) convertView.getTag();
		}

		final InspecaoItem item = (InspecaoItem) getChild(groupPosition, childPosition);

		// Child values are shown as raw String.valueOf numbers, without rounding or currency
		// format, and the value column leaves out parts.
		holder.tvInspecaoCategoriaItemContratoTempo.setText(String.valueOf(item.getTempoUnitario()));
		holder.tvInspecaoCategoriaItemContratoValor.setText(String.valueOf(item.getValorUnitario()));
		holder.tvInspecaoDescrCategoriaItem.setText(item.getDescrItem());		

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}

	public List<InspecaoCategoria> getListaCategorias()
	{
		return listaCategorias;
	}

	/**
	 * This does not notify the list view; the new categories appear only after the next
	 * notifyDataSetChanged or re-bind.
	 */
	public void setListaCategorias(List<InspecaoCategoria> categoriasServico)
	{
		this.listaCategorias = categoriasServico;
	}

	/**
	 * True only for a non-empty category whose items are all checked: 3 of 3 gives true, 2 of 3
	 * gives false, and an empty category gives false.
	 */
	public boolean verificaTodosItensChecados(InspecaoCategoria categoria)
	{
		int contaItensChecados = 0;
		for (int i = 0; i < categoria.getItensInspecaoCategoria().size(); i++)
		{
			if (categoria.getItensInspecaoCategoria().get(i).isChecado())
			{
				contaItensChecados++;
			}
		}

		if ((categoria.getItensInspecaoCategoria().size() > 0) && (contaItensChecados == categoria.getItensInspecaoCategoria().size()))
		{
			return true;
		}
		return false;
	}

	private static class ViewHolderGroup
	{
		public TextView tvInspecaoDescrCategoria;
		public TextView tvInspecaoDescrCategoriaContratoTempo;
		public TextView tvInspecaoDescrCategoriaContratoValor;

	}

	private static class ViewHolderChild
	{
		public TextView tvInspecaoDescrCategoriaItem;
		public TextView tvInspecaoCategoriaItemContratoTempo;
		public TextView tvInspecaoCategoriaItemContratoValor;

	}
}
