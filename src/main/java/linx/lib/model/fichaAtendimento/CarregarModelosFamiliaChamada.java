/*
 * Holds the agent id and family set by the caller and writes them as one request body.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de CARREGAR_MODELOS_FAMILIA: o usuário (agente) e a família escolhida.
 */
public class CarregarModelosFamiliaChamada {

	private String idAgente;
	private FamiliaVeiculo familiaVeiculo;

	public void setIdAgente(String idAgente) {
		this.idAgente = idAgente;
	}

	public void setFamiliaVeiculo(FamiliaVeiculo familiaVeiculo) {
		this.familiaVeiculo = familiaVeiculo;
	}

	/**
	 * setFamiliaVeiculo must be called first. The family is nested as the object from
	 * FamiliaVeiculo.toJsonObject, and a null agent id leaves "IdAgente" out.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("IdAgente", idAgente);
		jsonObject.put("FamiliaVeiculo", familiaVeiculo.toJsonObject());
		return jsonObject;
	}
}
