package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Visit to a client: date (dd/MM/yyyy), temperature code, result and notes.
 */
public class Visita {

	// |Atributos|

	private int id;
	private int idAgenda;
	private String data;
	private String observacao;
	private String temperatura;
	private String resultado;
	private String operacao;

	// |Construtor|

	public Visita() {

	}

	public Visita(int id, String data, String observacao, String temperatura) {
		this.id = id;
		this.data = data;
		this.observacao = observacao;
		this.temperatura = temperatura;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Visita(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(VisitaKeys.DATA)) throw new JSONException("Missing key: \"" + VisitaKeys.DATA + "\".");
		this.data = jsonObject.getString(VisitaKeys.DATA);
		if (!jsonObject.has(VisitaKeys.TEMPERATURA)) throw new JSONException("Missing key: \"" + VisitaKeys.TEMPERATURA + "\".");
		this.temperatura = jsonObject.getString(VisitaKeys.TEMPERATURA);
		if (!jsonObject.has(VisitaKeys.RESULTADO)) throw new JSONException("Missing key: \"" + VisitaKeys.RESULTADO + "\".");
		this.resultado = jsonObject.getString(VisitaKeys.RESULTADO);
		if (!jsonObject.has(VisitaKeys.OBSERVACAO)) throw new JSONException("Missing key: \"" + VisitaKeys.OBSERVACAO + "\".");
		this.observacao = jsonObject.getString(VisitaKeys.OBSERVACAO);
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public void setIdAgenda(int idAgenda) {
		this.idAgenda = idAgenda;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getTemperatura() {
		return temperatura;
	}

	public void setTemperatura(String temperatura) {
		this.temperatura = temperatura;
	}

	public String getResultado() {
		return resultado;
	}

	public void setResultado(String resultado) {
		this.resultado = resultado;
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
		jsonObject.put("idAgenda", idAgenda);
		jsonObject.put("data", data);
		jsonObject.put("temperatura", temperatura);
		jsonObject.put("resultado", resultado);
		jsonObject.put("observacao", observacao);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class VisitaKeys {
		private static final String DATA = "Data";
		private static final String TEMPERATURA = "Temperatura";
		private static final String RESULTADO = "Resultado";
		private static final String OBSERVACAO = "Observacao";
	}

}
