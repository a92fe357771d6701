/*
 * Holds one promotion as it arrives in JSON. There are no setters and no constructor taking
 * values, so Gson fills each field from the key in its annotation. Dates stay as text and its
 * items hang off it as ItensPromocao objects.
 */
package br.linx.dmscore.model.checkin.carregarPromocoesCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Uma promoção como o DMS a devolve para um item da agenda; datas em "yyyy-MM-dd".
 */
public class CarregarPromocoesResposta {

	@SerializedName("CodPromocao")
	private String codPromocao;

	@SerializedName("SequenciaDiv")
	private String sequenciaDiv;

	@SerializedName("LocalDMS")
	private String localDMS;

	@SerializedName("Titulo")
	private String titulo;

	@SerializedName("TipoAcao")
	private String tipoAcao;

	@SerializedName("Marca")
	private String marca;

	@SerializedName("ModeloVeiculo")
	private String modeloVeiculo;

	/**
	 * Kept as text, like dataFim; compare or sort only after parsing, since this class never does.
	 */
	@SerializedName("DataInicio")
	private String dataInicio;

	@SerializedName("DataFim")
	private String dataFim;

	/**
	 * Starts empty, so a response without the Itens key yields an empty list instead of null.
	 * getItens returns this same list, not a copy.
	 */
	@SerializedName("Itens")
	private ArrayList<ItensPromocao> itens = new ArrayList<>();

	public String getCodPromocao() {
		return codPromocao;
	}

	public String getSequenciaDiv() {
		return sequenciaDiv;
	}

	public String getLocalDMS() {
		return localDMS;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getTipoAcao() {
		return tipoAcao;
	}

	public String getMarca() {
		return marca;
	}

	public String getModeloVeiculo() {
		return modeloVeiculo;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public ArrayList<ItensPromocao> getItens() {
		return itens;
	}
}
