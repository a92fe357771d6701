/*
 * A read-only promotion item filled by Gson. The three prices are primitive doubles, so a missing
 * or null price key leaves 0.0, and an absent price cannot be told apart from a zero one.
 */
package br.linx.dmscore.model.checkin.carregarPromocoesCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Item de estoque em promoção, com seus preços.
 */
public class ItensPromocao {

	@SerializedName("ItemEstoque")
	private String itemEstoque;

	@SerializedName("DescricaoItem")
	private String descricaoItem;

	@SerializedName("PrecoLista")
	private double precoLista;

	@SerializedName("PrecoPublico")
	private double precoPublico;

	@SerializedName("PrecoConcessionaria")
	private double precoConcessionaria;

	public String getItemEstoque() {
		return itemEstoque;
	}

	public String getDescricaoItem() {
		return descricaoItem;
	}

	public double getPrecoLista() {
		return precoLista;
	}

	public double getPrecoPublico() {
		return precoPublico;
	}

	public double getPrecoConcessionaria() {
		return precoConcessionaria;
	}
}
