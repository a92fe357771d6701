/*
 * Pairs a vehicle component code with the code of the note chosen for it. The JSON constructor and
 * toJsonObject use the same two keys, so toJsonObject output can be read back by the JSON
 * constructor when both fields are set.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

public class ComponenteVeiculoEscolhido {
	
	private String codigoComponenteVeiculo;
	private String codigoNotaComponenteVeiculo;
	
	public ComponenteVeiculoEscolhido() {
		
	}
	
	/**
	 * Both keys are required: getString throws JSONException if either is absent.
	 */
	public ComponenteVeiculoEscolhido(JSONObject jsonObj) throws JSONException {
		this.setCodigoComponenteVeiculo(jsonObj.getString("CodigoComponenteVeiculo"));
		this.setCodigoNotaComponenteVeiculo(jsonObj.getString("CodigoNotaComponenteVeiculo"));
	}
	
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();
		
		// If a field is null, org.json's put drops its key rather than writing null, and reading
		// that output back then throws in the JSON constructor.
		jsonObj.put("CodigoComponenteVeiculo", this.getCodigoComponenteVeiculo());
		jsonObj.put("CodigoNotaComponenteVeiculo", this.getCodigoNotaComponenteVeiculo());
		
		return jsonObj;
	}
	
	public String getCodigoComponenteVeiculo() {
		return codigoComponenteVeiculo;
	}
	public void setCodigoComponenteVeiculo(String codigoComponenteVeiculo) {
		this.codigoComponenteVeiculo = codigoComponenteVeiculo;
	}
	public String getCodigoNotaComponenteVeiculo() {
		return codigoNotaComponenteVeiculo;
	}
	public void setCodigoNotaComponenteVeiculo(String codigoNotaComponenteVeiculo) {
		this.codigoNotaComponenteVeiculo = codigoNotaComponenteVeiculo;
	}

	@Override
	public String toString() {
		return "ComponenteVeiculoEscolhido [codigoComponenteVeiculo="
				+ codigoComponenteVeiculo + ", codigoNotaComponenteVeiculo="
				+ codigoNotaComponenteVeiculo + "]";
	}
}
