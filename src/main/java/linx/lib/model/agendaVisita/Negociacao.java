/*
 * Holds one negotiation record and moves it between JSON and Java. The JSONObject constructor
 * reads six PascalCase keys. toJsonObject writes camelCase keys for every field except id. The
 * client side of the record (cgcCpf, tpPessoa, dtInclusao) and operacao come only from setters, so
 * callers must set them after building the object and before calling toJsonObject. If they are not
 * set, toJsonObject leaves out those three strings and writes tpPessoa as 0.
 */
package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Negotiation with a client: quantity and model, value, expected date (dd/MM/yyyy), payment and
 * notes.
 */
public class Negociacao {

	// |Atributos|

	private int id;
	/**
	 * Client document and person type have no getters; they are only written out by toJsonObject.
	 */
	private String cgcCpf;
	private int tpPessoa;
	/**
	 * Inclusion date string, kept as given; nothing here parses or checks its format.
	 */
	private String dtInclusao;
	private int qtd;
	private String modelo;
	private double valor;
	private String dtPrevista;
	private String observacao;
	private String formaPgto;
	private String operacao;

	// |Construtor|

	public Negociacao() {

	}

	/**
	 * The parameter order differs from the field order, since dtPrevista comes second. Four of the
	 * arguments are Strings, so swapped values still compile.
	 */
	public Negociacao(int id, String dtPrevista, int qtd, String modelo, double valor, String formaPgto, String observacao) {
		this.id = id;
		this.dtPrevista = dtPrevista;
		this.qtd = qtd;
		this.modelo = modelo;
		this.valor = valor;
		this.formaPgto = formaPgto;
		this.observacao = observacao;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Negociacao(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(NegociacaoKeys.QTD)) throw new JSONException("Missing key: \"" + NegociacaoKeys.QTD + "\".");
		this.qtd = jsonObject.getInt(NegociacaoKeys.QTD);
		if (!jsonObject.has(NegociacaoKeys.MODELO)) throw new JSONException("Missing key: \"" + NegociacaoKeys.MODELO + "\".");
		this.modelo = jsonObject.getString(NegociacaoKeys.MODELO);
		if (!jsonObject.has(NegociacaoKeys.VALOR)) throw new JSONException("Missing key: \"" + NegociacaoKeys.VALOR + "\".");
		// getDouble also accepts an integer, so 1500 is stored as 1500.0; a value that is not
		// numeric throws JSONException.
		this.valor = jsonObject.getDouble(NegociacaoKeys.VALOR);
		if (!jsonObject.has(NegociacaoKeys.DTPREVISTA)) throw new JSONException("Missing key: \"" + NegociacaoKeys.DTPREVISTA + "\".");
		this.dtPrevista = jsonObject.getString(NegociacaoKeys.DTPREVISTA);
		if (!jsonObject.has(NegociacaoKeys.OBSERVACAO)) throw new JSONException("Missing key: \"" + NegociacaoKeys.OBSERVACAO + "\".");
		this.observacao = jsonObject.getString(NegociacaoKeys.OBSERVACAO);
		if (!jsonObject.has(NegociacaoKeys.FORMAPGTO)) throw new JSONException("Missing key: \"" + NegociacaoKeys.FORMAPGTO + "\".");
		this.formaPgto = jsonObject.getString(NegociacaoKeys.FORMAPGTO);
	}

	// |Encapsulamento|

	public int getId() {
		// Returns 0 unless the positional constructor set it, because neither the JSON constructor
		// nor any setter assigns id.
		return id;
	}

	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}

	public void setDtInclusao(String dtInclusao) {
		this.dtInclusao = dtInclusao;
	}

	public int getQtd() {
		return qtd;
	}

	public void setQtd(int qtd) {
		this.qtd = qtd;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public double getValor() {
		return valor;
	}

	public void setValor(double valor) {
		this.valor = valor;
	}

	public String getDtPrevista() {
		return dtPrevista;
	}

	public void setDtPrevista(String dtPrevista) {
		this.dtPrevista = dtPrevista;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getFormaPgto() {
		return formaPgto;
	}

	public void setFormaPgto(String formaPgto) {
		this.formaPgto = formaPgto;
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
		jsonObject.put("dtInclusao", dtInclusao);
		jsonObject.put("qtd", qtd);
		jsonObject.put("modelo", modelo);
		// org.json rejects NaN and infinite doubles, so such a valor makes this put throw
		// JSONException.
		jsonObject.put("valor", valor);
		jsonObject.put("dtPrevista", dtPrevista);
		jsonObject.put("observacao", observacao);
		jsonObject.put("formaPgto", formaPgto);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class NegociacaoKeys {
		/**
		 * The JSON constructor reads PascalCase keys ("Qtd"), unlike the camelCase keys
		 * toJsonObject writes ("qtd").
		 */
		private static final String QTD = "Qtd";
		private static final String MODELO = "Modelo";
		private static final String VALOR = "Valor";
		private static final String DTPREVISTA = "DtPrevista";
		private static final String OBSERVACAO = "Observacao";
		private static final String FORMAPGTO = "FormaPgto";
	}

}
