/*
 * Gson model of a recall already handled for the vehicle. It has the same fields as
 * RecallsPendentes plus "Justificativa", "NroDN" and "DataRealizacao". The two dates go through
 * DateSerializer instead of the client's default date format, and all getters return fields as
 * read.
 */
package br.linx.dmscore.api.model.checkin.recall;

import br.linx.dmscore.util.serializers.DateSerializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Recall já tratado do veículo (histórico).
 */
public class RecallsHistorico {

	@SerializedName("CodigoRecallDpc")
	private String codigoRecallDpc;

	@SerializedName("CodigoRecall")
	private String codigoRecall;

	@SerializedName("DescricaoRecall")
	private String descricaoRecall;

	@SerializedName("DescricaoFalha")
	private String descricaoFalha;

	@SerializedName("DescricaoDpdc")
	private String descricaoDpdc;

	@SerializedName("NroNewsLetter")
	private String nroNewsLetter;

	/**
	 * A Boolean, so it can be null when the reply omits it; callers must check before unboxing.
	 */
	@SerializedName("Realizado")
	private Boolean realizado;

	/**
	 * Parsed by DateSerializer; null when the key is absent.
	 */
	@SerializedName("DataEfetiva")
	@JsonAdapter(DateSerializer.class)
	private Date dataEfetiva;

	/**
	 * Pre-initialised so a missing "ItensRecall" key gives an empty list; an explicit JSON null
	 * still sets it to null.
	 */
	@SerializedName("ItensRecall")
	private List<ItemRecall> itensRecall = new ArrayList<>();

	@SerializedName("Justificativa")
	private String justificativa;

	@SerializedName("NroDN")
	private String nroDN;

	/**
	 * Also parsed by DateSerializer and kept apart from "DataEfetiva".
	 */
	@SerializedName("DataRealizacao")
	@JsonAdapter(DateSerializer.class)
	private Date dataRealizacao;

	public String getCodigoRecallDpc() {
		return codigoRecallDpc;
	}

	public String getCodigoRecall() {
		return codigoRecall;
	}

	public String getDescricaoRecall() {
		return descricaoRecall;
	}

	public String getDescricaoFalha() {
		return descricaoFalha;
	}

	public String getDescricaoDpdc() {
		return descricaoDpdc;
	}

	public String getNroNewsLetter() {
		return nroNewsLetter;
	}

	public Boolean getRealizado() {
		return realizado;
	}

	public Date getDataEfetiva() {
		return dataEfetiva;
	}

	/**
	 * Returns the stored list itself, so changes made by a caller change this object.
	 */
	public List<ItemRecall> getItensRecall() {
		return itensRecall;
	}

	public String getJustificativa() {
		return justificativa;
	}

	public String getNroDN() {
		return nroDN;
	}

	public Date getDataRealizacao() {
		return dataRealizacao;
	}
}
