package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de IMPRESSAO_OS com o caminho do PDF da OS no servidor (lido por RECUPERAR_PDF).
 */
public class PdfOSResposta extends RespostaServico {

	private String pdfUrl;

	public PdfOSResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		if (json.has("PdfUrl")) pdfUrl = json.getString("PdfUrl");
	}

	public String getPdfUrl() {
		return pdfUrl;
	}
}
