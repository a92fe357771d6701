/*
 * Holds the inputs of a part lookup: branch, description, vehicle model code, agenda code and
 * service type code. toJson turns them into a JSON object with capitalized keys, with the branch
 * nested as its own object. Callers set the fields through the setters and then call toJson.
 */
package model.solicitacao;

import model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPecaSolicitacaoChamada {
	
	//TODO REFACTOR to BuscarItemSolicitacaoChamada
	private Filial filial;
	private String descricao;
	private String codigoModeloVeiculo;
	private String codigoAgenda;
	private String codigoTipoServico;
	
	/**
	 * Key names for the five entries written by toJson. The class name does not match the
	 * enclosing class, but the keys are only used here.
	 */
	private static class BuscarItemSolicitacaoChamadaKeys {
		private static final String FILIAL = "Filial";
		private static final String DESCRICAO = "Descricao";
		private static final String CODIGO_MODELO_VEICULO = "CodigoModeloVeiculo";
		private static final String CODIGO_AGENDA = "CodigoAgenda";
		private static final String CODIGO_TIPO_SERVICO = "CodigoTipoServico";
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

	public void setCodigoModeloVeiculo(final String codigoModeloVeiculo) {
		this.codigoModeloVeiculo = codigoModeloVeiculo;
	}
	
	public String getCodigoAgenda() {
		return codigoAgenda;
	}

	public void setCodigoAgenda(final String codigoAgenda) {
		this.codigoAgenda = codigoAgenda;
	}

	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public void setCodigoTipoServico(final String codigoTipoServico) {
		this.codigoTipoServico = codigoTipoServico;
	}

	public JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		// filial must be set before toJson, or this throws NullPointerException. The branch is
		// sent as its full JSON object.
		json.put(BuscarItemSolicitacaoChamadaKeys.FILIAL, this.filial.toJsonObject());
		// With org.json, a null value removes the key, so any of these four strings left unset is
		// simply missing from the request rather than sent as null.
		json.put(BuscarItemSolicitacaoChamadaKeys.DESCRICAO, this.descricao);
		json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_MODELO_VEICULO, this.codigoModeloVeiculo);
		json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_AGENDA, this.codigoAgenda);
		json.put(BuscarItemSolicitacaoChamadaKeys.CODIGO_TIPO_SERVICO, this.codigoTipoServico);
		return json;
	}

	@Override
	public String toString() {
		// Builds the text from the branch's own toString and the four string fields.
		return "BuscarPecaSolicitacaoChamada [filial=" + filial
				+ ", descricao=" + descricao + ", codigoModeloVeiculo="
				+ codigoModeloVeiculo + ", codigoAgenda=" + codigoAgenda
				+ ", codigoTipoServico=" + codigoTipoServico + "]";
	}
	
}
