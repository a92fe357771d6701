package br.com.belrelia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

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
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.belrelia.login.LoginActivity;
import br.linx.dmscore.AppPreferences;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.LDMException;
import stub.DmsServer;

/**
 * Tests against the stand-in: it runs in-process on a free port, the settings point at it, and
 * entrar() logs in through it as LoginActivity does (stored "efetuarLogin" reply, chosen branch,
 * Retrofit token).
 */
public abstract class ServidorTestSupport {

	protected DmsServer server;
	protected LinxDMSMobile app;

	@Before
	public void iniciarServidor() throws Exception {
		// A pending error of an earlier test would take the place of this test's dialogs.
		LDMException.setException(null);
		server = new DmsServer();
		server.start(0);
		app = (LinxDMSMobile) RuntimeEnvironment.getApplication();
		apontarPara(app, server.getPort());
	}

	@After
	public void pararServidor() {
		server.stop();
	}

	/** Points the app's settings (IP, port) at a server on this machine. */
	public static void apontarPara(Context context, int porta) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(Set.NET_IP.key(), "127.0.0.1")
				.putString(Set.NET_PORT.key(), String.valueOf(porta))
				.putString(Set.URL_ATUALIZACAO.key(), "http://127.0.0.1:" + porta)
				.commit();
	}

	protected void configurar(Set set, String valor) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(set.key(), valor).commit();
	}

	/** Types the login and password on LoginActivity and presses Entrar. */
	protected static LoginActivity entrarPelaTela(String login, String senha) {
		LoginActivity tela = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) tela.findViewById(R.id.etLogin)).setText(login);
		((EditText) tela.findViewById(R.id.etSenha)).setText(senha);
		tela.findViewById(R.id.btEntrar).performClick();
		return tela;
	}

	/** The screen the activity starts next, once it does. */
	protected static Intent proximaTela(Activity activity) {
		esperar(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected void entrar(String login, String senha, String codigoFilial) throws Exception {
		JSONObject entrada = new JSONObject().put("Login", login).put("Senha", senha).put("CodigoDispositivo", "teste");
		JSONObject json = operacao("EFETUAR_LOGIN", entrada.toString());
		RespostaLogin resposta = new RespostaLogin(json);
		app.getDatabaseManager().updateValidadeOperacao(new ValidadeOperacao("efetuarLogin",
				resposta.getUsuario().getCodigoUsuario(), json, new Date(), resposta.getFilialPadrao().getCodigoFilial()));
		for (Filial filial : resposta.getFiliais()) {
			if (filial.getCodigoFilial().equals(codigoFilial))
				LinxDMSMobile.FilialOnline = filial;
		}
		JSONObject token = new JSONObject(post("/LinxDms/token", "application/x-www-form-urlencoded",
				"grant_type=password&username=" + login + "&password=" + senha));
		AppPreferences.INSTANCE.init(app);
		AppPreferences.INSTANCE.setToken(token.getString("access_token"));
		AppPreferences.INSTANCE.setToken_type(token.getString("token_type"));
	}

	/** An operation sent straight to the stand-in (to read what it stored). */
	protected JSONObject operacao(String nome, String corpo) throws Exception {
		return new JSONObject(post("/LinxDmsMobile/" + nome, "application/json; charset=utf-8", corpo));
	}

	private String post(String caminho, String tipo, String corpo) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + caminho).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", tipo);
		try (OutputStream out = con.getOutputStream()) {
			out.write(corpo.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			return bytes.toString("UTF-8");
		}
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	public static void esperar(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < limite) {
			shadowOf(Looper.getMainLooper()).idle();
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
