package stub;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

/** Status, content type and body of one HTTP reply. */
public class RespostaHttp {

	final int status;
	final String tipo;
	final byte[] corpo;

	public RespostaHttp(int status, String tipo, byte[] corpo) {
		this.status = status;
		this.tipo = tipo;
		this.corpo = corpo;
	}

	public static RespostaHttp json(int status, JsonElement json) {
		return json(status, json.toString());
	}

	public static RespostaHttp json(int status, String json) {
		return new RespostaHttp(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	public static RespostaHttp texto(int status, String texto) {
		return new RespostaHttp(status, "text/plain; charset=utf-8", texto.getBytes(StandardCharsets.UTF_8));
	}
}
