/*
 * List adapter for diagnoses. Each row shows the item number, the diagnosis text and its type. The
 * list starts empty and can be replaced, appended one item at a time, or appended from a JSONArray
 * or a List. The adapter also stores a selected position and a record total, neither of which
 * getCount or getView reads. The total can therefore differ from the number of rows shown.
 */
package br.com.belrelia.atendimentoOs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.atendimentoOs.Diagnostico;

import org.json.JSONArray;
import org.json.JSONException;

public class DiagnosticosAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	private int selectedItemPosition;
	private int totalRegistros;
	private ArrayList<Diagnostico> diagnosticos;

	public ArrayList<Diagnostico> getDiagnosticos() {
		return diagnosticos;
	}

	public void setDiagnosticos(ArrayList<Diagnostico> reclamacoes) {
		this.diagnosticos = reclamacoes;
	}

	public DiagnosticosAdapter(Context context) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// -1 stands for no selected row.
		selectedItemPosition = -1;
		diagnosticos = new ArrayList<>();
		setTotalRegistros(0);
	}

	public DiagnosticosAdapter(Context context, ArrayList<Diagnostico> diagnosticos) {
		this(context);
		setDiagnosticos(diagnosticos);
		// The total is taken from the given list's size, so a null list throws here after the
		// setter has stored it.
		setTotalRegistros(diagnosticos.size());
	}

	/**
	 * Only the total is set and the list stays empty. For example, passing 20 leaves getCount at 0
	 * and getTotalRegistros at 20.
	 */
	public DiagnosticosAdapter(Context context, int totalRegistros) {
		this(context);
		setTotalRegistros(totalRegistros);
	}

	public int getSelectedItemPosition() {
		return selectedItemPosition;
	}

	public void setSelectedItemPosition(int selectedPosition) {
		this.selectedItemPosition = selectedPosition;
	}

	@Override
	public int getCount() {
		return diagnosticos.size();
	}

	@Override
	public Object getItem(int position) {
		return diagnosticos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public int getTotalRegistros() {
		return totalRegistros;
	}

	public void setTotalRegistros(int totalRegistros) {
		this.totalRegistros = totalRegistros;
	}

	/**
	 * Null entries are ignored. The list is recreated if setDiagnosticos had set it to null.
	 */
	public void addDiagnostico(Diagnostico diagnostico) {
		if (diagnostico != null) {
			if (diagnosticos == null) {
				diagnosticos = new ArrayList<>();
			}

			diagnosticos.add(diagnostico);
		}
	}

	/**
	 * Each element is cast to Diagnostico, so any other element type throws ClassCastException. A
	 * null or empty array adds nothing.
	 */
	public void addListaDiagnostico(JSONArray listaDiagnostico) throws JSONException {
		if (listaDiagnostico != null) {
			for (int i = 0; i < listaDiagnostico.length(); i++) {
				addDiagnostico((Diagnostico) listaDiagnostico.get(i));
			}
		}
	}

	/**
	 * Unlike addDiagnostico, this skips null checks. A null argument or a null current list
	 * throws, and null elements are added.
	 */
	public void addListaDiagnostico (List<Diagnostico> diagnosticos){
		this.diagnosticos.addAll(diagnosticos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.atendimento_os_diagnostico_item, null);
		} else {
			// A recycled row is reset to a transparent background, so colour applied to a reused
			// row does not carry over. Freshly inflated rows keep the layout's background.
			convertView.setBackgroundColor(Color.TRANSPARENT);
		
		}

		// No holder is used, so the three lookups repeat on every bind.
		TextView tvNroReclamacao = (TextView) convertView.findViewById(R.id.tvNroReclamacao);
		TextView tvdescricaoReclamacao = (TextView) convertView.findViewById(R.id.tvdescricaoReclamacao);
		TextView tvTipoReclamacao = (TextView) convertView.findViewById(R.id.tvreclamacaotipo);

		tvNroReclamacao.setText(diagnosticos.get(position).getNroItem());
		tvdescricaoReclamacao.setText(diagnosticos.get(position).getDiagnostico());
		tvTipoReclamacao.setText(diagnosticos.get(position).getTipoDiagnostico());

		return convertView;
	}
}
