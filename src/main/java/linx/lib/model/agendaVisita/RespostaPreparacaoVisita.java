package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer given to one preparation field for one agenda.
 */
public class RespostaPreparacaoVisita {

	// |Atributos|

	private int id;
	private int idCampoPreparacao;
	private int idAgenda;
	private String resposta;

	// |Construtor|

	public RespostaPreparacaoVisita() {

	}

	public RespostaPreparacaoVisita(int id, int idCampoPreparacao, int idAgenda, String resposta) {
		this.id = id;
		this.idCampoPreparacao = idCampoPreparacao;
		this.idAgenda = idAgenda;
		this.resposta = resposta;
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCampoPreparacao() {
		return idCampoPreparacao;
	}

	public void setIdCampoPreparacao(int idCampoPreparacao) {
		this.idCampoPreparacao = idCampoPreparacao;
	}

	public int getIdAgenda() {
		return idAgenda;
	}

	public void setIdAgenda(int idAgenda) {
		this.idAgenda = idAgenda;
	}

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	// |Métodos Auxiliares|

	/**
	 * Writes camelCase keys, as the other models of this package do; org.json leaves out
	 * null values.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("idCampoPreparacao", idCampoPreparacao);
		jsonObject.put("idAgenda", idAgenda);
		jsonObject.put("resposta", resposta);

		return jsonObject;
	}

}
