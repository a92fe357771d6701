/*
 * Builds the JSON text for a product-list search from a branch and a search term.
 */
package linx.lib.model.inventarioPecas;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class EntradaBuscaListaProdutos {

	Filial filial;
	String pesquisa;

	public String toJsonString() throws JSONException {
		JSONObject json = new JSONObject();
		// Only the branch code is sent, not the whole Filial. A null filial throws
		// NullPointerException here.
		json.put("filial", this.filial.getCodigoFilial());
		json.put("pesquisa", this.pesquisa);
		return json.toString();
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}
	
	public String getPesquisa() {
		return pesquisa;
	}

	public void setPesquisa(String pesquisa) {
		this.pesquisa = pesquisa;
	}

}
