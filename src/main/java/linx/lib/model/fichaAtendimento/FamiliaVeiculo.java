/*
 * Holds a family code and description that are read from JSON and written back under the same two
 * keys. An object parsed from a response can therefore be sent unchanged in
 * CarregarModelosFamiliaChamada.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Família de veículo da ficha de atendimento. A linha vazia da lista tem descrição " ".
 */
public class FamiliaVeiculo {

	private String codigoFamiliaVeiculo;
	private String descricaoFamiliaVeiculo;

	public FamiliaVeiculo(String codigoFamiliaVeiculo, String descricaoFamiliaVeiculo) {
		this.codigoFamiliaVeiculo = codigoFamiliaVeiculo;
		this.descricaoFamiliaVeiculo = descricaoFamiliaVeiculo;
	}

	public FamiliaVeiculo(JSONObject jsonObject) throws JSONException {
		this(jsonObject.getString("CodigoFamiliaVeiculo"), jsonObject.getString("DescricaoFamiliaVeiculo"));
	}

	/**
	 * Writes the fields as stored, so the placeholder row goes out as code "" and description " ".
	 * Neither is null, so neither is omitted.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("CodigoFamiliaVeiculo", codigoFamiliaVeiculo);
		jsonObject.put("DescricaoFamiliaVeiculo", descricaoFamiliaVeiculo);
		return jsonObject;
	}

	public String getCodigoFamiliaVeiculo() {
		return codigoFamiliaVeiculo;
	}

	@Override
	public String toString() {
		return descricaoFamiliaVeiculo;
	}
}
