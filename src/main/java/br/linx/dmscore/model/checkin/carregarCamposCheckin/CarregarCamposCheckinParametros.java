package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Pedido dos campos do check-in (tipos de veículo, tipos de serviço, checklist) de uma revenda.
 */
public class CarregarCamposCheckinParametros {

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	@SerializedName("Bandeira")
	private String bandeira;

	public CarregarCamposCheckinParametros(int empresa, int revenda, String bandeira) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.bandeira = bandeira;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getRevenda() {
		return revenda;
	}

	public String getBandeira() {
		return bandeira;
	}
}
