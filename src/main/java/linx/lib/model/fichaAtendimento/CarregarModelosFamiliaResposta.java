/*
 * Reads each "Modelos" item into a ModeloVeiculo from the checkin package, built from its code and
 * description only.
 */
package linx.lib.model.fichaAtendimento;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import linx.lib.model.checkin.ModeloVeiculo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de CARREGAR_MODELOS_FAMILIA: os modelos da família escolhida.
 */
public class CarregarModelosFamiliaResposta {

	private List<ModeloVeiculo> modelos;

	public CarregarModelosFamiliaResposta(JSONObject jsonObject) throws JSONException {
		modelos = new ArrayList<ModeloVeiculo>();
		JSONArray ja = jsonObject.optJSONArray("Modelos");
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			// Both keys are required: getString throws on the first item lacking either one, and
			// no partial list is kept.
			modelos.add(new ModeloVeiculo(jo.getString("CodigoModeloVeiculo"), jo.getString("DescricaoModeloVeiculo")));
		}
	}

	/**
	 * Typed as a Collection, but it is the same list built in the constructor, still in server
	 * order.
	 */
	public Collection<ModeloVeiculo> getModelos() {
		return modelos;
	}
}
