/*
 * Kit search request, built whole through the constructor and serialized by Gson under the
 * annotated keys. There are no setters, so a new search needs a new object. codigoCliente is the
 * only boxed number: passing null lets Gson's default settings omit CodigoCliente. Empresa,
 * revenda and codigoAgenda always go out, as 0 if given 0.
 */
package br.linx.dmscore.model.solicitacao;

import com.google.gson.annotations.SerializedName;

/**
 * Busca de kits (pacotes) pelo texto, modelo do veículo e tipo de serviço, para um cliente e uma
 * agenda.
 */
public class ObterKitsParametros {

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	/**
	 * texto, codigoModelo and codigoTipoServico may be null and are then left out of the JSON in
	 * the same way.
	 */
	@SerializedName("Texto")
	private String texto;

	@SerializedName("CodigoModelo")
	private String codigoModelo;

	@SerializedName("CodigoTipoServico")
	private String codigoTipoServico;

	@SerializedName("CodigoCliente")
	private Integer codigoCliente;

	@SerializedName("CodigoAgenda")
	private int codigoAgenda;

	public ObterKitsParametros(int empresa, int revenda, String texto, String codigoModelo, String codigoTipoServico,
			Integer codigoCliente, int codigoAgenda) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.texto = texto;
		this.codigoModelo = codigoModelo;
		this.codigoTipoServico = codigoTipoServico;
		this.codigoCliente = codigoCliente;
		this.codigoAgenda = codigoAgenda;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getRevenda() {
		return revenda;
	}

	public String getTexto() {
		return texto;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public Integer getCodigoCliente() {
		return codigoCliente;
	}

	public int getCodigoAgenda() {
		return codigoAgenda;
	}
}
