/*
 * Unwraps the nested "Resposta" object from a service reply and passes it to RespostaServico.
 */
package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

public class TrocarProprietarioVeiculoResposta extends RespostaServico {

	public TrocarProprietarioVeiculoResposta(JSONObject json) throws JSONException {
		// getJSONObject throws JSONException when "Resposta" is missing or is not an object.
		super(json.getJSONObject("Resposta"));
	}
	
}
