package linx.lib.model.consultaEstoque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Família de veículo do filtro da consulta de estoque; código não numérico não filtra.
 */
public class FamiliaVeiculo {

	private String codigoFamiliaVeiculo;
	private String descricaoFamiliaVeiculo;

	public FamiliaVeiculo(JSONObject jsonObject) throws JSONException {
		this.codigoFamiliaVeiculo = jsonObject.getString("CodigoFamiliaVeiculo");
		this.descricaoFamiliaVeiculo = jsonObject.getString("DescricaoFamiliaVeiculo");
	}

	public String getCodigoFamiliaVeiculo() {
		return codigoFamiliaVeiculo;
	}

	@Override
	public String toString() {
		return descricaoFamiliaVeiculo;
	}
}
