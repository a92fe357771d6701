/*
 * Immutable parts search request, built whole through the constructor and serialized by Gson under
 * the annotated keys. The int and boolean fields are primitives and always appear in the JSON,
 * even at 0 or false. Only busca and codigoModelo can be null, and Gson's default settings leave
 * those out.
 */
package br.linx.dmscore.model.oficinasempapel.parametros;

import com.google.gson.annotations.SerializedName;

/**
 * Busca de peças pelo código ou descrição, para um check-in.
 */
public class BuscarPecasParametros {

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	@SerializedName("CodigoCheckin")
	private int codigoCheckin;

	@SerializedName("Busca")
	private String busca;

	@SerializedName("CodigoModelo")
	private String codigoModelo;

	@SerializedName("SomenteComSaldo")
	private boolean somenteComSaldo;

	/**
	 * No argument is validated; an empty busca string is sent exactly as given.
	 */
	public BuscarPecasParametros(int empresa, int revenda, int codigoCheckin, String busca, String codigoModelo, boolean somenteComSaldo) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.codigoCheckin = codigoCheckin;
		this.busca = busca;
		this.codigoModelo = codigoModelo;
		this.somenteComSaldo = somenteComSaldo;
	}

	public int getEmpresa() {
		return empresa;
	}

	public int getRevenda() {
		return revenda;
	}

	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public String getBusca() {
		return busca;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public boolean isSomenteComSaldo() {
		return somenteComSaldo;
	}
}
