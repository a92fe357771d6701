/*
 * Turns each entry of "CoresModelo" into a LeadCoresModelo in server order, so the list holds one
 * entry per model returned.
 */
package linx.lib.model.fichaAtendimento;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CORES_EXTERNAS_LEAD: as cores de cada modelo pedido.
 */
public class CarregarCoresModeloLeadResposta {

	private List<LeadCoresModelo> coresModelo;

	public CarregarCoresModeloLeadResposta(JSONObject jsonObject) throws JSONException, ParseException {
		coresModelo = new ArrayList<LeadCoresModelo>();
		// A missing array leaves an empty list. An entry without "Modelo" makes LeadCoresModelo
		// throw, which aborts the whole parse.
		JSONArray ja = jsonObject.optJSONArray("CoresModelo");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			coresModelo.add(new LeadCoresModelo(ja.getJSONObject(i)));
		}
	}

	public List<LeadCoresModelo> getCoresModelo() {
		return coresModelo;
	}
}
