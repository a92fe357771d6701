/*
 * Robolectric tests of the used-vehicle evaluation list and of the report screen. Each test signs
 * in with entrar, builds the activity under test and drives its views directly. It waits on
 * conditions with esperar, then asserts both what the screen shows and what the server reports
 * through operacao. The list tests cover two logins: one sees its own requests and deletes one,
 * the other pages through a longer list, retries a failed page and submits an evaluation. The
 * report test covers the period totals, sorting by a column, opening an invoice and a period the
 * server rejects.
 */
package br.com.belrelia.avaliacaoSeminovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.com.belrelia.relatorio.RelatorioActivity;
import linx.lib.model.avaliacaoSeminovo.CarregarCamposPedidoAvaliacao;
import linx.lib.util.LDMException;
import linx.lib.util.TextFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class AvaliacaoSeminovoRelatorioTest extends VendasTestSupport {

	/**
	 * Builds and sets up the list activity, then waits until the adapter exists and holds exactly
	 * the expected number of rows, so callers never read an empty or partly loaded list.
	 */
	private ListView abrirLista(int linhas) {
		AvaliacaoSeminovoListaActivity lista = Robolectric.buildActivity(AvaliacaoSeminovoListaActivity.class).setup().get();
		ListView lv = lista.findViewById(R.id.lvAvaliacoesSeminovos);
		esperar(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == linhas);
		return lv;
	}

	@Test
	public void vendedorVeOsSeusPedidosEExcluiUm() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		ListView lv = abrirLista(3);
		// The adapter class tells the two logins apart: this one gets
		// ListaAvaliacaoVendedorAdapter, the login in the next test gets ListaAvaliacaoAdapter.
		assertTrue(lv.getAdapter() instanceof ListaAvaliacaoVendedorAdapter);
		// the request fields are kept for the next opening
		esperar(() -> app.getDatabaseManager().getValidadeOperacaoValida(CarregarCamposPedidoAvaliacao.NOME_OPERACAO, "101", "1.1") != null);
		// getView for position 2 inflates a fresh row for the third request, and its delete button
		// is clicked; nothing is removed until the confirmation's positive button is pressed on
		// the next line.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.ib_avaliacao_seminovo_vendedor_excluir).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The count going from 3 to 2 checks the adapter; the server total asserted next checks
		// that the deletion reached the server too.
		esperar(() -> lv.getAdapter().getCount() == 2);
		assertEquals(2, operacao("BUSCAR_AVALIACOES_SEMINOVO", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoUsuario\":\"101\"}").getInt("TotalRegistros"));
	}

	@Test
	public void avaliadorPaginaDeVinteEmVinteEEnviaAvaliacao() throws Exception {
		entrar("carlos.pereira", "Oficina55", "1.1");
		// 21 rows are expected on opening, and position 20, the row after the first twenty, is the
		// one tapped below to fetch the next page.
		ListView lv = abrirLista(21);
		assertTrue(lv.getAdapter() instanceof ListaAvaliacaoAdapter);
		// The next page fails on the network once; tapping the row again still brings records 21 on.
		int porta = server.getPort();
		// The port is kept so that restarting on it brings the server back at the same address the
		// app already uses; while it is stopped the page request fails and LDMException records
		// the error.
		server.stop();
		lv.performItemClick(null, 20, 20);
		esperar(() -> LDMException.getException() != null);
		server.start(porta);
		lv.performItemClick(null, 20, 20);
		// The successful retry leaves 22 rows, one more than the 21 shown before.
		esperar(() -> lv.getAdapter().getCount() == 22);

		// Evaluating request 5001: its repairs are shown, one grade is given and the evaluation sent.
		lv.performItemClick(null, 0, 0);
		// Waiting for a dialog that contains the repairs layout, not just any latest dialog, makes
		// sure the evaluation dialog is the one read, with its content filled in.
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ll_avaliacao_reparos) != null);
		AlertDialog avaliacao = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, ((LinearLayout) avaliacao.findViewById(R.id.ll_avaliacao_reparos)).getChildCount());
		LinearLayout componentes = avaliacao.findViewById(R.id.ll_avaliacao_componentes);
		((Spinner) ((LinearLayout) componentes.getChildAt(0)).getChildAt(1)).setSelection(3);
		// Sending the evaluation removes request 5001 from this list, so 22 rows become 21, and
		// the server total for this user is 21 as well.
		avaliacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> lv.getAdapter().getCount() == 21);
		assertEquals(21, operacao("BUSCAR_AVALIACOES_SEMINOVO", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoUsuario\":\"103\"}").getInt("TotalRegistros"));
	}

	/**
	 * Each table child is a row LinearLayout whose children are TextViews, so (linha, coluna)
	 * picks one cell; row 0 is the header.
	 */
	private static String celula(LinearLayout tabela, int linha, int coluna) {
		return ((TextView) ((LinearLayout) tabela.getChildAt(linha)).getChildAt(coluna)).getText().toString();
	}

	@Test
	public void relatorioListaAsNotasDoPeriodoComTotalEOrdenaPorColuna() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		RelatorioActivity relatorio = Robolectric.buildActivity(RelatorioActivity.class).setup().get();
		((EditText) relatorio.findViewById(R.id.et_relatorio_data_inicial)).setText("01/06/2024");
		((EditText) relatorio.findViewById(R.id.et_relatorio_data_final)).setText("30/06/2024");
		relatorio.findViewById(R.id.bt_relatorio_gerar).performClick();
		LinearLayout tabela = relatorio.findViewById(R.id.ll_relatorio_tabela);
		esperar(() -> tabela.getChildCount() > 0);

		// Header, 5 invoices of June at 1.1, the totals row and one subtotal row per kind.
		assertEquals(10, tabela.getChildCount());
		// Row 1 is the first invoice in the default order, and column 1 holds its number.
		assertEquals("10021", celula(tabela, 1, 1));
		// Row 6 comes right after the header and the five invoices, so it is the totals row;
		// column 4 holds the value total.
		assertEquals(TextFormatter.formatCurrency(572544.50), celula(tabela, 6, 4));

		((LinearLayout) tabela.getChildAt(0)).getChildAt(4).performClick();
		// The first click on header column 4 puts the row with the smallest value, 540.00, first.
		assertEquals(TextFormatter.formatCurrency(540.00), celula(tabela, 1, 4));
		((LinearLayout) tabela.getChildAt(0)).getChildAt(4).performClick();
		// A second click on the same header reverses the order, bringing the largest value,
		// 319990.00, to row 1.
		assertEquals(TextFormatter.formatCurrency(319990.00), celula(tabela, 1, 4));

		// A row opens its invoice's items; back returns to the report.
		tabela.getChildAt(1).performClick();
		// After the second sort row 1 is invoice 10024, and opening it replaces the title with
		// that invoice's number and customer.
		assertEquals("Nota 10024 - TRANSPORTES SUL LTDA", ((TextView) relatorio.findViewById(R.id.tv_relatorio_titulo)).getText().toString());
		relatorio.onBackPressed();
		// Back restores the same ten rows, so the report table is kept while the invoice items are
		// shown.
		assertEquals(10, tabela.getChildCount());

		// A period the server refuses shows its message.
		((EditText) relatorio.findViewById(R.id.et_relatorio_data_inicial)).setText("30/06/2024");
		((EditText) relatorio.findViewById(R.id.et_relatorio_data_final)).setText("01/06/2024");
		relatorio.findViewById(R.id.bt_relatorio_gerar).performClick();
		// The initial date is after the final date, and the message the server returns is shown to
		// the user as it is.
		esperar(() -> mensagem().equals("A data inicial é posterior à data final."));
	}
}
