/*
 * Models one vehicle of a client's fleet, filled from positional arguments or from a server JSON
 * object, and turned back into JSON by toJsonObject. Reading uses the PascalCase names in
 * FrotaKeys while writing uses camelCase literals, so a parsed object does not round-trip: IdFrota
 * 7 comes back out as idFrota 7. The local id travels in neither direction, and operacao reaches
 * the output only after setOperacao.
 */
package linx.lib.model.agendaVisita;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vehicle of a client's fleet.
 */
public class Frota {

	// |Atributos|

	private int id;
	/**
	 * Fleet identifier from the JSON, distinct from id, which only the positional constructor
	 * sets; objects read from JSON keep id at 0.
	 */
	private int idFrota;
	private String cgcCpf;
	private int tpPessoa;
	private String tipo;
	private String marca;
	private String modelo;
	private int anoModelo;
	private int anoFabric;
	private int horimetro;
	private String operacao;

	// |Construtor|

	public Frota() {

	}

	/**
	 * Takes every field except operacao, which stays null until setOperacao is called.
	 */
	public Frota(int id, int idFrota, String cgcCpf, int tpPessoa, String tipo, String marca, String modelo, int anoModelo, int anoFabric, int horimetro) {
		this.id = id;
		this.idFrota = idFrota;
		this.cgcCpf = cgcCpf;
		this.tpPessoa = tpPessoa;
		this.tipo = tipo;
		this.marca = marca;
		this.modelo = modelo;
		this.anoModelo = anoModelo;
		this.anoFabric = anoFabric;
		this.horimetro = horimetro;
	}

	/**
	 * Every key is required, checked in this order; the first missing one throws JSONException.
	 * id and operacao are not read from JSON.
	 */
	public Frota(JSONObject jsonObject) throws JSONException {
		// The has check makes a missing key fail with its name; a key that is present but holds,
		// say, text where getInt wants a number still throws, from getInt itself.
		if (!jsonObject.has(FrotaKeys.IDFROTA)) throw new JSONException("Missing key: \"" + FrotaKeys.IDFROTA + "\".");
		this.idFrota = jsonObject.getInt(FrotaKeys.IDFROTA);
		if (!jsonObject.has(FrotaKeys.CGCCPF)) throw new JSONException("Missing key: \"" + FrotaKeys.CGCCPF + "\".");
		this.cgcCpf = jsonObject.getString(FrotaKeys.CGCCPF);
		if (!jsonObject.has(FrotaKeys.TPPESSOA)) throw new JSONException("Missing key: \"" + FrotaKeys.TPPESSOA + "\".");
		this.tpPessoa = jsonObject.getInt(FrotaKeys.TPPESSOA);
		if (!jsonObject.has(FrotaKeys.TIPO)) throw new JSONException("Missing key: \"" + FrotaKeys.TIPO + "\".");
		this.tipo = jsonObject.getString(FrotaKeys.TIPO);
		if (!jsonObject.has(FrotaKeys.MARCA)) throw new JSONException("Missing key: \"" + FrotaKeys.MARCA + "\".");
		this.marca = jsonObject.getString(FrotaKeys.MARCA);
		if (!jsonObject.has(FrotaKeys.MODELO)) throw new JSONException("Missing key: \"" + FrotaKeys.MODELO + "\".");
		this.modelo = jsonObject.getString(FrotaKeys.MODELO);
		if (!jsonObject.has(FrotaKeys.ANOMODELO)) throw new JSONException("Missing key: \"" + FrotaKeys.ANOMODELO + "\".");
		this.anoModelo = jsonObject.getInt(FrotaKeys.ANOMODELO);
		if (!jsonObject.has(FrotaKeys.ANOFABRIC)) throw new JSONException("Missing key: \"" + FrotaKeys.ANOFABRIC + "\".");
		this.anoFabric = jsonObject.getInt(FrotaKeys.ANOFABRIC);
		if (!jsonObject.has(FrotaKeys.HORIMETRO)) throw new JSONException("Missing key: \"" + FrotaKeys.HORIMETRO + "\".");
		// getInt keeps only the integer part of a fractional reading, so a Horimetro of 1234.9 is
		// stored as 1234.
		this.horimetro = jsonObject.getInt(FrotaKeys.HORIMETRO);
	}

	// |Encapsulamento|

	public int getId() {
		// Returns 0 unless the positional constructor supplied an id.
		return id;
	}

	public int getIdFrota() {
		return idFrota;
	}

	public void setIdFrota(int idFrota) {
		this.idFrota = idFrota;
	}

	public String getCgcCpf() {
		return cgcCpf;
	}

	/**
	 * Sets the same field that getCgcCpf returns and toJsonObject writes as cgcCpf.
	 */
	public void setCgccpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public int getTpPessoa() {
		return tpPessoa;
	}

	public void setTpPessoa(int tpPessoa) {
		this.tpPessoa = tpPessoa;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	public int getAnoFabric() {
		return anoFabric;
	}

	public void setAnoFabric(int anoFabric) {
		this.anoFabric = anoFabric;
	}

	public int getHorimetro() {
		return horimetro;
	}

	public void setHorimetro(int horimetro) {
		this.horimetro = horimetro;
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
		// id is not written; idFrota is the only identifier in the output.
		jsonObject.put("idFrota", idFrota);
		jsonObject.put("cgcCpf", cgcCpf);
		jsonObject.put("tpPessoa", tpPessoa);
		jsonObject.put("tipo", tipo);
		jsonObject.put("marca", marca);
		jsonObject.put("modelo", modelo);
		jsonObject.put("anoModelo", anoModelo);
		jsonObject.put("anoFabric", anoFabric);
		jsonObject.put("horimetro", horimetro);
		// Put last; when operacao was never set, the output has nine keys instead of ten.
		jsonObject.put("operacao", operacao);

		return jsonObject;
	}

	// |Classes Auxiliares|

	private static class FrotaKeys {
		/**
		 * Read-side names only; toJsonObject does not use these constants.
		 */
		private static final String IDFROTA = "IdFrota";
		private static final String CGCCPF = "CgcCpf";
		private static final String TPPESSOA = "TpPessoa";
		private static final String TIPO = "Tipo";
		private static final String MARCA = "Marca";
		private static final String MODELO = "Modelo";
		private static final String ANOMODELO = "AnoModelo";
		private static final String ANOFABRIC = "AnoFabric";
		private static final String HORIMETRO = "Horimetro";
	}

}
