/*
 * Gson-filled vehicle type with a boxed code, a description and the Visao sketches used to mark
 * evidence. The code is an Integer, so a missing key gives null, and comparing it with
 * Veiculo.getCodigoTipoVeiculo, an int, unboxes it. visoesVeiculo starts empty.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Tipo de veículo com as visões (esboços) usadas para marcar evidências.
 */
public class TipoVeiculo {

	@SerializedName("CodigoTipoVeiculo")
	private Integer codigoTipoVeiculo;

	@SerializedName("DescricaoTipoVeiculo")
	private String descricaoTipoVeiculo;

	@SerializedName("VisoesVeiculo")
	private List<Visao> visoesVeiculo = new ArrayList<>();

	public Integer getCodigoTipoVeiculo() {
		return codigoTipoVeiculo;
	}

	public String getDescricaoTipoVeiculo() {
		return descricaoTipoVeiculo;
	}

	public List<Visao> getVisoesVeiculo() {
		return visoesVeiculo;
	}
}
