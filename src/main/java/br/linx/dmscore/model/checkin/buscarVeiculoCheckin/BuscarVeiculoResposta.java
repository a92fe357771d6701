package br.linx.dmscore.model.checkin.buscarVeiculoCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Veículo encontrado, ou null quando a placa/chassi não está cadastrada.
 */
public class BuscarVeiculoResposta {

	@SerializedName("Veiculo")
	private Veiculo veiculo;

	public Veiculo getVeiculo() {
		return veiculo;
	}
}
