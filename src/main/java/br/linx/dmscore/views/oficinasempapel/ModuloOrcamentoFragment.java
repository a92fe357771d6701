/*
 * Builds the budget screen in code, with no layout file. newInstance packs the arguments into a
 * Bundle and also keeps the Checkin object itself, and onCreate restores the checkin and the
 * checkout flag. montar redraws every solicitation, item checkbox and total from the checkin, and
 * it runs again after each toggle. The items are edited in place, and the callback then receives a
 * copy of the solicitation list.
 */
package br.linx.dmscore.views.oficinasempapel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import br.linx.dmscore.model.checkin.carregarCheckin.Checkin;
import br.linx.dmscore.model.solicitacao.ItemSolicitacao;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Módulo de orçamento: mostra as solicitações do check-in com seus itens e totais, e deixa marcar
 * cada item como aprovado ou não (um item não aprovado vai como excluído e não soma). Cada mudança
 * devolve as solicitações por setOnUpdateSolicitacoes. No checkout só mostra.
 */
public class ModuloOrcamentoFragment extends Fragment {

	private static final String ARG_BASE_URL = "baseUrl";
	private static final String ARG_EMPRESA = "empresa";
	private static final String ARG_REVENDA = "revenda";
	private static final String ARG_BANDEIRA = "bandeira";
	private static final String ARG_DEMO = "isDemo";
	private static final String ARG_MODELO = "codigoModeloVeiculo";
	private static final String ARG_CONTATO = "contato";
	private static final String ARG_USUARIO = "usuario";
	private static final String ARG_CHECKIN = "checkin";
	private static final String ARG_CHECKOUT = "checkout";

	private Checkin checkin;
	private boolean checkout;
	/**
	 * Each toggle sends a new ArrayList, but the Solicitacao objects inside it are the same ones
	 * being edited.
	 */
	private Function1<ArrayList<Solicitacao>, Unit> onUpdateSolicitacoes;
	/**
	 * Money is formatted for the pt-BR locale, with the R$ symbol and a comma as the decimal
	 * separator.
	 */
	private final NumberFormat moeda = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));

	public static ModuloOrcamentoFragment newInstance(String baseUrl, int empresa, int revenda, String bandeira, boolean isDemo,
			String codigoModeloVeiculo, int contato, int usuario, Checkin checkin, Boolean checkout) {
		ModuloOrcamentoFragment fragment = new ModuloOrcamentoFragment();
		Bundle args = new Bundle();
		args.putString(ARG_BASE_URL, baseUrl);
		args.putInt(ARG_EMPRESA, empresa);
		args.putInt(ARG_REVENDA, revenda);
		args.putString(ARG_BANDEIRA, bandeira);
		args.putBoolean(ARG_DEMO, isDemo);
		args.putString(ARG_MODELO, codigoModeloVeiculo);
		args.putInt(ARG_CONTATO, contato);
		args.putInt(ARG_USUARIO, usuario);
		args.putParcelable(ARG_CHECKIN, checkin);
		// A null checkout is stored as false.
		args.putBoolean(ARG_CHECKOUT, checkout != null && checkout);
		fragment.setArguments(args);
		// Because the field is set directly, onCreate reads the parcelled checkin only when this
		// field is null, for example after the system recreates the fragment.
		fragment.checkin = checkin;
		return fragment;
	}

	public void setOnUpdateSolicitacoes(Function1<ArrayList<Solicitacao>, Unit> onUpdateSolicitacoes) {
		this.onUpdateSolicitacoes = onUpdateSolicitacoes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			if (checkin == null) checkin = args.getParcelable(ARG_CHECKIN);
			checkout = args.getBoolean(ARG_CHECKOUT);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getContext());
		LinearLayout lista = new LinearLayout(getContext());
		lista.setOrientation(LinearLayout.VERTICAL);
		int margem = dp(12);
		lista.setPadding(margem, margem, margem, margem);
		scroll.addView(lista);
		montar(lista);
		return scroll;
	}

	private void montar(LinearLayout lista) {
		// Clearing first lets montar run again on every checkbox change without repeating rows.
		lista.removeAllViews();
		// A null checkin, a null list and an empty list all show the single message and no total.
		if (checkin == null || checkin.getSolicitacoes() == null || checkin.getSolicitacoes().isEmpty()) {
			TextView vazio = new TextView(getContext());
			vazio.setText("Nenhuma solicitação no check-in.");
			lista.addView(vazio);
			return;
		}
		double totalGeral = 0;
		for (Solicitacao solicitacao : checkin.getSolicitacoes()) {
			TextView titulo = new TextView(getContext());
			titulo.setTypeface(Typeface.DEFAULT_BOLD);
			titulo.setPadding(0, dp(8), 0, dp(4));
			// valorTotal is text parsed as a dot-decimal number such as "150.00". A null value or
			// "150,00" throws. The total comes from getValorTotal and is not summed here from the
			// checkboxes.
			double totalSolicitacao = Double.parseDouble(solicitacao.getValorTotal());
			totalGeral += totalSolicitacao;
			titulo.setText(solicitacao.getDescricaoSolicitacao() + " - " + moeda.format(totalSolicitacao));
			lista.addView(titulo);
			for (ItemSolicitacao item : solicitacao.getItensSolicitacao()) {
				CheckBox cbItem = new CheckBox(getContext());
				cbItem.setText(item.getDescricaoItem() + "  " + item.getQuantidadeItem() + " x " + item.getValorUnitario()
						+ " = " + moeda.format(item.getQuantidadeItem() == null ? 0 : item.getTotal()));
				// Checked means approved, so an excluded item starts unchecked.
				cbItem.setChecked(!item.isExcluida());
				// In checkout the boxes are disabled, so the listener below cannot fire.
				cbItem.setEnabled(!checkout);
				// The listener is attached after setChecked, so setting the first state does not
				// trigger it.
				cbItem.setOnCheckedChangeListener((botao, aprovado) -> {
					item.setExcluida(!aprovado);
					// All rows are redrawn from the edited data before the caller is notified.
					montar(lista);
					avisarMudanca();
				});
				lista.addView(cbItem);
			}
		}
		TextView total = new TextView(getContext());
		total.setTypeface(Typeface.DEFAULT_BOLD);
		total.setPadding(0, dp(12), 0, 0);
		// totalGeral is the sum of the getValorTotal values, so 150.0 and 80.5 show as 230.5.
		total.setText("Total do orçamento: " + moeda.format(totalGeral));
		lista.addView(total);
	}

	private void avisarMudanca() {
		if (onUpdateSolicitacoes != null) {
			// Copying the list keeps the receiver from changing the checkin's own list, but its
			// elements are shared.
			onUpdateSolicitacoes.invoke(new ArrayList<>(checkin.getSolicitacoes()));
		}
	}

	private int dp(int valor) {
		// Converts dp to pixels and drops the fraction: 12 dp at density 2.75 gives 33 px.
		return (int) (valor * getResources().getDisplayMetrics().density);
	}
}
