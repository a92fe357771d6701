/*
 * Holds one service of a kit as Gson reads it, each field bound to its @SerializedName key. There
 * are no setters, and every numeric field is a boxed Double that stays null when its key is
 * absent.
 */
package br.linx.dmscore.model.solicitacao;

import com.google.gson.annotations.SerializedName;

/**
 * Serviço de um kit; a quantidade é o tempo do serviço (unidades de tempo).
 */
public class ServicosKit {

	@SerializedName("Servico")
	private String servico;

	@SerializedName("Descricao")
	private String descricao;

	@SerializedName("ValorUnitario")
	private Double valorUnitario;

	@SerializedName("UnidadeTempo")
	private Double unidadeTempo;

	@SerializedName("ValorTotal")
	private Double valorTotal;

	public String getServico() {
		return servico;
	}

	public String getDescricao() {
		return descricao;
	}

	public Double getValorUnitario() {
		return valorUnitario;
	}

	public Double getUnidadeTempo() {
		return unidadeTempo;
	}

	public Double getValorTotal() {
		return valorTotal;
	}
}
