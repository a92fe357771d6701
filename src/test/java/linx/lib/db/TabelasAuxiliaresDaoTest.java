/*
 * Stores the auxiliary tables that come with a login in the app's SQLite database, reads them back
 * through the DAOs that use them, and then clears them. A second test stores a user for offline
 * login and checks it. Each test opens the database under the same name the app uses, so every DAO
 * taken from DatabaseManager works on the same tables.
 */
package linx.lib.db;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.Arrays;

import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.model.Filial;
import linx.lib.model.InstanciaBd;
import linx.lib.model.login.RespostaLogin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabelasAuxiliaresDaoTest {

	private Context context;
	private DatabaseManager dbm;
	private TabelasAuxiliaresDao dao;

	@Before
	public void abreBanco() {
		context = RuntimeEnvironment.getApplication();
		// Como LinxDMSMobile.onCreate abre o banco do app
		dbm = new DatabaseManager(context, "linxdmsmobile.db", 1);
		dao = dbm.getTabelasAuxiliaresDAO();
	}

	/** As LoginActivity.onMultiTaskFinished stores the replies; read back by the DAOs that use them. */
	@Test
	public void guardaTabelasAuxiliaresDoLoginELimpa() throws Exception {
		// Shared reply header, with error 0 and no messages, placed in front of every payload
		// below.
		String ok = "\"Resposta\":{\"Erro\":0,\"Mensagens\":[]}";
		// The second argument picks the auxiliary table that the key/description pairs go into;
		// the reads below find the colours under 5 and the service-order types under 9.
		dao.guardarDadosTipos(new JSONObject("{" + ok + ",\"CamposChave\":[{\"Chave\":\"01\",\"Descricao\":\"PRATA\"},{\"Chave\":\"02\",\"Descricao\":\"PRETO\"}]}"), 5);
		dao.guardarDadosTipos(new JSONObject("{" + ok + ",\"CamposChave\":[{\"Chave\":\"R\",\"Descricao\":\"REVISAO \"}]}"), 9);
		dao.guardarDadosModeloVeiculos(new JSONObject("{" + ok + ",\"CamposChave\":[{\"Chave\":\"10\",\"Descricao\":\"L200 TRITON\",\"Modelo\":\"0457\"}]}"));
		dao.guardarTextoContrato(new JSONObject("{" + ok + ",\"TextoContrato\":\"Contrato padrao\"}"));
		InstanciaBd instancia = new InstanciaBd();
		instancia.setInstancia("PROD01");
		dao.guardarDadosInstancia(instancia);

		// The model lookup still matches when the code is padded with spaces.
		assertEquals("L200 TRITON", dao.retornaDescricaoModeloVeiculo(" 0457 ", context));
		// Model and colour lists are filtered by part of the description: TRITON finds L200 TRITON
		// and PRA finds PRATA.
		assertEquals("0457", dbm.getManutencaoAgendasDAO().retornaListaModeloVeiculos("TRITON", context).get(0).getChave());
		assertEquals("01", dbm.getManutencaoInventarioVeiculosDAO().retornaListaCores("PRA", context).get(0).getChave());
		// The stored description "REVISAO " comes back without its trailing space.
		assertEquals("REVISAO", dbm.getAtendimentoOsManutencaoDAO().retornaTiposOs(context).get(0).getDescricao());
		assertEquals("Contrato padrao", dbm.getInspecaoManutencaoDAO().retornaTextoPadraoContrato(context));
		assertEquals("PROD01", dao.retornaInstancia(context).getInstancia());

		dao.deletaTabelasInternas();
		// Once cleared, the lookups give an empty string or an empty list, and the instance comes
		// back with an empty name rather than null.
		assertEquals("", dao.retornaDescricaoModeloVeiculo("0457", context));
		assertTrue(dbm.getManutencaoInventarioVeiculosDAO().retornaListaCores("", context).isEmpty());
		assertEquals("", dao.retornaInstancia(context).getInstancia());
	}

	/** verificarFuncionalidadesOffline stores the user; the offline login reads it back. */
	@Test
	public void loginOfflineConfereUsuarioESenha() throws Exception {
		Filial filial = new Filial(new JSONObject(
				"{\"CodigoFilial\":\"1.1\",\"NomeFilial\":\"Matriz\",\"Bandeira\":\"MIT\",\"Padrao\":true,\"Funcionalidades\":[1,5,8,10]}"));
		// The login is stored lower-cased and trimmed, so the query below finds it as given there.
		// Only two functionalities are passed for the offline user.
		assertTrue(dao.inserirUsuario("101", "Joao.Silva ", "Linx@2024", filial.toJson().toString(),
				Arrays.asList(TabelasAuxiliaresDao.AGENDA_VISITAS, TabelasAuxiliaresDao.INSPECAO), context).isOk());

		android.database.Cursor senha = context.openOrCreateDatabase("linxdmsmobile.db", 0, null)
				.rawQuery("select SENHA from USUARIO where LOGIN = ?", new String[]{"joao.silva"});
		assertTrue(senha.moveToFirst());
		// The password column does not hold the plain text in any letter case.
		assertFalse(senha.getString(0).equalsIgnoreCase("Linx@2024"));
		senha.close();

		// A password that differs only in letter case is still accepted.
		RespostaLogin resposta = dao.loginOffline(context, "joao.silva", "LINX@2024");
		assertEquals("101", resposta.getUsuario().getCodigoUsuario());
		assertEquals(0, resposta.getResposta().getErro());
		assertEquals("1.1", resposta.getFilialPadrao().getCodigoFilial());
		// Of the branch's 1, 5, 8 and 10, only 8 and 10 remain, matching the two functionalities
		// passed in; the list also survives a round trip through toJsonObject.
		assertEquals(Arrays.asList(8, 10), resposta.getFilialPadrao().getFuncionalidades());
		// what LoginActivity then stores and the Dashboard reads back
		RespostaLogin lida = new RespostaLogin(resposta.toJsonObject());
		assertEquals(Arrays.asList(8, 10), lida.getFilialPadrao().getFuncionalidades());

		// A wrong password and an unknown login both give a reply without a user.
		assertNull(dao.loginOffline(context, "joao.silva", "outra").getUsuario());
		assertNull(dao.loginOffline(context, "maria", "Linx@2024").getUsuario());
	}
}
