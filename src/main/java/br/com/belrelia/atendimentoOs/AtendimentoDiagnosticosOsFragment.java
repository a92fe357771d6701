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
 * Aba de diagnósticos da OS: uma página por diagnóstico (DiagnosticosOsPageAdapter) sob uma faixa
 * de abas. A lista, o adapter, o ViewPager e a faixa são entregues à atividade, que recarrega a
 * lista no onStart e avisa o adapter.
 */
public class AtendimentoDiagnosticosOsFragment extends Fragment {

	private DiagnosticosListener listener;
	private List<Diagnostico> diagnosticos;
	private DiagnosticosOsPageAdapter diagnosticosPageAdapter;
	private ViewPager viewPager;
	private SlidingTabLayoutValorizacao slidingTabLayoutAtendimento;

	public AtendimentoDiagnosticosOsFragment() {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		listener = (DiagnosticosListener) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.atendimento_diagnosticos_fragment, container, false);
		viewPager = (ViewPager) rootView.findViewById(R.id.vpAtendimentoDiagnosticos);
		slidingTabLayoutAtendimento = (SlidingTabLayoutValorizacao) rootView.findViewById(R.id.stlAtendimentoDiagnosticos);

		diagnosticos = new ArrayList<Diagnostico>();
		diagnosticosPageAdapter = new DiagnosticosOsPageAdapter(getActivity(), diagnosticos, this);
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
	 * Trava quantidades, peças e botões de tempo das páginas já criadas e das que vierem depois.
	 */
	public void desabilitarCamposReclamacoes() {
		diagnosticosPageAdapter.sinalizaCamposDesabilitados();
		diagnosticosPageAdapter.startUpdate(viewPager);
		diagnosticosPageAdapter.finishUpdate(viewPager);
	}

	public interface DiagnosticosListener {
		void definirListaDiagnosticos(List<Diagnostico> diagnosticos);

		void definirDiagnosticosPageAdapter(DiagnosticosOsPageAdapter diagnosticosPageAdapter);

		void definirViewPager(ViewPager viewPager);

		void definirSlidingTabLayoutValorizacao(SlidingTabLayoutValorizacao slidingTabLayoutAtendimento);

		void habilitarBotoes();
	}
}
