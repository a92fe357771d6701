/*
 * Parses the reply to saving a check-in evidence: the status block under "Resposta" goes to
 * RespostaServico, and the evidence sequence and photo path are read beside it.
 */
package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta da gravação de uma evidência (foto, vídeo ou assinatura) do check-in.
 */
public class ManterEvidenciaCheckinResposta extends RespostaServico {

	private int sequenciaEvidencia;
	private String caminhoFoto;

	public ManterEvidenciaCheckinResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		// Both extras are optional; when absent, sequenciaEvidencia stays 0 and caminhoFoto stays
		// null.
		if (json.has("SequenciaEvidencia")) sequenciaEvidencia = json.getInt("SequenciaEvidencia");
		if (json.has("CaminhoFoto")) caminhoFoto = json.getString("CaminhoFoto");
	}

	public int getSequenciaEvidencia() {
		return sequenciaEvidencia;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}
}
