/*
 * Immutable request for the reception schedules of one company and dealership on one day. Gson
 * writes its four fields under Empresa, Revenda, Data and Bandeira. The date is plain text, so the
 * caller must pass it already formatted, and nothing here checks it.
 */
package br.linx.dmscore.model.agenda;

import com.google.gson.annotations.SerializedName;

/**
 * Pedido das agendas de recepção de uma revenda num dia ("yyyy-MM-dd").
 */
public class CarregarAgendasParametros {

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	@SerializedName("Data")
	private String data;

	@SerializedName("Bandeira")
	private String bandeira;

	public CarregarAgendasParametros(int empresa, int revenda, String data, String bandeira) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.data = data;
		this.bandeira = bandeira;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getRevenda() {
		return revenda;
	}

	public String getData() {
		return data;
	}

	public String getBandeira() {
		return bandeira;
	}
}
