package br.linx.dmscore.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import br.linx.dmscore.util.exceptions.Linx412Exception;
import br.linx.dmscore.util.exceptions.LinxDialogConfirmationException;
import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Client of the DMS server in the settings: {@code new ApiLinxDMS(PreferenceHelper.getBaseUrl(ctx), "/LinxDms/", true)}.
 */
public class ApiLinxDMS extends Api {

	public ApiLinxDMS(String baseUrl, String path, boolean autenticado) {
		super(baseUrl, path, autenticado);
	}

	/**
	 * Reads a raw reply of a call that may answer with a message, a question or a precondition:
	 * 2xx gives the reply's "Mensagem" (or, when it has none, the default if usarPadrao, else
	 * null); 409 throws LinxDialogConfirmationException with "TextoConfirmacao" and
	 * "InformacoesComplementares"; 412 throws Linx412Exception with "Mensagem"; any other status
	 * throws an Exception with the server's message.
	 */
	public static String responseManager(Response<ResponseBody> response, String padrao, boolean usarPadrao) throws Exception {
		ResponseBody corpo = response.isSuccessful() ? response.body() : response.errorBody();
		String texto = corpo != null ? corpo.string() : "";
		JsonObject json = null;
		if (!texto.trim().isEmpty()) {
			try {
				JsonElement elemento = JsonParser.parseString(texto);
				if (elemento.isJsonObject()) json = elemento.getAsJsonObject();
			} catch (JsonParseException e) {
				json = null;
			}
		}
		String mensagem = json != null && json.has("Mensagem") && !json.get("Mensagem").isJsonNull() ? json.get("Mensagem").getAsString() : null;
		if (response.isSuccessful()) {
			if (mensagem != null && !mensagem.isEmpty()) return mensagem;
			return usarPadrao ? padrao : null;
		}
		if (response.code() == 409 && json != null && json.has("TextoConfirmacao") && !json.get("TextoConfirmacao").isJsonNull()) {
			throw new LinxDialogConfirmationException(json.get("TextoConfirmacao").getAsString(),
					json.has("InformacoesComplementares") && !json.get("InformacoesComplementares").isJsonNull() ? json.get("InformacoesComplementares").getAsString() : "");
		}
		if (response.code() == 412) throw new Linx412Exception(mensagem != null ? mensagem : response.message());
		throw new Exception(mensagem != null ? mensagem : "Erro HTTP " + response.code() + " " + response.message());
	}
}
