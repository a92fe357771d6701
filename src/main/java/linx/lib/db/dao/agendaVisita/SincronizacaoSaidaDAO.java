/*
 * Collects every locally changed row, meaning rows whose OPERACAO is not null, from the
 * agenda-related SQLite tables into one CarregarDadosGravarAgenda object, and wipes those tables
 * on request. buscaAgendaCompleta runs twelve queries one after another. Each query maps its rows
 * by column position onto model objects and stores them as one list on the result. A table with no
 * matching rows yields an empty list, never null. The delete methods empty whole tables, so
 * running them before buscaAgendaCompleta leaves it nothing to collect.
 */
package linx.lib.db.dao.agendaVisita;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.agendaVisita.Agenda;
import linx.lib.model.agendaVisita.Atividade;
import linx.lib.model.agendaVisita.CarregarDadosGravarAgenda;
import linx.lib.model.agendaVisita.Cultura;
import linx.lib.model.agendaVisita.Endereco;
import linx.lib.model.agendaVisita.Frota;
import linx.lib.model.agendaVisita.Negociacao;
import linx.lib.model.agendaVisita.Pecuaria;
import linx.lib.model.agendaVisita.Propriedade;
import linx.lib.model.agendaVisita.Reclamacao;
import linx.lib.model.agendaVisita.RespostaPreparacaoVisita;
import linx.lib.model.agendaVisita.TipoCultura;
import linx.lib.model.agendaVisita.TipoEspecie;
import linx.lib.model.agendaVisita.Visita;

import org.json.JSONException;

public class SincronizacaoSaidaDAO {
	/**
	 * Static, so every instance shares one handle: each constructor call replaces the handle that
	 * all previously created instances use.
	 */
	private static SQLiteDatabase db;

	public SincronizacaoSaidaDAO(SQLiteDatabase db) {
		SincronizacaoSaidaDAO.db = db;
	}

	/**
	 * Clears eleven tables with separate statements and no surrounding transaction, so a failure
	 * partway leaves the earlier tables already empty. TIPOCULTURA, TIPOESPECIE and
	 * CAMPOSPREPARACAO are left alone here; they are cleared only through the three methods below.
	 */
	public void deletaTabelasInternas() {
		db.execSQL("DELETE FROM AGENDAS");
		db.execSQL("DELETE FROM VISITAS");
		db.execSQL("DELETE FROM COMPRAS");
		db.execSQL("DELETE FROM NEGOCIACOES");
		db.execSQL("DELETE FROM FROTAS");
		db.execSQL("DELETE FROM RECLAMACOES");
		db.execSQL("DELETE FROM ATIVIDADES");
		db.execSQL("DELETE FROM CULTURA");
		db.execSQL("DELETE FROM PECUARIA");

		db.execSQL("DELETE FROM RESPOSTASPREPARACAO");
		db.execSQL("DELETE FROM PROPRIEDADE");
	}

	public void deletaTabelaInternaTipoCultura() {
		db.execSQL("DELETE FROM TIPOCULTURA");
	}

	public void deletaTabelaInternaTipoEspecie() {
		db.execSQL("DELETE FROM TIPOESPECIE");
	}

	public void deletaTabelaInternaCamposPreparacao() {
		db.execSQL("DELETE FROM CAMPOSPREPARACAO");
	}

	/**
	 * codigoUsuario must parse as an integer, because it is converted with Integer.parseInt for
	 * every agenda row. For example, "42" gives idAgente 42, while "abc" throws
	 * NumberFormatException, but only when at least one agenda row exists.
	 */
	public CarregarDadosGravarAgenda buscaAgendaCompleta(String codigoUsuario)
			throws JSONException {

		List<Agenda> agendas = new ArrayList<Agenda>();
		List<Atividade> atividades = new ArrayList<Atividade>();
		List<Negociacao> negociacoes = new ArrayList<Negociacao>();
		List<Visita> visitas = new ArrayList<Visita>();
		List<Frota> frotas = new ArrayList<Frota>();
		List<Cultura> culturas = new ArrayList<Cultura>();
		List<Propriedade> propriedades = new ArrayList<Propriedade>();
		List<TipoCultura> tiposCultura = new ArrayList<TipoCultura>();
		List<Pecuaria> pecuarias = new ArrayList<Pecuaria>();
		List<TipoEspecie> tiposEspecie = new ArrayList<TipoEspecie>();

		List<Reclamacao> reclamacoes = new ArrayList<Reclamacao>();
		ArrayList<RespostaPreparacaoVisita> respostasPreparacao = new ArrayList<RespostaPreparacaoVisita>();

		CarregarDadosGravarAgenda agenda = new CarregarDadosGravarAgenda();
		// Declared outside the try so the finally block can close whichever cursor is open if a
		// parse error interrupts a loop. Each section closes its cursor before reassigning the
		// variable.
		Cursor cursor = null;
		try {
		// "select *" means every index below depends on the physical column order of AGENDAS.
		// Columns 4, 12, 13, 15 and 17 are not read, and adding or reordering columns in the table
		// shifts all these mappings.
		cursor = db
				.rawQuery(
						"select * from AGENDAS where OPERACAO is not null",
						null);
		while (cursor.moveToNext()) {
			Agenda ag = new Agenda();
			ag.setCodigoUsuario(codigoUsuario);
			ag.setIdAgenda(cursor.getString(1));
			ag.setCgcCpf(cursor.getString(2));
			ag.setTpPessoa(cursor.getInt(3));
				cursor.getString(2);

			// The agent id comes from the caller's codigoUsuario rather than from a stored column,
			// so every returned agenda carries the same agent.
			ag.setIdAgente(Integer.parseInt(codigoUsuario));
			ag.setNomeCliente(cursor.getString(5));
			ag.setInscEstadual(cursor.getString(6));
			ag.setDataPrevista(cursor.getString(7));
			ag.setHoraPrevista(cursor.getString(8));
			ag.setIntencaoCompra(cursor.getString(9));
			ag.setFone(cursor.getString(10));
			ag.setStatus(cursor.getString(11));
			ag.setObjetivo(cursor.getString(14));
			ag.setTipoAgenda(cursor.getString(16));
			// Columns 18 to 24 are grouped into a nested Endereco instead of flat fields on
			// Agenda.
			Endereco endereco = new Endereco();
			endereco.setLogradouro(cursor.getString(18));
			endereco.setBairro(cursor.getString(19));
			endereco.setCidade(cursor.getString(20));
			endereco.setCep(cursor.getString(21));
			endereco.setUf(cursor.getString(22));
			endereco.setComplemento(cursor.getString(23));
			endereco.setNroEndereco(cursor.getString(24));

			ag.setEndereco(endereco);
			ag.setOperacao(cursor.getString(25));
			agendas.add(ag);

		}

		cursor.close();

		// Substituting a fresh empty list guarantees the result never holds a null list here;
		// every later section repeats this pattern.
		if (!agendas.isEmpty())
			agenda.setAgendas(agendas);
		else
			agenda.setAgendas(new ArrayList<Agenda>());

		cursor = db
				.rawQuery(
						"select * from ATIVIDADES where OPERACAO is not null",
						null);
		while (cursor.moveToNext()) {
			Atividade ativ = new Atividade();
			ativ.setCgcCpf(cursor.getString(1));
			// Percentual and tpPessoa are stored as text and parsed, so a NULL or non-numeric
			// value makes Integer.parseInt throw and aborts the whole method.
			ativ.setPercentual(Integer.parseInt((cursor.getString(3))));
			ativ.setDescricao(cursor.getString(4));
			ativ.setTpPessoa(Integer.parseInt((cursor.getString(2))));
			ativ.setOperacao(cursor.getString(5));
			atividades.add(ativ);
		}

		cursor.close();

		if (!atividades.isEmpty())
			agenda.setAtividades(atividades);
		else
			agenda.setAtividades(new ArrayList<Atividade>());

		cursor = db
				.rawQuery(
						"select * from NEGOCIACOES where OPERACAO is not null",
						null);
		while (cursor.moveToNext()) {
			Negociacao nego = new Negociacao();
			nego.setCgcCpf(cursor.getString(1));
			nego.setTpPessoa(Integer.parseInt((cursor.getString(3))));
			nego.setDtInclusao(cursor.getString(4));
			nego.setQtd(cursor.getInt(5));
			nego.setModelo(cursor.getString(6));
			// Valor is parsed from text, so "1500.50" becomes 1500.5. A NULL value makes
			// Double.parseDouble throw NullPointerException.
			nego.setValor(Double.parseDouble(cursor.getString(7)));
			nego.setDtPrevista(cursor.getString(8));
			nego.setObservacao(cursor.getString(9));
			nego.setOperacao(cursor.getString(10));
			nego.setFormaPgto(cursor.getString(11));
			negociacoes.add(nego);
		}

		cursor.close();

		if (!negociacoes.isEmpty())
			agenda.setNegociacoes(negociacoes);
		else
			agenda.setNegociacoes(new ArrayList<Negociacao>());

		// The joined IDAGENDA is appended after all VISITAS columns, so index 8 assumes VISITAS
		// has exactly eight columns (0 to 7). The inner join drops any visit whose ID_AGENDA
		// matches no AGENDAS.ID.
		cursor = db
				.rawQuery(
						"select VISITAS.*, AGENDAS.IDAGENDA "
								+ " from VISITAS, AGENDAS"
								+ " where VISITAS.ID_AGENDA = AGENDAS.ID and VISITAS.OPERACAO is not null",
						null);
		while (cursor.moveToNext()) {
			Visita visita = new Visita();
			// idAgenda is taken from the agenda's IDAGENDA value rather than from the local
			// ID_AGENDA key, and it must be numeric text or parseInt throws.
			visita.setIdAgenda(Integer.parseInt(cursor.getString(8)));
			visita.setData(cursor.getString(3));
			visita.setTemperatura(cursor.getString(4));
			visita.setResultado(cursor.getString(5));
			visita.setObservacao(cursor.getString(6));
			visita.setOperacao(cursor.getString(7));
			visitas.add(visita);
		}

		cursor.close();

		if (!visitas.isEmpty())
			agenda.setVisitas(visitas);
		else
			agenda.setVisitas(new ArrayList<Visita>());

		// From here on, queries name their columns explicitly, so the indexes follow the select
		// list rather than the table layout.
		cursor = db
				.rawQuery(
						"select IDFROTA, TIPO, MARCA, MODELO, ANOMODELO, ANOFABRIC, HORIMETRO, CGCCPF, TPPESSOA, OPERACAO "
								+ " from FROTAS "
								+ " where OPERACAO is not null", null);
		while (cursor.moveToNext()) {
			Frota frota = new Frota();
			// A NULL IDFROTA becomes 0 instead of throwing, so "17" maps to 17 and NULL maps to 0.
			frota.setIdFrota(cursor.getString(0) != null ? Integer
					.parseInt(cursor.getString(0)) : 0);
			frota.setTipo(cursor.getString(1));
			frota.setMarca(cursor.getString(2));
			frota.setModelo(cursor.getString(3));
			frota.setAnoModelo(cursor.getInt(4));
			frota.setAnoFabric(cursor.getInt(5));
			frota.setHorimetro(cursor.getInt(6));
			frota.setCgccpf(cursor.getString(7));
			frota.setTpPessoa(cursor.getInt(8));
			frota.setOperacao(cursor.getString(9));
			frotas.add(frota);
		}

		cursor.close();

		if (!frotas.isEmpty())
			agenda.setFrotas(frotas);
		else
			agenda.setFrotas(new ArrayList<Frota>());

		// Livestock rows are gathered with their own ID, so each row maps one-to-one onto a
		// Pecuaria.
		cursor = db.rawQuery(
				"select ID, CGCCPF, TPPESSOA, TIPO_ESPECIE, QUANTIDADE, OPERACAO "
						+ " from PECUARIA where OPERACAO is not null"
						+ "", null);

		while (cursor.moveToNext()) {
			Pecuaria pecuaria = new Pecuaria();
			pecuaria.setId(cursor.getInt(0));
			pecuaria.setCpf(cursor.getString(1));
			pecuaria.setTpPessoa(cursor.getInt(2));
			pecuaria.setTipoEspecie(cursor.getString(3));
			pecuaria.setQuantidade(cursor.getInt(4));
			pecuaria.setOperacao(cursor.getString(5));
			pecuarias.add(pecuaria);
		}
		
		cursor.close();

		if (!pecuarias.isEmpty())
			agenda.setPecuarias(pecuarias);
		else
			agenda.setPecuarias(new ArrayList<Pecuaria>());

		// Both area columns are read as doubles, which allows fractional property sizes.
		cursor = db.rawQuery(
				"select ID, CGCCPF, TPPESSOA, NOME, SEQUENCIA, AREAPROPRIA, AREAARRENDADA, OPERACAO "
						+ " from PROPRIEDADE where OPERACAO is not null"
						+ "", null);

		while (cursor.moveToNext()) {
			Propriedade propriedade = new Propriedade();
			propriedade.setId(cursor.getInt(0));
			propriedade.setCpf(cursor.getString(1));
			propriedade.setTpPessoa(cursor.getInt(2));
			propriedade.setNome(cursor.getString(3));
			propriedade.setSequencia(cursor.getInt(4));
			propriedade.setAreaPropria(cursor.getDouble(5));
			propriedade.setAreaArrendada(cursor.getDouble(6));
			propriedade.setOperacao(cursor.getString(7));
			propriedades.add(propriedade);
		}
		
		cursor.close();


		if (!propriedades.isEmpty())
			agenda.setPropriedades(propriedades);
		else
			agenda.setPropriedades(new ArrayList<Propriedade>());

		// Cultura rows carry SEQPROPRIEDADE, which links each crop to a property by sequence
		// number within the same CGCCPF and TPPESSOA.
		cursor = db.rawQuery(
				"select ID, CGCCPF, TPPESSOA, SEQUENCIA, SEQPROPRIEDADE, TIPO, AREA, OPERACAO "
						+ " from CULTURA where OPERACAO is not null"
						+ "", null);
		while (cursor.moveToNext()) {
			Cultura cultura = new Cultura();
			cultura.setId(cursor.getInt(0));
			cultura.setCpf(cursor.getString(1));
			cultura.setTpPessoa(cursor.getInt(2));
			cultura.setSequencia(cursor.getInt(3));
			cultura.setSeqPropriedade(cursor.getInt(4));
			cultura.setTipo(cursor.getString(5));
			cultura.setArea(cursor.getDouble(6));
			cultura.setOperacao(cursor.getString(7));
			culturas.add(cultura);
		}
		
		cursor.close();

		if (!culturas.isEmpty())
			agenda.setCulturas(culturas);
		else
			agenda.setCulturas(new ArrayList<Cultura>());

		// Catalogue tables such as TIPOCULTURA are included when they have pending operations,
		// even though deletaTabelasInternas does not clear them.
		cursor = db.rawQuery(
				"select ID, CODCULTURA, DESCRICAO, OBSERVACAO, OPERACAO "
						+ " from TIPOCULTURA where OPERACAO is not null" + "",
				null);

		while (cursor.moveToNext()) {
			TipoCultura tipoCultura = new TipoCultura();
			tipoCultura.setId(cursor.getInt(0));
			tipoCultura.setCodigo(cursor.getString(1));
			tipoCultura.setDescricao(cursor.getString(2));
			tipoCultura.setObservacao(cursor.getString(3));
			tipoCultura.setOperacao(cursor.getString(4));
			tiposCultura.add(tipoCultura);
		}

		cursor.close();
		
		if (!tiposCultura.isEmpty())
			agenda.setTiposCultura(tiposCultura);
		else
			agenda.setTiposCultura(new ArrayList<TipoCultura>());

		// NROENDERE is kept as a string, just like the address number in Endereco.
		cursor = db
				.rawQuery(
						"select ID, NROENDERE, CGCCPF, TPPESSOA, DATA, OBSERVACAO, OPERACAO "
								+ " from RECLAMACOES "
								+ " where OPERACAO is not null", null);
		while (cursor.moveToNext()) {
			Reclamacao reclamacao = new Reclamacao();
			reclamacao.setIdReclamacao(cursor.getInt(0));
			reclamacao.setNroEndere(cursor.getString(1));
			reclamacao.setCgcCpf(cursor.getString(2));
			reclamacao.setTpPessoa(cursor.getInt(3));
			reclamacao.setData(cursor.getString(4));
			reclamacao.setObservacao(cursor.getString(5));
			reclamacao.setOperacao(cursor.getString(6));
			reclamacoes.add(reclamacao);
		}

		cursor.close();

		if (!reclamacoes.isEmpty())
			agenda.setReclamacoes(reclamacoes);
		else
			agenda.setReclamacoes(new ArrayList<Reclamacao>());

		// The same pattern applies to species types: id, code, description, type and operation,
		// read in select order.
		cursor = db.rawQuery(
				"select ID, CODESPECIE, DESCRICAO, TIPOESPECIE, OPERACAO "
						+ " from TIPOESPECIE " 
						+ " where OPERACAO is not null", null);

		while (cursor.moveToNext()) {
			TipoEspecie tipoEspecie = new TipoEspecie();
			tipoEspecie.setId(cursor.getInt(0));
			tipoEspecie.setCodigoEspecie(cursor.getString(1));
			tipoEspecie.setDescricao(cursor.getString(2));
			tipoEspecie.setTipo(cursor.getString(3));
			tipoEspecie.setOperacao(cursor.getString(4));
			tiposEspecie.add(tipoEspecie);
		}

		cursor.close();
		
		if (!tiposEspecie.isEmpty())
			agenda.setTiposEspecie(tiposEspecie);
		else
			agenda.setTiposEspecie(new ArrayList<TipoEspecie>());

		// OPERACAO is used to filter rows here but is not passed to RespostaPreparacaoVisita, so
		// the constructor receives only the four selected columns.
		cursor = db.rawQuery(
				"select ID, ID_CAMPOPREPARACAO, ID_AGENDA, RESPOSTA "
						+ " from RESPOSTASPREPARACAO "
						+ " where OPERACAO is not null", null);

		while (cursor.moveToNext()) {
			respostasPreparacao.add(new RespostaPreparacaoVisita(cursor.getInt(0), cursor.getInt(1),
					cursor.getInt(2), cursor.getString(3)));
		}

		cursor.close();

		// Set directly without the empty check, which gives the same outcome because the list was
		// created empty.
		agenda.setRespostasPreparacao(respostasPreparacao);
		
		return agenda;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
}
