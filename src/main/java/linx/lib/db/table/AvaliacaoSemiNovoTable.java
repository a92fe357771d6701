package linx.lib.db.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tabela AvaliacaoSemiNovo (AvaliacaoSeminovoDao): dados guarda o JSON da avaliacao.
 */
public class AvaliacaoSemiNovoTable {

	public static final String TABLE_NAME = "AvaliacaoSemiNovo";

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "cod_avaliacao_seminovo TEXT, "
			+ "dados TEXT)";

	public static void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE);
	}

	/**
	 * Versao 1 e a unica: cria a tabela se ela ainda nao existir e mantem os registros.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
