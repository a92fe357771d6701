package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONObject;

/**
 * Resposta de CARREGAR_CHECKIN com o check-in carregado (null quando a resposta não traz um).
 */
public class CarregarCheckinResposta extends RespostaServico {

	private Checkin checkin;

	public CarregarCheckinResposta(JSONObject json) throws Exception {
		super(json.getJSONObject("Resposta"));
		JSONObject jCheckin = json.optJSONObject("Checkin");
		if (jCheckin != null) {
			checkin = new Checkin(jCheckin);
		}
	}

	public Checkin getCheckin() {
		return checkin;
	}
}
