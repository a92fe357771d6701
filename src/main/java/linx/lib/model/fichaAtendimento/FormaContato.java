/*
 * Holds a contact form's code, description and new/used marker, built from values or from JSON.
 * toString returns the description for spinners.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forma de contato (tipo do tráfego). A linha vazia da lista tem descrição "".
 */
public class FormaContato {

	private String codigoFormaContato;
	private String descricaoFormaContato;
	/**
	 * Read with optString, so a missing "NovoUsado" becomes "". Code and description are required
	 * and throw when absent.
	 */
	private String novoUsado;

	public FormaContato(String codigoFormaContato, String descricaoFormaContato, String novoUsado) {
		this.codigoFormaContato = codigoFormaContato;
		this.descricaoFormaContato = descricaoFormaContato;
		this.novoUsado = novoUsado;
	}

	public FormaContato(JSONObject jsonObject) throws JSONException {
		this(jsonObject.getString("CodigoFormaContato"), jsonObject.getString("DescricaoFormaContato"),
				jsonObject.optString("NovoUsado", ""));
	}

	public String getCodigoFormaContato() {
		return codigoFormaContato;
	}

	public String getDescricaoFormaContato() {
		return descricaoFormaContato;
	}

	/**
	 * The placeholder row has description "", so it shows as a blank entry.
	 */
	@Override
	public String toString() {
		return descricaoFormaContato;
	}
}
