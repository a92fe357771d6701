package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the service replies. Subclasses hand in the nested "Resposta" object and read their own
 * keys from the whole reply.
 */
public class RespostaServico {

	private Resposta resposta;

	public RespostaServico(JSONObject jsonResposta) throws JSONException {
		this.resposta = new Resposta(jsonResposta);
	}

	public Resposta getResposta() {
		return resposta;
	}
}
