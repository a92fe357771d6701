/*
 * Stores and reads offline reference data and user credentials in a local SQLite database. Each
 * guardar method first parses a JSON array into model objects, then inserts them row by row inside
 * one transaction, so a failing insert rolls the whole batch back. inserirUsuario and loginOffline
 * share hashSenha and the same lowercase-and-trim normalization, so a password saved by one can
 * later be matched by the other. Demo mode from PreferenceHelper bypasses the database in several
 * methods. Several methods reuse the valores field, clearing it before each row, and retornaID
 * supplies the next numeric ID for tables that have an ID column.
 */
package linx.lib.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import linx.lib.db.ValoresDemo;
import linx.lib.model.CamposChave;
import linx.lib.model.CamposChaveCidade;
import linx.lib.model.CamposChaveModeloVeiculo;
import linx.lib.model.Filial;
import linx.lib.model.InstanciaBd;
import linx.lib.model.Resposta;
import linx.lib.model.Usuario;
import linx.lib.model.atendimentoOs.EstadoServico;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.model.inspecao.PlanoServico;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabelasAuxiliaresDao {

	/**
	 * These three names are matched against the entries of quaisTabelas in inserirUsuario to set
	 * the user's AGENDAVISITAS, INSPECAO and ATENDIMENTOOS flags.
	 */
	public static final String INSPECAO = "Inspecao";
	public static final String AGENDA_VISITAS = "AgendaVisitas";
	public static final String ATENDIMENTO_OS = "AtendimentoOs";

	/**
	 * Message that verificaErro reports when an update touches zero rows.
	 */
	public static String ERRO_GRAVACAO = "Erro ao efetuar gravação.";

	private SQLiteDatabase db;
	/**
	 * Shared by several insert methods; each clears it before filling a row so that columns from
	 * the previous insert are not carried into the next one.
	 */
	ContentValues valores   = new ContentValues();

	public TabelasAuxiliaresDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Empties the lookup tables before they are reloaded; USUARIO and INSPECAOTXTCONTRATO are not
	 * touched. The statements run outside a transaction, so if one fails, the deletes before it
	 * stay applied.
	 */
	public void deletaTabelasInternas(){
		db.execSQL("DELETE FROM TIPOAGENDA");
		db.execSQL("DELETE FROM CIDADES");
		db.execSQL("DELETE FROM TIPOVEIC");
		db.execSQL("DELETE FROM TIPORESVISITA");
		db.execSQL("DELETE FROM TIPOMODVEICULO");
		db.execSQL("DELETE FROM TIPOMARVEICULO");
		db.execSQL("DELETE FROM TIPOATIVIDADE");
		db.execSQL("DELETE FROM VEICCORES");
		db.execSQL("DELETE FROM INVELOCAL");
		db.execSQL("DELETE FROM TIPOCULTURA");
		db.execSQL("DELETE FROM TIPOESPECIE");
		db.execSQL("DELETE FROM PLANOMANUTENCAO");
		db.execSQL("DELETE FROM PLANOSERVICOS");
		db.execSQL("DELETE FROM ESTADOSERVICO");
		db.execSQL("DELETE FROM TIPOSOS");
		db.execSQL("DELETE FROM TIPOCOMBUSTIVEL");
		db.execSQL("DELETE FROM INSTANCIABD");
		db.execSQL("DELETE FROM TIPOSOS");
		db.execSQL("DELETE FROM TIPOCOMBUSTIVEL");
	}

	/**
	 * Normalizes and hashes the credentials exactly as inserirUsuario stored them, then looks up
	 * the matching USUARIO row. If no row matches, the returned RespostaLogin has no usuario,
	 * filiais or resposta set, and callers must treat that as a failed login.
	 */
	public RespostaLogin loginOffline(Context context, String login, String senha) throws JSONException {
		RespostaLogin respostaLogin = new RespostaLogin();
		Usuario usuario;

		login = login.toLowerCase(Locale.US).trim();
		senha = hashSenha(login, senha.toLowerCase(Locale.US).trim());

		Cursor c = db.rawQuery(
				"select CODIGO, FILIAL, AGENDAVISITAS, ATENDIMENTOOS, INSPECAO from USUARIO where LOGIN = ? and SENHA = ? ",
				new String[]{login, senha});

		try {
		while (c.moveToNext()) {
			usuario = new Usuario();
			usuario.setCodigoUsuario(c.getString(0));
			usuario.setNomeUsuario(login);

			List<Filial> filiais = new ArrayList<Filial>();
			Filial filial = new Filial();

			// An empty FILIAL column leaves filiais as an empty list. Otherwise the stored JSON
			// becomes the single Filial, and one code is added to its functionality list for each
			// flag stored as the string "true".
			if (!c.getString(1).equals("")) {
				filial = new Filial(new JSONObject(c.getString(1)));
				List<Integer> funcion = new ArrayList<Integer>();
				// Column indexes follow the select list: 2 is AGENDAVISITAS, 3 is ATENDIMENTOOS
				// and 4 is INSPECAO, which is why the checks are not in index order.
				if (c.getString(2).equals("true")) {
					funcion.add(8);
				}
				if (c.getString(4).equals("true")) {
					funcion.add(10);
				}
				if (c.getString(3).equals("true")) {
					funcion.add(11);
				}
				filial.setFuncionalidades(funcion);
				filiais.add(filial);
			}
			respostaLogin.setFiliais(filiais);

			respostaLogin.setUsuario(usuario);

			Resposta resposta = new Resposta();
			resposta.setErro(0);
			resposta.setMensagens(new ArrayList<String>());
			respostaLogin.setResposta(resposta);

		}
		} finally {
			c.close();
		}

		return respostaLogin;
	}


	// The local table keeps only a PBKDF2 hash of the password, salted with the login.
	private static String hashSenha(String login, String senha) {
		// Uses 10000 iterations and a 256-bit output; Base64 with NO_WRAP yields one line that
		// compares equal in the SQL "SENHA = ?" test. Because the login is the salt, changing how
		// logins are normalized would make every stored hash stop matching.
		try {
			PBEKeySpec spec = new PBEKeySpec(senha.toCharArray(), login.getBytes(StandardCharsets.UTF_8), 10000, 256);
			return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Wraps the checked exception so that callers do not have to declare it.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates or updates the local USUARIO row used by loginOffline. In demo mode it reports
	 * success without writing anything. For an existing login it updates only the password hash
	 * and the three flags, so CODIGO and FILIAL keep their first stored values.
	 */
	public Resposta inserirUsuario(String codigoUsuario, String login, String senha, String jsonFilial, List<String> quaisTabelas, Context context) {
		Resposta resposta = new Resposta();
		List<String> mensagens = new ArrayList<String>();

		login = login.toLowerCase(Locale.US).trim();
		senha = hashSenha(login, senha.toLowerCase(Locale.US).trim());

		db.beginTransaction();
		try {
			if (PreferenceHelper.isViewDemo(context)) {
				resposta.setErro(0);
			} else {
				// Each flag becomes true if the matching constant appears anywhere in
				// quaisTabelas; duplicates have no extra effect.
				boolean insAg = false, insIns = false, insAt = false;
				for (String s : quaisTabelas) {
					if (s.equals(AGENDA_VISITAS)) insAg = true;
					if (s.equals(INSPECAO)) insIns = true;
					if (s.equals(ATENDIMENTO_OS)) insAt = true;
				}

				String limp = null;
				Cursor c = db.rawQuery("select LOGIN from USUARIO where LOGIN = ?", new String[]{login});
				if (c.moveToNext()) {
					limp = c.getString(0);
				}
				c.close();

				// A missing row, or a stored login that is an empty string, leads to an insert
				// rather than an update.
				if (limp == null || limp.equals("")) {
					try {
						ContentValues values = new ContentValues();
						values.put("CODIGO", codigoUsuario);
						values.put("LOGIN", login);
						values.put("SENHA", senha);
						values.put("FILIAL", jsonFilial);
						// The flags are stored as the strings "true" and "false", which is the
						// form loginOffline compares against.
						values.put("AGENDAVISITAS", String.valueOf(insAg));
						values.put("INSPECAO", String.valueOf(insIns));
						values.put("ATENDIMENTOOS", String.valueOf(insAt));
						db.insertOrThrow("USUARIO", null, values);
						resposta.setErro(0);

					} catch (Exception e) {
						resposta.setErro(1);
						mensagens.add(e.getMessage());
						resposta.setMensagens(mensagens);
					}
				} else {

					ContentValues values = new ContentValues();
					values.put("SENHA", senha);
					values.put("AGENDAVISITAS", String.valueOf(insAg));
					values.put("INSPECAO", String.valueOf(insIns));
					values.put("ATENDIMENTOOS", String.valueOf(insAt));
					int produtosAtualizados = db.update("USUARIO", values, "LOGIN=?", new String[]{login});
					// Zero updated rows becomes erro 1 with ERRO_GRAVACAO; any other count becomes
					// erro 0.
					resposta = verificaErro(produtosAtualizados, ERRO_GRAVACAO);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return resposta;
	}

	/**
	 * Appends one contract text row with the next free ID. A missing "TextoContrato" key throws
	 * JSONException before the insert, and the transaction ends without being marked successful.
	 */
	public void guardarTextoContrato(JSONObject jsonObject) throws JSONException {

		ContentValues values = new ContentValues();

		db.beginTransaction();
		try {
			String jsonTextoContrato = jsonObject.getString("TextoContrato");
			values.put("ID", retornaID("INSPECAOTXTCONTRATO"));
			values.put("TEXTO", jsonTextoContrato);
			long idTxt = db.insert("INSPECAOTXTCONTRATO", null, values);
			// insert returns -1 instead of throwing, so the failure is raised here to skip
			// setTransactionSuccessful and roll back.
			if (idTxt == -1) {
				throw new SQLiteException("SQLite - Texto do contrato não inserido!");
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * When the "CamposChaveCidade" key is absent, nothing is written. All entries are parsed
	 * before the transaction opens, so a malformed entry throws before any row is inserted.
	 */
	public void guardarDadosCidade(JSONObject respostaJson) throws JSONException, ParseException {
		List<CamposChaveCidade> camposChave = new ArrayList<CamposChaveCidade>();

		if (respostaJson.has("CamposChaveCidade")) {
			JSONArray jsonMensagens = respostaJson.getJSONArray("CamposChaveCidade");

			int jSize = jsonMensagens.length();

			for (int j = 0; j < jSize; j++) {
				camposChave.add(new CamposChaveCidade(jsonMensagens.getJSONObject(j)));
			}

			db.beginTransaction();
			try {
				for (CamposChaveCidade m : camposChave) {
					valores.clear();
					valores.put("CHAVE", m.getChave());
					valores.put("DESCRICAO", m.getDescricao());
					valores.put("UF", m.getUf());
					db.insertOrThrow("CIDADES", null, valores);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Null text fields are stored as empty strings and the others are trimmed. IDs come from
	 * retornaID inside the loop: the same connection sees its own uncommitted rows, so an empty
	 * table gets IDs 0, 1, 2 and so on.
	 */
	public void guardarDadosPlanosManutencao(JSONObject respostaJson) throws JSONException, ParseException {

		List<PlanoManutencao> dados = new ArrayList<PlanoManutencao>();
		if (respostaJson.has("PlanosManutencao")) {
			JSONArray jsonArray = respostaJson.getJSONArray("PlanosManutencao");
			int jSize = jsonArray.length();

			for (int j = 0; j < jSize; j++) {
				dados.add(new PlanoManutencao(jsonArray.getJSONObject(j)));
			}

			db.beginTransaction();
			try {
				for (PlanoManutencao m : dados) {
					valores.clear();
					valores.put("ID", retornaID("PLANOMANUTENCAO"));
					valores.put("MODELO", (m.getModelo() == null) ? "" : m.getModelo().trim());
					valores.put("SINTOMA", (m.getSintoma() == null) ? "" : m.getSintoma().trim());
					valores.put("DESCRSINTOMA", (m.getDescrSintoma() == null) ? "" : m.getDescrSintoma().trim());
					valores.put("ID_SERVICO", (m.getIdServico() == null) ? "" : m.getIdServico().trim());
					valores.put("VALORPLANO", m.getValorPlano());
					db.insertOrThrow("PLANOMANUTENCAO", null, valores);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Follows the same pattern as guardarDadosPlanosManutencao for the "PlanosServicos" array:
	 * parse everything first, then insert every row with consecutive IDs from retornaID in one
	 * transaction.
	 */
	public void guardarDadosServicosPlanosManutencao(JSONObject respostaJson) throws JSONException, ParseException {

		List<PlanoServico> dados = new ArrayList<PlanoServico>();
		if (respostaJson.has("PlanosServicos")) {
			JSONArray jsonArray = respostaJson.getJSONArray("PlanosServicos");

			int jSize = jsonArray.length();

			for (int j = 0; j < jSize; j++) {
				dados.add(new PlanoServico(jsonArray.getJSONObject(j)));
			}

			db.beginTransaction();
			try {
				for (PlanoServico m : dados) {
					valores.clear();
					valores.put("ID", retornaID("PLANOSERVICOS"));
					valores.put("ID_SERVICO", (m.getIdServico() == null) ? "" : m.getIdServico().trim());
					valores.put("DESCRPRODSERV", (m.getDescrProdServ() == null) ? "" : m.getDescrProdServ().trim());
					valores.put("TEMPOSERVICO", m.getTempoServico());
					valores.put("VALORSERVICO", m.getValorServico());
					valores.put("VALORPECAS", m.getValorPecas());
					db.insertOrThrow("PLANOSERVICOS", null, valores);
				}

				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Tipo                 Tabela
	 *  1 TipoAgendas      = TIPOAGENDA
	 *  2 TipoVeic         = TIPOVEIC
	 *  3 TipoAtividades   = TIPOATIVIDADE
	 *  4 TiposResVisitas  = TIPORESVISITA
	 *  5 CoresVeiculos    = VEICCORES
	 *  6 Locais vistoria  = INVELOCAL
	 *  9 Tipos de OS      = TIPOSOS
	 *  10 Tipos de combustivel = TIPOCOMBUSTIVEL
	 * */
	public void guardarDadosTipos(JSONObject respostaJson, int tipo) throws JSONException, ParseException {

		// Uses a local ContentValues instead of the shared valores field. A tipo value without a
		// case does nothing. Cases 1 to 5 store chave and descricao unchanged, case 6 trims both,
		// and cases 9 and 10 trim only the description and write to different column names.
		ContentValues values = new ContentValues();
		List<CamposChave> camposChave = new ArrayList<CamposChave>();
		int jSize = 0;
		switch (tipo) {
		case 1: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave());
						values.put("DESCRICAO", m.getDescricao());
						db.insertOrThrow("TIPOAGENDA", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 2: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave());
						values.put("DESCRICAO", m.getDescricao());
						db.insertOrThrow("TIPOVEIC", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 3: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave());
						values.put("DESCRICAO", m.getDescricao());
						db.insertOrThrow("TIPOATIVIDADE", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 4: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave());
						values.put("DESCRICAO", m.getDescricao());
						db.insertOrThrow("TIPORESVISITA", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 5: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");

				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave());
						values.put("DESCRICAO", m.getDescricao());
						db.insertOrThrow("VEICCORES", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 6: {
			if (respostaJson.has("CamposChave")) {
				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
				jSize = jsonArray.length();

				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("CHAVE", m.getChave().trim());
						values.put("DESCRICAO", m.getDescricao().trim());
						db.insertOrThrow("INVELOCAL", null, values);
					}

					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
		case 9: {
			if (respostaJson.has("CamposChave")) {

				JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");

				jSize = jsonArray.length();
				// The list is replaced here rather than reused; since only one case runs per call,
				// the result is the same as in the other cases.
				camposChave = new ArrayList<CamposChave>();
				for (int j = 0; j < jSize; j++) {
					camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
				}

				db.beginTransaction();
				try {
					for (CamposChave m : camposChave) {
						values.clear();
						values.put("TPORDEM", m.getChave());
						values.put("DESCRTIPOOS", m.getDescricao().trim());
						db.insertOrThrow("TIPOSOS", null, values);
					}
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}

			break;
		}
			case 10: { // Tipos de combustivel
				if (respostaJson.has("CamposChave")) {

					JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");

					int jSize2 = jsonArray.length();
					camposChave = new ArrayList<CamposChave>();
					for (int j = 0; j < jSize2; j++) {
						camposChave.add(new CamposChave(jsonArray.getJSONObject(j)));
					}

					db.beginTransaction();
					try {
						for (CamposChave m : camposChave){
							values.clear();
							values.put("COMBUSTIVEL", m.getChave());
							values.put("DESCRICAO", m.getDescricao().trim());
							db.insertOrThrow("TIPOCOMBUSTIVEL", null, values);
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				break;
			}
		}
	}

	/**
	 * Each CamposChave entry becomes a TIPOMODVEICULO row holding its key, model and description;
	 * retornaDescricaoModeloVeiculo later reads the description back by model.
	 */
	public void guardarDadosModeloVeiculos(JSONObject respostaJson) throws JSONException, ParseException {

		List<CamposChaveModeloVeiculo> camposChave = new ArrayList<CamposChaveModeloVeiculo>();
		if (respostaJson.has("CamposChave")) {
			JSONArray jsonArray = respostaJson.getJSONArray("CamposChave");
			int jSize = jsonArray.length();
			for (int j = 0; j < jSize; j++) {
				camposChave.add(new CamposChaveModeloVeiculo(jsonArray.getJSONObject(j)));
			}
			db.beginTransaction();
			try {
				for (CamposChaveModeloVeiculo m : camposChave) {
					valores.clear();
					valores.put("CHAVE", m.getChave());
					valores.put("MODELO", m.getModelo());
					valores.put("DESCRICAO", m.getDescricao());
					db.insertOrThrow("TIPOMODVEICULO", null, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns an empty string when no row matches. In demo mode the answer comes from ValoresDemo
	 * instead of the database.
	 */
	public String retornaDescricaoModeloVeiculo(String modelo, Context context){
		String modeloDescricao = "";
		if(PreferenceHelper.isViewDemo(context)){
			modeloDescricao = ValoresDemo.retornaDescricaoModeloVeiculo(modelo);
		}else {
			// Both sides are trimmed, so a stored " X1 " matches the argument "X1". A null modelo
			// is searched as an empty string.
			Cursor modVeic = db.rawQuery("select DESCRICAO from TIPOMODVEICULO where TRIM(MODELO) = ?", new String[]{modelo == null ? "" : modelo.trim()});


			if (modVeic != null && modVeic.moveToNext()) {
				modeloDescricao = modVeic.getString(0);
			}
			modVeic.close();
		}
		return modeloDescricao;
	}

	/**
	 * Stores the "EstadosServico" array in ESTADOSERVICO using the same parse-then-insert pattern
	 * and all-or-nothing transaction.
	 */
	public void guardarEstadosServicos(JSONObject respostaJson) throws JSONException, ParseException {
		List<EstadoServico> estados = new ArrayList<EstadoServico>();
		if (respostaJson.has("EstadosServico")) {
			JSONArray jsonArray = respostaJson.getJSONArray("EstadosServico");
			int jSize = jsonArray.length();
			for (int j = 0; j < jSize; j++) {
				estados.add(new EstadoServico(jsonArray.getJSONObject(j)));
			}
			db.beginTransaction();
			try {
				for (EstadoServico m : estados) {
					valores.clear();
					valores.put("ESTADOSERV", m.getEstadoServ());
					valores.put("DESCRESTADO", m.getDescrEstado());
					valores.put("FINAL", m.getFinalServ());
					db.insertOrThrow("ESTADOSERVICO", null, valores);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Keeps at most one INSTANCIABD row. The delete runs inside the transaction, so if the insert
	 * fails, the exception is only printed, setTransactionSuccessful is skipped and the delete is
	 * rolled back, leaving the previous instance in place.
	 */
	public void guardarDadosInstancia(InstanciaBd instancia) {

		db.beginTransaction();
		db.execSQL("DELETE FROM INSTANCIABD");

		try {
			valores.clear();
			valores.put("INSTANCIA", instancia.getInstancia());
			db.insertOrThrow("INSTANCIABD", null, valores);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Checks sqlite_master first so that the query cannot fail on a database that has no
	 * INSTANCIABD table yet. The result is "" when the table or row is missing, and "DEMO" in demo
	 * mode when the table exists.
	 */
	public InstanciaBd retornaInstancia(Context context) {

		InstanciaBd instancia = new InstanciaBd();
		instancia.setInstancia("");
		Cursor buscaInstancia;

		Cursor cursorValida = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='INSTANCIABD';", null);
		if (cursorValida != null && cursorValida.moveToNext()) {
			if (PreferenceHelper.isViewDemo(context)) {
				instancia.setInstancia("DEMO");
			} else {
				buscaInstancia = db.rawQuery("select INSTANCIA from INSTANCIABD", null);
				if (buscaInstancia != null && buscaInstancia.moveToNext()) {
					instancia.setInstancia(buscaInstancia.getString(0));
				}
				buscaInstancia.close();
			}
		}
		cursorValida.close();
		return instancia;
	}

	/**
	 * Returns the largest ID plus one, or 0 for an empty table or a null top ID. The CAST makes
	 * the order numeric: for IDs "2", "9" and "10", text order would end at "9" and return 10, a
	 * duplicate, while numeric order ends at "10" and returns 11.
	 */
	public int retornaID(String tabela) {
		int id = 0;
		Cursor c = db.rawQuery("select ID from " + tabela + " order by CAST(ID AS INTEGER)", null);

		if (c != null && c.getCount() > 0) {
			c.moveToLast();
			if (c.getString(0) != null) {
				id = Integer.parseInt(c.getString(0));
				id++;
			}
		}
		c.close();
		return id;
	}

	/**
	 * Turns an affected-row count into a Resposta: 0 means failure, with erro 1 and msgErro as the
	 * only message, and any other value means erro 0 with no messages set.
	 */
	public static Resposta verificaErro(int i, String msgErro) {
		Resposta resposta = new Resposta();
		List<String> mensagens = new ArrayList<String>();
		if (i == 0) {
			resposta.setErro(1);
			mensagens.add(msgErro);
			resposta.setMensagens(mensagens);
		} else {
			resposta.setErro(0);
		}

		return resposta;
	}
}
