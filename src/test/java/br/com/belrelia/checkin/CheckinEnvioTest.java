/*
 * Robolectric tests of the check-in screen and of the request screen. Each test starts with
 * prepararCheckin. A check-in is opened either from an agenda Intent built by agenda() or from a
 * walk-in Intent built by passante(). The test then waits for a check-in code and all four tabs
 * before touching any view. Results are checked on the views, on the dialogs ShadowDialog
 * recorded, and on the server copy read back through carregado or operacao. The send test also
 * routes RxJava's IO work to a TestScheduler, so network replies are held while the activity is
 * stopped and restarted.
 */
package br.com.belrelia.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.consultor.Consultor;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.util.PreferenceHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The check-in screen (open, send checks, send with OS, entry invoice questions), requests, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class CheckinEnvioTest extends CheckinTestSupport {

	@Test
	public void checkinDaAgendaValidaEnviaGeraOsENotaDeEntrada() throws Exception {
		prepararCheckin();
		ActivityController<CheckinActivity> tela = Robolectric.buildActivity(CheckinActivity.class, agenda("2025-03-10", "3001")).setup();
		CheckinActivity activity = tela.get();
		TextView tvCodigoCheckin = activity.findViewById(R.id.tvCodigoCheckin);
		// Both conditions are needed: a non-zero code means the check-in was created, and four
		// tabs mean the screen finished building, so either one alone could let the test read a
		// half-built screen.
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		int codigo = activity.getCodigoCheckin();
		// The code label shows the same number the activity holds, and the agenda and plate fields
		// come from the agenda passed in the Intent.
		assertEquals(String.valueOf(codigo), tvCodigoCheckin.getText().toString());
		assertEquals("3001", ((TextView) activity.findViewById(R.id.tvCodigoAgenda)).getText().toString());
		assertEquals("ABC-1D23", ((EditText) activity.findViewById(R.id.etPlacaCheckin)).getText().toString());

		// Each missing field gets its own alert, and nothing is sent.
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		// Each missing field is checked on its own. The checklist message ends in " antes de
		// enviar o checkin." and the others end in " antes de enviar.", so "Preencha a
		// quilometragem" is looked for as "Preencha a quilometragem antes de enviar.".
		for (String falta : new String[] { "Marque todos os itens de Checklist", "Preencha a quilometragem", "Preencha o número do prisma", "Preencha a cor do prisma" })
			assertTrue(falta, mostrou(falta + (falta.startsWith("Marque") ? " antes de enviar o checkin." : " antes de enviar.")));
		// Mileage still at 0 on the server confirms that the failed validation sent nothing.
		assertEquals(0, carregado(codigo).getInt("Quilometragem"));

		activity.onQuilometragemChanged(21600);
		activity.onNumeroPrismaChanged(5);
		// The colour is given with spaces around it, and the server value asserted below is
		// "VERDE", so the colour is trimmed before saving.
		activity.onCorPrismaChanged(" VERDE ");
		for (ItemChecklistApollo item : activity.getItensChecklistApollo())
			item.setOk(item.getDescricaoItem() != null);
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		// With every field filled, the send shows the e-mail popup instead of the alerts.
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.et_email_cliente)).setText("marcos.oliveira@exemplo.com.br");
		((EditText) popup.findViewById(R.id.et_lista_emails_checkin)).setText("oficina@exemplo.com.br");
		popup.findViewById(R.id.ll_checklist_enviar).performClick();
		// The alert announcing OS 5121 appears only after the save, so the server reads that
		// follow see the sent values.
		esperar(() -> alerta("Ordem de Serviço Nº 5121") != null);
		JSONObject enviado = carregado(codigo);
		assertEquals(21600, enviado.getInt("Quilometragem"));
		assertEquals("VERDE", enviado.getString("CorPrisma"));

		// OK prints the OS, sends the PDF and asks the server for the entry invoice, answering its questions.
		// The print dialog covers the screen and leaves it while the requests are still on their way.
		TestScheduler rede = new TestScheduler();
		// With Schedulers.io() replaced by the TestScheduler, the requests started by the OK click
		// are queued and not run, so the lifecycle pass below happens while they are still
		// pending.
		RxJavaPlugins.setIoSchedulerHandler(io -> rede);
		alerta("Ordem de Serviço Nº 5121").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> true);
		// Resetting right after the click sends later subscriptions to the real IO scheduler,
		// while the work already queued stays on rede until triggerActions.
		RxJavaPlugins.reset();
		// The activity goes through a full stop and restart before any reply arrives, and the
		// invoice questions that follow must still show after it.
		tela.pause().stop().restart().resume();
		// Runs the held requests now, after the restart, so their replies reach the restarted
		// screen.
		rede.triggerActions();
		esperar(() -> alerta("Deseja gerar a nota fiscal") != null);
		alerta("Deseja gerar a nota fiscal").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> alerta("A nota de entrada terá descrição livre") != null);
		// Answering no to the free-description question leads to the prompt for the invoice value.
		alerta("A nota de entrada terá descrição livre").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Earlier alerts are also among the shown dialogs, so the wait checks for a showing
		// AlertDialog whose positive button reads "Gerar", which only the value prompt has.
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& "Gerar".contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
		AlertDialog valor = (AlertDialog) ShadowDialog.getLatestDialog();
		// The value field sits somewhere inside the dialog's custom view, so it is found by
		// searching that view rather than by id.
		EditText etValor = findEditText((android.view.ViewGroup) valor.findViewById(android.R.id.custom));
		// The value is typed with a comma as the decimal separator.
		etValor.setText("85000,50");
		valor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> mostrou("Nota fiscal de entrada nº 41001 gerada para a OS 5121."));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral button on the invoice message closes the check-in screen.
		esperar(activity::isFinishing);
		// The server's print operation for OS 5121 answers with Erro 0.
		assertEquals(0, operacao("IMPRESSAO_OS", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"NroOS\":5121}").getJSONObject("Resposta").getInt("Erro"));
	}

	@Test
	public void agendaImportadaPassaPeloOrcamentoEFazOCheckout() throws Exception {
		prepararCheckin();
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, agenda("2025-03-11", "3003")).setup().get();
		// Agenda 3003 already has check-in 7001 with one request, so the wait expects that exact
		// code rather than any non-zero one.
		esperar(() -> activity.getCodigoCheckin() == 7001 && activity.getActionBar().getTabCount() == 4);
		assertEquals(1, activity.getCheckin().getSolicitacoes().size());

		// The budget module gets the requests and gives them back with the item left out of the total.
		shadowOf(activity).clickMenuItem(R.id.abrir_modulo_orcamento);
		// Robolectric only records the start, so the test builds the module from the recorded
		// Intent itself, and later hands the module's result back with receiveResult.
		org.robolectric.shadows.ShadowActivity.IntentForResult orcamento = shadowOf(activity).getNextStartedActivityForResult();
		ModuloOrcamentoActivity modulo = Robolectric.buildActivity(ModuloOrcamentoActivity.class, orcamento.intent).setup().get();
		// The first CheckBox in the module's fragment container is the request's item, and it
		// starts checked.
		android.widget.CheckBox item = (android.widget.CheckBox) findView(modulo.findViewById(R.id.container_fragment_modulo_orcamento), android.widget.CheckBox.class);
		assertTrue(item.isChecked());
		item.setChecked(false);
		// Back on the module sets the result code and Intent that are handed back on the next
		// line.
		modulo.onBackPressed();
		shadowOf(activity).receiveResult(orcamento.intent, shadowOf(modulo).getResultCode(), shadowOf(modulo).getResultIntent());
		assertEquals("Verificar ruído na suspensão dianteira", activity.getCheckin().getSolicitacoes().get(0).getDescricaoSolicitacao());
		// With the only item unchecked, the request keeps its description, but its total comes
		// back as 0.0.
		assertEquals(0.0, Double.parseDouble(activity.getCheckin().getSolicitacoes().get(0).getValorTotal()), 0.001);

		// Once the summary is open the send is a checkout: e-mail popup, save with Checkout "S", checkout PDF.
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(3));
		// Selecting tab 3, the summary, is what switches the send into checkout mode.
		esperar(() -> activity.isCheckout());
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.et_email_cliente_checkout)).setText("juliana.mendes@exemplo.com.br");
		popup.findViewById(R.id.ll_checkout_enviar).performClick();
		// Both must hold: the success message was shown and the e-mail popup has closed.
		esperar(() -> mostrou("Check-In 7001 enviado com sucesso!") && !popup.isShowing());
		// The PDF is produced after the save, so its content is checked inside a wait.
		esperar(this::pdfCheckout);
		// The checkout releases the check-in's prism (7).
		assertTrue(operacao("BUSCAR_PRISMAS_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoConsultor\":11}")
				.getJSONArray("Prismas").getJSONObject(2).toString().contains("\"Status\":\"S\""));
	}

	/**
	 * Fetches the checkout PDF from the test server over HTTP and looks for two text strings in
	 * it. ISO-8859-1 maps each byte to one char, so the binary parts decode without errors. A
	 * non-200 reply, or any exception, gives false, so the condition is simply not met yet.
	 */
	private boolean pdfCheckout() {
		try {
			java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort()
					+ "/LinxDmsMobile/RECUPERAR_PDF?PDFURL=pdf/checkin/7001_checkout.pdf").openConnection();
			String texto = con.getResponseCode() == 200 ? new String(con.getInputStream().readAllBytes(), "ISO-8859-1") : "";
			return texto.contains("(Checkout 7001") && texto.contains("(Veiculo: IJK7L89 Pajero Sport HPE 2.4 Diesel)");
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Depth-first search that checks the root itself first and returns the first view that is an
	 * instance of tipo, or null when the tree has none.
	 */
	private static View findView(View raiz, Class<?> tipo) {
		if (tipo.isInstance(raiz)) return raiz;
		if (raiz instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) raiz).getChildCount(); i++) {
				View achado = findView(((android.view.ViewGroup) raiz).getChildAt(i), tipo);
				if (achado != null) return achado;
			}
		return null;
	}

	/**
	 * Returns the first EditText among the descendants, in child order; grupo itself is never
	 * tested. A child group that contains one is searched twice, once to test and once to return.
	 */
	private static EditText findEditText(android.view.ViewGroup grupo) {
		for (int i = 0; i < grupo.getChildCount(); i++) {
			android.view.View filho = grupo.getChildAt(i);
			if (filho instanceof EditText) return (EditText) filho;
			if (filho instanceof android.view.ViewGroup && findEditText((android.view.ViewGroup) filho) != null)
				return findEditText((android.view.ViewGroup) filho);
		}
		return null;
	}

	/**
	 * Reads the server's stored copy of a check-in, so assertions see what was actually saved.
	 */
	private JSONObject carregado(int codigo) throws Exception {
		return operacao("CARREGAR_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoCheckin\":" + codigo + "}").getJSONObject("Checkin");
	}

	@Test
	public void voltarDeUmCheckinDePassanteMarcaParaExcluir() throws Exception {
		prepararCheckin();
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, passante()).setup().get();
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		// A walk-in takes its consultant from the Intent extras, not from an agenda.
		assertEquals("Pedro Alves", ((TextView) activity.findViewById(R.id.tvConsultor)).getText().toString());
		// The walk-in's vehicle travels in VeiculoCliente and comes back on reload.
		JSONObject recarregado = carregado(activity.getCodigoCheckin());
		// Plate and model are joined with a space, to match the vehicle text the walk-in's Intent
		// describes.
		assertEquals("IJK7L89 Pajero Sport HPE 2.4 Diesel", recarregado.getString("PlacaVeiculo") + " " + recarregado.getString("Veiculo"));

		// Back on an unsent check-in asks for confirmation before leaving.
		activity.onBackPressed();
		AlertDialog confirmacao = alerta("Todas as informações não enviadas serão perdidas!");
		confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(activity::isFinishing);
		// After confirming, the preferences flag a check-in for deletion and hold its code, which
		// matches the one the screen had.
		assertTrue(PreferenceHelper.isExcluirCheckin(app));
		assertEquals(String.valueOf(activity.getCodigoCheckin()), PreferenceHelper.getCodigoCheckin(app));
	}

	/** A walk-in's check-in, as the walk-ins tab opens it. */
	private Intent passante() {
		// The walk-in Intent carries the client, plate, consultant (both as code and name and as a
		// Consultor) and vehicle type, and no agenda extra.
		return new Intent(app, CheckinActivity.class).putExtra("nomeCliente", "JULIANA MENDES").putExtra("placa", "IJK7L89")
				.putExtra("codigoCliente", 5003).putExtra("codigoConsultor", "11").putExtra("nomeConsultor", "Pedro Alves")
				.putExtra("consultor", new Consultor("11", "Pedro Alves")).putExtra("codTipoVeiculo", 31);
	}

	@Test
	public void checklistDePassanteMarcadoEmPartesVaiInteiro() throws Exception {
		prepararCheckin();
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, passante()).setup().get();
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		// Only entries with a description are collected, and their count is compared below with
		// what the check-in carries.
		java.util.List<ItemChecklistApollo> itens = new java.util.ArrayList<>();
		for (ItemChecklistApollo item : activity.getItensChecklistApollo())
			if (item.getDescricaoItem() != null) itens.add(item);

		// One item marked, the budget module opened (which reads the check-in), then the rest marked: all are sent.
		itens.get(0).setOk(true);
		// Opening the budget module between the two markings is the point of the test: the
		// check-in is read at that moment, and the items marked afterwards must still be in it.
		shadowOf(activity).clickMenuItem(R.id.abrir_modulo_orcamento);
		for (ItemChecklistApollo item : itens)
			item.setOk(true);
		// Adds up the items over every checklist category of the check-in; equal counts show that
		// the later markings reached the check-in.
		int enviados = 0;
		for (linx.lib.model.checkin.ItemChecklistCategoria categoria : activity.getCheckin().getCodigosItemChecklistCategoria())
			enviados += categoria.getItens().size();
		assertEquals(itens.size(), enviados);
	}

	/** Opens the request screen for an agenda and client and searches the "revisão" package until it is listed. */
	private ManutencaoSolicitacaoActivity pacoteRevisao(String codigoAgenda, int codigoCliente) {
		// The agenda code and client code are passed as extras, and the search is triggered with
		// the keyboard's search action, as a user would.
		ManutencaoSolicitacaoActivity activity = Robolectric.buildActivity(ManutencaoSolicitacaoActivity.class,
				new Intent(app, ManutencaoSolicitacaoActivity.class).putExtra("codigoAgenda", codigoAgenda).putExtra("codigoCliente", codigoCliente)).setup().get();
		EditText pacote = activity.findViewById(R.id.et_checkin_buscar_pacote_solicitacao);
		pacote.setText("revisão");
		pacote.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView lvPacotes = activity.findViewById(R.id.lv_buscar_pacote_solicitacao);
		// The search is done only when exactly one package is listed.
		esperar(() -> lvPacotes.getAdapter().getCount() == 1);
		return activity;
	}

	@Test
	public void pacotesSaoBuscadosNumCheckinSemCodigoDeAgenda() throws Exception {
		prepararCheckin();
		// With an empty agenda code, the package search must still list the package.
		pacoteRevisao("", 5003);
		// After the search the latest dialog is no longer showing, so no alert was left open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void totalDoItemSaiArredondadoAosCentavos() throws Exception {
		prepararCheckin();
		ManutencaoSolicitacaoActivity activity = pacoteRevisao("3001", 5001);
		ListView lvPacotes = activity.findViewById(R.id.lv_buscar_pacote_solicitacao);
		// The row's action button adds the package's items to the chosen list.
		lvPacotes.getAdapter().getView(0, null, lvPacotes).findViewById(R.id.ibActionItemSolicitacaoCheckin).performClick();

		// Three oil filters at 65.90 come to 197.70.
		ListView itens = activity.findViewById(R.id.lv_itens_escolhidos_solicitacao);
		// The quantity editor is not looked up through ShadowDialog; every window root is scanned,
		// and the one holding the quantity field is kept.
		itens.getAdapter().getView(0, null, itens).findViewById(R.id.btQuantidade).performClick();
		View quantidade = null;
		for (String nome : android.view.WindowManagerGlobal.getInstance().getViewRootNames())
			if (android.view.WindowManagerGlobal.getInstance().getRootView(nome).findViewById(R.id.et_checkin_quantidade_item) != null)
				quantidade = android.view.WindowManagerGlobal.getInstance().getRootView(nome);
		((EditText) quantidade.findViewById(R.id.et_checkin_quantidade_item)).setText("3");
		// Confirming sets the quantity to 3 for the first chosen item.
		quantidade.findViewById(R.id.bt_checkin_quantidade_item_confirmar).performClick();
		((EditText) activity.findViewById(R.id.et_checkin_solicitacao)).setText("Revisão com troca de óleo");
		shadowOf(activity).clickMenuItem(R.id.salvar_solicitacao_actbar);
		Solicitacao solicitacao = shadowOf(activity).getResultIntent().getParcelableExtra("solicitacao");
		// 3 × 65.90 = 197.70, which the request carries as the string "197.7": the total is
		// rounded to cents and written without a trailing zero.
		assertEquals("197.7", solicitacao.getItensSolicitacao().get(0).getTotalItem());
	}

	@Test
	public void solicitacaoComPacoteEServicoVoltaComItensETotal() throws Exception {
		prepararCheckin();
		// The vehicle model code is stored in preferences before the screen is built.
		PreferenceHelper.setCodigoModeloVeiculo(app, "L200TRT");
		ManutencaoSolicitacaoActivity activity = Robolectric.buildActivity(ManutencaoSolicitacaoActivity.class,
				new Intent(app, ManutencaoSolicitacaoActivity.class).putExtra("codigoAgenda", "3001").putExtra("codigoCliente", 5001)).setup().get();

		EditText pacote = activity.findViewById(R.id.et_checkin_buscar_pacote_solicitacao);
		pacote.setText("revisão");
		pacote.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView lvPacotes = activity.findViewById(R.id.lv_buscar_pacote_solicitacao);
		esperar(() -> lvPacotes.getAdapter().getCount() == 1);
		lvPacotes.getAdapter().getView(0, null, lvPacotes).findViewById(R.id.ibActionItemSolicitacaoCheckin).performClick();

		TextView servico = activity.findViewById(R.id.et_buscar_servico_solicitacao);
		servico.setText("alinhamento");
		servico.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView lvServicos = activity.findViewById(R.id.lv_buscar_servicos_solicitacao);
		esperar(() -> lvServicos.getAdapter().getCount() == 1);
		lvServicos.getAdapter().getView(0, null, lvServicos).findViewById(R.id.ibActionItemSolicitacaoCheckin).performClick();
		// After the package and the alignment service are added, four items are in the chosen
		// list.
		assertEquals(4, ((ListView) activity.findViewById(R.id.lv_itens_escolhidos_solicitacao)).getAdapter().getCount());

		// Without a description it is not saved; with one it goes back with its items.
		shadowOf(activity).clickMenuItem(R.id.salvar_solicitacao_actbar);
		// Without a description, saving leaves the screen open and returns no result.
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.et_checkin_solicitacao)).setText("Revisão de 10.000 km");
		shadowOf(activity).clickMenuItem(R.id.salvar_solicitacao_actbar);
		assertTrue(activity.isFinishing());
		Solicitacao solicitacao = shadowOf(activity).getResultIntent().getParcelableExtra("solicitacao");
		assertEquals("Revisão de 10.000 km", solicitacao.getDescricaoSolicitacao());
		assertEquals(4, solicitacao.getItensSolicitacao().size());
		assertEquals("901", solicitacao.getItensSolicitacao().get(0).getCodigoPacote());
		// The request total is the sum of the four item values: 65.9 + 120 + 450 + 180 = 815.9.
		assertEquals(65.9 + 120 + 450 + 180, Double.parseDouble(solicitacao.getValorTotal()), 0.001);
	}
}
