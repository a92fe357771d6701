package br.com.belrelia.atendimentoOs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.belrelia.R;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.util.view.SlidingTabLayoutValorizacao;

/**
 * Aba de diagnósticos da pré-OS: uma página por diagnóstico (DiagnosticosPreOsPageAdapter) sob uma faixa
 * de abas. A lista, o adapter, o ViewPager e a faixa são entregues à atividade, que recarrega a
 * lista no onStart e avisa o adapter.
 */
public class AtendimentoDiagnosticosPreOsFragment extends Fragment {

	private DiagnosticosPreOsListener listener;
	private List<Diagnostico> diagnosticos;
	private DiagnosticosPreOsPageAdapter diagnosticosPageAdapter;
	private ViewPager viewPager;
	private SlidingTabLayoutValorizacao slidingTabLayoutAtendimento;

	public AtendimentoDiagnosticosPreOsFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (DiagnosticosPreOsListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.atendimento_diagnosticos_fragment, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.vpAtendimentoDiagnosticos);
		slidingTabLayoutAtendimento = (SlidingTabLayoutValorizacao) rootView.findViewById(R.id.stlAtendimentoDiagnosticos);

		diagnosticos = new ArrayList<Diagnostico>();
		diagnosticosPageAdapter = new DiagnosticosPreOsPageAdapter(getActivity(), diagnosticos, this,
				listener.retornaIdPreOs());
		viewPager.setAdapter(diagnosticosPageAdapter);
		slidingTabLayoutAtendimento.setViewPager(viewPager);

		listener.definirListaDiagnosticos(diagnosticos);
		listener.definirDiagnosticosPageAdapter(diagnosticosPageAdapter);
		listener.definirViewPager(viewPager);
		listener.definirSlidingTabLayoutValorizacao(slidingTabLayoutAtendimento);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		listener.habilitarBotoes();
	}

	/**
	 * Trava quantidades, peças e a exclusão de itens de serviço das páginas já criadas e das que vierem depois.
	 */
	public void desabilitarCamposReclamacoes() {
		diagnosticosPageAdapter.sinalizaCamposDesabilitados();
		diagnosticosPageAdapter.startUpdate(viewPager);
		diagnosticosPageAdapter.finishUpdate(viewPager);
	}

	public interface DiagnosticosPreOsListener {
		void definirListaDiagnosticos(List<Diagnostico> diagnosticos);

		void definirDiagnosticosPageAdapter(DiagnosticosPreOsPageAdapter diagnosticosPageAdapter);

		void definirViewPager(ViewPager viewPager);

		void definirSlidingTabLayoutValorizacao(SlidingTabLayoutValorizacao slidingTabLayoutAtendimento);

		int retornaIdPreOs();

		void habilitarBotoes();
	}
}
