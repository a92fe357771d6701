/*
 * Holds a client's livestock line and converts it to and from JSON. The JSONObject constructor
 * needs four PascalCase keys and fills every data field. setId and setOperacao supply id and
 * operacao afterwards. toJsonObject writes the four data fields plus operacao in camelCase, and
 * never writes id.
 */
package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Livestock of a client: species code and head count.
 */
public class Pecuaria {

	// |Atributos|

	private int id;
	private String cpf;
	private int tpPessoa;
	private String tipoEspecie;
	private int quantidade;
	private String operacao;

	// |Construtor|

	public Pecuaria() {

	}

	/**
	 * Fills every field except operacao. cpf and tipoEspecie are both Strings, so swapping them
	 * still compiles.
	 */
	public Pecuaria(int id, String cpf, int tpPessoa, String tipoEspecie, int quantidade) {
		this.id = id;
		this.cpf = cpf;
		this.tpPessoa = tpPessoa;
		this.tipoEspecie = tipoEspecie;
		this.quantidade = quantidade;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Pecuaria(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(PecuariaKeys.CPF)) throw new JSONException("Missing key: \"" + PecuariaKeys.CPF + "\".");
		this.cpf = jsonObject.getString(PecuariaKeys.CPF);
		if (!jsonObject.has(PecuariaKeys.TPPESSOA)) throw new JSONException("Missing key: \"" + PecuariaKeys.TPPESSOA + "\".");
		// getInt throws JSONException for a value that is not a number; the same holds for
		// Quantidade below.
		this.tpPessoa = jsonObject.getInt(PecuariaKeys.TPPESSOA);
		if (!jsonObject.has(PecuariaKeys.TIPOESPECIE)) throw new JSONException("Missing key: \"" + PecuariaKeys.TIPOESPECIE + "\".");
		this.tipoEspecie = jsonObject.getString(PecuariaKeys.TIPOESPECIE);
		if (!jsonObject.has(PecuariaKeys.QUANTIDADE)) throw new JSONException("Missing key: \"" + PecuariaKeys.QUANTIDADE + "\".");
		this.quantidade = jsonObject.getInt(PecuariaKeys.QUANTIDADE);
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	/**
	 * Apart from the positional constructor, this is the only way to give a JSON-built object its
	 * id; toJsonObject does not output it.
	 */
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

	public String getTipoEspecie() {
		return tipoEspecie;
	}

	public void setTipoEspecie(String tipoEspecie) {
		this.tipoEspecie = tipoEspecie;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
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
		jsonObject.put("tipoEspecie", tipoEspecie);
		// quantidade is an int and is always written, so an unset count appears as 0.
		jsonObject.put("quantidade", quantidade);
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class PecuariaKeys {
		/**
		 * Key spellings must match the incoming JSON exactly, because has() is case-sensitive:
		 * "cpf" would fail the "Cpf" check.
		 */
		private static final String CPF = "Cpf";
		private static final String TPPESSOA = "TpPessoa";
		private static final String TIPOESPECIE = "TipoEspecie";
		private static final String QUANTIDADE = "Quantidade";
	}

}
