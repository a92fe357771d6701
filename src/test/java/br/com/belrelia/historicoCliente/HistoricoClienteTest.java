/*
 * Drives the customer history screen with Robolectric. A search typed into the CPF or chassis
 * field and the search button fill the customer list, and the eye icon on a row opens that
 * customer's visits. Every test logs in first. The checks read the customer list through
 * HistoricoClienteFragment's static lvClientes field, not through the activity's view tree, so
 * they depend on that field pointing at the list now shown. The last test searches again while the
 * visits are shown and checks that the screen goes back to the list with the typed chassis kept.
 */
package br.com.belrelia.historicoCliente;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;

/** Histórico do Cliente: a customer found by CPF and opened shows their stored visits, newest first; one found by chassis is listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class HistoricoClienteTest extends VendasTestSupport {

	/** Opens the screen and searches MARCOS OLIVEIRA by CPF until he is listed. */
	private HistoricoClienteActivity clientePorCpf() {
		// setup() takes the activity through create, start and resume, so its views exist before
		// the search field is filled.
		HistoricoClienteActivity activity = Robolectric.buildActivity(HistoricoClienteActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etBuscaClienteCPFCNPJHistorico)).setText("390.533.447-05");
		activity.findViewById(R.id.btBuscarClienteHistorico).performClick();
		// The search result arrives asynchronously, so the helper waits until exactly one customer
		// is listed.
		esperar(() -> HistoricoClienteFragment.lvClientes.getAdapter().getCount() == 1);
		return activity;
	}

	@Test
	public void clientePorCpfMostraAsVisitasGuardadas() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		HistoricoClienteActivity activity = clientePorCpf();

		ListView clientes = HistoricoClienteFragment.lvClientes;
		// getView with a null convertView builds a fresh row bound to item 0, so its text and its
		// click handler can be used without the list being laid out.
		View linha = clientes.getAdapter().getView(0, null, clientes);
		assertEquals("MARCOS OLIVEIRA", ((TextView) linha.findViewById(R.id.tvNomeClienteHistorico)).getText().toString());
		linha.findViewById(R.id.iv_visualizar).performClick();
		// The visits list exists only after the click's work completes, so the null check comes
		// first; without it the count check would throw while waiting.
		esperar(() -> activity.findViewById(R.id.lv_revisoes) != null
				&& ((ListView) activity.findViewById(R.id.lv_revisoes)).getAdapter().getCount() == 3);

		ListView revisoes = activity.findViewById(R.id.lv_revisoes);
		assertEquals("MARCOS OLIVEIRA", ((TextView) activity.findViewById(R.id.tv_nome)).getText().toString());
		View primeira = revisoes.getAdapter().getView(0, null, revisoes);
		// Position 0 holds the newest visit, so its date and work-order number are checked there.
		assertEquals("03/05/2024", ((TextView) primeira.findViewById(R.id.tv_data_revisao)).getText().toString());
		assertEquals("OS 50288", ((TextView) primeira.findViewById(R.id.tv_os_revisao)).getText().toString());
		// Position 2 is the last of the three rows, which makes it the oldest visit.
		View ultima = revisoes.getAdapter().getView(2, null, revisoes);
		assertEquals("Revisão 10.000 km", ((TextView) ultima.findViewById(R.id.tv_servico_revisao)).getText().toString());
	}

	@Test
	public void clientePorChassiEListado() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		// The screen is built directly instead of through clientePorCpf, because here the chassis
		// field is the one filled.
		HistoricoClienteActivity activity = Robolectric.buildActivity(HistoricoClienteActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.etBuscaClienteChassiHistorico)).setText("9BHPE75TR00010002");
		activity.findViewById(R.id.btBuscarClienteHistorico).performClick();
		esperar(() -> HistoricoClienteFragment.lvClientes.getAdapter().getCount() == 1);

		View linha = HistoricoClienteFragment.lvClientes.getAdapter().getView(0, null, HistoricoClienteFragment.lvClientes);
		assertEquals("JOSE CARLOS MENDES", ((TextView) linha.findViewById(R.id.tvNomeClienteHistorico)).getText().toString());
	}

	@Test
	public void buscaPorChassiDepoisDasVisitasMantemOCampoEVoltaALista() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		HistoricoClienteActivity activity = clientePorCpf();
		ListView clientes = HistoricoClienteFragment.lvClientes;
		clientes.getAdapter().getView(0, null, clientes).findViewById(R.id.iv_visualizar).performClick();
		esperar(() -> activity.findViewById(R.id.lv_revisoes) != null);

		((EditText) activity.findViewById(R.id.etBuscaClienteCPFCNPJHistorico)).setText("");
		((EditText) activity.findViewById(R.id.etBuscaClienteChassiHistorico)).setText("9BHPE75TR00010002");
		activity.findViewById(R.id.btBuscarClienteHistorico).performClick();
		// The wait also requires the list to be shown and to hold the chassis customer, because
		// the earlier one-row CPF result would satisfy a count check alone.
		esperar(() -> HistoricoClienteFragment.lvClientes.isShown() && HistoricoClienteFragment.lvClientes.getAdapter().getCount() == 1
				&& ((TextView) HistoricoClienteFragment.lvClientes.getAdapter().getView(0, null, HistoricoClienteFragment.lvClientes)
						.findViewById(R.id.tvNomeClienteHistorico)).getText().toString().equals("JOSE CARLOS MENDES"));

		// The typed chassis must survive the return to the list.
		assertEquals("9BHPE75TR00010002", ((EditText) activity.findViewById(R.id.etBuscaClienteChassiHistorico)).getText().toString());
		// One child in container_1 asserts that a single view is left there after the return, not
		// the visits stacked over the list.
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.container_1)).getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_nome_cabecalho).getVisibility());
	}
}
