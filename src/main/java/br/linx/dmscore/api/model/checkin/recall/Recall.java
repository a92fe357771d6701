/*
 * Decision sent for one recall: built with its two codes and the initial values, then changed
 * through the setters for status, reason and justification. Gson reads fields, not getters.
 */
package br.linx.dmscore.api.model.checkin.recall;

import com.google.gson.annotations.SerializedName;

/**
 * Decisão sobre um recall pendente, enviada ao DMS: situação, motivo e justificativa quando não
 * realizado.
 */
public class Recall {

	@SerializedName("CodigoRecallDpc")
	private String codigoRecallDpc;

	@SerializedName("CodigoRecall")
	private String codigoRecall;

	/**
	 * Serialised by Gson from the StatusRecall enum under "Status".
	 */
	@SerializedName("Status")
	private StatusRecall status;

	/**
	 * Kept nullable; the -1 from the getter is never stored, so Gson writes the raw field.
	 */
	@SerializedName("MotivoCancelamento")
	private Integer motivoCancelamento;

	@SerializedName("Justificativa")
	private String justificativa;

	public Recall(String codigoRecallDpc, String codigoRecall, StatusRecall status, Integer motivoCancelamento, String justificativa) {
		this.codigoRecallDpc = codigoRecallDpc;
		this.codigoRecall = codigoRecall;
		this.status = status;
		this.motivoCancelamento = motivoCancelamento;
		this.justificativa = justificativa;
	}

	public String getCodigoRecallDpc() {
		return codigoRecallDpc;
	}

	public String getCodigoRecall() {
		return codigoRecall;
	}

	public StatusRecall getStatus() {
		return status;
	}

	public void setStatus(StatusRecall status) {
		this.status = status;
	}

	/**
	 * -1 while no motive has been chosen.
	 */
	public Integer getMotivoCancelamento() {
		return motivoCancelamento != null ? motivoCancelamento : -1;
	}

	/**
	 * Accepts null, which the getter reports as -1 again.
	 */
	public void setMotivoCancelamento(Integer motivoCancelamento) {
		this.motivoCancelamento = motivoCancelamento;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public void setJustificativa(String justificativa) {
		this.justificativa = justificativa;
	}
}
