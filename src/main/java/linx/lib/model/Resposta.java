/*
 * Holds a reply's error code and message list, parses them from JSON and writes them back under
 * the same two keys, so a parsed object serializes to an equivalent Erro and Mensagens pair.
 */
package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Status of a service reply, the "Resposta" object: {"Erro": 0, "Mensagens": ["..."]}. Erro 0
 * means success.
 */
public class Resposta {

	private static class RespostaKeys {
		public static final String ERRO = "Erro";
		public static final String MENSAGENS = "Mensagens";
	}

	private int erro;
	private List<String> mensagens;

	public Resposta() {
		this.mensagens = new ArrayList<String>();
	}

	/**
	 * Keeps the caller's list itself, which may be null; toJsonObject then writes an empty array
	 * for it.
	 */
	public Resposta(int erro, List<String> mensagens) {
		this.erro = erro;
		this.mensagens = mensagens;
	}

	/**
	 * Erro must be present; a missing Mensagens gives an empty list.
	 */
	public Resposta(JSONObject json) throws JSONException {
		this.erro = json.getInt(RespostaKeys.ERRO);
		this.mensagens = new ArrayList<String>();
		// optJSONArray gives null when the key is absent or not an array, so the list stays empty
		// rather than failing.
		JSONArray jsonMensagens = json.optJSONArray(RespostaKeys.MENSAGENS);
		if (jsonMensagens != null) {
			for (int i = 0; i < jsonMensagens.length(); i++) {
				mensagens.add(jsonMensagens.getString(i));
			}
		}
	}

	public int getErro() {
		return erro;
	}

	public void setErro(int erro) {
		this.erro = erro;
	}

	public List<String> getMensagens() {
		return mensagens;
	}

	public void setMensagens(List<String> mensagens) {
		this.mensagens = mensagens;
	}

	public boolean isOk() {
		return erro == 0;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(RespostaKeys.ERRO, erro);
		JSONArray jsonMensagens = new JSONArray();
		if (mensagens != null) {
			for (String mensagem : mensagens) {
				jsonMensagens.put(mensagem);
			}
		}
		// Mensagens is always written, so erro 3 with a null list becomes
		// {"Erro":3,"Mensagens":[]}.
		json.put(RespostaKeys.MENSAGENS, jsonMensagens);
		return json;
	}
}
