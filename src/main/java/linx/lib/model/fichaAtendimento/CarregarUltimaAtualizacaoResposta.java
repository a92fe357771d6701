package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_ULTIMA_ATUALIZACAO_LEAD: data da última carga de leads, "yyyy-MM-dd HH:mm:ss"
 * ou "" quando nunca houve carga.
 */
public class CarregarUltimaAtualizacaoResposta {

	private String dataUltimaAtualizacaoLead;

	public CarregarUltimaAtualizacaoResposta(JSONObject jsonObject) throws JSONException {
		this.dataUltimaAtualizacaoLead = jsonObject.optString("DataUltimaAtualizacaoLead", "");
	}

	public String getDataUltimaAtualizacaoLead() {
		return dataUltimaAtualizacaoLead;
	}
}
