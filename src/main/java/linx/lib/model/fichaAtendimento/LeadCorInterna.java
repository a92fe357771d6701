/*
 * Same shape as LeadCorExterna, plus ordem, the position given by the caller. toString returns the
 * description.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cor interna disponível para um modelo de lead; ordem é a posição na lista do servidor.
 */
public class LeadCorInterna {

	private String codigo;
	private String descricao;
	private String modelo;
	/**
	 * LeadCoresModelo and CarregarCoresInternasLeadResposta pass i + 1 for server items, and
	 * LeadCoresModelo gives its "Selecionar" row 0.
	 */
	private int ordem;

	public LeadCorInterna() {
	}

	public LeadCorInterna(String codigo, String descricao, String modelo, int ordem) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.modelo = modelo;
		this.ordem = ordem;
	}

	/**
	 * Code and description are required; a missing one throws JSONException.
	 */
	public LeadCorInterna(JSONObject jsonObject, String modelo, int ordem) throws JSONException {
		this(jsonObject.getString("Codigo"), jsonObject.getString("Descricao"), modelo, ordem);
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
