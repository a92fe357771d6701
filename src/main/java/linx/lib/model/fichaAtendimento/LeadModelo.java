/*
 * Holds a vehicle model's code, description and brand code, built from values or from a server
 * JSON object; toString returns the description.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Modelo de veículo das leads e do veículo atual do cliente.
 */
public class LeadModelo {

	private String codigo;
	private String descricao;
	private String marca;

	public LeadModelo() {
	}

	public LeadModelo(String codigo, String descricao, String marca) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.marca = marca;
	}

	/**
	 * Codigo and Descricao are required and throw JSONException when absent, while a missing Marca
	 * becomes the empty string.
	 */
	public LeadModelo(JSONObject jsonObject) throws JSONException {
		this(jsonObject.getString("Codigo"), jsonObject.getString("Descricao"), jsonObject.optString("Marca", ""));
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

	@Override
	public String toString() {
		return descricao;
	}
}
