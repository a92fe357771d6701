package br.linx.dmscore.model.checkin.buscarVeiculoCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Busca de veículo por chassi ou placa (sem hífen) numa empresa; campo vazio não filtra.
 */
public class BuscarVeiculoParametros {

	@SerializedName("Chassi")
	private String chassi;

	@SerializedName("Placa")
	private String placa;

	@SerializedName("Empresa")
	private int empresa;

	public BuscarVeiculoParametros(String chassi, String placa, int empresa) {
		this.chassi = chassi;
		this.placa = placa;
		this.empresa = empresa;
	}

	public String getChassi() {
		return chassi;
	}

	public String getPlaca() {
		return placa;
	}

	public int getEmpresa() {
		return empresa;
	}
}
