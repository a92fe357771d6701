package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marca do veículo atual do cliente. A linha vazia da lista tem descrição "".
 */
public class LeadMarca {

	private String codigo;
	private String descricao;

	public LeadMarca(String codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public LeadMarca(JSONObject jsonObject) throws JSONException {
		this(jsonObject.getString("Codigo"), jsonObject.getString("Descricao"));
	}

	public String getCodigo() {
		return codigo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
