/*
 * Request to save a client, built once through the constructor with every field and then written
 * by Gson under each annotated key. Modo takes the letter the class comment gives, but the
 * constructor does not check it. The Cliente is held by reference, so changing it before
 * serialization changes what is sent.
 */
package br.linx.dmscore.model.cliente;

import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;

import com.google.gson.annotations.SerializedName;

/**
 * Inclusão ("I") ou alteração ("A") de um cliente numa revenda.
 */
public class ManterDadosClienteChamada {

	@SerializedName("CodigoUsuario")
	private int codigoUsuario;

	@SerializedName("Modo")
	private String modo;

	@SerializedName("Cliente")
	private Cliente cliente;

	@SerializedName("Empresa")
	private int empresa;

	@SerializedName("Revenda")
	private int revenda;

	@SerializedName("Bandeira")
	private String bandeira;

	public ManterDadosClienteChamada(int codigoUsuario, String modo, Cliente cliente, int empresa, int revenda, String bandeira) {
		this.codigoUsuario = codigoUsuario;
		this.modo = modo;
		this.cliente = cliente;
		this.empresa = empresa;
		this.revenda = revenda;
		this.bandeira = bandeira;
	}

	public int getCodigoUsuario() {
		return codigoUsuario;
	}

	public String getModo() {
		return modo;
	}

	public Cliente getCliente() {
		return cliente;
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
