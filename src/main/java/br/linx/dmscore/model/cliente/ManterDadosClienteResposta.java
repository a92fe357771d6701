package br.linx.dmscore.model.cliente;

import br.linx.dmscore.model.general.Resposta;

import com.google.gson.annotations.SerializedName;

/**
 * Resultado da gravação do cliente, com o código do cliente gravado.
 */
public class ManterDadosClienteResposta {

	@SerializedName("Resposta")
	private Resposta resposta;

	@SerializedName("CodigoCliente")
	private Integer codigoCliente;

	public Resposta getResposta() {
		return resposta;
	}

	public Integer getCodigoCliente() {
		return codigoCliente;
	}
}
