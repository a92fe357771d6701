/*
 * Wraps a list of inventory vehicles so it can be sent as {"listaVeiculosInventario": [...]}. Each
 * element is serialized by its own toJsonObject, in list order.
 */
package linx.lib.model.inventarioVeiculos;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarDadosGravarInventario {
	/**
	 * Stays null until setVeiculosInventario is called. toJson dereferences it, so setting it
	 * first is required.
	 */
	List<VeiculoInventario> veiculosInventario;

	public JSONObject toJson() throws JSONException {

		JSONObject veiculosInventarioJson = new JSONObject();
		JSONArray veiculosInventarioJsonArray = new JSONArray();

		// An empty list still produces the key, with value [].
		if (!this.veiculosInventario.isEmpty()) {

			for (VeiculoInventario v : this.veiculosInventario) {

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
