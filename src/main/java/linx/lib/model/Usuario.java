package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Usuario logado, como vem no retorno do login ("Usuario").
 */
public class Usuario {

	private String codigoUsuario;
	private String nomeUsuario;

	public Usuario() {
	}

	/**
	 * As duas chaves sao obrigatorias; a falta de uma lanca JSONException com o nome dela.
	 */
	public Usuario(JSONObject json) throws JSONException {
		if (!json.has(UsuarioKeys.CODIGO_USUARIO))
			throw new JSONException("Missing key: \"" + UsuarioKeys.CODIGO_USUARIO + "\".");
		setCodigoUsuario(json.getString(UsuarioKeys.CODIGO_USUARIO));

		if (!json.has(UsuarioKeys.NOME_USUARIO))
			throw new JSONException("Missing key: \"" + UsuarioKeys.NOME_USUARIO + "\".");
		setNomeUsuario(json.getString(UsuarioKeys.NOME_USUARIO));
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public String getNomeUsuario() {
		return nomeUsuario;
	}

	public void setNomeUsuario(String nomeUsuario) {
		this.nomeUsuario = nomeUsuario;
	}

	/**
	 * Escreve as mesmas chaves que o construtor le.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(UsuarioKeys.CODIGO_USUARIO, codigoUsuario);
		json.put(UsuarioKeys.NOME_USUARIO, nomeUsuario);
		return json;
	}

	private static class UsuarioKeys {
		private static final String CODIGO_USUARIO = "CodigoUsuario";
		private static final String NOME_USUARIO = "NomeUsuario";
	}
}
