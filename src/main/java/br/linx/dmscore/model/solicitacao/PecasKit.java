/*
 * Holds one part of a kit as Gson reads it from JSON, each field bound to the capitalised key in
 * its @SerializedName annotation. There are only getters, so the values come solely from
 * deserialization.
 */
package br.linx.dmscore.model.solicitacao;

import com.google.gson.annotations.SerializedName;

/**
 * Peça de um kit.
 */
public class PecasKit {

	/**
	 * This is an Integer, like the Double fields below, so a key missing from the JSON leaves null
	 * rather than zero.
	 */
	@SerializedName("ItemEstoque")
	private Integer itemEstoque;

	@SerializedName("ItemEstoquePublico")
	private String itemEstoquePublico;

	@SerializedName("Descricao")
	private String descricao;

	@SerializedName("ValorUnitario")
	private Double valorUnitario;

	@SerializedName("Quantidade")
	private Double quantidade;

	@SerializedName("ValorTotal")
	private Double valorTotal;

	public Integer getItemEstoque() {
		return itemEstoque;
	}

	public String getItemEstoquePublico() {
		return itemEstoquePublico;
	}

	public String getDescricao() {
		return descricao;
	}

	public Double getValorUnitario() {
		return valorUnitario;
	}

	public Double getQuantidade() {
		return quantidade;
	}

	public Double getValorTotal() {
		return valorTotal;
	}
}
