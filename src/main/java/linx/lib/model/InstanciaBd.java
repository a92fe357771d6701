/*
 * Wraps a single database instance name that round-trips through JSON: the JSON constructor
 * requires the "Instancia" key, and toJson writes the value under that same key.
 */
package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Classe InstanciaBd é referente ao item de uma instância do banco de dados
 **/
public class InstanciaBd {

	private String instancia;

	public InstanciaBd() {

	}

	public InstanciaBd(JSONObject jsonObject) throws JSONException {
		if(!jsonObject.has(InstanciaBdKeys.INSTANCIA)) throw new JSONException("Missing key: \"Instancia\".");
		this.setInstancia(jsonObject.getString(InstanciaBdKeys.INSTANCIA));
	}

	public String getInstancia() {
		return instancia;
	}

	public void setInstancia(String instancia) {
		this.instancia = instancia;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put(InstanciaBdKeys.INSTANCIA, this.instancia);
		return jo;
	}

	/**
	 * The nested class is public but its constant is private, so only InstanciaBd itself can use
	 * the key.
	 */
	public static class InstanciaBdKeys {
		private static final String INSTANCIA = "Instancia";
	}
}
