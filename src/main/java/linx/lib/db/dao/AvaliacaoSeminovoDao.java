/*
 * Maps AvaliacaoSeminovoBancoLocal objects to rows of the SQLite table AvaliacaoSemiNovo, which
 * has an _id, a cod_avaliacao_seminovo code and a dados text column. It uses a database handed in
 * by the caller. On writes the object's dados is turned into text with toString, and on reads that
 * text is passed back through setDados, so both sides share one text form. Rows are found in two
 * ways: get(long) matches _id, while update, delete and get(String) match the code. Every read
 * builds its objects through buildFromCursor.
 */
package linx.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.AvaliacaoSeminovoBancoLocal;

public class AvaliacaoSeminovoDao implements Dao<AvaliacaoSeminovoBancoLocal> {
    /**
     * The DAO never opens or closes this handle, so the caller owns its lifecycle.
     */
    private SQLiteDatabase db;

    public AvaliacaoSeminovoDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Empties the table with raw SQL and reports no row count, unlike delete, which works on one
     * code.
     */
    public void deleteAll() {
        this.db.execSQL("delete from AvaliacaoSemiNovo");
    }

    public long insert(AvaliacaoSeminovoBancoLocal object) {
        ContentValues values = new ContentValues();
        values.put("cod_avaliacao_seminovo", object.getCodigoAvaliacaoSemiNovo());
        // Stored as the text from toString, which buildFromCursor later gives back to setDados as
        // a String.
        values.put("dados", object.getDados().toString());
        // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
        return this.db.insert("AvaliacaoSemiNovo", null, values);
    }

    public void update(AvaliacaoSeminovoBancoLocal object) {
        ContentValues values = new ContentValues();
        values.put("cod_avaliacao_seminovo", object.getCodigoAvaliacaoSemiNovo());
        values.put("dados", object.getDados().toString());
        // Matched on the code rather than _id, so every row with that code is overwritten. If no
        // row matches, nothing changes and nothing is inserted.
        this.db.update("AvaliacaoSemiNovo", values, "cod_avaliacao_seminovo = ?", new String[]{String.valueOf(object.getCodigoAvaliacaoSemiNovo())});
    }

    public void delete(AvaliacaoSeminovoBancoLocal object) {
        this.db.delete("AvaliacaoSemiNovo", "cod_avaliacao_seminovo = ?", new String[]{String.valueOf(object.getCodigoAvaliacaoSemiNovo())});
    }

    /**
     * Returns null when no row has this _id. The limit "1" stops the query at the first match.
     */
    public AvaliacaoSeminovoBancoLocal get(long id) {
        Cursor cursor = this.db.query("AvaliacaoSemiNovo",
                                new String[]{"_id", "cod_avaliacao_seminovo", "dados"},
                                "_id = ?",
                                new String[]{String.valueOf(id)}, null, null, null, "1");
        AvaliacaoSeminovoBancoLocal avaliacaoSeminovo = null;
        if (cursor.moveToFirst()) {
            avaliacaoSeminovo = buildFromCursor(cursor);
        }
        // The cursor is closed before returning, and the built object keeps no link to it.
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return avaliacaoSeminovo;
    }

    public AvaliacaoSeminovoBancoLocal get(String codigoAvaliacaoSemiNovo) {
        Cursor cursor = this.db.query("AvaliacaoSemiNovo",
                                new String[]{"_id", "cod_avaliacao_seminovo", "dados"},
                                "cod_avaliacao_seminovo = ?",
                                new String[]{ codigoAvaliacaoSemiNovo}, null, null, null, "1");
        AvaliacaoSeminovoBancoLocal avaliacaoSeminovo = null;
        if (cursor.moveToFirst()) {
            avaliacaoSeminovo = buildFromCursor(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return avaliacaoSeminovo;
    }

    /**
     * Returns an empty list, not null, when the table is empty. There is no ORDER BY, so rows come
     * in whatever order SQLite gives them.
     */
    public List<AvaliacaoSeminovoBancoLocal> getAll() {
        ArrayList<AvaliacaoSeminovoBancoLocal> avaliacoesSemiNovo = new ArrayList();
        Cursor cursor = this.db.query("AvaliacaoSemiNovo",
                                new String[]{"_id", "cod_avaliacao_seminovo", "dados"},
                                null,
                                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                AvaliacaoSeminovoBancoLocal avaliacaoSeminovo = buildFromCursor(cursor);
                if (avaliacaoSeminovo != null) {
                    avaliacoesSemiNovo.add(avaliacaoSeminovo);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return avaliacoesSemiNovo;
    }

    /**
     * Looks columns up by name, so the cursor must include _id, cod_avaliacao_seminovo and dados.
     * It returns null only for a null cursor.
     */
    private AvaliacaoSeminovoBancoLocal buildFromCursor(Cursor cursor) {
        AvaliacaoSeminovoBancoLocal avaliacaoSeminovo = null;
        if (cursor != null) {
            avaliacaoSeminovo = new AvaliacaoSeminovoBancoLocal();
            avaliacaoSeminovo.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            avaliacaoSeminovo.setCodigoAvaliacaoSemiNovo(cursor.getString(cursor.getColumnIndex("cod_avaliacao_seminovo")));
            avaliacaoSeminovo.setDados(cursor.getString(cursor.getColumnIndex("dados")));
        }
        return avaliacaoSeminovo;
    }
}
