/*
 * Tests the attendance form and the digital leads. Required fields block sending, and a saved form
 * raises the consultant's attendance total on the server. A customer found by CPF/CNPJ prefills
 * the form, and the shown sex and brand-customer values are also sent. A failed field load still
 * flags fields, the server's default subtype comes preselected, and leads with a consultant become
 * forms. totalAtendimentos reads the totals straight from the server. Some tests replace the
 * server's handler for an operation to capture the request body or force a failure.
 */
package br.com.belrelia.fichaAtendimento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.com.belrelia.dashboard.DashboardActivity;
import linx.lib.model.configuracao.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class FichaAtendimentoTest extends VendasTestSupport {

	private int totalAtendimentos(String filial, String consultor) throws Exception {
		JSONArray lista = operacao("CARREGAR_STATUS_CONSULTOR_VENDA", "{\"CodigoFilial\":\"" + filial + "\"}").getJSONArray("ConsultoresVenda");
		// Scans the branch's consultants for the code and returns that consultant's total.
		for (int i = 0; i < lista.length(); i++)
			if (lista.getJSONObject(i).getString("CodigoConsultorVenda").equals(consultor))
				return lista.getJSONObject(i).getInt("TotalAtendimentos");
		// -1 means the consultant is not listed, so an assertion that expects 0, 1 or 2 fails
		// instead of passing by accident.
		return -1;
	}

	private static String mensagem(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void fichaSoSaiComCamposObrigatoriosEMostraONumero() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		FichaAtendimentoActivity ficha = Robolectric.buildActivity(FichaAtendimentoActivity.class,
				new Intent(app, FichaAtendimentoActivity.class).putExtra("telefone", "")).setup().get();
		ListView lvConsultores = ficha.findViewById(R.id.lvConsultorVenda);
		Spinner spOrigem = ficha.findViewById(R.id.spOrigemTrafego);
		Spinner spForma = ficha.findViewById(R.id.spFormaContato);
		// The consultant list and the contact-form spinner load asynchronously. Selections before
		// this wait would hit a null adapter.
		esperar(() -> lvConsultores.getAdapter() != null && spForma.getAdapter() != null);
		assertEquals(3, lvConsultores.getAdapter().getCount());

		((EditText) ficha.findViewById(R.id.etCelular)).setText("11912345678");
		((EditText) ficha.findViewById(R.id.etEmail)).setText("cliente@exemplo.com.br");
		spOrigem.setSelection(3);
		spForma.setSelection(1);
		// Passes a row view built by the adapter, so the click handler gets a real view for
		// consultant row 0.
		lvConsultores.performItemClick(lvConsultores.getAdapter().getView(0, null, lvConsultores), 0, 0);
		esperar(() -> true);

		// Without the customer's name nothing is sent.
		shadowOf(ficha).clickMenuItem(R.id.enviar_actbar);
		assertTrue(mensagem(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Preencha os campos em destaque"));
		esperar(() -> true);
		// Refusing the form must leave consultant 11's total at 0 on the server.
		assertEquals(0, totalAtendimentos("1.1", "11"));

		((EditText) ficha.findViewById(R.id.etNomeCliente)).setText("CLIENTE TESTE");
		shadowOf(ficha).clickMenuItem(R.id.enviar_actbar);
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& mensagem(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Atendimento"));
		assertEquals("Atendimento Nº 1001 para o consultor PEDRO ALVES salvo com sucesso!", mensagem(ShadowAlertDialog.getLatestAlertDialog()));
		// The form saved as number 1001 raises consultant 11's total from 0 to 1.
		assertEquals(1, totalAtendimentos("1.1", "11"));
	}

	/** Searches one customer by CPF/CNPJ, taps the row and opens the ficha it starts. */
	private FichaAtendimentoActivity fichaDoClienteBuscado(String cpfCnpj) {
		BuscaClienteFichaAtendimentoActivity busca = Robolectric.buildActivity(BuscaClienteFichaAtendimentoActivity.class).setup().get();
		((EditText) busca.findViewById(R.id.etBuscaCpfCnpj)).setText(cpfCnpj);
		busca.findViewById(R.id.btBuscarCliente).performClick();
		ListView lvClientes = busca.findViewById(R.id.lvClientes);
		// The wait requires exactly one result, so the tap on row 0 always picks the searched
		// customer.
		esperar(() -> lvClientes.getAdapter() != null && lvClientes.getAdapter().getCount() == 1);
		lvClientes.performItemClick(null, 0, 0);
		// The form is built from the Intent the search screen started, so it gets the customer
		// exactly as the search passed it.
		return Robolectric.buildActivity(FichaAtendimentoActivity.class, shadowOf(busca).getNextStartedActivity()).setup().get();
	}

	@Test
	public void clienteEncontradoAbreAFichaPreenchida() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		FichaAtendimentoActivity ficha = fichaDoClienteBuscado("390.533.447-05");
		assertEquals("MARCOS OLIVEIRA", ((EditText) ficha.findViewById(R.id.etNomeCliente)).getText().toString());
		assertTrue(((android.widget.ToggleButton) ficha.findViewById(R.id.tbMasculino)).isChecked());
	}

	@Test
	public void fichaDeClienteEncontradoEnviaSexoEClienteMarcaMostrados() throws Exception {
		entrar("ana.lima", "Toy-3031", "3.1");
		FichaAtendimentoActivity ficha = fichaDoClienteBuscado("11.222.333/0001-81");
		String[] enviada = new String[1];
		// Replaces the server's answer for this operation. The handler keeps the request body in
		// the array's one slot, which the lambda can write to, and answers with success and form
		// number 1.
		server.operacao("MANTER_FICHA_ATENDIMENTO", corpo -> {
			enviada[0] = corpo;
			return "{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},\"NumeroFichaAtendimento\":\"1\"}";
		});
		ListView lvConsultores = ficha.findViewById(R.id.lvConsultorVenda);
		Spinner spForma = ficha.findViewById(R.id.spFormaContato);
		esperar(() -> lvConsultores.getAdapter() != null && spForma.getAdapter() != null);
		((Spinner) ficha.findViewById(R.id.spOrigemTrafego)).setSelection(1);
		spForma.setSelection(1);
		lvConsultores.performItemClick(lvConsultores.getAdapter().getView(0, null, lvConsultores), 0, 0);
		esperar(() -> true);
		shadowOf(ficha).clickMenuItem(R.id.enviar_actbar);
		esperar(() -> enviada[0] != null);

		// The customer has no sex and is not a brand customer: Não informado and Não are shown and sent.
		assertTrue(((android.widget.ToggleButton) ficha.findViewById(R.id.tbNao)).isChecked());
		assertFalse(((android.widget.ToggleButton) ficha.findViewById(R.id.tbSim)).isChecked());
		JSONObject fichaEnviada = new JSONObject(enviada[0]).getJSONObject("FichaAtendimento");
		// "I" goes with the "Não informado" sex shown on screen, and "N" with the brand-customer
		// "Não".
		assertEquals("I", fichaEnviada.optString("Sexo"));
		assertEquals("N", fichaEnviada.optString("ClienteMarca"));
	}

	@Test
	public void fichaToyotaSemCamposCarregadosApontaOsCamposAoEnviar() throws Exception {
		entrar("ana.lima", "Toy-3031", "3.1");
		// Makes the field load fail with Erro 1. Sending must still point out the fields to fill
		// instead of going ahead.
		server.operacao("CARREGAR_CAMPOS_FICHA_ATENDIMENTO", corpo -> "{\"Resposta\":{\"Erro\":1,\"Mensagens\":[\"Falha\"]}}");
		FichaAtendimentoActivity ficha = Robolectric.buildActivity(FichaAtendimentoActivity.class).setup().get();
		ListView lvConsultores = ficha.findViewById(R.id.lvConsultorVenda);
		esperar(() -> lvConsultores.getAdapter() != null);
		((EditText) ficha.findViewById(R.id.etNomeCliente)).setText("CLIENTE TESTE");
		shadowOf(ficha).clickMenuItem(R.id.enviar_actbar);
		// No wait is needed: the dialog is already there when the menu click returns.
		assertTrue(mensagem(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Preencha os campos em destaque"));
	}

	@Test
	public void subtipoPadraoDoServidorVemSelecionado() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		FichaAtendimentoActivity ficha = Robolectric.buildActivity(FichaAtendimentoActivity.class).setup().get();
		Spinner spSubTipo = ficha.findViewById(R.id.spSubTipoContato);
		esperar(() -> spSubTipo.getAdapter() != null);
		// The subtype spinner starts on the server's default, PRIMEIRO CONTATO, not on its first
		// entry.
		assertEquals("PRIMEIRO CONTATO", spSubTipo.getSelectedItem().toString());
	}

	@Test
	public void leadsListadasEApenasALeadCompletaViraFicha() throws Exception {
		// A user whose default branch is Toyota enters on it, and tile 1 opens the digital leads.
		configurar(Set.DEV_DMS, Set.DMS_SISDIA.key());
		proximaTela(entrarPelaTela("beatriz.nogueira", "Toy&Mit88"));
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		// Position 0 of the dashboard grid is the digital leads tile.
		shadowOf(grid).performItemClick(0);
		Intent leads = proximaTela(dashboard);
		assertEquals(LeadDigitalActivity.class.getName(), leads.getComponent().getClassName());
		LeadDigitalActivity activity = Robolectric.buildActivity(LeadDigitalActivity.class, leads).setup().get();
		// The leads layout has six children once the leads are drawn. Row 2 is lead L2.
		esperar(() -> fragmento(activity) != null && fragmento(activity).getmLlLeadDigitalFragment() != null
				&& fragmento(activity).getmLlLeadDigitalFragment().getChildCount() == 6);
		LeadDigitalFragment fragmento = fragmento(activity);
		assertEquals("RAFAEL MENDES", fragmento.getLeads().get(0).getNomeCliente());

		// Lead L2 only lacks its consultant; the others stay incomplete.
		LinearLayout linhaL2 = (LinearLayout) fragmento.getmLlLeadDigitalFragment().getChildAt(2);
		((Spinner) linhaL2.findViewWithTag("consultor")).setSelection(1);
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		AlertDialog confirmacao = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(mensagem(confirmacao).startsWith("Leads que não possuem consultor"));
		// Confirming sends only the complete lead. The others stay listed.
		confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// After sending, the screen puts in a new fragment, so the wait looks for a different
		// instance that holds two leads.
		esperar(() -> fragmento(activity) != fragmento && fragmento(activity).getLeads() != null
				&& fragmento(activity).getLeads().size() == 2);
		JSONArray restantes = operacao("CARREGAR_LEADS_MOBILE", "3.1").getJSONArray("LeadsDigitais");
		assertEquals(2, restantes.length());
		// Consultant 31's total on branch 3.1 must read 2 after the lead becomes a form.
		assertEquals(2, totalAtendimentos("3.1", "31"));
	}

	private static LeadDigitalFragment fragmento(LeadDigitalActivity activity) {
		// The lead fragment lives in the platform FragmentManager, not the support one, under the
		// fl_exibir_leads_digitais container.
		return (LeadDigitalFragment) activity.getFragmentManager().findFragmentById(R.id.fl_exibir_leads_digitais);
	}
}
