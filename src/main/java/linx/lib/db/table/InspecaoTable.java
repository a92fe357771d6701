package linx.lib.db.table;

import android.database.sqlite.SQLiteDatabase;

/**
 * Tabelas da inspecao (InspecaoManutencaoDAO, InspecaoSincronizacaoSaidaDAO): clientes,
 * orcamentos, servicos escolhidos por orcamento e o texto padrao do contrato.
 */
public class InspecaoTable {

	private static final String[] CREATE_TABLES = {
			"CREATE TABLE IF NOT EXISTS INSPECAOCLIENTE (ID INTEGER, CGCCPF TEXT, TPPESSOA INTEGER, NOME TEXT, "
					+ "EMAIL TEXT, PROPRIEDADE TEXT)",
			"CREATE TABLE IF NOT EXISTS INSPECAOORCAMENTOS (ID INTEGER, ID_CLIENTE INTEGER, ID_AGENTE TEXT, MODELO TEXT, "
					+ "DATA_INICIO TEXT, DATA_FIM TEXT, DATA_INICIO_CONTRATO TEXT, DATA_FIM_CONTRATO TEXT)",
			"CREATE TABLE IF NOT EXISTS INSPECAOSERVICOSA (ID INTEGER, ID_ORCAMENTO INTEGER, ID_SERVICO INTEGER, "
					+ "SINTOMA TEXT, VALORSERVICO REAL, VALORPECAS REAL)",
			"CREATE TABLE IF NOT EXISTS INSPECAOTXTCONTRATO (ID INTEGER, TEXTO TEXT)"
	};

	public static void onCreate(SQLiteDatabase db) {
		for (String createTable : CREATE_TABLES) {
			db.execSQL(createTable);
		}
	}

	/**
	 * Versao 1 e a unica: cria as tabelas que ainda nao existirem e mantem os registros.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
