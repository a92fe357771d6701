/*
 * Robolectric tests of the OS and pre-OS attendance screens, run against the in-process DmsServer
 * that ServidorTestSupport starts, with the agent already logged in and the auxiliary tables
 * stored by AtendimentoTestSupport. Most tests begin with sincronizar(), which fills the device
 * database with the agent's orders and shifts. They then drive the screens through clicks, menu
 * items and the positive button of the latest dialog. Results are checked on both sides: locally
 * through the DAO, and on the server through AtendimentoOps.
 */
package br.com.belrelia.atendimentoOs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.belrelia.AtendimentoTestSupport;
import br.com.belrelia.R;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import stub.AtendimentoOps;

@RunWith(RobolectricTestRunner.class)
public class AtendimentoOsTest extends AtendimentoTestSupport {

	/**
	 * Fetched anew from the app's DatabaseManager on each call. The listing and shift queries
	 * below pass agent code "105" and empty strings for the filters they leave open.
	 */
	private AtendimentoOsManutencaoDAO dao() {
		return app.getDatabaseManager().getAtendimentoOsManutencaoDAO();
	}

	/** Text of the first tab of the diagnosis strip. */
	private static String abaDiagnostico(Activity tela) {
		// SlidingTabLayoutValorizacao holds a single child layout whose children are the tab
		// TextViews, hence two getChildAt(0) steps. setAllCaps only changes how the tab is drawn,
		// so getText keeps the original case, as in "1 - Cliente\nC".
		ViewGroup abas = (ViewGroup) ((ViewGroup) tela.findViewById(R.id.stlAtendimentoDiagnosticos)).getChildAt(0);
		return ((TextView) abas.getChildAt(0)).getText().toString();
	}

	/** Menu "atualizar" of the main screen: uploads what is closed, then reloads the agent's OS. */
	private AtendimentoOsMainActivity sincronizar() {
		// setup() runs the activity through create, start and resume, so its menu exists before
		// the click.
		AtendimentoOsMainActivity principal = Robolectric.buildActivity(AtendimentoOsMainActivity.class).setup().get();
		menu(principal, R.id.atualizar_actbar);
		// The upload and reload answers come back on other threads; esperar keeps idling the main
		// looper for up to 15 s until this dialog appears, since mensagem() returns "" while no
		// dialog has been shown.
		esperar(() -> mensagem().equals("Sincronização realizada com sucesso."));
		return principal;
	}

	/** Sync loads the agent's OS (with the work already recorded) and shifts; the OS tab searches them. */
	@Test
	public void sincronizacaoCarregaOsETurnosDoAgente() throws Exception {
		AtendimentoOsMainActivity principal = sincronizar();

		// With every filter empty, both orders loaded for agent "105" are returned.
		assertEquals(2, dao().retornaOrdemServicoAtendimentoOs("105", app, "", "", "").size());
		((EditText) principal.findViewById(R.id.etBuscaClienteChassi)).setText("10002");
		// The search narrows the list to the single order matching "10002", which is then opened
		// from the adapter.
		principal.findViewById(R.id.bBuscarCliente).performClick();
		ListView lista = principal.findViewById(R.id.lvBuscaOS);
		assertEquals(1, lista.getAdapter().getCount());
		OrdemServicoAtendimentoOs os = (OrdemServicoAtendimentoOs) lista.getAdapter().getItem(0);
		assertEquals("40212", os.getOrdemServ());
		List<Diagnostico> diagnosticos = dao().retornaDiagnosticosOS(os.getId(), false, os.getIdOsCapa(), app);
		assertEquals(2, diagnosticos.size());
		// The recorded work comes down with the order: the first diagnosis, first service, first
		// record ends at this time.
		assertEquals("2024-12-05 09:25", diagnosticos.get(0).getServicos().get(0).getApontamentos().get(0).getDataFinal());

		// shift rule: the Saturday shift (07:00-12:00, break 09:30-09:45) applies to that weekday
		assertTrue(dao().estaNoTurno("105", "21-12-2024", "09:30:00"));
		assertFalse(dao().estaNoTurno("105", "21-12-2024", "09:40:00"));
		assertFalse(dao().estaNoTurno("105", "28-12-2024", "12:01:00"));
		assertTrue(dao().estaNoTurno("105", "28-12-2024", "07:00:00"));
	}

	/**
	 * A part applied, the attendance closed (refused until both signatures are drawn), then the sync
	 * sends the signatures and the OS: the stand-in keeps the work and the OS leaves the agent's list.
	 */
	@Test
	public void osAtendidaAssinadaEEncerradaVaiParaOServidor() throws Exception {
		sincronizar();
		// The third filter argument selects the order numbered 40211.
		OrdemServicoAtendimentoOs os = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "40211", "").get(0);
		OsAtendimentoActivity tela = Robolectric.buildActivity(OsAtendimentoActivity.class,
				new Intent(app, OsAtendimentoActivity.class).putExtra(OsAtendimentoActivity.ORDEM_SERVICO, os)).setup().get();
		// The tab title arrives as JSON and is shown as "codigo - descricao", with the tipo on the
		// next line.
		assertEquals("1 - VAZAMENTO DE OLEO NO EIXO DIANTEIRO\nCLIENTE", abaDiagnostico(tela));

		// Ticks the first part as applied; after upload the server holds quantity 2 for it and 0
		// for the unticked second part.
		tela.findViewById(R.id.cbAtendimentoPecaAplicada).performClick();
		menu(tela, R.id.assinar_actbar);
		assertEquals("O atendimento será finalizado. Tem certeza que deseja continuar?", mensagem());
		// confirmar presses the positive button of the latest dialog, accepting the finalization.
		confirmar();

		// Closing is refused with no signatures, and again with only the client's; only after the
		// consultant signs does it succeed.
		menu(tela, R.id.encerrar_actbar);
		assertEquals("O consultor e o cliente devem assinar antes de encerrar!", mensagem());
		tela.findViewById(R.id.btAssinaturaAtendimentoOSCliente).performClick();
		// The positive button of the signature dialog stores the signature.
		confirmar();
		menu(tela, R.id.encerrar_actbar);
		assertEquals("O consultor e o cliente devem assinar antes de encerrar!", mensagem());
		tela.findViewById(R.id.btAssinaturaAtendimentoOSConsultor).performClick();
		confirmar();
		menu(tela, R.id.encerrar_actbar);
		assertEquals("OS encerrada com sucesso", mensagem());

		// The second sync uploads the closed order and its signatures, then reloads the agent's
		// list.
		sincronizar();
		// The server stores the order under "880101"; its first diagnosis lists the parts in the
		// same order as on the device.
		JsonObject gravada = AtendimentoOps.de(server).ordemServico("880101");
		JsonArray pecas = gravada.getAsJsonArray("Diagnosticos").get(0).getAsJsonObject().getAsJsonArray("Pecas");
		assertEquals(2, pecas.get(0).getAsJsonObject().get("QuantidadeAplicada").getAsInt());
		assertEquals(0, pecas.get(1).getAsJsonObject().get("QuantidadeAplicada").getAsInt());
		JsonObject assinaturas = gravada.getAsJsonObject("Assinaturas");
		// The client signature file name ends with the OS number 40211.
		assertEquals("assinaturaAtendimentoOsCliente40211.png", assinaturas.getAsJsonObject("Cliente").get("Arquivo").getAsString());
		assertEquals("image/png", assinaturas.getAsJsonObject("Vendedor").get("Tipo").getAsString());
		// Only 40212 is left locally, because the uploaded order was removed from the device.
		List<OrdemServicoAtendimentoOs> restantes = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "", "");
		assertEquals(1, restantes.size());
		assertEquals("40212", restantes.get(0).getOrdemServ());
	}

	/** Two closed OS synced, the server refuses one (a part ticked with no quantity): only the one it kept leaves the device. */
	@Test
	public void osRecusadaFicaParaASincronizacaoSeguinte() throws Exception {
		sincronizar();
		// Both orders are closed straight through the DAO, so the sync will try to upload both.
		for (OrdemServicoAtendimentoOs os : dao().retornaOrdemServicoAtendimentoOs("105", app, "", "", ""))
			dao().encerraOS(os.getId(), app);
		OrdemServicoAtendimentoOs recusada = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "40211", "").get(0);
		Peca peca = dao().retornaDiagnosticosOS(recusada.getId(), true, recusada.getIdOsCapa(), app).get(0).getPecas().get(0);
		peca.setAplicada(true);
		// The first part of 40211 is marked applied without any quantity, which the server
		// refuses.
		dao().updateInternoPecasOS(app, peca);

		menu(Robolectric.buildActivity(AtendimentoOsMainActivity.class).setup().get(), R.id.atualizar_actbar);
		// Only the start of the error message is checked.
		esperar(() -> mensagem().startsWith("Erro ao gravar dados Ordem de Serviço."));
		// 880102 is order 40212 (see the next test), which the server accepted and marked closed.
		assertTrue(AtendimentoOps.de(server).ordemServico("880102").has("AtendimentoEncerrado"));
		List<OrdemServicoAtendimentoOs> restantes = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "", "");
		assertEquals(1, restantes.size());
		assertEquals("40211", restantes.get(0).getOrdemServ());
		// The refused order keeps its diagnosis on the device for the next sync.
		assertEquals(1, dao().retornaDiagnosticosOS(recusada.getId(), true, recusada.getIdOsCapa(), app).size());
	}

	/** An order whose work cannot be stored (its capa id is not a number) leaves no header without it. */
	@Test
	public void osQueNaoSeGravaInteiraNaoFicaSemDiagnosticos() throws Exception {
		// The load reply is fetched straight from the server so it can be altered before being
		// stored.
		JSONObject carga = operacao("CARREGAR_ORDENS_SERVICO", "{\"CodigoUsuario\":\"105\",\"Filial\":{\"CodigoFilial\":\"21\"}}");
		carga.getJSONArray("OrdensServico").getJSONObject(1).put("IdOsCapa", "OS880102");
		// The non-numeric IdOsCapa of the second order makes storing throw.
		assertThrows(NumberFormatException.class,
				() -> app.getDatabaseManager().getAtendimentoOsSincronizacaoEntradaDAO().guardarDados(carga, "105"));
		List<OrdemServicoAtendimentoOs> gravadas = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "", "");
		// Only the first order's header remains; the second leaves no header behind without its
		// diagnoses.
		assertEquals(1, gravadas.size());
		assertEquals("40211", gravadas.get(0).getOrdemServ());
	}

	/** Picks a date and then a time in the two pickers a pre-OS time label opens. */
	private static void dataHora(View rotulo, int ano, int mes, int dia, int hora) {
		rotulo.performClick();
		DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from 0, so 11 is December, matching "2024-12-23" and
		// "24/12/2024" below.
		data.updateDate(ano, mes, dia);
		data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting the date opens the time picker; the queued UI tasks have to run before it
		// becomes the latest dialog.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		TimePickerDialog horario = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Only the hour is chosen; the minutes are always 0.
		horario.updateTime(hora, 0);
		horario.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	/** A new pre-OS from the popup, its service time, signatures and close; the sync sends it. */
	@Test
	public void preOsNovaApontadaEEncerradaVaiParaOServidor() throws Exception {
		AtendimentoOsMainActivity principal = sincronizar();
		// Tab 1 holds the pre-OS list, and the add menu opens the new pre-OS popup there.
		principal.getActionBar().getTabAt(1).select();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		menu(principal, R.id.adicionar_actbar);
		View nova = shadowOf(app).getLatestPopupWindow().getContentView();
		((Spinner) nova.findViewById(R.id.sp_atendimento_os_popup_cliente)).setSelection(1);
		((Spinner) nova.findViewById(R.id.sp_atendimento_os_popup_tipo_os)).setSelection(1);
		// Runs the spinners' selection callbacks, which are posted rather than called directly.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		// The model field opens the model search popup on a touch-down, not on a click. The event
		// is built with times 0, position (0, 0) and no meta state.
		nova.findViewById(R.id.et_atendimento_os_popup_modelo).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		View modelos = shadowOf(app).getLatestPopupWindow().getContentView();
		((EditText) modelos.findViewById(R.id.et_agenda_visitas_modelo_popup_descricao)).setText("Trator");
		((EditText) modelos.findViewById(R.id.et_agenda_visitas_modelo_popup_descricao)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		((ListView) modelos.findViewById(R.id.lv_agenda_visitas_modelo_popup_lista)).performItemClick(null, 0, 0);
		((EditText) nova.findViewById(R.id.et_atendimento_os_popup_chassi)).setText("9BHPE75TR00010009");
		((EditText) nova.findViewById(R.id.et_atendimento_os_popup_ano_fabric)).setText("2020");
		((EditText) nova.findViewById(R.id.et_atendimento_os_popup_ano_modelo)).setText("2020");
		((EditText) nova.findViewById(R.id.et_atendimento_os_popup_horimetro)).setText("1250.5");
		// Saving the popup starts PreOsAtendimentoActivity; the test builds it from the intent
		// that was started.
		nova.findViewById(R.id.ll_atendimento_os_popup_botao_salvar_pre_os).performClick();
		PreOsAtendimentoActivity tela = (PreOsAtendimentoActivity) Robolectric.buildActivity(PreOsAtendimentoActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("1 - Cliente\nC", abaDiagnostico(tela));

		menu(tela, R.id.assinar_actbar);
		// Signing is refused until a start and an end time have been set.
		assertEquals("O tempo de serviço deve ser apontado.", mensagem());
		confirmar();
		// Service runs on 23 Dec from 08:00 to 10:00.
		dataHora(tela.findViewById(R.id.tvDataInicioDiagnostico), 2024, 11, 23, 8);
		dataHora(tela.findViewById(R.id.tvDataFimDiagnostico), 2024, 11, 23, 10);
		menu(tela, R.id.assinar_actbar);
		assertEquals("Nenhuma peça foi utilizada. Deseja continuar?", mensagem());
		confirmar();
		// Two presses: one answers the no-parts question and the other the dialog that follows it.
		confirmar();
		tela.findViewById(R.id.btAssinaturaAtendimentoOSCliente).performClick();
		confirmar();
		tela.findViewById(R.id.btAssinaturaAtendimentoOSConsultor).performClick();
		confirmar();
		menu(tela, R.id.encerrar_actbar);
		assertEquals("Pré OS encerrada com sucesso", mensagem());

		AtendimentoOsMainActivity depois = Robolectric.buildActivity(AtendimentoOsMainActivity.class).setup().get();
		menu(depois, R.id.atualizar_actbar);
		// The wait is on the server's PreOrdensServico table, not on the success dialog.
		esperar(() -> AtendimentoOps.de(server).tabela("PreOrdensServico").size() == 1);
		JsonObject gravada = AtendimentoOps.de(server).tabela("PreOrdensServico").get(0).getAsJsonObject();
		// CgcCpf is the document of the client chosen at spinner position 1.
		assertEquals("11222333000181", gravada.get("CgcCpf").getAsString());
		assertEquals("TRT75", gravada.get("Modelo").getAsString());
		assertEquals("2024-12-23", gravada.getAsJsonObject("Diagnostico").get("DataInicio").getAsString());
		assertTrue(gravada.getAsJsonObject("Assinaturas").has("Vendedor"));
	}

	/** A part ticked after its quantity field was cleared is applied with 0 instead of closing the screen. */
	@Test
	public void pecaMarcadaComQuantidadeVaziaFicaAplicada() throws Exception {
		sincronizar();
		OrdemServicoAtendimentoOs os = dao().retornaOrdemServicoAtendimentoOs("105", app, "", "40211", "").get(0);
		OsAtendimentoActivity tela = Robolectric.buildActivity(OsAtendimentoActivity.class,
				new Intent(app, OsAtendimentoActivity.class).putExtra(OsAtendimentoActivity.ORDEM_SERVICO, os)).setup().get();
		((EditText) tela.findViewById(R.id.etQuantidadeItem)).setText("");
		tela.findViewById(R.id.cbAtendimentoPecaAplicada).performClick();
		// The box stays checked instead of the screen closing.
		assertTrue(((CheckBox) tela.findViewById(R.id.cbAtendimentoPecaAplicada)).isChecked());
	}

	/** A pre-OS opened again after its start was saved: an end before the start is refused and not saved, a later day is saved. */
	@Test
	public void fimDaPreOsReabertaSoGravaDepoisDoInicio() throws Exception {
		sincronizar();
		PreOrdemServicoAtendimentoOs preOs = new PreOrdemServicoAtendimentoOs();
		preOs.setCliente("AGRO CAMPOS LTDA");
		preOs.setCgcCpf("11222333000181");
		preOs.setChassi("9BHPE75TR00010009");
		preOs.setModelo("TRT75");
		preOs.setTipoCombustivel("");
		preOs.setCorInterna("");
		preOs.setCorExterna("");
		Diagnostico diagnostico = new Diagnostico();
		diagnostico.setTipoDiagnostico("C");
		preOs.setDiagnostico(diagnostico);
		// The pre-OS is inserted straight through the DAO with no times set; its id comes from the
		// insert.
		preOs.setId(dao().insereNovaPreOs(preOs, "105"));
		Intent intent = new Intent(app, PreOsAtendimentoActivity.class).putExtra(PreOsAtendimentoActivity.PRE_OS, preOs);
		PreOsAtendimentoActivity tela = Robolectric.buildActivity(PreOsAtendimentoActivity.class, intent).setup().get();
		// A start at 23 Dec 10:00 is chosen and saved.
		dataHora(tela.findViewById(R.id.tvDataInicioDiagnostico), 2024, 11, 23, 10);

		// A second activity is built from the same intent. The object in the intent has no start
		// time, so the check below can only rely on the start saved in the database.
		tela = Robolectric.buildActivity(PreOsAtendimentoActivity.class, intent).setup().get();
		// An end at 08:00 on the same day is before the 10:00 start.
		dataHora(tela.findViewById(R.id.tvDataFimDiagnostico), 2024, 11, 23, 8);
		assertEquals("Data Final não pode ser inferior a Data Inicial.", mensagem());
		confirmar();
		// The refused end was not saved.
		assertNull(dao().retornaTempoInicioServicoDiagnostico(dao().retornaIdDiagnostico(preOs.getId())).getDataFim());
		dataHora(tela.findViewById(R.id.tvDataFimDiagnostico), 2024, 11, 24, 8);
		// An end at 08:00 the next day is after the start and is saved in dd/MM/yyyy form.
		assertEquals("24/12/2024", dao().retornaTempoInicioServicoDiagnostico(dao().retornaIdDiagnostico(preOs.getId())).getDataFim());
	}
}
