package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crop type: code, description and notes.
 */
public class TipoCultura {

	// |Atributos|

	private int id;
	private String codigo;
	private String descricao;
	private String observacao;
	private String operacao;

	// |Construtor|

	public TipoCultura() {

	}

	public TipoCultura(String codigo, String descricao, String observacao) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.observacao = observacao;
	}

	// |Encapsulamento|

	public void setId(int id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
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
		jsonObject.put("codigo", codigo);
		jsonObject.put("descricao", descricao);
		jsonObject.put("observacao", observacao);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

}
