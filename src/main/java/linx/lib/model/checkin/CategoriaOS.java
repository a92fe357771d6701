/*
 * Holds one service-order category as a numeric code and its description, read only from JSON and
 * exposed through getters with no setters.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Categoria de OS oferecida na geração da OS do check-in.
 */
public class CategoriaOS {

	private int categoriaOS;
	private String desCategoria;

	/**
	 * CategoriaOS and DesCategoria are required.
	 */
	public CategoriaOS(JSONObject json) throws JSONException {
		// Each key is checked before its read so the exception names the missing key; getInt also
		// accepts a numeric string.
		if (!json.has(CategoriaOSKeys.CATEGORIA_OS)) throw new JSONException("Missing key: \"" + CategoriaOSKeys.CATEGORIA_OS + "\".");
		categoriaOS = json.getInt(CategoriaOSKeys.CATEGORIA_OS);
		if (!json.has(CategoriaOSKeys.DES_CATEGORIA)) throw new JSONException("Missing key: \"" + CategoriaOSKeys.DES_CATEGORIA + "\".");
		desCategoria = json.getString(CategoriaOSKeys.DES_CATEGORIA);
	}

	public int getCategoriaOS() {
		return categoriaOS;
	}

	public String getDesCategoria() {
		return desCategoria;
	}

	/**
	 * Key names used by the constructor's checks and reads.
	 */
	private static class CategoriaOSKeys {
		private static final String CATEGORIA_OS = "CategoriaOS";
		private static final String DES_CATEGORIA = "DesCategoria";
	}
}
