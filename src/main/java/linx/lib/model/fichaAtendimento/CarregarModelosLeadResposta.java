/*
 * Parses "Modelos" into LeadModelo items.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_MODELOS_LEAD. getModelos é null quando a resposta não traz modelos.
 */
public class CarregarModelosLeadResposta {

	private List<LeadModelo> modelos;

	public CarregarModelosLeadResposta(JSONObject jsonObject) throws JSONException {
		JSONArray ja = jsonObject.optJSONArray("Modelos");
		// The list is created only inside this test. A missing array therefore gives null, while
		// an empty array gives an empty list, so callers must check for null.
		if (ja != null) {
			modelos = new ArrayList<LeadModelo>();
			for (int i = 0; i < ja.length(); i++) {
				modelos.add(new LeadModelo(ja.getJSONObject(i)));
			}
		}
	}

	public List<LeadModelo> getModelos() {
		return modelos;
	}
}
