/*
 * Serializes the model codes as a JSON array under "Modelos".
 */
package linx.lib.model.fichaAtendimento;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de CARREGAR_CORES_EXTERNAS_LEAD / CARREGAR_CORES_INTERNAS_LEAD: os códigos dos modelos.
 */
public class CarregarCoresLeadChamada {

	private List<String> modelos;

	public void setModelos(List<String> modelos) {
		this.modelos = modelos;
	}

	/**
	 * setModelos must be called first, since the loop iterates the list directly. An empty list
	 * gives "Modelos": [].
	 */
	public JSONObject toJson() throws JSONException {
		JSONArray ja = new JSONArray();
		for (String modelo : modelos) {
			ja.put(modelo);
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("Modelos", ja);
		return jsonObject;
	}
}
