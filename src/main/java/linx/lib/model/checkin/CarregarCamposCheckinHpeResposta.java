package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CAMPOS_CHECKINVW; as listas (ItensChecklistCategorias, Cores) são lidas do texto guardado pelas telas.
 */
public class CarregarCamposCheckinHpeResposta extends RespostaServico {

	public CarregarCamposCheckinHpeResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
	}
}
