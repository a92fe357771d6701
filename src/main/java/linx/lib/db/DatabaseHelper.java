/*
 * Builds and migrates the app's SQLite schema by handing each step to one static helper per table
 * group. On a new file onCreate runs every table's creation. When the version rises, onUpgrade
 * passes the old and new numbers to each helper so it migrates its own tables. Both lists hold the
 * same seven groups, so a table group added to one list must also be added to the other.
 */
package linx.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import linx.lib.db.table.AgendaVisitasTable;
import linx.lib.db.table.AtendimentoOsTable;
import linx.lib.db.table.AvaliacaoSemiNovoTable;
import linx.lib.db.table.InspecaoTable;
import linx.lib.db.table.NotificacaoTable;
import linx.lib.db.table.TabelasAuxiliaresTable;
import linx.lib.db.table.ValidadeOperacaoTable;

/**
 * DatabaseHelper
 * Assistente na criacao do banco de dados
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context, String dbName, int dbVersion) {
        // The null argument selects the default cursor factory. Raising dbVersion above the
        // version stored in the file makes Android call onUpgrade the next time the database is
        // opened.
        super(context, dbName, null, dbVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        NotificacaoTable.onUpgrade(db, oldVersion, newVersion);
        ValidadeOperacaoTable.onUpgrade(db, oldVersion, newVersion);
        AvaliacaoSemiNovoTable.onUpgrade(db, oldVersion, newVersion);
        AgendaVisitasTable.onUpgrade(db, oldVersion, newVersion);
        TabelasAuxiliaresTable.onUpgrade(db,oldVersion,newVersion);
        AtendimentoOsTable.onUpgrade(db, oldVersion, newVersion);
        InspecaoTable.onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        NotificacaoTable.onCreate(db);
        ValidadeOperacaoTable.onCreate(db);
        AvaliacaoSemiNovoTable.onCreate(db);
        AgendaVisitasTable.onCreate(db);
        TabelasAuxiliaresTable.onCreate(db);
        AtendimentoOsTable.onCreate(db);
        InspecaoTable.onCreate(db);
    }
}
