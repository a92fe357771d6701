package br.linx.dmscore.model.checkin.buscarClienteCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Busca de cliente por CPF/CNPJ (tipo de pessoa "F" ou "J") ou pelo código do cliente; campos
 * vazios ou zero não filtram.
 */
public class BuscarClienteCheckinParametros {

	@SerializedName("CpfCNPJ")
	private String cpfCnpj;

	@SerializedName("TpPessoa")
	private String tpPessoa;

	@SerializedName("CodigoCliente")
	private Integer codigoCliente;

	public BuscarClienteCheckinParametros(String cpfCnpj, String tpPessoa, Integer codigoCliente) {
		this.cpfCnpj = cpfCnpj;
		this.tpPessoa = tpPessoa;
		this.codigoCliente = codigoCliente;
	}

	public String getCpfCnpj() {
		return cpfCnpj;
	}

	public String getTpPessoa() {
		return tpPessoa;
	}

	public Integer getCodigoCliente() {
		return codigoCliente;
	}
}
