/*
 * Read-only, Gson-filled record of the substitute part for a stock item, with its codes,
 * descriptive text, current price, accounting quantity and classification. All fields are boxed or
 * reference types, so a key missing from the JSON reads back as null rather than 0.
 */
package br.linx.dmscore.model.checkin.buscarPecaSubstituta;

import com.google.gson.annotations.SerializedName;

/**
 * Peça substituta de um item de estoque.
 */
public class BuscarPecaSubstitutaResposta {

	@SerializedName("ItemEstoque")
	private Integer itemEstoque;

	@SerializedName("ItemEstoquePub")
	private String itemEstoquePub;

	@SerializedName("TipoPrograma")
	private String tipoPrograma;

	@SerializedName("Comentarios")
	private String comentarios;

	@SerializedName("Descricao")
	private String descricao;

	/**
	 * Double, not double, so a missing price stays null. Unboxing it without a check throws
	 * NullPointerException, and the same applies to quantidadeContabil.
	 */
	@SerializedName("PrecoAtual")
	private Double precoAtual;

	@SerializedName("QuantidadeContabil")
	private Double quantidadeContabil;

	@SerializedName("Classificacao")
	private String classificacao;

	public Integer getItemEstoque() {
		return itemEstoque;
	}

	public String getItemEstoquePub() {
		return itemEstoquePub;
	}

	public String getTipoPrograma() {
		return tipoPrograma;
	}

	public String getComentarios() {
		return comentarios;
	}

	public String getDescricao() {
		return descricao;
	}

	public Double getPrecoAtual() {
		return precoAtual;
	}

	public Double getQuantidadeContabil() {
		return quantidadeContabil;
	}

	public String getClassificacao() {
		return classificacao;
	}
}
