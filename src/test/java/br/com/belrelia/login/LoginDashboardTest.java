/*
 * Robolectric tests of login, settings and the dashboard. They drive the login screen and check
 * the local database, the static state in LoginActivity and LinxDMSMobile, and the intent each
 * screen starts next. Each test first sets the DMS or demo option through configurar, then logs in
 * with entrarPelaTela and takes the started screen with proximaTela. Later tests stop the test
 * server, point update URLs at it or at a silent socket, or blank the stored login record, to
 * reach the offline, update and error paths.
 */
package br.com.belrelia.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.com.belrelia.aprovacaoProposta.AprovacaoPropostaActivity;
import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.com.belrelia.dashboard.DashboardGridAdapter;
import br.linx.dmscore.AppPreferences;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.configuracao.Set;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;

/** The start: login (online Sisdia/Apollo, wrong password, no DMS, offline, auto-login), settings and dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginDashboardTest extends VendasTestSupport {

	@Before
	public void esquecerVersao() {
		// versaoBanco is static, so it is cleared before every test. Otherwise a value left by an
		// earlier online login would break the demo test's null check.
		LoginActivity.versaoBanco = null;
	}

	private static String mensagemDoUltimoDialogo() {
		// Returns null while no alert dialog has been shown, so wait conditions can poll before
		// any dialog exists without throwing.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		return dialogo == null ? null : shadowOf(dialogo).getMessage().toString();
	}

	@Test
	public void loginSisdiaCarregaTabelasETokenEAbreODashboard() {
		configurar(Set.DEV_DMS, Set.DMS_SISDIA.key());
		Intent dashboard = proximaTela(entrarPelaTela("joao.silva", "Linx@2024"));

		assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());
		// The database version is set by the online connection check during login.
		assertEquals("5.14.2", LoginActivity.versaoBanco.getCodigoVersaoBD());
		// A user code other than this constant shows that the auxiliary tables were loaded under
		// this login. The next test asserts the constant stays under the other DMS setting.
		assertNotEquals("LINX", app.getDatabaseManager().getValidadeOperacaoByOperacao("carregarTabelasAuxiliares").getCodigoUsuario());
		assertEquals("DMSHOM01", app.getDatabaseManager().getTabelasAuxiliaresDAO().retornaInstancia(app).getInstancia());
		// The token is set asynchronously after login, so the test waits for it instead of
		// asserting at once.
		esperar(() -> AppPreferences.INSTANCE.getToken() != null && !AppPreferences.INSTANCE.getToken().isEmpty());
		assertEquals("1.1", LinxDMSMobile.getFilial().getCodigoFilial());
	}

	@Test
	public void loginApolloNaoCarregaTabelas_senhaErradaMostraAMensagemDoServidor_semDmsPedeConfiguracao() {
		configurar(Set.DEV_DMS, Set.DMS_APOLLO.key());
		assertNotNull(proximaTela(entrarPelaTela("carlos.pereira", "Oficina55")));
		assertEquals("LINX", app.getDatabaseManager().getValidadeOperacaoByOperacao("carregarTabelasAuxiliares").getCodigoUsuario());

		LoginActivity recusado = entrarPelaTela("carlos.pereira", "errada");
		// The dialog shows the server's own text for the refused login, and no screen is started.
		esperar(() -> "Usuário ou senha inválidos.".equals(mensagemDoUltimoDialogo()));
		assertNull(shadowOf(recusado).getNextStartedActivity());

		// With an empty DMS setting, no screen opens; a dialog's negative button offers to open
		// the settings.
		configurar(Set.DEV_DMS, "");
		LoginActivity semDms = entrarPelaTela("carlos.pereira", "Oficina55");
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Abrir configuração".contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText()));
		assertNull(shadowOf(semDms).getNextStartedActivity());
	}

	@Test
	public void modoDemoEntraSemDmsNemVerificarConexao() {
		configurar(Set.VIEW_DEMO, "true");
		LoginActivity demo = entrarPelaTela("joao.silva", "Linx@2024");
		// Demo mode reaches the dashboard without a connection check, which is why versaoBanco
		// stays null.
		assertEquals(DashboardActivity.class.getName(), proximaTela(demo).getComponent().getClassName());
		assertNull(LoginActivity.versaoBanco);
	}

	@Test
	public void loginOfflineUsaATabelaLocalDepoisDeUmLoginOnline() {
		configurar(Set.DEV_DMS, Set.DMS_SISDIA.key());
		proximaTela(entrarPelaTela("joao.silva", "Linx@2024"));
		// Stopping the server forces the next logins onto the local table filled by the online
		// login above.
		server.stop();

		// A user who never logged in online has no local record, so the offline login is refused.
		LoginActivity desconhecido = entrarPelaTela("maria.souza", "Szk#771");
		esperar(() -> mensagemDoUltimoDialogo() != null && mensagemDoUltimoDialogo().startsWith("Não foi possível entrar no modo Offline"));
		assertNull(shadowOf(desconhecido).getNextStartedActivity());

		// joao.silva's stored filial (1.2, the first with function 8, 10 or 11) is not his default one
		LoginActivity offline = entrarPelaTela("joao.silva", "LINX@2024");
		esperar(() -> mensagemDoUltimoDialogo() != null && mensagemDoUltimoDialogo().contains("modo Offline"));
		// The offline prompt must be accepted before the dashboard is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dashboard = proximaTela(offline);
		assertTrue(dashboard.getBooleanExtra("modoOffline", false));
		assertEquals("1.2", LinxDMSMobile.getFilial().getCodigoFilial());
		DashboardActivity telaOffline = Robolectric.buildActivity(DashboardActivity.class, dashboard).setup().get();
		// Offline, the header shows the login name; online, the next-to-last test sees the full
		// name there.
		assertEquals("joao.silva", ((TextView) telaOffline.findViewById(R.id.tvUsuario)).getText().toString());
	}

	@Test
	public void configuracaoGravaOQueOLoginLeEOLoginAutomaticoEntraSozinho() {
		ConfiguracaoActivity config = Robolectric.buildActivity(ConfiguracaoActivity.class,
				new Intent(app, ConfiguracaoActivity.class).putExtra(Set.EXTRA_IS_NET_EDITABLE, true)).setup().get();
		((EditText) config.findViewById(R.id.etPorta)).setText("8443");
		((CheckBox) config.findViewById(R.id.cbHttps)).setChecked(true);
		((Spinner) config.findViewById(R.id.sDms)).setSelection(2);
		// Spinner position 2 is the one the assertion ties to the Set.DMS_SISDIA key. Saving
		// combines the port and the HTTPS flag into the stored base URL and finishes the screen.
		config.findViewById(R.id.btSalvar).performClick();
		assertEquals("https://127.0.0.1:8443", PreferenceHelper.getBaseUrl(app));
		assertEquals(Set.DMS_SISDIA.key(), PreferenceHelper.getDevDms(app));
		assertTrue(config.isFinishing());

		// The network settings are reset to plain HTTP on the test server's port so the automatic
		// login can reach it.
		configurar(Set.NET_HTTPS, "false");
		configurar(Set.NET_PORT, String.valueOf(server.getPort()));
		PreferenceHelper.setAutoLogin(app, true);
		PreferenceHelper.setUsername(app, "joao.silva");
		PreferenceHelper.setPassword(app, "Linx@2024");
		// With auto-login and stored credentials, setup alone starts the dashboard; no field is
		// typed and no button pressed.
		LoginActivity auto = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(DashboardActivity.class.getName(), proximaTela(auto).getComponent().getClassName());
	}

	@Test
	public void dashboardOfereceAVersaoNovaEBaixaOApkDoServidorDasConfiguracoes() {
		configurar(Set.DEV_DMS, Set.DMS_APOLLO.key());
		configurar(Set.URL_DOWNLOAD_ATUALIZACAO, "http://127.0.0.1:" + server.getPort());
		proximaTela(entrarPelaTela("joao.silva", "Linx@2024"));
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// The yes button of the dialog shown by the new dashboard starts the APK download from the
		// configured URL.
		esperar(() -> ShadowDialog.getLatestDialog() != null);
		android.app.Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.bt_atualiza_sim).performClick();

		java.io.File apk = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "HPEMobile.apk");
		// The download is asynchronous. It is done once an intent with the APK MIME type is
		// started, and the saved file must then be non-empty.
		esperar(() -> {
			Intent iniciada = shadowOf(dashboard).getNextStartedActivity();
			return iniciada != null && "application/vnd.android.package-archive".equals(iniciada.getType());
		});
		assertTrue(apk.length() > 0);
	}

	@Test
	public void dashboardNaoEsperaOServidorDeAtualizacaoNemCaiSemLoginGuardado() throws Exception {
		configurar(Set.DEV_DMS, Set.DMS_APOLLO.key());
		proximaTela(entrarPelaTela("joao.silva", "Linx@2024"));
		// A socket bound on a free port accepts connections but never answers, so the update check
		// cannot get a reply from it.
		java.net.ServerSocket mudo = new java.net.ServerSocket(0);
		configurar(Set.URL_ATUALIZACAO, "http://127.0.0.1:" + mudo.getLocalPort());
		long inicio = System.currentTimeMillis();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		shadowOf(dashboard).clickMenuItem(R.id.atualiza_actbar);
		// Building the dashboard and pressing update must return within ten seconds instead of
		// blocking on that socket.
		assertTrue(System.currentTimeMillis() - inicio < 10000);
		mudo.close();
		// After the socket is closed, the check reports that it could not verify.
		esperar(() -> mensagemDoUltimoDialogo() != null && mensagemDoUltimoDialogo().startsWith("Não foi possível verificar"));

		ValidadeOperacao login = app.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
		// With the stored login data blanked, the next dashboard must show the support message
		// instead of failing.
		login.setDados("");
		app.getDatabaseManager().updateValidadeOperacao(login);
		Robolectric.buildActivity(DashboardActivity.class).setup();
		assertTrue(mensagemDoUltimoDialogo().contains("suporte técnico"));
	}

	@Test
	public void dashboardHabilitaAsFuncionalidadesDaFilialERecusaFilialDeOutraBandeira() throws Exception {
		configurar(Set.DEV_DMS, Set.DMS_SISDIA.key());
		proximaTela(entrarPelaTela("joao.silva", "Linx@2024"));
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		assertEquals("Joao da Silva", ((TextView) dashboard.findViewById(R.id.tvUsuario)).getText().toString());
		GridView grid = dashboard.findViewById(R.id.gvFuncionalidades);
		DashboardGridAdapter adapter = (DashboardGridAdapter) grid.getAdapter();
		int checkin = -1;
		// The check-in tile is found by item id 5, not by position. It must be enabled for this
		// branch and open the check-in loading screen.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItemId(i) == 5) checkin = i;
		assertTrue(adapter.isEnabled(checkin));
		shadowOf(grid).performItemClick(checkin);
		assertEquals(CarregamentoCamposCheckinActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		// tile 6's menu: its notifications item marks them read, as on the other screens
		NotificacaoController.adicionarNotificacao(app.getDatabaseManager(), "Proposta aprovada");
		shadowOf(Robolectric.buildActivity(AprovacaoPropostaActivity.class).setup().get()).clickMenuItem(R.id.notificacoes_actbar);
		assertTrue(app.getDatabaseManager().carregarTodasNotificacoes("101").get(0).isLida());

		Spinner filiais = dashboard.findViewById(R.id.sFiliais);
		filiais.setSelection(3);
		// Idling the main looper lets the spinner's selection listener run before the dialog is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Filial não possui bandeira Mitsubishi e/ou Suzuki.", mensagemDoUltimoDialogo());
		// The refused branch is not applied, and the current branch stays as it was.
		assertEquals("1.1", LinxDMSMobile.getFilial().getCodigoFilial());
	}
}
