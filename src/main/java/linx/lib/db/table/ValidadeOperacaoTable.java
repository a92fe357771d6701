package linx.lib.db.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Tabela ValidadeOperacao (ValidadeOperacaoDao): um registro por operacao, com os dados
 * recebidos (JSON), a validade em milissegundos e o usuario/filial a que se referem.
 * ValidadeOperacaoDao.update apenas atualiza (WHERE operacao = ?), por isso cada operacao ja
 * nasce com um registro inicial do usuario "LINX", vencido e sem dados. LoginActivity trata
 * cod_usuario "LINX" como "tabelas auxiliares ainda nao carregadas".
 */
public class ValidadeOperacaoTable {

	public static final String TABLE_NAME = "ValidadeOperacao";

	public static final String USUARIO_INICIAL = "LINX";

	/**
	 * Operacoes gravadas pelo app (LoginActivity, DashboardActivity, ficha, consulta de estoque e
	 * avaliacao de seminovos).
	 */
	public static final String[] OPERACOES = {
			"efetuarLogin",
			"carregarTabelasAuxiliares",
			"carregarCamposFichaAtendimento",
			"carregarFiltrosConsultaEstoque",
			"carregarCamposPedidoAvaliacao",
			"carregarCamposAvaliacaoSeminovoResposta"
	};

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "operacao TEXT NOT NULL, "
			+ "cod_usuario TEXT, "
			+ "dados TEXT, "
			+ "validade INTEGER, "
			+ "codigo_filial TEXT)";

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
		inserirRegistrosIniciais(db);
	}

	/**
	 * Versao 1 e a unica: cria a tabela e os registros iniciais que faltarem, sem apagar os
	 * existentes.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	private static void inserirRegistrosIniciais(SQLiteDatabase db) {
		for (String operacao : OPERACOES) {
			Cursor cursor = db.rawQuery("SELECT _id FROM " + TABLE_NAME + " WHERE operacao = ?", new String[]{operacao});
			boolean existe = cursor.moveToFirst();
			cursor.close();
			if (!existe) {
				ContentValues values = new ContentValues();
				values.put("operacao", operacao);
				values.put("cod_usuario", USUARIO_INICIAL);
				values.put("dados", "{}");
				values.put("validade", 0L);
				values.put("codigo_filial", "");
				db.insert(TABLE_NAME, null, values);
			}
		}
	}
}
