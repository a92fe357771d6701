/*
 * Serializes a list of inventory vehicles to {"listaVeiculosInventario": [...]}, using each
 * element's toJsonObject in list order. The list to serialize is passed as an argument instead of
 * being taken from the stored field.
 */
package model.venda.inventarioVeiculos;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarDadosGravarAgenda {
	/**
	 * Read and written only through the getter and setter. toJson does not use it.
	 */
	List<VeiculoInventario> veiculosInventario;

	/**
	 * The parameter hides the field of the same name, so a list stored with setVeiculosInventario
	 * is ignored unless it is passed in here. A null argument throws NullPointerException at
	 * isEmpty.
	 */
	public JSONObject toJson(List<VeiculoInventario> veiculosInventario) throws JSONException {

		JSONObject veiculosInventarioJson = new JSONObject();
		JSONArray veiculosInventarioJsonArray = new JSONArray();

		// An empty list still yields the key, with value [].
		if (!veiculosInventario.isEmpty()) {

			for (VeiculoInventario v : veiculosInventario) {

				JSONObject obj = v.toJsonObject();
				veiculosInventarioJsonArray.put(obj);

			}
		}

		veiculosInventarioJson.put("listaVeiculosInventario", veiculosInventarioJsonArray);

		return veiculosInventarioJson;
	}

	/**
	 * @return the veiculosInventario
	 */

	public List<VeiculoInventario> getVeiculosInventario() {
		return this.veiculosInventario;
	}

	/**
	 * @param veiculosInventario the veiculosInventario to set
	 */
	public void setVeiculosInventario(List<VeiculoInventario> veiculosInventario) {
		this.veiculosInventario = veiculosInventario;
	}
}
