package model.oficina.checkin;

import model.general.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta do webservice ao excluir um checkin.
 * 
 * 
 *
 */
public class ExcluirCheckinResposta extends RespostaServico {

	/**
	 * Cria uma resposta de exclusão de checkin.
	 * @param jsonObj JSON retornado pelo webservice
	 * @throws JSONException se jsonObj não estiver no formato esperado.
	 */
	public ExcluirCheckinResposta(JSONObject jsonObj) throws JSONException {

		// The service status sits in a nested "Resposta" object. If it is missing or not an
		// object, a JSONException is thrown.
		super(jsonObj.getJSONObject("Resposta"));
	}
}
