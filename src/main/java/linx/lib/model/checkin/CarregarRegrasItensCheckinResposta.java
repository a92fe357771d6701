/*
 * Parses the checklist rules response: the superclass takes the Resposta object and each
 * ItensRegraCheckin entry becomes an ItemRegraCheckin, kept in array order.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_REGRAS_ITENS_CHECKIN: por categoria, os itens com desgaste e os problemas
 * associados.
 */
public class CarregarRegrasItensCheckinResposta extends RespostaServico {

	private List<ItemRegraCheckin> itensRegraCheckin = new ArrayList<>();

	public CarregarRegrasItensCheckinResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		// optJSONArray returns null when the key is absent or not an array, leaving the list empty
		// instead of throwing.
		JSONArray itens = json.optJSONArray("ItensRegraCheckin");
		if (itens != null) {
			for (int i = 0; i < itens.length(); i++) {
				itensRegraCheckin.add(new ItemRegraCheckin(itens.getJSONObject(i)));
			}
		}
	}

	/**
	 * Returns the live list, so changes made by the caller show here too.
	 */
	public List<ItemRegraCheckin> getItensRegraCheckin() {
		return itensRegraCheckin;
	}
}
