/*
 * Reads one model's code and its two color arrays, tagging every color with that model code.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cores externas e internas de um modelo. Cada lista começa com a linha "Selecionar" de código "",
 * a posição 0 que a tela trata como "não escolhida".
 */
public class LeadCoresModelo {

	private String modelo;
	private List<LeadCorExterna> coresExternas;
	private List<LeadCorInterna> coresInternas;

	public LeadCoresModelo(JSONObject jsonObject) throws JSONException {
		// Required: a missing "Modelo" throws before any color is read.
		modelo = jsonObject.getString("Modelo");

		coresExternas = new ArrayList<LeadCorExterna>();
		coresExternas.add(new LeadCorExterna("", "Selecionar", modelo));
		JSONArray ja = jsonObject.optJSONArray("CoresExternas");
		// A missing "CoresExternas" array leaves only the "Selecionar" row in the list.
		for (int i = 0; ja != null && i < ja.length(); i++) {
			coresExternas.add(new LeadCorExterna(ja.getJSONObject(i), modelo));
		}

		coresInternas = new ArrayList<LeadCorInterna>();
		coresInternas.add(new LeadCorInterna("", "Selecionar", modelo, 0));
		ja = jsonObject.optJSONArray("CoresInternas");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			// The placeholder takes ordem 0 and server items take i + 1, so ordem equals list
			// index. With two internal colors the list has three entries, with ordem 0, 1 and 2.
			coresInternas.add(new LeadCorInterna(ja.getJSONObject(i), modelo, i + 1));
		}
	}

	public String getModelo() {
		return modelo;
	}

	public List<LeadCorExterna> getCoresExternas() {
		return coresExternas;
	}

	public List<LeadCorInterna> getCoresInternas() {
		return coresInternas;
	}
}
