/*
 * Holds a vehicle component's code and description, filled either through setters or from a JSON
 * object with two string keys.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONObject;

public class ComponenteVeiculo {
	
	private String codigoComponenteVeiculo;
	private String descricaoComponenteVeiculo;
	
	public ComponenteVeiculo(){}
	
	/**
	 * getString throws JSONException when either key is missing, so this constructor never returns
	 * a component with only one of the two values filled from JSON.
	 */
	public ComponenteVeiculo(JSONObject json) throws Exception {
		this.setCodigoComponenteVeiculo(json.getString("CodigoComponenteVeiculo"));
		this.setDescricaoComponenteVeiculo(json.getString("DescricaoComponenteVeiculo"));
	}
	
	public String getCodigoComponenteVeiculo() {
		return codigoComponenteVeiculo;
	}
	public void setCodigoComponenteVeiculo(String codigoComponenteVeiculo) {
		this.codigoComponenteVeiculo = codigoComponenteVeiculo;
	}
	public String getDescricaoComponenteVeiculo() {
		return descricaoComponenteVeiculo;
	}
	public void setDescricaoComponenteVeiculo(String descricaoComponenteVeiculo) {
		this.descricaoComponenteVeiculo = descricaoComponenteVeiculo;
	}
}
