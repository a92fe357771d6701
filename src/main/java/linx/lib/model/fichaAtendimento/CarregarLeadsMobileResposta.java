/*
 * Parses each "LeadsDigitais" item into a LeadDigital, keeping the server order.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_LEADS_MOBILE: as leads digitais da filial ainda sem ficha.
 */
public class CarregarLeadsMobileResposta {

	private List<LeadDigital> leadsDigitais;

	public CarregarLeadsMobileResposta(JSONObject jsonObject) throws JSONException {
		leadsDigitais = new ArrayList<LeadDigital>();
		// A missing array yields an empty list, never null. An item lacking "IdLead" throws
		// JSONException from LeadDigital and aborts the parse.
		JSONArray ja = jsonObject.optJSONArray("LeadsDigitais");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			leadsDigitais.add(new LeadDigital(ja.getJSONObject(i)));
		}
	}

	public List<LeadDigital> getLeadsDigitais() {
		return leadsDigitais;
	}
}
