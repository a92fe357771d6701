/*
 * Carries a device code and a PIN and turns them into a JSON object keyed PIN and
 * CodigoDispositivo.
 */
package model.configuracao;

import org.json.JSONException;
import org.json.JSONObject;

public class PareamentoChamada {

	private String codigoDispositivo;
	private String pin;

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getPin() {
		return pin;
	}

	public void setCodigoDispositivo(String codigoDispositivo) {
		this.codigoDispositivo = codigoDispositivo;
	}

	public String getCodigoDispositivo() {
		return codigoDispositivo;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject jObj = new JSONObject();
		// In org.json, putting a null value removes the key, so an unset field is left out of the
		// object.
		jObj.put("PIN", getPin());
		jObj.put("CodigoDispositivo", getCodigoDispositivo());
		return jObj;
	}
}
