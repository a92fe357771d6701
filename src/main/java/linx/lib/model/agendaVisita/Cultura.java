/*
 * Models a culture record tied to a person's property: cpf, person type and sequence numbers
 * identify it, and it carries a type and an area. It is built from a server JSON object, from
 * explicit values or from a Parcel, and is written back out as JSON or into a Parcel. The JSON
 * reader takes the capitalized names in CulturaKeys and requires six of them. The two JSON writers
 * use lower-case names and also emit operacao, which no constructor sets. The Parcel writer and
 * the Parcel constructor must keep the same field order.
 */
package linx.lib.model.agendaVisita;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class Cultura implements Parcelable {

	// |Atributos|

	private int id;
	private String cpf;
	private int tpPessoa;
	private int sequencia;
	private int seqPropriedade;
	private String tipo;
	private Double area;
	private String operacao;

	// |Construtor|

	public Cultura(){

	}

	/**
	 * Sets every field except operacao, which stays null until setOperacao is called.
	 */
	public Cultura(int id, String cpf, int tpPessoa, int sequencia, int seqPropriedade, String tipo, Double area){
		this.id = id;
		this.cpf = cpf;
		this.tpPessoa = tpPessoa;
		this.sequencia = sequencia;
		this.seqPropriedade = seqPropriedade;
		this.tipo = tipo;
		this.area = area;
	}

	/**
	 * Each key is checked before it is read, so a missing key raises a JSONException that names
	 * it. id and operacao are not read and keep their defaults, 0 and null.
	 */
	public Cultura(JSONObject jsonObject) throws JSONException, ParseException {
		if(!jsonObject.has(CulturaKeys.CPF)) throw new JSONException("Missing key: \"" + CulturaKeys.CPF + "\".");
		setCpf(jsonObject.getString(CulturaKeys.CPF));
		if(!jsonObject.has(CulturaKeys.TP_PESSOA)) throw new JSONException("Missing key: \"" + CulturaKeys.TP_PESSOA + "\".");
		setTpPessoa(jsonObject.getInt(CulturaKeys.TP_PESSOA));
		if(!jsonObject.has(CulturaKeys.SEQ_PROPRIEDADE)) throw new JSONException("Missing key: \"" + CulturaKeys.SEQ_PROPRIEDADE + "\".");
		setSeqPropriedade(jsonObject.getInt(CulturaKeys.SEQ_PROPRIEDADE));
		if(!jsonObject.has(CulturaKeys.SEQUENCIA)) throw new JSONException("Missing key: \"" + CulturaKeys.SEQUENCIA + "\".");
		setSequencia(jsonObject.getInt(CulturaKeys.SEQUENCIA));
		if(!jsonObject.has(CulturaKeys.TIPO)) throw new JSONException("Missing key: \"" + CulturaKeys.TIPO + "\".");
		setTipo(jsonObject.getString(CulturaKeys.TIPO));
		if(!jsonObject.has(CulturaKeys.AREA)) throw new JSONException("Missing key: \"" + CulturaKeys.AREA + "\".");
		// Area is read as a string and then parsed, so both 12.5 and "12.5" in the JSON give 12.5;
		// a non-numeric string throws NumberFormatException.
		setArea(Double.valueOf(jsonObject.getString(CulturaKeys.AREA)));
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

	public int getSequencia() {
		return sequencia;
	}

	public void setSequencia(int sequencia) {
		this.sequencia = sequencia;
	}

	public int getSeqPropriedade() {
		return seqPropriedade;
	}

	public void setSeqPropriedade(int seqPropriedade) {
		this.seqPropriedade = seqPropriedade;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Double getArea() {
		return area;
	}

	public void setArea(Double area) {
		this.area = area;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	// |Métodos Auxiliares|

	public String toJsonString() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cpf", getCpf());
		jsonObject.put("tpPessoa", getTpPessoa());
		jsonObject.put("sequencia", getSequencia());
		jsonObject.put("seqPropriedade", getSeqPropriedade());
		jsonObject.put("tipo", getTipo());
		jsonObject.put("area", getArea());
		jsonObject.put("operacao", getOperacao());

		return jsonObject.toString();
	}

	/**
	 * Returns the object itself, so it can be placed inside another JSON object or array without
	 * parsing text again.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("cpf", getCpf());
		jsonObject.put("tpPessoa", getTpPessoa());
		jsonObject.put("sequencia", getSequencia());
		jsonObject.put("seqPropriedade", getSeqPropriedade());
		jsonObject.put("tipo", getTipo());
		jsonObject.put("area", getArea());
		jsonObject.put("operacao", getOperacao());

		return jsonObject;
	}
	
	// |Foundation|

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Cultura(Parcel): cpf, tpPessoa,
		// sequencia, seqPropriedade, id, tipo, area. Changing one side alone shifts every later
		// value.
		dest.writeString(cpf);
		dest.writeInt(tpPessoa);
		dest.writeInt(sequencia);
		dest.writeInt(seqPropriedade);
		dest.writeInt(id);
		dest.writeString(tipo);
		dest.writeDouble(area);
	}

	// |Classes Auxiliares|

	public static final Parcelable.Creator<Cultura> CREATOR = new Parcelable.Creator<Cultura>() {
		public Cultura createFromParcel(Parcel in) {
			return new Cultura(in);
		}

		public Cultura[] newArray(int size) {
			return new Cultura[size];
		}
	};

	public Cultura(Parcel in) {
		cpf = in.readString();
		tpPessoa = in.readInt();
		sequencia = in.readInt();
		seqPropriedade = in.readInt();
		id = in.readInt();
		tipo = in.readString();
		area = in.readDouble();
	}

	private static class CulturaKeys {
		private static final String CPF = "Cpf";
		private static final String TP_PESSOA = "TpPessoa";
		private static final String SEQ_PROPRIEDADE = "SeqPropriedade";
		private static final String SEQUENCIA = "Sequencia";
		private static final String TIPO = "Tipo";
		private static final String AREA = "Area";
		private static final String OPERACAO = "Operacao";
	}

}
