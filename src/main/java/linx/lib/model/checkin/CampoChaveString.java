/*
 * Holds a text code and its description, built directly from two strings or from JSON using the
 * key names kept in the nested key class.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Par código/descrição em texto (por exemplo as cores do veículo). toString dá a descrição, para
 * aparecer assim num Spinner.
 */
public class CampoChaveString {

	private String codigo;
	private String descricao;

	/**
	 * No checks here: either argument may be null, and a null descricao makes toString return
	 * null.
	 */
	public CampoChaveString(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * Codigo and Descricao are required.
	 */
	public CampoChaveString(JSONObject json) throws JSONException {
		// Checking has before getString gives a message naming the missing key instead of the
		// library's generic one.
		if (!json.has(CampoChaveStringKeys.CODIGO)) throw new JSONException("Missing key: \"" + CampoChaveStringKeys.CODIGO + "\".");
		setCodigo(json.getString(CampoChaveStringKeys.CODIGO));
		if (!json.has(CampoChaveStringKeys.DESCRICAO)) throw new JSONException("Missing key: \"" + CampoChaveStringKeys.DESCRICAO + "\".");
		setDescricao(json.getString(CampoChaveStringKeys.DESCRICAO));
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * Single place for the JSON key names used by the constructor.
	 */
	private static class CampoChaveStringKeys {
		private static final String CODIGO = "Codigo";
		private static final String DESCRICAO = "Descricao";
	}
}
