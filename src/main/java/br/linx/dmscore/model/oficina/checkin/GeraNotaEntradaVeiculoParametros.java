/*
 * Request body for the vehicle entry invoice, built through the constructor and serialized by
 * Gson. After construction, only valorVeiculo, gerarNF and digitarNFDescricaoLivre can change,
 * through their setters. Boxed fields left null are omitted from the JSON under Gson's default
 * settings, which keeps an unanswered question absent rather than false.
 */
package br.linx.dmscore.model.oficina.checkin;

import com.google.gson.annotations.SerializedName;

/**
 * Pedido de nota fiscal de entrada do veículo de uma OS. GerarNF e DigitarNFDescricaoLivre
 * começam sem resposta (null); o servidor pergunta por eles e o app reenvia com a resposta do
 * usuário. ValorVeiculo pode ser pedido pelo servidor (HTTP 412).
 */
public class GeraNotaEntradaVeiculoParametros {

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	@SerializedName("NroOS")
	private int nroOs;

	@SerializedName("ValorVeiculo")
	private Double valorVeiculo;

	@SerializedName("GerarNF")
	private Boolean gerarNF;

	@SerializedName("DigitarNFDescricaoLivre")
	private Boolean digitarNFDescricaoLivre;

	/**
	 * serie, numeroNF, descricaoLivre and observacao have no getters or setters; the constructor
	 * sets them and only Gson reads them.
	 */
	@SerializedName("Serie")
	private String serie;

	@SerializedName("NumeroNF")
	private Long numeroNF;

	@SerializedName("DescricaoLivre")
	private String descricaoLivre;

	@SerializedName("Observacao")
	private String observacao;

	public GeraNotaEntradaVeiculoParametros(int empresa, int revenda, int nroOs, Double valorVeiculo, Boolean gerarNF,
			Boolean digitarNFDescricaoLivre, String serie, Long numeroNF, String descricaoLivre, String observacao) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.nroOs = nroOs;
		this.valorVeiculo = valorVeiculo;
		this.gerarNF = gerarNF;
		this.digitarNFDescricaoLivre = digitarNFDescricaoLivre;
		this.serie = serie;
		this.numeroNF = numeroNF;
		this.descricaoLivre = descricaoLivre;
		this.observacao = observacao;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getRevenda() {
		return revenda;
	}

	public int getNroOs() {
		return nroOs;
	}

	public Double getValorVeiculo() {
		return valorVeiculo;
	}

	/**
	 * Accepts null, so the value can be cleared as well as set, unlike the two boolean setters
	 * below.
	 */
	public void setValorVeiculo(Double valorVeiculo) {
		this.valorVeiculo = valorVeiculo;
	}

	public Boolean getGerarNF() {
		return gerarNF;
	}

	/**
	 * Takes a primitive boolean, so once called the field can no longer go back to null through
	 * this setter.
	 */
	public void setGerarNF(boolean gerarNF) {
		this.gerarNF = gerarNF;
	}

	public Boolean getDigitarNFDescricaoLivre() {
		return digitarNFDescricaoLivre;
	}

	/**
	 * As with setGerarNF, after this call the field is never null again.
	 */
	public void setDigitarNFDescricaoLivre(boolean digitarNFDescricaoLivre) {
		this.digitarNFDescricaoLivre = digitarNFDescricaoLivre;
	}
}
