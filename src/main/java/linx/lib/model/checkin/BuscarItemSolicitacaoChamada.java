/*
 * Holds the branch, description and vehicle model code for a lookup request and turns them into a
 * JSON object with capitalized keys. Callers fill the fields through the setters and then call
 * toJson.
 */
package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscarItemSolicitacaoChamada {
	
	//TODO REFACTOR to BuscarItemSolicitacaoRequisicao
	private Filial filial;
	private String descricao;
	private String codigoModeloVeiculo;
	
	/**
	 * Holds the JSON key names used by toJson. The same three keys are the whole request body.
	 */
	private static class BuscarItemSolicitacaoChamadaKeys {
		private static final String FILIAL = "Filial";
		private static final String DESCRICAO = "Descricao";
		private static final String CODIGO_MODELO_VEICULO = "CodigoModeloVeiculo";
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(final Filial filial) {
		this.filial = filial;
	}
	
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}

	public String getCodigoModeloVeiculo() {
		return codigoModeloVeiculo;
	}

	public void setCodigoModeloVeiculo(final String codModeloVeiculo) {
		this.codigoModeloVeiculo = codModeloVeiculo;
	}
	
	public JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		// filial must be set before toJson is called, or this line throws NullPointerException.
		// The branch is nested as its own JSON object rather than reduced to a code.
		json.put(BuscarItemSolicitacaoChamadaKeys.FILIAL, this.filial.toJsonObject());
		// With org.json, putting a null value removes the key, so an unset description or model
		// code is left out instead of being sent as null.
		json.put(BuscarItemSolicitacaoChamadaKeys.DESCRICAO, this.descricao);
		json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_MODELO_VEICULO, this.codigoModeloVeiculo);
		return json;
	}

	@Override
	public String toString() {
		return "BuscarItemSolicitacaoChamada [filial=" + filial
				+ ", descricao=" + descricao + ", codigoModeloVeiculo="
				+ codigoModeloVeiculo + "]";
	}
	
}
