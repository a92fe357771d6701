/*
 * Request body that asks for one check-in: the caller sets the agenda code, check-in code and
 * branch through setters, then calls toJson to build the payload.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de um check-in pelo código (e, quando houver, pela agenda).
 */
public class CarregarCheckinChamada {

	private String codigoAgenda;
	/**
	 * Primitive int, so a check-in code never set is sent as 0.
	 */
	private int codigoCheckin;
	private Filial filial;

	public String getCodigoAgenda() {
		return codigoAgenda;
	}

	public void setCodigoAgenda(String codigoAgenda) {
		this.codigoAgenda = codigoAgenda;
	}

	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(int codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	/**
	 * filial must be set first.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		// A null codigoAgenda is not written as a key, since put with a null value removes the
		// name.
		json.put("CodigoAgenda", codigoAgenda);
		json.put("CodigoCheckin", codigoCheckin);
		json.put("Filial", filial.toJsonObject());
		return json;
	}
}
