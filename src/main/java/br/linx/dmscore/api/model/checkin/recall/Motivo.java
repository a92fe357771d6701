/*
 * Gson model of one accepted reason for not carrying out a recall: a numeric code and its
 * description, both null when absent.
 */
package br.linx.dmscore.api.model.checkin.recall;

import com.google.gson.annotations.SerializedName;

/**
 * Motivo de não realização de um recall.
 */
public class Motivo {

	@SerializedName("Motivo")
	private Integer motivo;

	@SerializedName("DescricaoMotivo")
	private String descricaoMotivo;

	public Integer getMotivo() {
		return motivo;
	}

	public String getDescricaoMotivo() {
		return descricaoMotivo;
	}
}
