/*
 * Shows one summary row per inspection category: the category description, the summed time of its
 * checked items rounded to two decimals, and the summed value of those checked items (unit value
 * plus parts value) formatted as currency. Inflated rows are reused through a ViewHolder kept in
 * the view tag. Totals are recomputed from the category's items on every getView call, so a row
 * always reflects the items' current checked state when it is drawn.
 */
package br.com.belrelia.inspecao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.InspecaoItem;
import linx.lib.util.TextFormatter;

public class InspecaoGerenteResumoAdapter extends BaseAdapter {

	/**
	 * Held by reference; getCount and getItem index straight into this list, so its order is the
	 * row order.
	 */
	private List<InspecaoCategoria> inspecoesCategoriaResumo;
	private LayoutInflater inflater;
	/**
	 * Scratch totals shared by all rows; each getView resets them, so they only ever hold the last
	 * bound row's sums.
	 */
	private double somaItensChecadosCategoria;
	private double somaTempoItensChecadosCategoria;
	/**
	 * Holds the all-checked result for the most recently bound row only.
	 */
	private boolean todosItensChecados;

	public InspecaoGerenteResumoAdapter(
			List<InspecaoCategoria> inspecoesCategoriaResumo, Context context) {
		this.inspecoesCategoriaResumo = inspecoesCategoriaResumo;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return inspecoesCategoriaResumo.size();
	}

	@Override
	public Object getItem(int position) {
		return inspecoesCategoriaResumo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating and looking up views only when no recycled view is offered keeps scrolling
		// cheap; recycled views carry their holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.inspecao_itens_resumo_plano_manutencao, null);
			holder = new ViewHolder();
			holder.tvItem = (TextView) convertView
					.findViewById(R.id.tv_item_resumo_plano_manutencao);
			holder.tvTempo = (TextView) convertView
					.findViewById(R.id.tv_tempo_resumo_plano_manutencao);
			holder.tvValor = (TextView) convertView
					.findViewById(R.id.tv_valor_resumo_plano_manutencao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InspecaoCategoria inspecaoCategoria = (InspecaoCategoria) getItem(position);

		if (verificaTodosItensChecados(inspecaoCategoria)) {
			todosItensChecados = true;
		} else {
			todosItensChecados = false;
		}

		holder.tvItem.setText(inspecaoCategoria.getDescrCategoria());

		// Total R$
		somaItensChecadosCategoria = 0;
		somaTempoItensChecadosCategoria = 0;
		for (InspecaoItem itemInspecao : inspecaoCategoria
				.getItensInspecaoCategoria()) {
			if (itemInspecao.isChecado()) {
				somaItensChecadosCategoria = somaItensChecadosCategoria
						+ itemInspecao.getValorUnitario()
						+ itemInspecao.getValorPecas();

				// Soma Tempo
				somaTempoItensChecadosCategoria = somaTempoItensChecadosCategoria
						+ itemInspecao.getTempoUnitario();
			}
		}

		holder.tvTempo.setText(String.valueOf(TextFormatter
				.roundTwoDecimals(somaTempoItensChecadosCategoria)));

		holder.tvValor.setText(TextFormatter
				.formatCurrency(String.valueOf(somaItensChecadosCategoria)));

		return convertView;
	}

	/**
	 * True only when the category has at least one item and every item is checked; an empty item
	 * list gives false because of the size check. Example: 3 items with 3 checked gives true, 3
	 * with 2 checked gives false.
	 */
	public boolean verificaTodosItensChecados(InspecaoCategoria inspecaoCategoria) {
		int checados = 0;

		for (int y = 0; y < inspecaoCategoria.getItensInspecaoCategoria()
				.size(); y++) {
			if (inspecaoCategoria.getItensInspecaoCategoria().get(y)
					.isChecado()) {
				checados++;
			}
		}
		if (inspecaoCategoria.getItensInspecaoCategoria().size() > 0
				&& checados == inspecaoCategoria.getItensInspecaoCategoria()
						.size()) {
			return true;
		} else {
			return false;
		}
	}

	private static class ViewHolder {
		public TextView tvItem;
		public TextView tvTempo;
		public TextView tvValor;
	}

}
