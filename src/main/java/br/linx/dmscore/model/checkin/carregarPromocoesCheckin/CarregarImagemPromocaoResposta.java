package br.linx.dmscore.model.checkin.carregarPromocoesCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Imagem de uma promoção em Base64, ou null quando não há imagem.
 */
public class CarregarImagemPromocaoResposta {

	@SerializedName("Imagem")
	private String imagem;

	public String getImagem() {
		return imagem;
	}
}
