/*
 * Holds one condition grade that can be given to a vehicle component. It is either read from JSON
 * or built empty and filled by setters, and toString returns the description so the object can be
 * shown directly wherever its text form is used.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nota (estado de conservação) que se pode dar a um componente do veículo.
 */
public class NotaComponenteVeiculo {

	private String codigoNotaEstadoConservacao;
	private String descricaoNotaEstadoConservacao;

	public NotaComponenteVeiculo() {
	}

	public NotaComponenteVeiculo(JSONObject jsonObject) throws JSONException {
		// The JSON keys name the component grade while the fields name the conservation state;
		// both keys are required and getString throws if either is absent.
		this.setCodigoNotaEstadoConservacao(jsonObject.getString("CodigoNotaComponenteVeiculo"));
		this.setDescricaoNotaEstadoConservacao(jsonObject.getString("DescricaoNotaComponenteVeiculo"));
	}

	public String getCodigoNotaEstadoConservacao() {
		return codigoNotaEstadoConservacao;
	}

	public void setCodigoNotaEstadoConservacao(String codigoNotaEstadoConservacao) {
		this.codigoNotaEstadoConservacao = codigoNotaEstadoConservacao;
	}

	public String getDescricaoNotaEstadoConservacao() {
		return descricaoNotaEstadoConservacao;
	}

	public void setDescricaoNotaEstadoConservacao(String descricaoNotaEstadoConservacao) {
		this.descricaoNotaEstadoConservacao = descricaoNotaEstadoConservacao;
	}

	@Override
	public String toString() {
		// Returns null for an object built with the empty constructor and never given a
		// description.
		return descricaoNotaEstadoConservacao;
	}
}
