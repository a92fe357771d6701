package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de GERAR_OS com o número da OS gerada (0 quando houve erro).
 */
public class GeraOSResposta extends RespostaServico {

	private int nroOS;

	public GeraOSResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		if (json.has("NroOS")) nroOS = json.getInt("NroOS");
	}

	public int getNroOS() {
		return nroOS;
	}
}
