package linx.lib.db.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tabela Notificacao (NotificacaoDao). lida guarda 1 ou 0.
 */
public class NotificacaoTable {

	public static final String TABLE_NAME = "Notificacao";

	private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "notificacao TEXT, "
			+ "codigo_usuario TEXT, "
			+ "lida INTEGER NOT NULL DEFAULT 0)";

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
