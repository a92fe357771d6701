/*
 * Robolectric tests that post to the test server through PostTask and read the replies with the
 * app's model classes. They cover the database version, connection check, login of known users,
 * failed logins, and storing a branch's vehicle locations in the local database.
 */
package stub;

import static org.junit.Assert.*;

import android.app.Activity;

import java.util.List;

import linx.lib.db.DatabaseManager;
import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.model.CamposChave;
import linx.lib.model.EntradaLogin;
import linx.lib.model.VersaoBanco;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;

import br.com.belrelia.ServidorTestSupport;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The stand-in answers the start of a session as LoginActivity sends and reads it, through PostTask. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest extends ServidorTestSupport {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * The listener records the reply and the ok flag, and the wait polls the ok flag, so a failed
	 * post does not satisfy the wait.
	 */
	private String enviar(String corpo, Service.Operation operacao) {
		final String[] resposta = new String[1];
		final boolean[] chamado = new boolean[1];
		OnPostTaskListener listener = (response, requestObj, operation, ok) -> {
			resposta[0] = response;
			chamado[0] = ok;
		};
		new PostTask(activity, listener, corpo, operacao).execute();
		esperar(() -> chamado[0]);
		return resposta[0];
	}

	private String login(String login, String senha) throws Exception {
		// The login body is EntradaLogin serialized to a JSON string, as PostTask sends text.
		return enviar(new EntradaLogin(login, senha, "a1b2c3").toJsonObject().toString(), Service.Operation.EFETUAR_LOGIN);
	}

	@Test
	public void entrarComoLoginActivity() throws Exception {
		assertEquals("5.14.2", new VersaoBanco(new JSONObject(enviar("", Service.Operation.BUSCA_VERSAO_BD))).getCodigoVersaoBD());
		// "connect failed" is the text a failed connection leaves in the VERIFICAR_CONEXAO reply.
		assertFalse(enviar("", Service.Operation.VERIFICAR_CONEXAO).contains("connect failed"));

		// A leading space and mixed case in the login are accepted.
		RespostaLogin resposta = new RespostaLogin(new JSONObject(login(" Joao.Silva", "Linx@2024")));
		assertEquals(0, resposta.getResposta().getErro());
		assertEquals("101", resposta.getUsuario().getCodigoUsuario());
		assertEquals("Joao da Silva", resposta.getUsuario().getNomeUsuario());
		assertEquals(4, resposta.getFiliais().size());
		// The user has four branches; the default one is 1.1 of brand MIT and includes feature 16.
		assertEquals("1.1", resposta.getFilialPadrao().getCodigoFilial());
		assertEquals("MIT", resposta.getFilialPadrao().getBandeira());
		assertTrue(resposta.getFilialPadrao().getFuncionalidades().contains(16));
		assertEquals("DMSHOM01", resposta.getInstanciaBd().getInstancia());

		// A second user gets another default branch, 2.1, and only two branches.
		RespostaLogin outro = new RespostaLogin(new JSONObject(login("carlos.pereira", "Oficina55")));
		assertEquals("2.1", outro.getFilialPadrao().getCodigoFilial());
		assertEquals(2, outro.getFiliais().size());
	}

	@Test
	public void senhaErradaOuUsuarioDesconhecidoDaoErroComMensagem() throws Exception {
		// The first try differs only in the password's case and the second uses an unknown user;
		// both must fail.
		for (String[] tentativa : new String[][]{{"joao.silva", "linx@2024"}, {"ninguem", "Linx@2024"}}) {
			RespostaLogin resposta = new RespostaLogin(new JSONObject(login(tentativa[0], tentativa[1])));
			assertNotEquals(0, resposta.getResposta().getErro());
			// Both failures give the same message, so the reply does not tell which part was
			// wrong.
			assertEquals("Usuário ou senha inválidos.", new ServiceException(resposta.getResposta()).getMessage());
			// A failed login carries no default branch.
			assertNull(resposta.getFilialPadrao());
		}
	}

	@Test
	public void locaisDeVeiculosDaFilialGuardadosComoNoLogin() throws Exception {
		RespostaLogin resposta = new RespostaLogin(new JSONObject(login("maria.souza", "Szk#771")));
		// The default branch's own JSON is the request body for BUSCAR_LOCAIS_VEICULOS.
		String corpo = resposta.getFilialPadrao().toJsonString();

		JSONObject locais = new JSONObject(enviar(corpo, Service.Operation.BUSCAR_LOCAIS_VEICULOS));
		DatabaseManager dbm = new DatabaseManager(activity, "linxdmsmobile.db", 1);
		TabelasAuxiliaresDao dao = dbm.getTabelasAuxiliaresDAO();
		dao.guardarDadosTipos(locais, 6);

		List<CamposChave> guardados = dbm.getManutencaoInventarioVeiculosDAO().retornaListaLocais(activity);
		// Both locations of the reply are stored.
		assertEquals(2, guardados.size());
		assertEquals("Showroom", dbm.getManutencaoInventarioVeiculosDAO().retornaDescricaoLocalVeiculo("SHOW", activity));
		// An unknown location code gives an empty description, not null.
		assertEquals("", dbm.getManutencaoInventarioVeiculosDAO().retornaDescricaoLocalVeiculo("OFIC", activity));
	}
}
