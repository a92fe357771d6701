/*
 * Holds a client complaint and converts it to and from JSON. It carries two identifiers. id is set
 * only by the positional constructor and read through getId. idReclamacao is read from JSON,
 * changed by its setter and written by toJsonObject. The positional constructor leaves
 * idReclamacao at 0 and nroEndere at null, so toJsonObject on such an object writes idReclamacao
 * as 0 and omits nroEndere unless the setters run first.
 */
package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Complaint of a client, with its date (dd/MM/yyyy) and notes.
 */
public class Reclamacao {

	// |Atributos|

	private int id;
	/**
	 * Unlike id, this identifier round-trips: the JSON constructor reads it as IdReclamacao and
	 * toJsonObject writes it as idReclamacao.
	 */
	private int idReclamacao;
	private String cgcCpf;
	private int tpPessoa;
	private String data;
	private String observacao;
	private String nroEndere;
	private String operacao;

	// |Construtor|

	public Reclamacao() {

	}

	/**
	 * Takes data before cgcCpf. The three String parameters (data, cgcCpf, observacao) accept
	 * swapped values without a compile error.
	 */
	public Reclamacao(int id, String data, String cgcCpf, int tpPessoa, String observacao) {
		this.id = id;
		this.data = data;
		this.cgcCpf = cgcCpf;
		this.tpPessoa = tpPessoa;
		this.observacao = observacao;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Reclamacao(JSONObject jsonObject) throws JSONException {
		// IdReclamacao is checked first, so a payload with no keys at all reports it as the
		// missing one.
		if (!jsonObject.has(ReclamacaoKeys.IDRECLAMACAO)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.IDRECLAMACAO + "\".");
		this.idReclamacao = jsonObject.getInt(ReclamacaoKeys.IDRECLAMACAO);
		if (!jsonObject.has(ReclamacaoKeys.CGCCPF)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.CGCCPF + "\".");
		this.cgcCpf = jsonObject.getString(ReclamacaoKeys.CGCCPF);
		if (!jsonObject.has(ReclamacaoKeys.TPPESSOA)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.TPPESSOA + "\".");
		this.tpPessoa = jsonObject.getInt(ReclamacaoKeys.TPPESSOA);
		if (!jsonObject.has(ReclamacaoKeys.DATA)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.DATA + "\".");
		this.data = jsonObject.getString(ReclamacaoKeys.DATA);
		if (!jsonObject.has(ReclamacaoKeys.OBSERVACAO)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.OBSERVACAO + "\".");
		this.observacao = jsonObject.getString(ReclamacaoKeys.OBSERVACAO);
		if (!jsonObject.has(ReclamacaoKeys.NROENDERE)) throw new JSONException("Missing key: \"" + ReclamacaoKeys.NROENDERE + "\".");
		this.nroEndere = jsonObject.getString(ReclamacaoKeys.NROENDERE);
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public int getIdReclamacao() {
		return idReclamacao;
	}

	public void setIdReclamacao(int idReclamacao) {
		this.idReclamacao = idReclamacao;
	}

	public String getCgcCpf() {
		return cgcCpf;
	}

	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public int getTpPessoa() {
		return tpPessoa;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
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

	public String getNroEndere() {
		return nroEndere;
	}

	public void setNroEndere(String nroEndere) {
		this.nroEndere = nroEndere;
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
		// idReclamacao and tpPessoa are ints and are always in the output, as 0 when never set.
		jsonObject.put("idReclamacao", idReclamacao);
		jsonObject.put("nroEndere", nroEndere);
		jsonObject.put("cgcCpf", cgcCpf);
		jsonObject.put("tpPessoa", tpPessoa);
		jsonObject.put("data", data);
		jsonObject.put("observacao", observacao);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class ReclamacaoKeys {
		private static final String IDRECLAMACAO = "IdReclamacao";
		private static final String CGCCPF = "CgcCpf";
		private static final String TPPESSOA = "TpPessoa";
		private static final String DATA = "Data";
		private static final String OBSERVACAO = "Observacao";
		private static final String NROENDERE = "NroEndere";
	}

}
