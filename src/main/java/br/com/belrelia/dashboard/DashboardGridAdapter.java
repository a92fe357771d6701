/*
 * Turns a map of Funcionalidade keyed by integer into a grid list in ascending key order. Each
 * cell is enabled or dimmed by checking its id against a separate list of enabled ids. The
 * constructor and setFuncionalidades rebuild the ordered list. setHabilitados only swaps the id
 * list, so the caller must call notifyDataSetChanged for the grid to redraw.
 */
package br.com.belrelia.dashboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;
import linx.lib.model.dashboard.Funcionalidade;

/**
 * Grid do Dashboard: um item por funcionalidade, em ordem de código. Só as funcionalidades
 * habilitadas para a filial respondem ao toque; as demais aparecem apagadas.
 */
public class DashboardGridAdapter extends BaseAdapter {

	private Activity activity;
	private List<Funcionalidade> funcionalidades;
	/**
	 * Starts empty, so until setHabilitados is called every item reports disabled and is drawn at
	 * 0.3 alpha.
	 */
	private List<Integer> habilitados = new ArrayList<Integer>();

	public DashboardGridAdapter(Activity activity, Map<Integer, Funcionalidade> funcionalidades) {
		this.activity = activity;
		setFuncionalidades(funcionalidades);
	}

	public void setFuncionalidades(Map<Integer, Funcionalidade> funcionalidades) {
		// The TreeMap sorts entries by key before the values are copied into the list. Keys 9, 2
		// and 5 give positions 0, 1 and 2 holding the values for 2, 5 and 9.
		this.funcionalidades = new ArrayList<Funcionalidade>(new TreeMap<Integer, Funcionalidade>(funcionalidades).values());
	}

	public void setHabilitados(List<Integer> habilitados) {
		// Stores the list as given and triggers no refresh; cells only re-read isEnabled after
		// notifyDataSetChanged or a rebind.
		this.habilitados = habilitados;
	}

	@Override
	public int getCount() {
		return funcionalidades.size();
	}

	@Override
	public Object getItem(int position) {
		return funcionalidades.get(position);
	}

	@Override
	public long getItemId(int position) {
		return funcionalidades.get(position).getIdFuncionalidade();
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the grid ask isEnabled for each position instead of treating every
		// cell as tappable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return habilitados.contains(funcionalidades.get(position).getIdFuncionalidade());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.dashboard_grid_item, parent, false);
		Funcionalidade funcionalidade = funcionalidades.get(position);
		((ImageView) view.findViewById(R.id.ivFuncionalidade)).setImageResource(funcionalidade.getIconRes());
		((TextView) view.findViewById(R.id.tvFuncionalidade)).setText(funcionalidade.getNome());
		// Alpha is set on every bind, not only for disabled cells, because a recycled convertView
		// may still carry 0.3 from a disabled item.
		view.setAlpha(isEnabled(position) ? 1f : 0.3f);
		return view;
	}
}
