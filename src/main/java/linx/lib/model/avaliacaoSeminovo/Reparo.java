/*
 * Holds one planned repair with code, description and cost, read from JSON and written back by
 * toJsonObject under the same three keys.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reparo previsto para o veículo avaliado: descrição e valor.
 */
public class Reparo {

	private String codigoReparo;
	private String descricaoReparo;
	private double valorReparo;

	public Reparo(JSONObject jsonObject) throws JSONException {
		this.codigoReparo = jsonObject.getString("CodigoReparo");
		this.descricaoReparo = jsonObject.getString("DescricaoReparo");
		// Cost defaults to 0 when absent or not numeric, while code and description are required
		// and throw if missing.
		this.valorReparo = jsonObject.optDouble("ValorReparo", 0);
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("CodigoReparo", codigoReparo);
		jsonObject.put("DescricaoReparo", descricaoReparo);
		jsonObject.put("ValorReparo", valorReparo);
		return jsonObject;
	}

	public String getDescricaoReparo() {
		return descricaoReparo;
	}

	public double getValorReparo() {
		return valorReparo;
	}
}
