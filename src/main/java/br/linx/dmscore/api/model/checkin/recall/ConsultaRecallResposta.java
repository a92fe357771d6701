/*
 * Gson reply of a vehicle's recall lookup. Each list is pre-initialised, so a key missing from the
 * JSON leaves an empty list instead of null, while an explicit JSON null still overwrites it with
 * null.
 */
package br.linx.dmscore.api.model.checkin.recall;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Recalls de um veículo: pendentes, histórico e os motivos aceitos para não realizar.
 */
public class ConsultaRecallResposta {

	@SerializedName("RecallsPendentes")
	private List<RecallsPendentes> recallsPendentes = new ArrayList<>();

	@SerializedName("RecallsHistorico")
	private List<RecallsHistorico> recallsHistorico = new ArrayList<>();

	@SerializedName("MotivosNaoRealizacao")
	private List<Motivo> motivosNaoRealizacao = new ArrayList<>();

	public List<RecallsPendentes> getRecallsPendentes() {
		return recallsPendentes;
	}

	public List<RecallsHistorico> getRecallsHistorico() {
		return recallsHistorico;
	}

	public List<Motivo> getMotivosNaoRealizacao() {
		return motivosNaoRealizacao;
	}
}
