/*
 * Request body for a check-in's checkout checklist, filled by setters and turned into JSON by
 * toJson with the branch object and the check-in code.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido do checklist de checkout de um check-in importado.
 */
public class CarregarCheckoutChamada {

	private Filial filial;
	/**
	 * Sent as 0 when never set, since the field is a primitive int.
	 */
	private int codigoCheckin;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(int codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	/**
	 * filial must be set first.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Filial", filial.toJsonObject());
		json.put("CodigoCheckin", codigoCheckin);
		return json;
	}
}
