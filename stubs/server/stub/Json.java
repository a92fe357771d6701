package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.List;

/** JSON helpers shared by the handlers. */
public final class Json {

	private Json() {
	}

	/** {"Erro":erro,"Mensagens":[...]} */
	public static JsonObject resposta(int erro, String... mensagens) {
		JsonObject resposta = new JsonObject();
		resposta.addProperty("Erro", erro);
		JsonArray lista = new JsonArray();
		for (String m : mensagens)
			lista.add(m);
		resposta.add("Mensagens", lista);
		return resposta;
	}

	/** A reply object that starts with {"Resposta":{"Erro":0,"Mensagens":[]}}. */
	public static JsonObject ok() {
		JsonObject json = new JsonObject();
		json.add("Resposta", resposta(0));
		return json;
	}

	/** The request body as a JSON object; anything else is refused as an invalid request. */
	public static JsonObject corpoObjeto(String corpo) throws ErroServico {
		try {
			JsonElement e = JsonParser.parseString(corpo);
			if (e.isJsonObject())
				return e.getAsJsonObject();
		} catch (JsonParseException e) {
			// handled below
		}
		throw new ErroServico(ErroServico.REQUISICAO_INVALIDA, "Requisição inválida: era esperado um objeto JSON.");
	}

	/** The key's value as text, or null when it is missing or null. */
	public static String texto(JsonObject json, String chave) {
		JsonElement e = json.get(chave);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	/** A new object with just the given keys of the record (those it has). */
	public static JsonObject projetar(JsonObject registro, String... chaves) {
		JsonObject json = new JsonObject();
		for (String chave : chaves)
			if (registro.has(chave))
				json.add(chave, registro.get(chave).deepCopy());
		return json;
	}

	public static JsonArray array(List<JsonObject> registros) {
		JsonArray array = new JsonArray();
		for (JsonObject r : registros)
			array.add(r);
		return array;
	}
}
