/*
 * Loads vehicles received as JSON into VEICINVENTARIO and hands out the next free ID for a table.
 * guardarDados reads the ListaVeiculosInventario array, builds each vehicle through the
 * VeiculoInventario JSON constructor, and inserts the vehicles one by one, each in its own
 * transaction with specification P. The database handle is static and set by the constructor. That
 * constructor must run before the static retornaID is used, including by
 * ManutencaoInventarioVeiculosDAO.inserirVeiculo.
 */
package linx.lib.db.dao.inventarioVeiculos;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.inventarioVeiculos.VeiculoInventario;
import linx.lib.util.TextFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SincronizacaoEntradaInventarioVeiculosDAO {

    private static SQLiteDatabase db;

    public SincronizacaoEntradaInventarioVeiculosDAO(SQLiteDatabase mDB){
		db = mDB;
	}

    /**
     * A response without the array inserts nothing. The whole list is parsed before any insert, so
     * a malformed element throws before any row is written.
     */
    public void guardarDados(JSONObject jonsObj, int filial) throws JSONException, ParseException {

        List<VeiculoInventario> lista = new ArrayList<>();

        if(jonsObj.has("ListaVeiculosInventario")){
            lista = buscarRetornoLista(jonsObj.getJSONArray("ListaVeiculosInventario"));
        }

        for (VeiculoInventario veiculoInventario : lista){
            inserirVeiculoInventario(veiculoInventario, filial);
        }

    }

    public void inserirVeiculoInventario(VeiculoInventario veiculo, int filial) {

        db.beginTransaction();
        try {
            ContentValues valores = new ContentValues();
            valores.put("ID", retornaID("VEICINVENTARIO"));
            valores.put("FILIAL", filial);
            // A text value equal to "null" is stored as SQL NULL. Other chassis and plate values
            // are trimmed, and the plate also passes through TextFormatter.formatPlacaServer.
            valores.put("CHASSI", ("null".equals(veiculo.getChassi())? null : veiculo.getChassi().trim()));
            valores.put("PLACA", ("null".equals(veiculo.getPlaca())? null : TextFormatter.formatPlacaServer(veiculo.getPlaca().trim())));
            valores.put("MODELO", ("null".equals(veiculo.getModelo())? null :  veiculo.getModelo()));
            valores.put("COR", ("null".equals(veiculo.getCor())? null : veiculo.getCor()));
            valores.put("ANOFABRIC", (veiculo.getAnoFabric()));
            valores.put("ANOMODELO", (veiculo.getAnoModelo()));
            valores.put("ESPECIFICACAO", "P");
            // insert returns -1 on failure instead of throwing, so guardarDados goes on with the
            // next vehicle.
            db.insert("VEICINVENTARIO", null, valores);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<VeiculoInventario> buscarRetornoLista(JSONArray jsonArrayLista) throws JSONException, ParseException {

        List<VeiculoInventario> lista  = new ArrayList<>();

        int size = jsonArrayLista.length();
        for(int i = 0; i < size; i++){
            JSONObject jsObj = jsonArrayLista.getJSONObject(i);
            VeiculoInventario veiculo = new VeiculoInventario(jsObj);
            lista.add(veiculo);
        }

        return lista;

    }

	/**
	 * Next ID is the highest ID in the table, plus one. For example, if the table holds IDs
	 * 3, 7, 5, the result is 8. Rows are ordered by ID so the last row holds the highest.
	 * Returns 0 for an empty table or a null last ID.
	 */
	public static int retornaID(String tabela){

        int id = 0;

		// tabela goes straight into the SQL text and must name a table with an ID column. CAST
		// sorts IDs numerically, so "10" comes after "9".
		Cursor c = db.rawQuery("select ID from " + tabela + " order by CAST(ID AS INTEGER)", null);

		if (c != null) {

			if(c.getCount() > 0){

				c.moveToLast();
				if(c.getString(0) != null){
					id = Integer.parseInt(c.getString(0));
					id++;
				}

			}

		}

		c.close();

		return id;

	}

}
