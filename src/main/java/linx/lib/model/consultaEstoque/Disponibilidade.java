/*
 * Parses one availability option from JSON into three strings. Nothing here sets them afterwards,
 * so each instance keeps exactly what the server sent.
 */
package linx.lib.model.consultaEstoque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Disponibilidade de veículo do filtro (ex.: Disponível, Reservado) com a sua cor "#RRGGBB".
 */
public class Disponibilidade {

	private String codigoDisponibilidade;
	private String descricaoDisponibilidade;
	private String corDisponibilidade;

	/**
	 * All three keys are required: getString throws JSONException if any of them is absent.
	 */
	public Disponibilidade(JSONObject jsonObject) throws JSONException {
		this.codigoDisponibilidade = jsonObject.getString("CodigoDisponibilidade");
		this.descricaoDisponibilidade = jsonObject.getString("DescricaoDisponibilidade");
		this.corDisponibilidade = jsonObject.getString("CorDisponibilidade");
	}

	public String getCodigoDisponibilidade() {
		return codigoDisponibilidade;
	}

	public String getDescricaoDisponibilidade() {
		return descricaoDisponibilidade;
	}

	public String getCorDisponibilidade() {
		return corDisponibilidade;
	}
}
