package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity of a visited client with its share of the business, in percent.
 */
public class Atividade {

	// |Atributos|

	private int id;
	private String cgcCpf;
	private int tpPessoa;
	private int percentual;
	private String descricao;
	private String operacao;

	// |Construtor|

	public Atividade() {

	}

	public Atividade(int id, String descricao, int percentual, String operacao) {
		this.id = id;
		this.descricao = descricao;
		this.percentual = percentual;
		this.operacao = operacao;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Atividade(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(AtividadeKeys.DESCRICAO)) throw new JSONException("Missing key: \"" + AtividadeKeys.DESCRICAO + "\".");
		this.descricao = jsonObject.getString(AtividadeKeys.DESCRICAO);
		if (!jsonObject.has(AtividadeKeys.PERCENTUAL)) throw new JSONException("Missing key: \"" + AtividadeKeys.PERCENTUAL + "\".");
		this.percentual = jsonObject.getInt(AtividadeKeys.PERCENTUAL);
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}

	public int getPercentual() {
		return percentual;
	}

	public void setPercentual(int percentual) {
		this.percentual = percentual;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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
		jsonObject.put("cgcCpf", cgcCpf);
		jsonObject.put("tpPessoa", tpPessoa);
		jsonObject.put("percentual", percentual);
		jsonObject.put("descricao", descricao);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class AtividadeKeys {
		private static final String DESCRICAO = "Descricao";
		private static final String PERCENTUAL = "Percentual";
	}

}
