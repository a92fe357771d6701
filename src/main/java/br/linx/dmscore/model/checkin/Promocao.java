/*
 * Immutable promotion record built in code, with no Gson annotations, for the promotions screen.
 * It carries identifiers, the vehicle brand and models, validity dates and the promotion items.
 * Every field is final and set once in the constructor. Dates stay as strings, so comparing or
 * parsing them is left to callers.
 */
package br.linx.dmscore.model.checkin;

import br.linx.dmscore.model.checkin.carregarPromocoesCheckin.ItensPromocao;

import java.util.ArrayList;

/**
 * Promoção mostrada na tela de promoções; datas em "yyyy-MM-dd".
 */
public class Promocao {

	private final String codigoPromocao;
	private final int sequenciaDiv;
	private final String localDMS;
	private final String titulo;
	private final String tipoPromocao;
	private final String marcaVeiculo;
	private final String modelosVeiculo;
	private final String dataInicio;
	private final String dataFim;
	private final ArrayList<ItensPromocao> itensPromocao;

	public Promocao(String codigoPromocao, int sequenciaDiv, String localDMS, String titulo, String tipoPromocao,
			String marcaVeiculo, String modelosVeiculo, String dataInicio, String dataFim, ArrayList<ItensPromocao> itensPromocao) {
		this.codigoPromocao = codigoPromocao;
		this.sequenciaDiv = sequenciaDiv;
		this.localDMS = localDMS;
		this.titulo = titulo;
		this.tipoPromocao = tipoPromocao;
		this.marcaVeiculo = marcaVeiculo;
		this.modelosVeiculo = modelosVeiculo;
		this.dataInicio = dataInicio;
		this.dataFim = dataFim;
		// A null item list is replaced by a new empty one, so getItensPromocao never returns null.
		// A non-null list is kept as the same instance, so the caller and this object share its
		// changes.
		this.itensPromocao = itensPromocao != null ? itensPromocao : new ArrayList<>();
	}

	public String getCodigoPromocao() {
		return codigoPromocao;
	}

	public int getSequenciaDiv() {
		return sequenciaDiv;
	}

	public String getLocalDMS() {
		return localDMS;
	}

	public String getTitulo() {
		return titulo;
	}

	public String getTipoPromocao() {
		return tipoPromocao;
	}

	public String getMarcaVeiculo() {
		return marcaVeiculo;
	}

	public String getModelosVeiculo() {
		return modelosVeiculo;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public ArrayList<ItensPromocao> getItensPromocao() {
		return itensPromocao;
	}
}
