/*
 * Robolectric test that stores a canned server reply of service orders for agent "5" through the
 * sync-entry DAO, then reads it back through the maintenance DAO. It checks the order found by
 * agent and search text, its diagnosis with part and service, the time entries and the agent's
 * shift. The test shows what the DAOs change between the server form and the local form.
 */
package linx.lib.db.dao;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import linx.lib.db.DatabaseManager;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.model.atendimentoOs.Turno;

@RunWith(RobolectricTestRunner.class)
public class AtendimentoOsSyncTest {

	/**
	 * The reply holds one open OS with one diagnosis. That diagnosis has one part (4 released, 1
	 * applied) and one timed service with two time entries, the second still running (DataFinal
	 * null). There is also one shift whose DataIntervaloDiferenciado is null.
	 */
	private static final String RESPOSTA_CARREGAR_ORDENS_SERVICO = "{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},"
			+ "\"OrdensServico\":[{\"IdOsCapa\":\"269110\",\"OrdemServ\":\"784\",\"Cliente\":\"CARLOS NUNES\","
			+ "\"Chassi\":\"9BWAA05U1DP146990\",\"CgcCpf\":\"16565544328\",\"TpPessoa\":1,\"DataAbertura\":\"15/01/2017\","
			+ "\"Modelo\":null,\"DescrModelo\":\"TRATOR\",\"AnoFabric\":2016,\"AnoModelo\":2017,"
			+ "\"Diagnosticos\":[{\"NroItem\":1,\"TipoDiagnostico\":\"CLI\",\"Diagnostico\":\"CLIENTES\","
			+ "\"Pecas\":[{\"Romaneio\":3,\"Produto\":\"OODD1\",\"DescrProduto\":\"PARAFUSO\",\"Quantidade\":4,"
			+ "\"QuantidadeAplicada\":1,\"ValorUnitario\":6.5,\"ValorDescontoUnitario\":1.0}],"
			+ "\"Servicos\":[{\"IdServico\":7,\"DescrServico\":\"TROCA DE OLEO\",\"Quantidade\":1,\"ValorUnitario\":20.0,"
			+ "\"ValorDescontoUnitario\":0.0,\"ControlaTempo\":\"S\",\"Apontamentos\":["
			+ "{\"DataInicial\":\"2017-01-15 10:00\",\"DataFinal\":\"2017-01-15 10:30\",\"EstadoServ\":2},"
			+ "{\"DataInicial\":\"2017-01-15 11:00\",\"DataFinal\":null,\"EstadoServ\":0}]}]}]}],"
			+ "\"TurnosAgente\":[{\"DiaSemana\":1,\"HoraInicio\":\"08:00:00\",\"HoraFim\":\"17:00:00\","
			+ "\"HoraInicioIntervalo\":\"12:00:00\",\"HoraFimIntervalo\":\"13:00:00\",\"DataIntervaloDiferenciado\":null}]}";

	@Test
	public void respostaCarregarOrdensServicoGravadaELidaDeVolta() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DatabaseManager dbm = new DatabaseManager(context, "atendimento_os_test.db", 1);

		// Stores the reply under agent code "5"; asking as agent "6" right after must give an
		// empty list.
		dbm.getAtendimentoOsSincronizacaoEntradaDAO().guardarDados(new JSONObject(RESPOSTA_CARREGAR_ORDENS_SERVICO), "5");

		AtendimentoOsManutencaoDAO manutencao = dbm.getAtendimentoOsManutencaoDAO();
		assertTrue(manutencao.retornaOrdemServicoAtendimentoOs("6", context, "", "", "").isEmpty());

		// "NUNES" is part of the client name and "78" the start of OrdemServ 784; with these
		// filters the single stored order must still come back.
		List<OrdemServicoAtendimentoOs> lista = manutencao.retornaOrdemServicoAtendimentoOs("5", context, "NUNES", "78", "");
		assertEquals(1, lista.size());
		OrdemServicoAtendimentoOs os = lista.get(0);
		assertEquals("269110", os.getIdOsCapa());
		// dd/MM/yyyy do servidor gravada como yyyy-MM-dd
		assertEquals("2017-01-15", os.getDataAbertura());
		assertEquals(2016, os.getAnoFabric());
		assertFalse(os.isEncerrada());

		// Diagnoses are fetched by the local row id, the closed flag and IdOsCapa, all taken from
		// the order read above.
		List<Diagnostico> diagnosticos = manutencao.retornaDiagnosticosOS(os.getId(), os.isEncerrada(), os.getIdOsCapa(), context);
		assertEquals(1, diagnosticos.size());
		assertEquals("CLIENTES", diagnosticos.get(0).getDiagnostico());
		// Quantidade is the released quantity (4), not the applied one (1).
		assertEquals(4, diagnosticos.get(0).getPecas().get(0).getQuantidade());
		assertEquals(6.5, diagnosticos.get(0).getPecas().get(0).getValorUnitario(), 0.001);
		// A part the reply gives QuantidadeAplicada 1 still reads back as not applied.
		assertFalse(diagnosticos.get(0).getPecas().get(0).isAplicada());

		Servico servico = diagnosticos.get(0).getServicos().get(0);
		assertEquals(7, servico.getIdServico());
		assertEquals("S", servico.getControlaTempo());
		List<Apontamento> apontamentos = servico.getApontamentos();
		// Both time entries come back in reply order: the finished one with state 2 first, the
		// running one second.
		assertEquals(2, apontamentos.size());
		assertEquals("2017-01-15 10:30", apontamentos.get(0).getDataFinal());
		assertEquals(2, apontamentos.get(0).getEstadoServ());
		// apontamento em andamento: sem data final
		assertNull(apontamentos.get(1).getDataFinal());

		// Shifts are read by agent code alone, not through an order.
		List<Turno> turnos = manutencao.retornaTurnosAgente("5");
		assertEquals(1, turnos.size());
		assertEquals("08:00:00", turnos.get(0).getHoraInicio());
		// null do servidor gravado como NULL
		assertNull(turnos.get(0).getDataIntervaloDiferenciado());
	}
}
