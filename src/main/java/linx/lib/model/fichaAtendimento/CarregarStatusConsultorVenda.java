/*
 * Parses "ConsultoresVenda" into ConsultorVenda objects, keeping the server order.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_STATUS_CONSULTOR_VENDA: os consultores de venda da filial com o seu status.
 */
public class CarregarStatusConsultorVenda {

	private ArrayList<ConsultorVenda> consultoresVenda;

	public CarregarStatusConsultorVenda(JSONObject jsonObject) throws JSONException {
		consultoresVenda = new ArrayList<ConsultorVenda>();
		JSONArray ja = jsonObject.optJSONArray("ConsultoresVenda");
		// A missing array leaves the list empty rather than null.
		if (ja != null) {
			for (int i = 0; i < ja.length(); i++) {
				consultoresVenda.add(new ConsultorVenda(ja.getJSONObject(i)));
			}
		}
	}

	/**
	 * Returns the concrete ArrayList itself, so callers share it and can modify it.
	 */
	public ArrayList<ConsultorVenda> getConsultoresVenda() {
		return consultoresVenda;
	}
}
