/*
 * Maps Notificacao objects to rows of the SQLite table Notificacao, with columns _id, notificacao,
 * codigo_usuario and lida, over a database handed in by the caller. The boolean read flag is
 * stored as the integer 1 or 0. Single rows are updated and deleted by _id, while find,
 * getAllByCodigoUsuario and updateAllAsRead select by codigo_usuario. find works in two steps: it
 * reads only the first matching _id, then calls get(long) to load the whole row. Every read builds
 * its objects through buildFromCursor.
 */
package linx.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Notificacao;

public class NotificacaoDao implements Dao<Notificacao> {
    private SQLiteDatabase db;

    public NotificacaoDao(SQLiteDatabase db) {
        this.db = db;
    }

    public long insert(Notificacao object) {
        ContentValues values = new ContentValues();
        values.put("notificacao", object.getNotificacao());
        values.put("codigo_usuario", object.getCodigoUsuario());
        values.put("lida", Integer.valueOf(object.isLida() ? 1 : 0));
        return this.db.insert("Notificacao", null, values);
    }

    public void update(Notificacao object) {
        ContentValues values = new ContentValues();
        values.put("notificacao", object.getNotificacao());
        values.put("codigo_usuario", object.getCodigoUsuario());
        values.put("lida", Integer.valueOf(object.isLida() ? 1 : 0));
        // Matched on _id, so the object must carry the id from a read or the rowid that insert
        // returned. If its id matches no row, nothing changes.
        this.db.update("Notificacao", values, "_id = ?", new String[]{String.valueOf(object.getId())});
    }

    public void delete(Notificacao object) {
        // Ids of zero or below are skipped, so an object whose id was never set above zero causes
        // no delete call.
        if (object.getId() > 0) {
            this.db.delete("Notificacao", "_id = ?", new String[]{String.valueOf(object.getId())});
        }
    }

    public Notificacao get(long id) {
        Cursor cursor = db.query("Notificacao",
                new String[]{"_id", "notificacao", "codigo_usuario", "lida"},
                "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null, "1");
        Notificacao notificacao = null;
        if(cursor.moveToFirst()) {
            notificacao = buildFromCursor(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return notificacao;
    }

    public List<Notificacao> getAll() {
        ArrayList<Notificacao> notificacoes = new ArrayList<>();
        Cursor cursor = this.db.query("Notificacao",
                new String[]{"_id", "notificacao", "codigo_usuario", "lida"},
                null,
                null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                Notificacao notificacao = buildFromCursor(cursor);
                if(notificacao != null) {
                    notificacoes.add(notificacao);
                }
            } while(cursor.moveToNext());
        }
        if(!cursor.isClosed()) {
            cursor.close();
        }
        return notificacoes;
    }

    public Notificacao find(String codigoUsuario) {
        String sql = "SELECT " +
                "_id" +
                " FROM " +
                "Notificacao" +
                " WHERE " +
                "codigo_usuario" +
                " = ? LIMIT 1";
        Cursor cursor = db.rawQuery(sql, new String[]{
                codigoUsuario});
        // Stays 0 when the user has no rows. get(0) still runs and returns null unless some row
        // has _id 0.
        long id = 0;
        if(cursor.moveToFirst()) {
            id = cursor.getLong(cursor.getColumnIndex("_id"));
        }

        if(!cursor.isClosed()) {
            cursor.close();
        }

        // A second query loads all four columns. The first cursor is already closed by this point.
        return get(id);
    }

    public List<Notificacao> getAllByCodigoUsuario(String codigoUsuario) {
        // SELECT * brings back every column, which buildFromCursor needs because it looks each one
        // up by name.
        String sql = "SELECT *" +
                " FROM " +
                "Notificacao" +
                " WHERE " +
                "codigo_usuario" +
                " = ?";
        Cursor cursor = db.rawQuery(sql, new String[] {codigoUsuario});
        // Stays null when the user has no rows; otherwise rows are read from last to first.
        List<Notificacao> notificacoes = null;
        if(cursor.getCount() > 0) {
            notificacoes = new ArrayList<>();
            cursor.moveToLast();

            // Starting at the last position, moveToPrevious steps back until it passes row 0. With
            // three rows, positions 2, 1 and 0 are added in that order.
            while (!cursor.isBeforeFirst()) {
                Notificacao notificacao = buildFromCursor(cursor);
                notificacoes.add(notificacao);
                cursor.moveToPrevious();
            }
        }
        if(!cursor.isClosed()) {
            cursor.close();
        }

        return notificacoes;
    }

    /**
     * Sets lida to 1 on every row of this user in one statement and leaves the other columns as
     * they are. A user with no rows changes nothing.
     */
    public void updateAllAsRead(String codigoUsuario) {
        ContentValues values = new ContentValues();
        values.put("lida", 1);
        this.db.update("Notificacao", values, "codigo_usuario = ?",
                       new String[]{codigoUsuario});
    }

    private Notificacao buildFromCursor(Cursor cursor) {
        Notificacao n = null;
        if(cursor != null) {
            n = new Notificacao();
            n.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            n.setNotificacao(cursor.getString(cursor.getColumnIndex("notificacao")));
            n.setCodigoUsuario(cursor.getString(cursor.getColumnIndex("codigo_usuario")));
            // Any nonzero integer reads as true, which matches the 1 written by insert, update and
            // updateAllAsRead.
            n.setLida(cursor.getInt(cursor.getColumnIndex("lida")) != 0);
        }
        return n;
    }
}
