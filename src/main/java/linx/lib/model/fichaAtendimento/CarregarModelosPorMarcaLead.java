/*
 * Parses "Modelos" into LeadModelo items for the brand the client currently owns.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_MODELO_POR_MARCA: os modelos da marca atual do cliente.
 */
public class CarregarModelosPorMarcaLead {

	private List<LeadModelo> modelos;

	public CarregarModelosPorMarcaLead(JSONObject jsonObject) throws JSONException {
		// The list is created before the array is read, so unlike CarregarModelosLeadResposta it
		// is never null: a missing array gives an empty list.
		modelos = new ArrayList<LeadModelo>();
		JSONArray ja = jsonObject.optJSONArray("Modelos");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			modelos.add(new LeadModelo(ja.getJSONObject(i)));
		}
	}

	public List<LeadModelo> getModelos() {
		return modelos;
	}
}
