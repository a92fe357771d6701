package br.com.belrelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import stub.DmsServer;

/**
 * Atendimento de OS / Inspeção tests: the stand-in runs in-process, the settings point at it and
 * the HPE agent logs in as LoginActivity does (stored "efetuarLogin" reply, branch, and the
 * auxiliary tables these screens read).
 */
public abstract class AtendimentoTestSupport {

	protected DmsServer server;
	protected LinxDMSMobile app;

	@Before
	public void entrar() throws Exception {
		server = new DmsServer();
		server.start(0);
		app = (LinxDMSMobile) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(Set.NET_IP.key(), "127.0.0.1")
				.putString(Set.NET_PORT.key(), String.valueOf(server.getPort())).commit();
		JSONObject login = operacao("EFETUAR_LOGIN", "{\"Login\":\"pedro.alves\",\"Senha\":\"Agro#2024\",\"CodigoDispositivo\":\"t\"}");
		RespostaLogin resposta = new RespostaLogin(login);
		app.getDatabaseManager().updateValidadeOperacao(new ValidadeOperacao("efetuarLogin",
				resposta.getUsuario().getCodigoUsuario(), login, new Date(), resposta.getFilialPadrao().getCodigoFilial()));
		for (Filial filial : resposta.getFiliais())
			LinxDMSMobile.FilialOnline = filial;
		TabelasAuxiliaresDao tabelas = app.getDatabaseManager().getTabelasAuxiliaresDAO();
		tabelas.guardarEstadosServicos(operacao("BUSCAR_ESTADOS_SERVICOS", ""));
		tabelas.guardarDadosModeloVeiculos(operacao("BUSCAR_MODELOS_VEICULOS", ""));
		tabelas.guardarDadosPlanosManutencao(operacao("BUSCAR_PLANO_MANUTENCAO", ""));
		tabelas.guardarDadosServicosPlanosManutencao(operacao("BUSCAR_SERVICOS_PLANO_MANUTENCAO", "21"));
		tabelas.guardarTextoContrato(operacao("BUSCAR_TEXTO_PADRAO_CONTRATO", "21"));
		tabelas.guardarDadosTipos(operacao("BUSCAR_TIPOS_OS", "HPE"), 9);
	}

	@After
	public void sair() {
		server.stop();
	}

	protected JSONObject operacao(String nome, String corpo) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/LinxDmsMobile/" + nome).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		try (OutputStream out = con.getOutputStream()) {
			out.write(corpo.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getInputStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return new JSONObject(bytes.toString("UTF-8"));
		}
	}

	/** Runs the main looper (delayed work too) until the condition holds; replies come on other threads. */
	protected static void esperar(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < limite) {
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
			if (condicao.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("condição não atingida a tempo", condicao.getAsBoolean());
	}

	/** The message of the last AlertDialog shown ("" when none). */
	protected static String mensagem() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null || shadowOf(dialogo).getMessage() == null ? "" : shadowOf(dialogo).getMessage().toString();
	}

	/** Presses the positive button of the last AlertDialog (Ok, Sim, Gravar Assinatura). */
	protected static void confirmar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	protected static void menu(Activity tela, int item) {
		shadowOf(tela).clickMenuItem(item);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}
}
