package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de MANTER_FICHA_ATENDIMENTO: o número que o servidor deu à ficha.
 */
public class ManterFichaAtendimentoResposta {

	private String numeroFichaAtendimento;

	public ManterFichaAtendimentoResposta(JSONObject jsonObject) throws JSONException {
		this.numeroFichaAtendimento = jsonObject.getString("NumeroFichaAtendimento");
	}

	public String getNumeroFichaAtendimento() {
		return numeroFichaAtendimento;
	}
}
