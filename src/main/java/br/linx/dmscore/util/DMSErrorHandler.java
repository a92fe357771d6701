package br.linx.dmscore.util;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Error handling of the dmscore services: keeps who is logged in where (setInfo) to go with every
 * recorded error (Crash), and turns the error replies of the services into exceptions whose
 * message is the server's (CheckErrorResponse).
 */
public final class DMSErrorHandler {

	private static final String TAG = "DMSErrorHandler";

	private static String codigoFilial;
	private static String nomeFilial;
	private static String bandeira;
	private static String codigoUsuario;
	private static String nomeUsuario;

	private DMSErrorHandler() {
	}

	/** The branch and user of the session, set at login and on each branch change. */
	public static void setInfo(String codigoFilial, String nomeFilial, String bandeira, String codigoUsuario, String nomeUsuario) {
		DMSErrorHandler.codigoFilial = codigoFilial;
		DMSErrorHandler.nomeFilial = nomeFilial;
		DMSErrorHandler.bandeira = bandeira;
		DMSErrorHandler.codigoUsuario = codigoUsuario;
		DMSErrorHandler.nomeUsuario = nomeUsuario;
	}

	/** Records the exception in the log with the session's branch and user. */
	public static void Crash(Exception exception) {
		Log.e(TAG, "Filial " + codigoFilial + " (" + nomeFilial + ", " + bandeira + "), usuário " + codigoUsuario + " (" + nomeUsuario + ")", exception);
	}

	/**
	 * The exception to show for an error of a service call. An HTTP error reply becomes an
	 * IllegalArgumentException with the server's message ("error_description", "Message",
	 * "Mensagem" or the first of "Mensagens", also inside "Resposta"); one without a message an
	 * Exception naming the HTTP status. Anything else is returned as it is.
	 */
	public static Exception CheckErrorResponse(Throwable throwable) {
		if (throwable instanceof HttpException) {
			HttpException http = (HttpException) throwable;
			String mensagem = null;
			ResponseBody corpo = http.response() == null ? null : http.response().errorBody();
			if (corpo != null) {
				try {
					mensagem = mensagem(JsonParser.parseString(corpo.string()));
				} catch (IOException | JsonParseException e) {
					mensagem = null;
				}
			}
			if (mensagem != null && !mensagem.isEmpty())
				return new IllegalArgumentException(mensagem);
			return new Exception("Erro HTTP " + http.code() + " " + http.message(), throwable);
		}
		if (throwable instanceof Exception)
			return (Exception) throwable;
		return new Exception(throwable);
	}

	private static String mensagem(JsonElement json) {
		if (json == null || !json.isJsonObject())
			return null;
		JsonObject objeto = json.getAsJsonObject();
		for (String chave : new String[]{"error_description", "Message", "Mensagem"})
			if (objeto.has(chave) && objeto.get(chave).isJsonPrimitive())
				return objeto.get(chave).getAsString();
		if (objeto.has("Mensagens") && objeto.get("Mensagens").isJsonArray()) {
			JsonArray mensagens = objeto.getAsJsonArray("Mensagens");
			if (mensagens.size() > 0 && mensagens.get(0).isJsonPrimitive())
				return mensagens.get(0).getAsString();
		}
		return mensagem(objeto.get("Resposta"));
	}
}
