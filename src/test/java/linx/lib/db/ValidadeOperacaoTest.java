/*
 * Stores the login reply as an operation-validity row and reads it back the way the dashboard
 * does. getValidadeOperacaoValida returns a row only when operation, user and branch all match and
 * the expiry still lies ahead. Moving the expiry into the past makes it return null.
 */
package linx.lib.db;

import static org.junit.Assert.*;

import java.util.Date;

import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidadeOperacaoTest {

	/**
	 * Login reply with two branches. Branch 1.1 is flagged Padrao, so it is the default branch
	 * whose flag and code are read below.
	 */
	private static final String LOGIN = "{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},"
			+ "\"Usuario\":{\"CodigoUsuario\":\"101\",\"NomeUsuario\":\"Joao da Silva\"},"
			+ "\"Filiais\":[{\"CodigoFilial\":\"2.1\",\"NomeFilial\":\"Loja\",\"Bandeira\":\"SZK\",\"Padrao\":false,\"Funcionalidades\":[2]},"
			+ "{\"CodigoFilial\":\"1.1\",\"NomeFilial\":\"Matriz\",\"Bandeira\":\"MIT\",\"Padrao\":true,\"Funcionalidades\":[1,5,16]}],"
			+ "\"InstanciaBd\":{\"Instancia\":\"PROD01\"}}";

	@Test
	public void guardaLoginEVenceValidade() throws Exception {
		DatabaseManager dbm = new DatabaseManager(RuntimeEnvironment.getApplication(), "linxdmsmobile.db", 1);

		// a new database: the operation exists only as the "LINX" row, never valid
		ValidadeOperacao inicial = dbm.getValidadeOperacaoByOperacao("carregarTabelasAuxiliares");
		assertEquals("LINX", inicial.getCodigoUsuario());
		assertNull(dbm.getValidadeOperacaoValida("carregarTabelasAuxiliares", "LINX", ""));

		// LoginActivity.succeedLogin
		RespostaLogin respostaLogin = new RespostaLogin(new JSONObject(LOGIN));
		// Expiry one day, 86,400,000 ms, from now.
		Date amanha = new Date(System.currentTimeMillis() + 86400000L);
		dbm.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", respostaLogin.getUsuario().getCodigoUsuario(),
				respostaLogin.toJsonObject(), amanha, respostaLogin.getFilialPadrao().getCodigoFilial()));

		// DashboardActivity
		ValidadeOperacao lida = dbm.getValidadeOperacaoByOperacao("efetuarLogin");
		RespostaLogin dashboard = new RespostaLogin(lida.getDados());
		assertEquals("Joao da Silva", dashboard.getUsuario().getNomeUsuario());
		assertEquals("MIT", dashboard.getBandeiraPadrao());
		// The default branch code 1.1 yields company 1.
		assertEquals(1, dashboard.getEmpresaPadrao());
		assertEquals(2, dashboard.getFiliais().size());
		assertEquals("PROD01", dashboard.getInstanciaBd().getInstancia());
		// The Date read back equals the stored one to the millisecond.
		assertEquals(amanha, lida.getValidade());

		assertNotNull(dbm.getValidadeOperacaoValida("efetuarLogin", "101", "1.1"));
		// The same operation and user with branch 2.1 misses, and so does user 102 with branch
		// 1.1.
		assertNull(dbm.getValidadeOperacaoValida("efetuarLogin", "101", "2.1"));
		assertNull(dbm.getValidadeOperacaoValida("efetuarLogin", "102", "1.1"));

		// Saving the same row with an expiry one second in the past makes the validity lookup
		// miss.
		lida.setValidade(new Date(System.currentTimeMillis() - 1000));
		dbm.updateValidadeOperacao(lida);
		assertNull(dbm.getValidadeOperacaoValida("efetuarLogin", "101", "1.1"));
	}
}
