/*
 * Parses the internal colors into one flat list, with no leading "Selecionar" row.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CORES_INTERNAS_LEAD: lista simples de cores internas.
 */
public class CarregarCoresInternasLeadResposta {

	private List<LeadCorInterna> cores;

	public CarregarCoresInternasLeadResposta(JSONObject jsonObject) throws JSONException {
		cores = new ArrayList<LeadCorInterna>();
		JSONArray ja = jsonObject.optJSONArray("Cores");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			// The model comes from each item's own "Modelo" key, or "" when absent. ordem is i +
			// 1, so the first color from the server gets 1.
			cores.add(new LeadCorInterna(jo, jo.optString("Modelo", ""), i + 1));
		}
	}

	public List<LeadCorInterna> getCores() {
		return cores;
	}
}
