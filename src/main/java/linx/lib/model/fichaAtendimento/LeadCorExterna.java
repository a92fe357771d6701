/*
 * Holds an external color's code and description plus the model it belongs to. toString gives the
 * description for display.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cor externa disponível para um modelo de lead.
 */
public class LeadCorExterna {

	private String codigo;
	private String descricao;
	private String modelo;

	public LeadCorExterna() {
	}

	public LeadCorExterna(String codigo, String descricao, String modelo) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.modelo = modelo;
	}

	/**
	 * Only "Codigo" and "Descricao" come from JSON, and both are required. The model is passed in
	 * by the caller, which reads it once from the parent entry.
	 */
	public LeadCorExterna(JSONObject jsonObject, String modelo) throws JSONException {
		this(jsonObject.getString("Codigo"), jsonObject.getString("Descricao"), modelo);
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
