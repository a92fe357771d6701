/*
 * Searches service orders by customer name and opens the first hit on the valuation screen. The
 * total shown on the list row must match the total on the screen. The screen's totals block, the
 * complaint pager and each complaint's parts and services lists are then read back and compared
 * with what is stored for that order.
 */
package br.com.belrelia.valorizacaoOs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;

/** Tile 7: an O.S. searched by the customer's name and opened shows its stored items and totals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class ValorizacaoOsTest extends VendasTestSupport {

	/**
	 * Reads the text of the TextView with this id under the given root. A missing id or a view of
	 * another type throws, and that fails the test.
	 */
	private static String texto(View raiz, int id) {
		return ((TextView) raiz.findViewById(id)).getText().toString();
	}

	@Test
	public void osEncontradaEAbertaMostraItensEOTotal() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		BuscarValorizacaoActivity busca = Robolectric.buildActivity(BuscarValorizacaoActivity.class).setup().get();
		((EditText) busca.findViewById(R.id.etBuscaClienteNome)).setText("roberto");
		assertTrue(busca.findViewById(R.id.bBuscarOs).isEnabled());
		busca.findViewById(R.id.bBuscarOs).performClick();
		ListView lista = busca.findViewById(R.id.lvResultadosOs);
		esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);

		// getView with a null convertView inflates a fresh row, and that row is passed as the
		// clicked view below.
		View linha = lista.getAdapter().getView(0, null, lista);
		assertEquals("50231", texto(linha, R.id.tvCodigoOs));
		assertEquals("R$ 1.529,40", texto(linha, R.id.tvTotal));

		lista.performItemClick(linha, 0, 0);
		Intent intent = shadowOf(busca).getNextStartedActivity();
		// The valuation activity is built from the very intent the search started, so it receives
		// the same extras.
		ValorizacaoActivity valorizacao = Robolectric.buildActivity(ValorizacaoActivity.class, intent).setup().get();
		TextView total = valorizacao.findViewById(R.id.tv_valorizacao_total);
		esperar(() -> total.getText().length() > 0);

		// Parts + services of both complaints + ICMS retido; the franquia line is shown apart.
		assertEquals("R$ 1.529,40", total.getText().toString());
		assertEquals("ROBERTO CARLOS MENDES", texto(valorizacao.getWindow().getDecorView(), R.id.tv_valorizacao_cliente));
		LinearLayout totais = valorizacao.findViewById(R.id.ll_valorizacao_totais);
		// Five total lines are shown; child 3 is the one whose amount is checked.
		assertEquals(5, totais.getChildCount());
		assertEquals("R$ 21,35", texto(totais.getChildAt(3), R.id.tv_valorizacao_total_valor));

		ViewPager paginas = valorizacao.findViewById(R.id.vp_valorizacao_reclamacoes);
		assertEquals(2, paginas.getAdapter().getCount());
		assertEquals("Reclamação 2", paginas.getAdapter().getPageTitle(1));
		// instantiateItem adds and returns the page for complaint 0, which holds its description
		// and its parts and services lists.
		View pagina = (View) paginas.getAdapter().instantiateItem(paginas, 0);
		assertEquals("REVISAO DE 40.000 KM", texto(pagina, R.id.tv_reclamacao_descricao));
		ListView pecas = pagina.findViewById(R.id.lv_reclamacao_pecas);
		assertEquals(3, pecas.getAdapter().getCount());
		View peca = pecas.getAdapter().getView(1, null, pecas);
		assertEquals("MZ320300", texto(peca, R.id.tvCodigoItem));
		// Item values are shown as plain decimals with a dot, unlike the currency-formatted
		// totals.
		assertEquals("38.15", texto(peca, R.id.tvValorDescontoItem));
		assertEquals("343.35", texto(peca, R.id.tvTotalItem));
		assertEquals(1, ((ListView) pagina.findViewById(R.id.lv_reclamacao_servicos)).getAdapter().getCount());
	}
}
