/*
 * Wraps the chosen leads into one "LeadsDigitais" array for the request.
 */
package linx.lib.model.fichaAtendimento;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de GERAR_FICHA_POR_LEAD_MOBILE: as leads completas a transformar em fichas.
 */
public class GeraFichaPorLeadMobileChamada {

	private List<LeadDigital> leadsDigitais;

	public void setLeadsDigitais(List<LeadDigital> leadsDigitais) {
		this.leadsDigitais = leadsDigitais;
	}

	/**
	 * setLeadsDigitais must be called first. Each lead is serialized by its own toJsonObject, so
	 * any field that lead holds as null is absent from its array item.
	 */
	public JSONObject toJson() throws JSONException {
		JSONArray ja = new JSONArray();
		for (LeadDigital lead : leadsDigitais) {
			ja.put(lead.toJsonObject());
		}
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("LeadsDigitais", ja);
		return jsonObject;
	}
}
