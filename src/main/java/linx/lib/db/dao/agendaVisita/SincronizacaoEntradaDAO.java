/*
 * Stores a server sync response of visit schedules in the local SQLite database. guardarDados
 * reads the AgendasPorDia array and turns it into day objects through buscarRetornoLista. It then
 * flattens days into hour slots and slots into agendas, and hands each agenda to inserirAgenda.
 * inserirAgenda writes one AGENDAS row and one linking VISITAS row per agenda, plus rows in the
 * client detail tables when the client's document was not yet in AGENDAS, all inside one
 * transaction per agenda. Dates arriving as day/month/year are rewritten as year-month-day by
 * dataFormatada before storage.
 */
package linx.lib.db.dao.agendaVisita;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.agendaVisita.Agenda;
import linx.lib.model.agendaVisita.AgendasDiaSincronizacao;
import linx.lib.model.agendaVisita.AgendasHoraSincronizacao;
import linx.lib.model.agendaVisita.Atividade;
import linx.lib.model.agendaVisita.Cultura;
import linx.lib.model.agendaVisita.Frota;
import linx.lib.model.agendaVisita.Negociacao;
import linx.lib.model.agendaVisita.Pecuaria;
import linx.lib.model.agendaVisita.Propriedade;
import linx.lib.model.agendaVisita.Reclamacao;
import linx.lib.model.agendaVisita.Visita;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizacaoEntradaDAO {

	ContentValues valores = new ContentValues();
	private static int id = 1;
	private static int idAux = 1;
	/**
	 * Static, so every new instance replaces the handle for all callers, and the static
	 * inserirAgenda uses whichever handle was set last; until the first instance is built it is
	 * null.
	 */
	private static SQLiteDatabase db;

	public SincronizacaoEntradaDAO(SQLiteDatabase database) {
		db = database;
	}

	/**
	 * Reads the response in three nested levels (days, then hour slots, then agendas) and inserts
	 * every agenda for the given agent; JSON and date parsing errors from the model constructors
	 * propagate unchanged.
	 */
	public void guardarDados(JSONObject resposta, String agente)
			throws JSONException, ParseException {
		List<AgendasHoraSincronizacao> aux = new ArrayList<>();
		List<Agenda> agend = new ArrayList<>();
		// Without this key nothing is written and a JSONException is thrown; an empty array is
		// accepted and simply inserts nothing.
		if (resposta.has("AgendasPorDia")) {
			JSONArray retornoJSON = resposta.getJSONArray("AgendasPorDia");
			List<AgendasDiaSincronizacao> agendasPorDia = buscarRetornoLista(retornoJSON);
			System.out.println(agendasPorDia);
			for (AgendasDiaSincronizacao dia : agendasPorDia) {
				aux.addAll(dia.getAgendasPorHorario());

				System.out.println(aux);
			}
			// Order is kept throughout: agendas are inserted day by day, slot by slot, in the
			// order they appear in the response.
			for (AgendasHoraSincronizacao agendasHoraSincronizacao : aux) {
				agend.addAll(agendasHoraSincronizacao.getAgendas());
				System.out.println(agend);
			}
			// Each call opens and ends its own transaction, so a failure on one agenda rolls back
			// only that agenda's rows, while agendas already handled stay committed when no outer
			// transaction is open.
			for (Agenda agenda : agend) {
				inserirAgenda(agenda, agente);
			}

		} else {
			throw new JSONException("Missing key: \"agendasPorDia\".");
		}

	}

	/**
	 * Builds one AgendasDiaSincronizacao per array element, in array order; an empty array gives
	 * an empty list, and any element that is not an object makes getJSONObject throw.
	 */
	public List<AgendasDiaSincronizacao> buscarRetornoLista(
			JSONArray retornoJSON) throws JSONException, ParseException {
		List<AgendasDiaSincronizacao> agendaDia = new ArrayList<>();
		for (int i = 0, len = retornoJSON.length(); i < len; i++) {
			JSONObject retorno = retornoJSON.getJSONObject(i);
			AgendasDiaSincronizacao b = new AgendasDiaSincronizacao(retorno);
			agendaDia.add(b);
		}
		return agendaDia;
	}

	/**
	 * Inserts one agenda and its related data in a single transaction. The client's document is
	 * looked up first, and detail tables are filled only when it is unknown. Every row takes its
	 * ID from ManutencaoAgendasDAO.retornaID for its table name. Any failed insert is turned into
	 * an exception, so the whole agenda is rolled back.
	 */
	public static void inserirAgenda(Agenda agenda, String agente) throws ParseException {
		String cpfCliente = null;
		String ultimaMarca, ultimoTipo, ultimoModelo, status;
		int idAtividade, idAgenda;
		db.beginTransaction();
		try {
			// Verifica se o cliente já existe em AGENDAS
			Cursor cursor = db
					.rawQuery(
							"select CGCCPF from AGENDAS where CGCCPF = ?",
							new String[] { agenda.getCgcCpf() });
			// cpfCliente stays null unless some earlier AGENDAS row has the same document; the
			// lookup runs before this agenda's own insert, so it only sees rows from earlier
			// agendas or earlier syncs.
			if (cursor != null && cursor.moveToNext()) {
				cpfCliente = cursor.getString(0);
			}
			cursor.close();

			List<Atividade> atividade = new ArrayList<>();
			List<Frota> frota = new ArrayList<>();
			List<Visita> visita = new ArrayList<>();
			List<Negociacao> negociacao = new ArrayList<>();
			List<Reclamacao> reclamacao = new ArrayList<>();
			List<Cultura> cultura = new ArrayList<>();
			List<Pecuaria> pecuaria = new ArrayList<>();
			List<Propriedade> propriedades = new ArrayList<>();

			if (!agenda.getAtividades().isEmpty()) {
				atividade.addAll(agenda.getAtividades());
			} else {
				atividade = new ArrayList<>();
			}
			if (!agenda.getFrota().isEmpty()) {
				frota.addAll(agenda.getFrota());
			} else {
				frota = new ArrayList<>();
			}
			if (!agenda.getVisitas().isEmpty()) {
				visita.addAll(agenda.getVisitas());
			} else {
				visita = new ArrayList<>();
			}
			if (!agenda.getNegociacoes().isEmpty()) {
				negociacao.addAll(agenda.getNegociacoes());
			} else {
				negociacao = new ArrayList<>();
			}
			if (!agenda.getReclamacoes().isEmpty()) {
				reclamacao.addAll(agenda.getReclamacoes());
			} else {
				reclamacao = new ArrayList<>();
			}
			if (!agenda.getCulturas().isEmpty()) {
				cultura.addAll(agenda.getCulturas());
			} else {
				cultura = new ArrayList<>();
			}
			if (!agenda.getPecuarias().isEmpty()) {
				pecuaria.addAll(agenda.getPecuarias());
			} else {
				pecuaria = new ArrayList<>();
			}
			if (!agenda.getPropriedades().isEmpty()) {
				propriedades.addAll(agenda.getPropriedades());
			} else {
				propriedades = new ArrayList<>();
			}

			ContentValues values = new ContentValues();

			// The payload carries absent values as the text "null", so that text is mapped to a
			// real null here and for the fields below.
			if ("null".equals(agenda.getStatus())) {
				status = null;
			} else {
				status = agenda.getStatus();
			}

			ManutencaoAgendasDAO dao = new ManutencaoAgendasDAO();
			// The local ID is kept in idAgenda because the VISITAS row written at the end of the
			// transaction links back to it through ID_AGENDA.
			idAgenda = dao.retornaID("AGENDAS");
			values.put("ID", idAgenda);
			values.put("IDAGENDA", agenda.getIdAgenda());
			// Example: a client name received as "null" is stored as SQL NULL, while "Joao" is
			// stored as is; the same rule applies to each field checked this way.
			if ("null".equals(agenda.getCgcCpf())) {
				values.put("CGCCPF", (String) null);
			} else {
				values.put("CGCCPF", agenda.getCgcCpf());
			}
			values.put("AGENTE", agente);

			values.put("TPPESSOA", agenda.getTpPessoa());

			if ("null".equals(agenda.getNomeCliente())) {
				values.put("NOME", (String) null);
			} else {
				values.put("NOME", agenda.getNomeCliente());
			}

			if ("null".equals(agenda.getInscEstadual())) {
				values.put("INSCESTADUAL", (String) null);
			} else {
				values.put("INSCESTADUAL", agenda.getInscEstadual());
			}

			// The planned date goes through dataFormatada, so a null date stays null and a value
			// like 1/2/3 is stored as 3-2-1.
			values.put("DTPREVISTA", dataFormatada(agenda.getDataPrevista()));

			if ("null".equals(agenda.getHoraPrevista())) {
				values.put("HRPREVISTA", (String) null);
			} else {
				values.put("HRPREVISTA", agenda.getHoraPrevista());
			}

			if ("null".equals(agenda.getFone())) {
				values.put("FONE", (String) null);
			} else {
				values.put("FONE", agenda.getFone());
			}

			if ("null".equals(agenda.getIntencaoCompra())) {
				values.put("INTCOMPRA", (String) null);
			} else {
				values.put("INTCOMPRA", agenda.getIntencaoCompra());
			}

			// A status that is missing (sent as "null") defaults to "Agendado"; any other value is
			// trimmed, so " Realizado " is stored as "Realizado".
			if (status == null)
				values.put("STATUS", "Agendado");
			else
				values.put("STATUS", status.trim());

			if ("null".equals(agenda.getObjetivo())) {
				values.put("OBJETIVO", (String) null);
			} else {
				values.put("OBJETIVO", agenda.getObjetivo());
			}

			if ("null".equals(agenda.getResultado())) {
				values.put("RESULTADO", (String) null);
			} else {
				values.put("RESULTADO", agenda.getResultado());
			}

			if ("null".equals(agenda.getTipoAgenda())) {
				values.put("TIPO", (String) null);
			} else {
				values.put("TIPO", agenda.getTipoAgenda());
			}

			if ("null".equals(agenda.getEndereco().getLogradouro())) {
				values.put("LOGRADOURO", (String) null);
			} else {
				values.put("LOGRADOURO", agenda.getEndereco().getLogradouro());
			}

			if ("null".equals(agenda.getEndereco().getBairro())) {
				values.put("BAIRRO", (String) null);
			} else {
				values.put("BAIRRO", agenda.getEndereco().getBairro());
			}

			if ("null".equals(agenda.getEndereco().getCidade())) {
				values.put("CIDADE", (String) null);
			} else {
				values.put("CIDADE", agenda.getEndereco().getCidade());
			}

			if ("null".equals(agenda.getEndereco().getCep())) {
				values.put("CEP", (String) null);
			} else {
				values.put("CEP", agenda.getEndereco().getCep());
			}

			if ("null".equals(agenda.getEndereco().getUf())) {
				values.put("UF", (String) null);
			} else {
				values.put("UF", agenda.getEndereco().getUf());
			}

			if ("null".equals(agenda.getEndereco().getComplemento())) {
				values.put("COMPLEMENTO", (String) null);
			} else {
				values.put("COMPLEMENTO", agenda.getEndereco().getComplemento());
			}

			if ("null".equals(agenda.getEndereco().getNroEndereco())) {
				values.put("NROENDE", (String) null);
			} else {
				values.put("NROENDE", agenda.getEndereco().getNroEndereco());
			}

			// insert returns -1 on failure; throwing here skips setTransactionSuccessful, so the
			// finally block rolls back everything written for this agenda.
			if (-1 == db.insert("AGENDAS", null, values)) {
				throw new SQLiteException("SQLite - AGENDA não inserida!");
			}

			// Only a client not yet present in AGENDAS gets purchase, activity, fleet,
			// negotiation, complaint, crop, livestock, visit and property rows; for a known client
			// those lists are ignored.
			if (cpfCliente == null) {

				// Both the text "null" and a blank or whitespace-only value count as absent for
				// the last purchase fields.
				if ("null".equals(agenda.getUltimoTipo())
						|| agenda.getUltimoTipo().trim().equals(""))
					ultimoTipo = null;
				else
					ultimoTipo = agenda.getUltimoTipo();

				if ("null".equals(agenda.getUltimaMarca())
						|| agenda.getUltimaMarca().trim().equals(""))
					ultimaMarca = null;
				else
					ultimaMarca = agenda.getUltimaMarca();

				if ("null".equals(agenda.getUltimoModelo())
						|| agenda.getUltimoModelo().trim().equals(""))
					ultimoModelo = null;
				else
					ultimoModelo = agenda.getUltimoModelo();

				// A COMPRAS row is written when at least one of the three fields is present; for
				// example, type "  ", brand "null" and model "X" give a row with TIPO and MARCA
				// null and MODELO "X".
				if ((ultimoTipo != null) || (ultimaMarca != null)
						|| (ultimoModelo != null)) {
					// Chama a inserção na tabela COMPRAS
					values.clear();
					int idCompras = dao.retornaID("COMPRAS");
					values.put("ID", idCompras);
					values.put("CGCCPF", agenda.getCgcCpf());
					values.put("TPPESSOA", agenda.getTpPessoa());
					values.put("TIPO", ultimoTipo);
					values.put("MARCA", ultimaMarca);
					values.put("MODELO", ultimoModelo);
					if (-1 == db.insert("COMPRAS", null, values)) {
						throw new SQLiteException(
								"SQLite - COMPRAS não inserida!");
					}
				}

				// Chama a inserção na tabela ATIVIDADES
				for (Atividade a : atividade) {
					// The same ContentValues object is reused for every table, so it is cleared
					// before each row to keep columns from the previous row out of the insert.
					values.clear();
					idAtividade = dao.retornaID("ATIVIDADES");
					values.put("ID", idAtividade);
					values.put("CGCCPF", agenda.getCgcCpf());
					values.put("TPPESSOA", agenda.getTpPessoa());
					values.put("PERCENTUAL", a.getPercentual());
					if ("null".equals(a.getDescricao())) {
						values.put("DESCRICAO", (String) null);
					} else {
						values.put("DESCRICAO", a.getDescricao());
					}
					values.put("TPPESSOA", agenda.getTpPessoa());
					if (-1 == db.insert("ATIVIDADES", null, values)) {
						throw new SQLiteException(
								"SQLite - ATIVIDADES não inserida!");
					}
				}

				// Chama a inserção na tabela FROTAS
				for (Frota f : frota) {
					dao.retornaIDFrota("FROTAS");

					values.clear();
					int idFrotas = dao.retornaID("FROTAS");
					values.put("ID", idFrotas);
					values.put("IDFROTA", f.getIdFrota());
					// Fleet, complaint, crop, livestock and property rows take the document and
					// person type from the child item itself, while activity, negotiation and
					// visit rows take them from the agenda.
					values.put("CGCCPF", f.getCgcCpf());
					values.put("TPPESSOA", f.getTpPessoa());
					if ("null".equals(f.getTipo())) {
						values.put("TIPO", (String) null);
					} else {
						values.put("TIPO", f.getTipo());
					}
					if ("null".equals(f.getMarca())) {
						values.put("MARCA", (String) null);
					} else {
						values.put("MARCA", f.getMarca());
					}
					if ("null".equals(f.getModelo())) {
						values.put("MODELO", (String) null);
					} else {
						values.put("MODELO", f.getModelo());
					}
					values.put("ANOFABRIC", f.getAnoFabric());
					values.put("ANOMODELO", f.getAnoModelo());
					values.put("HORIMETRO", f.getHorimetro());
					// insertOrThrow raises SQLException itself on failure, which also reaches the
					// finally block without the success mark and rolls the agenda back.
					if (-1 == db.insertOrThrow("FROTAS", null, values)) {
						throw new SQLiteException(
								"SQLite - FROTAS não inserida!");
					}
				}

				// Chama a inserção na tabela NEGOCIACOES
				for (Negociacao n : negociacao) {
					values.clear();
					int idNegociacoes = dao.retornaID("NEGOCIACOES");
					values.put("ID", idNegociacoes);
					values.put("CGCCPF", agenda.getCgcCpf());
					values.put("TPPESSOA", agenda.getTpPessoa());
					values.put("QTDE", n.getQtd());
					if ("null".equals(n.getModelo())) {
						values.put("MODELO", (String) null);
					} else {
						values.put("MODELO", n.getModelo());
					}
					values.put("VALOR", n.getValor());
					// Negotiation dates are converted with the same day/month/year to
					// year-month-day rule as the agenda date.
					values.put("DTPREVISTA", dataFormatada(n.getDtPrevista()));
					if ("null".equals(n.getObservacao())) {
						values.put("OBSERVACAO", (String) null);
					} else {
						values.put("OBSERVACAO", n.getObservacao());
					}
					if ("null".equals(n.getFormaPgto())) {
						values.put("FORMAPGTO", (String) null);
					} else {
						values.put("FORMAPGTO", n.getFormaPgto());
					}
					if (-1 == db.insert("NEGOCIACOES", null, values)) {
						throw new SQLiteException(
								"SQLite - NEGOCIACOES não inserida!");
					}
				}

				// Chama a inserção na tabela RECLAMACOES
				for (Reclamacao r : reclamacao) {
					values.clear();
					int idReclamacoes = dao.retornaID("RECLAMACOES");
					values.put("ID", idReclamacoes);
					values.put("CGCCPF", r.getCgcCpf());
					values.put("TPPESSOA", r.getTpPessoa());
					values.put("ID_RECLAMACAO", r.getIdReclamacao());
					values.put("DATA", dataFormatada(r.getData()));
					if ("null".equals(r.getObservacao())) {
						values.put("OBSERVACAO", (String) null);
					} else {
						values.put("OBSERVACAO", r.getObservacao());
					}
					values.put("NROENDERE", r.getNroEndere());
					if (-1 == db.insert("RECLAMACOES", null, values)) {
						throw new SQLiteException(
								"SQLite - RECLAMACOES não inserida!");
					}
				}

				// Chama a inserção na tabela CULTURA
				for (Cultura c : cultura) {
					values.clear();
					int idCultura = dao.retornaID("CULTURA");
					values.put("ID", idCultura);
					values.put("CGCCPF", c.getCpf());
					values.put("TPPESSOA", c.getTpPessoa());
					values.put("SEQPROPRIEDADE", c.getSeqPropriedade());
					values.put("SEQUENCIA", c.getSequencia());
					values.put("TIPO", c.getTipo());
					values.put("AREA", c.getArea());
					if (-1 == db.insert("CULTURA", null, values)) {
						throw new SQLiteException(
								"SQLite - CULTURA não inserida!");
					}
				}

				// Chama a inserção na tabela PECUARIA
				for (Pecuaria p : pecuaria) {
					values.clear();
					int idPecuaria = dao.retornaID("PECUARIA");
					values.put("ID", idPecuaria);
					values.put("CGCCPF", p.getCpf());
					values.put("TPPESSOA", p.getTpPessoa());
					values.put("TIPO_ESPECIE", p.getTipoEspecie());
					values.put("QUANTIDADE", p.getQuantidade());
					if (-1 == db.insert("PECUARIA", null, values)) {
						throw new SQLiteException(
								"SQLite - PECUARIA não inserida!");
					}
				}

				// Visits from the payload are stored without ID_AGENDA, with their date converted
				// and the text "null" mapped to null in each text field.
				for (Visita v : visita) {
					values.clear();
					int idVisitas = dao.retornaID("VISITAS");
					values.put("ID", idVisitas);
					values.put("CGCCPF", agenda.getCgcCpf());
					values.put("DTEFETIVA", dataFormatada(v.getData()));
					if ("null".equals(v.getTemperatura())) {
						values.put("TEMPERATURA", (String) null);
					} else {
						values.put("TEMPERATURA", v.getTemperatura());
					}
					if ("null".equals(v.getResultado())) {
						values.put("DESCRESUL", (String) null);
					} else {
						values.put("DESCRESUL", v.getResultado());
					}
					if ("null".equals(v.getObservacao())) {
						values.put("OBSRESUL", (String) null);
					} else {
						values.put("OBSRESUL", v.getObservacao());
					}
					if (-1 == db.insert("VISITAS", null, values)) {
						throw new SQLiteException(
								"SQLite - VISITAS não inserida!");
					}
				}

				// Chama a inserção na tabela PROPRIEDADE
				for (Propriedade p : propriedades) {
					values.clear();
					int idPropriedade = dao.retornaID("PROPRIEDADE");
					values.put("ID", idPropriedade);
					values.put("CGCCPF", p.getCpf());
					values.put("TPPESSOA", p.getTpPessoa());
					values.put("SEQUENCIA", p.getSequencia());
					if ("null".equals(p.getNome())) {
						values.put("NOME", (String) null);
					} else {
						// Property names are trimmed before storage, unlike the other text fields.
						values.put("NOME", p.getNome().trim());
					}

					values.put("AREAPROPRIA", p.getAreaPropria());
					values.put("AREAARRENDADA", p.getAreaArrendada());

					if (-1 == db.insert("PROPRIEDADE", null, values)) {
						throw new SQLiteException(
								"SQLite - PROPRIEDADE não inserida!");
					}
				}
			}

			// Each agenda, whether its client is new or already known, gets this VISITAS row tying
			// the local agenda ID to the client's document.
			values.clear();
			int idVisitaSio = dao.retornaID("VISITAS");
			values.put("ID", idVisitaSio);
			values.put("ID_AGENDA", idAgenda);
			values.put("CGCCPF", agenda.getCgcCpf());
			if (-1 == db.insert("VISITAS", null, values)) {
				throw new SQLiteException("SQLite - VISITAS não inserida!");
			}

			// Reached only when every insert above succeeded; without this call endTransaction
			// discards the agenda's rows.
			db.setTransactionSuccessful();

		} finally {
			// Runs on success and on any exception, so the transaction is always closed, and it is
			// committed only if the success mark was set.
			db.endTransaction();
		}
	}

	/**
	 * Turns a date written as day/month/year into year-month-day by reversing the three
	 * slash-separated parts, without padding or checking them; null returns null.
	 */
	public static String dataFormatada(String data) {
		if (data != null) {
			String resultado = null;
			// Example: "1/2/3" splits into ["1","2","3"] and becomes "3-2-1"; text with fewer than
			// two slashes, such as "null", raises ArrayIndexOutOfBoundsException, and parts after
			// the third are ignored.
			String[] dataSplitada = data.split("/");
			resultado = dataSplitada[2] + "-" + dataSplitada[1] + "-"
					+ dataSplitada[0];
			return resultado;
		} else {
			return null;
		}
	}
}
