/*
 * Stores and reads ValidadeOperacao records in the SQLite table "ValidadeOperacao", with columns
 * operacao, cod_usuario, dados, validade (epoch milliseconds) and codigo_filial. Each write runs
 * one statement inside a transaction that is committed only if no exception occurs. Each read
 * queries the same fixed column list and turns rows into entities through buildFromCursor. Records
 * are found by _id, by operacao, or through getValida, which also matches branch, user and an
 * expiry later than the current time. update matches rows by operacao, while delete matches by
 * _id.
 */
package linx.lib.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.model.ValidadeOperacao;

public class ValidadeOperacaoDao implements Dao<ValidadeOperacao> {

    private SQLiteDatabase db;

    public ValidadeOperacaoDao(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public long insert(ValidadeOperacao entity) {
        db.beginTransaction();
        long result;

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("operacao", entity.getOperacao());
            contentValues.put("cod_usuario", entity.getCodigoUsuario());
            // dados is stored as text, taken from the toString() of whatever getDados returns.
            contentValues.put("dados", entity.getDados().toString());
            // The expiry is stored as a long millisecond count, so getValida can compare it with
            // the current time.
            contentValues.put("validade", entity.getValidade().getTime());
            contentValues.put("codigo_filial", entity.getCodigoFilial());

            // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed; the caller
            // receives that value unchanged.
            result = db.insert("ValidadeOperacao", null, contentValues);
            // If an exception is thrown before this point, endTransaction in the finally block
            // rolls the transaction back.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return result;
    }

    @Override
    public void update(ValidadeOperacao entity) {
        db.beginTransaction();

        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("operacao", entity.getOperacao());
            contentValues.put("cod_usuario", entity.getCodigoUsuario());
            contentValues.put("dados", entity.getDados().toString());
            contentValues.put("validade", entity.getValidade().getTime());
            contentValues.put("codigo_filial", entity.getCodigoFilial());

            // Every row whose operacao equals the entity's is overwritten, and the entity's _id
            // plays no part in the match.
            db.update("ValidadeOperacao", contentValues, "operacao = ?",
                    new String[]{entity.getOperacao()});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(ValidadeOperacao entity) {
        db.beginTransaction();

        try {
            // An id of zero or less is treated as never stored, so nothing is deleted, yet the
            // empty transaction is still marked successful.
            if (entity.getId() > 0) {
                db.delete("ValidadeOperacao", "_id = ?", new String[]{String.valueOf(entity.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ValidadeOperacao get(long Id) {
        ValidadeOperacao validadeOperacao = null;
        // The limit "1" means at most one row is read even if the filter could match more.
        Cursor cursor = db.query("ValidadeOperacao", new String[]{"_id", "operacao", "cod_usuario", "dados", "validade", "codigo_filial"},
                "_id = ?", new String[]{String.valueOf(Id)}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            validadeOperacao = buildFromCursor(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return validadeOperacao;
    }

    /**
     * Looks up by operacao instead of _id; with no ordering given, if several rows share an
     * operacao, any one of them may be returned.
     */
    public ValidadeOperacao get(String operacao) {
        ValidadeOperacao validadeOperacao = null;
        Cursor cursor = db.query("ValidadeOperacao", new String[]{"_id", "operacao", "cod_usuario", "dados", "validade", "codigo_filial"},
                "operacao = ?", new String[]{operacao}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            validadeOperacao = buildFromCursor(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return validadeOperacao;
    }

    @Override
    public List<ValidadeOperacao> getAll() {
        List<ValidadeOperacao> validadeOperacaos = new ArrayList<>();
        Cursor cursor = db.query("ValidadeOperacao", new String[]{"_id", "operacao", "cod_usuario", "dados", "validade", "codigo_filial"},
                null, null, null, null, null, null);
        // moveToFirst returns false on an empty result, so the list comes back empty rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                ValidadeOperacao validadeOperacao = buildFromCursor(cursor);
                if (validadeOperacao != null) {
                    validadeOperacaos.add(validadeOperacao);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return validadeOperacaos;
    }

    private ValidadeOperacao buildFromCursor(Cursor c) {
        ValidadeOperacao validadeOperacao = null;
        if (c != null) {
            validadeOperacao = new ValidadeOperacao();
            // Columns are read by name, so each one used here must be in the projection of the
            // calling query.
            validadeOperacao.setId(c.getLong(c.getColumnIndex("_id")));
            validadeOperacao.setOperacao(c.getString(c.getColumnIndex("operacao")));
            validadeOperacao.setCodigoUsuario(c.getString(c.getColumnIndex("cod_usuario")));
            validadeOperacao.setDados(c.getString(c.getColumnIndex("dados")));
            // Turns the stored millisecond count back into a Date.
            validadeOperacao.setValidade(new Date(c.getLong(c.getColumnIndex("validade"))));
            validadeOperacao.setCodigoFilial(c.getString(c.getColumnIndex("codigo_filial")));
        }
        return validadeOperacao;
    }

    public ValidadeOperacao getValida(String operacao, String codigoUsuario, String codigoFilial) {
        ValidadeOperacao validadeOperacao = null;
        // The current time is captured once, and its milliseconds are bound as a query argument.
        Date dataAtual = new Date();
        // validade must be strictly greater than now. For example, with now = 1000 ms, a row
        // expiring at 1000 is rejected and one at 1001 is accepted. Only the first match is
        // returned, or null if none matches.
        Cursor cursor = db.query("ValidadeOperacao", new String[]{"_id", "operacao", "cod_usuario", "dados", "validade", "codigo_filial"},
                "operacao = ? and codigo_filial = ? and cod_usuario = ? and validade > ? ", new String[]{operacao, codigoFilial, codigoUsuario, String.valueOf(dataAtual.getTime())}, null, null, null, "1");
        if (cursor.moveToFirst()) {
            validadeOperacao = buildFromCursor(cursor);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return validadeOperacao;
    }
}
