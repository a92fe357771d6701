/*
 * One service visit of a client's vehicle, filled by Gson and exposed only through getters. NroOS
 * and Quilometragem are Integer, so a missing key gives null, and unboxing into int without a
 * check throws NullPointerException. DataRevisao becomes a Date according to the Gson instance's
 * date handling, which is configured outside this class.
 */
package br.linx.dmscore.model.historicoCliente;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Uma passagem (revisão/serviço) de um veículo do cliente pela oficina.
 */
public class RevisaoCliente {

	@SerializedName("NroOS")
	private Integer nroOS;
	@SerializedName("DataRevisao")
	private Date dataRevisao;
	@SerializedName("Placa")
	private String placa;
	@SerializedName("Chassi")
	private String chassi;
	@SerializedName("DescricaoModelo")
	private String descricaoModelo;
	@SerializedName("Quilometragem")
	private Integer quilometragem;
	@SerializedName("DescricaoServico")
	private String descricaoServico;
	@SerializedName("NomeConsultor")
	private String nomeConsultor;

	public Integer getNroOS() {
		return nroOS;
	}

	public Date getDataRevisao() {
		return dataRevisao;
	}

	public String getPlaca() {
		return placa;
	}

	public String getChassi() {
		return chassi;
	}

	public String getDescricaoModelo() {
		return descricaoModelo;
	}

	public Integer getQuilometragem() {
		return quilometragem;
	}

	public String getDescricaoServico() {
		return descricaoServico;
	}

	public String getNomeConsultor() {
		return nomeConsultor;
	}
}
