package linx.lib.model.checkin;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de MANTER_PDF_CHECKIN com o caminho do PDF no servidor (lido por RECUPERAR_PDF).
 */
public class PdfCheckinResposta extends RespostaServico {

	private String pdfUrl;

	public PdfCheckinResposta(JSONObject json) throws JSONException {
		super(json.getJSONObject("Resposta"));
		if (json.has("PdfUrl")) pdfUrl = json.getString("PdfUrl");
	}

	public String getPdfUrl() {
		return pdfUrl;
	}
}
