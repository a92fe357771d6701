/*
 * Parses the checkout response: the superclass reads the nested Resposta object, then each entry
 * of ItensChecklistCheckout becomes an ItemChecklistCheckout.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CHECKOUT: a situação de cada item de checklist no checkout.
 */
public class CarregarCheckoutResposta extends RespostaServico {

	/**
	 * Created empty at declaration, so the getter returns an empty list, not null, when the array
	 * is absent.
	 */
	private List<ItemChecklistCheckout> itemChecklistCheckouts = new ArrayList<>();

	public CarregarCheckoutResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		JSONArray itens = json.optJSONArray("ItensChecklistCheckout");
		if (itens != null) {
			for (int i = 0; i < itens.length(); i++) {
				// getJSONObject throws if an entry is not an object, failing the whole response.
				itemChecklistCheckouts.add(new ItemChecklistCheckout(itens.getJSONObject(i)));
			}
		}
	}

	public List<ItemChecklistCheckout> getItemChecklistCheckouts() {
		return itemChecklistCheckouts;
	}
}
