/*
 * Shows the mechanic's inspection list as an expandable list. In onCreate it takes the category
 * list from the hosting activity through InspecaoMecanicoFragmentListener. In onCreateView it
 * inflates the layout and attaches InspecaoItensInspecaoAdapter built with the mechanic
 * constructor and a newly constructed PlanoManutencao, so whether checkboxes are editable depends
 * on that new plan's end date.
 */
package br.com.belrelia.inspecao;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.PlanoManutencao;

public class InspecaoMecanicoFragment extends Fragment {

	private List<InspecaoCategoria> listaItensCategorias;
	private View rootView;
	private Context context;
	private InspecaoItensInspecaoAdapter inspecaoItensInspecaoAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast throws ClassCastException if the hosting activity does not implement
		// InspecaoMecanicoFragmentListener.
		InspecaoMecanicoFragmentListener inspecaoMecanicoFragmentListener = (InspecaoMecanicoFragmentListener) getActivity();
		listaItensCategorias = inspecaoMecanicoFragmentListener.getListaItensCategoria();
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.inspecao_itens_mecanico_fragment,
				container, false);
		ExpandableListView elvItensMecanico = (ExpandableListView) rootView
				.findViewById(R.id.elv_itens_mecanico_inspecao);

		// The activity's list is passed by reference, so check changes made through the adapter
		// land on the same category and item objects the activity returned.
		inspecaoItensInspecaoAdapter = new InspecaoItensInspecaoAdapter(
				listaItensCategorias, InspecaoMecanicoFragment.this, new PlanoManutencao());
		elvItensMecanico.setAdapter(inspecaoItensInspecaoAdapter);

		return rootView;
	}

	/**
	 * Must be implemented by any activity hosting this fragment; it supplies the categories to
	 * display.
	 */
	public interface InspecaoMecanicoFragmentListener {
		List<InspecaoCategoria> getListaItensCategoria();
	}	
}
