/*
 * Holds one rural property of a client and converts it to and from JSON. The JSONObject
 * constructor requires six PascalCase keys and fills all data fields. id and operacao come
 * afterwards through setId and setOperacao. toJsonObject writes the data fields and operacao in
 * camelCase but never id, so an id given to a JSON-built object stays on the Java side. The two
 * areas are kept apart as doubles, and nothing here adds them up or checks their sign.
 */
package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rural property of a client; sequencia numbers the client's properties.
 */
public class Propriedade {

	// |Atributos|

	private int id;
	private String cpf;
	private int tpPessoa;
	private String nome;
	private int sequencia;
	private double areaPropria;
	private double areaArrendada;
	private String operacao;

	// |Construtor|

	public Propriedade() {

	}

	/**
	 * Parameter order matches the field order; operacao is the only field it leaves unset.
	 */
	public Propriedade(int id, String cpf, int tpPessoa, String nome, int sequencia, double areaPropria, double areaArrendada) {
		this.id = id;
		this.cpf = cpf;
		this.tpPessoa = tpPessoa;
		this.nome = nome;
		this.sequencia = sequencia;
		this.areaPropria = areaPropria;
		this.areaArrendada = areaArrendada;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Propriedade(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(PropriedadeKeys.CPF)) throw new JSONException("Missing key: \"" + PropriedadeKeys.CPF + "\".");
		this.cpf = jsonObject.getString(PropriedadeKeys.CPF);
		if (!jsonObject.has(PropriedadeKeys.TPPESSOA)) throw new JSONException("Missing key: \"" + PropriedadeKeys.TPPESSOA + "\".");
		this.tpPessoa = jsonObject.getInt(PropriedadeKeys.TPPESSOA);
		// Sequencia is checked before Nome, so input missing both keys reports "Sequencia" as the
		// missing one.
		if (!jsonObject.has(PropriedadeKeys.SEQUENCIA)) throw new JSONException("Missing key: \"" + PropriedadeKeys.SEQUENCIA + "\".");
		this.sequencia = jsonObject.getInt(PropriedadeKeys.SEQUENCIA);
		if (!jsonObject.has(PropriedadeKeys.NOME)) throw new JSONException("Missing key: \"" + PropriedadeKeys.NOME + "\".");
		this.nome = jsonObject.getString(PropriedadeKeys.NOME);
		if (!jsonObject.has(PropriedadeKeys.AREAPROPRIA)) throw new JSONException("Missing key: \"" + PropriedadeKeys.AREAPROPRIA + "\".");
		// getDouble accepts whole numbers too, so an area of 12 becomes 12.0.
		this.areaPropria = jsonObject.getDouble(PropriedadeKeys.AREAPROPRIA);
		if (!jsonObject.has(PropriedadeKeys.AREAARRENDADA)) throw new JSONException("Missing key: \"" + PropriedadeKeys.AREAARRENDADA + "\".");
		this.areaArrendada = jsonObject.getDouble(PropriedadeKeys.AREAARRENDADA);
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public int getTpPessoa() {
		return tpPessoa;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public double getAreaPropria() {
		return areaPropria;
	}

	public void setAreaPropria(double areaPropria) {
		this.areaPropria = areaPropria;
	}

	public double getAreaArrendada() {
		return areaArrendada;
	}

	public void setAreaArrendada(double areaArrendada) {
		this.areaArrendada = areaArrendada;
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
		jsonObject.put("cpf", cpf);
		jsonObject.put("tpPessoa", tpPessoa);
		jsonObject.put("nome", nome);
		jsonObject.put("sequencia", sequencia);
		// A NaN or infinite area makes org.json throw JSONException here instead of writing the
		// key.
		jsonObject.put("areaPropria", areaPropria);
		jsonObject.put("areaArrendada", areaArrendada);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class PropriedadeKeys {
		/**
		 * Incoming keys are PascalCase and matched case-sensitively, while the outgoing keys in
		 * toJsonObject are camelCase.
		 */
		private static final String CPF = "Cpf";
		private static final String TPPESSOA = "TpPessoa";
		private static final String SEQUENCIA = "Sequencia";
		private static final String NOME = "Nome";
		private static final String AREAPROPRIA = "AreaPropria";
		private static final String AREAARRENDADA = "AreaArrendada";
	}

}
