package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Livestock species: code, description and kind.
 */
public class TipoEspecie {

	// |Atributos|

	private int id;
	private String codigoEspecie;
	private String descricao;
	private String tipo;
	private String operacao;

	// |Construtor|

	public TipoEspecie() {

	}

	public TipoEspecie(int id, String codigoEspecie, String descricao, String tipo) {
		this.id = id;
		this.codigoEspecie = codigoEspecie;
		this.descricao = descricao;
		this.tipo = tipo;
	}

	// |Encapsulamento|

	public void setId(int id) {
		this.id = id;
	}

	public String getCodigoEspecie() {
		return codigoEspecie;
	}

	public void setCodigoEspecie(String codigoEspecie) {
		this.codigoEspecie = codigoEspecie;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	// |Métodos Auxiliares|

	/**
	 * Writes camelCase keys, as the other models of this package do; org.json leaves out
	 * null values.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("codigoEspecie", codigoEspecie);
		jsonObject.put("descricao", descricao);
		jsonObject.put("tipo", tipo);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

}
