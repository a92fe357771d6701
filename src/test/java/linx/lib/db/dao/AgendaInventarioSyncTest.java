/*
 * Follows data through the agenda and vehicle-inventory sync DAOs, using a database opened before
 * each test. Incoming JSON is stored by the entrada DAOs and read and edited through the
 * maintenance DAOs. The saida DAOs then build the JSON that goes back, which holds only rows
 * marked as changed. Deleting the internal tables empties them again. The tests also cover agendas
 * created on the device, visits without a temperature, and the demo mode of the inventory lookups.
 */
package linx.lib.db.dao;

import static org.junit.Assert.*;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import linx.lib.db.DatabaseManager;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.db.dao.inventarioVeiculos.ManutencaoInventarioVeiculosDAO;
import linx.lib.model.Resposta;
import linx.lib.model.agendaVisita.Agenda;
import linx.lib.model.agendaVisita.AgendaVisita;
import linx.lib.model.agendaVisita.AgendasPorDia;
import linx.lib.model.agendaVisita.AgendasPorHorario;
import linx.lib.model.agendaVisita.CarregarAgendaVisitasChamada;
import linx.lib.model.agendaVisita.Negociacao;
import linx.lib.model.agendaVisita.RespostaPreparacaoVisita;
import linx.lib.model.agendaVisita.Visita;
import linx.lib.model.configuracao.Set;
import linx.lib.model.inventarioVeiculos.VeiculoInventario;
import linx.lib.model.inventarioVeiculos.VeiculoResposta;

/**
 * Sync in and out through SQLite: an agenda received from the server, changed locally and sent
 * back, and a vehicle inventory entry counted and sent back.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaInventarioSyncTest {

	private Context ctx;
	private DatabaseManager dbm;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Opened before each test; every DAO used below is taken from this manager.
		dbm = new DatabaseManager(ctx, "sync-test.db", 1);
	}

	@Test
	public void agendaRecebidaAlteradaEEnviada() throws Exception {
		// The address, fleet entry and agenda use the server's capitalised field names, while the
		// JSON sent back uses lower-camel names, as the checks on the outgoing data show.
		JSONObject endereco = new JSONObject().put("NroEndereco", "100").put("Cep", "30100000")
				.put("Cidade", "Varginha").put("Complemento", "Galpão").put("Logradouro", "Rua A")
				.put("Uf", "MG").put("Bairro", "Centro");
		JSONObject frota = new JSONObject().put("IdFrota", 3).put("CgcCpf", "12345678901").put("TpPessoa", 1)
				.put("Tipo", "CAM").put("Marca", "MBB").put("Modelo", "AD.A1").put("AnoModelo", 2012)
				.put("AnoFabric", 2011).put("Horimetro", 40);
		JSONObject agenda = new JSONObject().put("IdAgenda", "77").put("DataPrevista", "10/05/2024")
				.put("HoraPrevista", "08:40").put("NomeCliente", "Fazenda Velha").put("CgcCpf", "12345678901")
				.put("TpPessoa", "1").put("InscEstadual", "0011").put("Fone", "3533330000").put("TipoAgenda", "PRP")
				.put("Temperatura", "F").put("UltimoTipo", "CAM").put("UltimaMarca", "MBB").put("UltimoModelo", "AD.A1")
				.put("IntencaoCompra", "TRA").put("Endereco", endereco).put("Frota", new JSONArray().put(frota))
				.put("Visitas", new JSONArray()).put("Negociacoes", new JSONArray())
				.put("Atividades", new JSONArray().put(new JSONObject().put("Descricao", "ADV").put("Percentual", 70)))
				.put("Reclamacoes", new JSONArray()).put("Culturas", new JSONArray()).put("Pecuarias", new JSONArray())
				.put("Propriedades", new JSONArray()).put("Celular", "").put("Status", "Agendado")
				.put("Resultado", "").put("Objetivo", "Apresentar trator");
		// The reply groups agendas by day and then by time slot, which is the shape guardarDados
		// reads.
		JSONObject resposta = new JSONObject().put("AgendasPorDia", new JSONArray().put(new JSONObject()
				.put("DataAtendimento", "2024-05-10").put("AgendasPorHorario", new JSONArray().put(new JSONObject()
						.put("Horario", "08:40").put("Agendas", new JSONArray().put(agenda))))));

		// Stored under code 5, the same code passed when the outgoing agenda is built below.
		dbm.getSincronizacaoEntradaDAO().guardarDados(resposta, "5");

		// The schedule of the week groups the agenda under its day and the 08:30 slot.
		CarregarAgendaVisitasChamada semana = new CarregarAgendaVisitasChamada();
		// The range covers the seven days around the agenda's day, both ends included.
		semana.setDataAgendaInicio(new GregorianCalendar(2024, Calendar.MAY, 6).getTime());
		semana.setDataAgendaFim(new GregorianCalendar(2024, Calendar.MAY, 12).getTime());
		List<AgendasPorDia> dias = dbm.getAgendasinternasDAO().carregarAgendas(semana);
		assertEquals(1, dias.size());
		List<AgendasPorHorario> horarios = dias.get(0).getAgendasPorHorario();
		assertEquals(1, horarios.size());
		AgendaVisita visita = horarios.get(0).getAgendas().get(0);
		assertEquals("Fazenda Velha", visita.getNomeCliente());
		// Colour shown for the Agendado status.
		assertEquals("#2b64c4", visita.getCorStatus());

		ManutencaoAgendasDAO dao = dbm.getManutencaoAgendasDAO();
		// Fleet entries are looked up by document number and person type 1.
		assertEquals("AD.A1", dao.retornaDadosFrotas("12345678901", 1, ctx).get(0).getModelo());

		// retornaDadosCliente loads the full agenda, with its address and activities, by its code.
		Agenda cliente = dao.retornaDadosCliente(visita.getCodigoAgenda(), ctx);
		assertEquals("Varginha", cliente.getEndereco().getCidade());
		assertEquals(70, cliente.getAtividades().get(0).getPercentual());
		cliente.setNomeCliente("Fazenda Nova");
		// Saving the changed name marks the agenda for update; the negotiation added next is
		// marked for insertion.
		assertEquals(0, dao.updateInternoCliente(cliente, ctx).getErro());
		assertEquals(0, dao.inserirNegociacao(new Negociacao(0, "20/06/2024", 2, "AD.A1", 1000.0, "À vista", "Frota nova"),
				"12345678901", visita.getCodigoAgenda(), ctx).getErro());

		// Only what changed locally goes back: the edited agenda and the new negotiation.
		JSONObject saida = dbm.getSincronizacaoSaidaDAO().buscaAgendaCompleta("5").toJson();
		JSONObject agendaSaida = saida.getJSONArray("agendas").getJSONObject(0);
		assertEquals(1, saida.getJSONArray("agendas").length());
		assertEquals("77", agendaSaida.getString("idAgenda"));
		assertEquals("Fazenda Nova", agendaSaida.getString("nomeCliente"));
		assertEquals("Atualizar", agendaSaida.getString("operacao"));
		assertEquals("Rua A", agendaSaida.getJSONObject("endereco").getString("logradouro"));
		JSONObject negociacao = saida.getJSONArray("negociacoes").getJSONObject(0);
		assertEquals(2, negociacao.getInt("qtd"));
		assertEquals("Inserir", negociacao.getString("operacao"));
		// dtInclusao is filled with the current date in ISO form, not with the date given to the
		// Negociacao.
		assertEquals(java.time.LocalDate.now().toString(), negociacao.getString("dtInclusao"));
		// The fleet entry and the activity came from the server unchanged, so neither is sent
		// back.
		assertEquals(0, saida.getJSONArray("frotas").length());
		assertEquals(0, saida.getJSONArray("atividades").length());

		dbm.getSincronizacaoSaidaDAO().deletaTabelasInternas();
		// Clearing the outgoing tables also leaves no agenda data in the internal database.
		assertFalse(dbm.getAgendasinternasDAO().existeDadosBancoInterno());
	}

	/** Preparation answers given on the device go out with the agenda sync. */
	@Test
	public void respostasDePreparacaoSaoEnviadas() throws Exception {
		ManutencaoAgendasDAO dao = dbm.getManutencaoAgendasDAO();
		// Saving one preparation answer queues it for the next outgoing agenda sync, carrying
		// field 4 and answer S.
		assertEquals(0, dao.manterRespostasPreparacao(List.of(new RespostaPreparacaoVisita(1, 4, 77, "S")), ctx).getErro());

		JSONArray enviadas = dbm.getSincronizacaoSaidaDAO().buscaAgendaCompleta("5").toJson().getJSONArray("respostasPreparacao");
		assertEquals(1, enviadas.length());
		assertEquals(4, enviadas.getJSONObject(0).getInt("idCampoPreparacao"));
		assertEquals("S", enviadas.getJSONObject(0).getString("resposta"));
	}

	/** New agendas of three days, two at the same time and one at the end of a slot, each show on its day. */
	@Test
	public void agendasNovasAparecemNoDiaENoHorario() throws Exception {
		// Each row holds date, time and client name. Every agenda falls on a different day, so
		// each day must end up with exactly one slot holding one agenda.
		String[][] novas = { { "06/05/2024", "08:40", "Fazenda A" }, { "07/05/2024", "08:40", "Fazenda B" },
				{ "08/05/2024", "09:29", "Fazenda C" } };
		for (String[] nova : novas) {
			Agenda agenda = new Agenda();
			agenda.setDataPrevista(nova[0]);
			agenda.setHoraPrevista(nova[1]);
			agenda.setNomeCliente(nova[2]);
			agenda.setObjetivo("Visita");
			agenda.setTipoAgenda("PRP");
			// inserirNovaAgenda is static and takes the same code 5; the agendas are read back
			// through dbm below.
			ManutencaoAgendasDAO.inserirNovaAgenda(agenda, "5");
		}

		CarregarAgendaVisitasChamada semana = new CarregarAgendaVisitasChamada();
		semana.setDataAgendaInicio(new GregorianCalendar(2024, Calendar.MAY, 6).getTime());
		semana.setDataAgendaFim(new GregorianCalendar(2024, Calendar.MAY, 12).getTime());
		List<AgendasPorDia> dias = dbm.getAgendasinternasDAO().carregarAgendas(semana);
		assertEquals(3, dias.size());
		// Days come back in date order, so index i matches the i-th new agenda; the client name
		// serves as the assertion message.
		for (int i = 0; i < novas.length; i++) {
			List<AgendasPorHorario> horarios = dias.get(i).getAgendasPorHorario();
			assertEquals(novas[i][2], 1, horarios.size());
			assertEquals(novas[i][2], horarios.get(0).getAgendas().get(0).getNomeCliente());
		}
	}

	/** A visit recorded without a temperature is listed among the client's visits. */
	@Test
	public void visitaSemTemperaturaNaListaDoCliente() throws Exception {
		Agenda agenda = new Agenda();
		agenda.setDataPrevista("06/05/2024");
		agenda.setHoraPrevista("08:40");
		agenda.setNomeCliente("Fazenda A");
		agenda.setObjetivo("Visita");
		agenda.setTipoAgenda("PRP");
		ManutencaoAgendasDAO.inserirNovaAgenda(agenda, "5");
		CarregarAgendaVisitasChamada dia = new CarregarAgendaVisitasChamada();
		dia.setDataAgendaInicio(new GregorianCalendar(2024, Calendar.MAY, 6).getTime());
		dia.setDataAgendaFim(new GregorianCalendar(2024, Calendar.MAY, 6).getTime());
		AgendaVisita nova = dbm.getAgendasinternasDAO().carregarAgendas(dia).get(0).getAgendasPorHorario().get(0).getAgendas().get(0);

		ManutencaoAgendasDAO dao = dbm.getManutencaoAgendasDAO();
		// The last Visita argument is null, so the visit is saved without a temperature, and
		// retornaDadosVisitas must still list it.
		assertEquals(0, dao.updateInternoVisita(new Visita(0, "06/05/2024", "Cliente satisfeito", null),
				nova.getCodigoAgenda(), true, ctx).getErro());
		List<Visita> visitas = dao.retornaDadosVisitas(nova.getCodigoAgenda(), nova.getCgcCpf(), ctx);
		assertEquals(1, visitas.size());
		assertEquals("Cliente satisfeito", visitas.get(0).getObservacao());
	}

	@Test
	public void veiculoInventariadoEEnviado() throws Exception {
		// One inventory vehicle in the shape the server sends, stored for branch 12.
		JSONObject recebido = new JSONObject().put("ListaVeiculosInventario", new JSONArray().put(new JSONObject()
				.put("Chassi", "9BWZZZ377VT004251").put("AnoFabric", "2015").put("AnoModelo", "2016")
				.put("Placa", "ABC1234").put("Modelo", "M1").put("Cor", "FB20")));
		dbm.getSincronizacaoEntradaInventarioVeiculosDAO().guardarDados(recebido, 12);

		ManutencaoInventarioVeiculosDAO dao = dbm.getManutencaoInventarioVeiculosDAO();
		// The vehicle is found by the last six characters of its chassis, with the first argument
		// left empty.
		VeiculoResposta achado = dao.retornaVeiculoInventario("", "004251", ctx);
		assertEquals(0, achado.getResposta().getErro());
		VeiculoInventario veiculo = achado.getVeiculoInventario();
		// A vehicle received from the server starts with specification P. Once counted it is set
		// to the verified constant, which goes out as V.
		assertEquals("P", veiculo.getEspecificacao());
		veiculo.setLocal(3);
		veiculo.setEspecificacao(ManutencaoInventarioVeiculosDAO.ESPECIFICACAO_VERIFICADO);
		// Mode 0 updates the existing vehicle and mode 1 inserts a new one. Inserting the same
		// plate again fails with error 1 and a message naming the plate.
		assertEquals(0, dao.manutencaoVeiculoEstoque(0, ctx, veiculo, 12, null, null).getErro());

		VeiculoInventario novo = new VeiculoInventario(0, "8AWZZZ000AA000001", "XYZ9876", 2020, 2020, "LA60", "M2", 1, null, 12);
		assertEquals(0, dao.manutencaoVeiculoEstoque(1, ctx, novo, 12, null, null).getErro());
		Resposta repetido = dao.manutencaoVeiculoEstoque(1, ctx, novo, 12, null, null);
		assertEquals(1, repetido.getErro());
		assertEquals("Veículo com a placa XYZ9876 já cadastrado!", repetido.getMensagens().get(0));

		JSONArray enviados = dbm.getSincronizacaoSaidaInventarioVeiculosDAO().buscaInventarioCompleto().toJson()
				.getJSONArray("listaVeiculosInventario");
		// Both the counted vehicle and the new one go out, in that order; the new one carries
		// specification A.
		assertEquals(2, enviados.length());
		JSONObject contado = enviados.getJSONObject(0);
		assertEquals("9BWZZZ377VT004251", contado.getString("chassi"));
		assertEquals(3, contado.getInt("local"));
		assertEquals("V", contado.getString("especificacao"));
		assertEquals(12, contado.getInt("filial"));
		assertEquals("A", enviados.getJSONObject(1).getString("especificacao"));

		dbm.getSincronizacaoSaidaInventarioVeiculosDAO().deletaTabelasInternas();
		assertFalse(dao.existeDadosBancoInterno());

		// Demo mode answers the location and model lookups from their own demo lists.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(Set.VIEW_DEMO.key(), "true").commit();
		assertEquals("2º ANDAR/PÁTIO EXTERNO", dao.retornaDescricaoLocalVeiculo("2", ctx));
		assertEquals("HILUX CD 4X4", dao.retornaDescricaoModeloVeiculo("CH.D1", ctx));
	}
}
