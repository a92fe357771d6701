/*
 * Models one walk-in check-in entry: a code, a vehicle plate, a client name, a time string and an
 * editable flag. An instance can come from the all-fields constructor, from a web service JSON
 * object, or from an Android Parcel. Instances can also be written back to a Parcel, so they can
 * pass between Android components. The Parcel constructor and writeToParcel must handle the fields
 * in the same order. CREATOR is the entry point that Android uses to rebuild instances from a
 * Parcel.
 */
package model.oficina.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representa um cliente passante de m√£o de obra.
 * 
 * 
 *
 */
public class CheckinPassante implements Parcelable {

	private int codigoCheckin;
	private String placaVeiculo;
	private String nomeCliente;
	private String horario;
	private boolean editavel;

	/**
	 * Construtor vazio.
	 */
	public CheckinPassante(){
		// Construtor vazio
	}

	/**
	 * Construtor com atributos.
	 * @param codigoCheckin
	 * @param placaVeiculo
	 * @param nomeCliente
	 * @param horario
	 * @param editavel
	 * @throws Exception
	 */
	public CheckinPassante(int codigoCheckin, String placaVeiculo, String nomeCliente, String horario, boolean editavel) throws Exception{
		setCodigoCheckin(codigoCheckin);
		setPlacaVeiculo(placaVeiculo);
		setNomeCliente(nomeCliente);
		setHorario(horario);
		setEditavel(editavel);
	}

	/**
	 * Construtor recebendo um JSON
	 * @param jsonObj
	 * @throws JSONException
	 */
	public CheckinPassante(JSONObject jsonObj) throws JSONException{
		// All five keys are required. The first key that is missing aborts construction with a
		// JSONException that names it. A key that is present but holds the wrong type also throws,
		// from the typed getter.
		if (!jsonObj.has(CheckinPassanteKeys.CODIGO_CHECKIN)) {
			throw new JSONException("Missing key: \"" + CheckinPassanteKeys.CODIGO_CHECKIN + "\".");
		}
		setCodigoCheckin(jsonObj.getInt(CheckinPassanteKeys.CODIGO_CHECKIN));
		
		if (!jsonObj.has(CheckinPassanteKeys.PLACA_VEICULO)) {
			throw new JSONException("Missing key: \"" + CheckinPassanteKeys.PLACA_VEICULO + "\".");
		}
		setPlacaVeiculo(jsonObj.getString(CheckinPassanteKeys.PLACA_VEICULO));
		
		if (!jsonObj.has(CheckinPassanteKeys.NOME_CLIENTE)) {
			throw new JSONException ("Missing key: \"" + CheckinPassanteKeys.NOME_CLIENTE + "\".");
		}
		setNomeCliente(jsonObj.getString(CheckinPassanteKeys.NOME_CLIENTE));
		
		if (!jsonObj.has(CheckinPassanteKeys.HORARIO)) {
			throw new JSONException ("Missing key: \"" + CheckinPassanteKeys.HORARIO + "\".");
		}
		setHorario(jsonObj.getString(CheckinPassanteKeys.HORARIO));
		
		if (!jsonObj.has(CheckinPassanteKeys.EDITAVEL)) {
			throw new JSONException ("Missing key: \"" + CheckinPassanteKeys.EDITAVEL + "\".");
		}
		setEditavel(jsonObj.getBoolean(CheckinPassanteKeys.EDITAVEL));
	}

	/**
	 * Construtor a partir de um Parcel.
	 * @param in
	 */
	public CheckinPassante(Parcel in){
		// Reads the fields in the exact order writeToParcel writes them: int, three strings, int.
		// Reordering either side shifts every later value into the wrong field.
		setCodigoCheckin(in.readInt());
		setPlacaVeiculo(in.readString());
		setNomeCliente(in.readString());
		setHorario(in.readString());
		// The flag is carried as an int. Only 1 restores true, and any other value reads as false.
		setEditavel(in.readInt()==1);
	}

	public int getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(int codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public String getPlacaVeiculo() {
		return placaVeiculo;
	}

	public void setPlacaVeiculo(String placaVeiculo) {
		this.placaVeiculo = placaVeiculo;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public boolean isEditavel() {
		return editavel;
	}

	public void setEditavel(boolean editavel) {
		this.editavel = editavel;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the written content holds only primitives and strings and no file
		// descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(codigoCheckin);
		dest.writeString(placaVeiculo);
		dest.writeString(nomeCliente);
		dest.writeString(horario);
		// Writes 1 for true and 0 for false, which the Parcel constructor decodes.
		dest.writeInt(editavel ? 1:0);
	}

	/**
	 * Campo Creator utilizado pelo Parcelable.
	 */
	public static final Parcelable.Creator<CheckinPassante> CREATOR = new Parcelable.Creator<CheckinPassante>() {
		@Override
		public CheckinPassante createFromParcel(Parcel source) {
			// Delegates to the Parcel constructor, so the read order is defined in one place.
			return new CheckinPassante(source);
		}

		@Override
		public CheckinPassante[] newArray(int size) {
			return new CheckinPassante[size];
		}
	};

	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a CheckinPassante.
	 * 
	 * 
	 *
	 */
	private static class CheckinPassanteKeys {

		/**
		 * These names are used only by the JSON constructor. They must match the keys in the web
		 * service payload exactly, case included.
		 */
		public static final String CODIGO_CHECKIN = "CodigoCheckin";
		public static final String PLACA_VEICULO = "PlacaVeiculo";
		public static final String NOME_CLIENTE = "NomeCliente";
		public static final String HORARIO = "Horario";
		public static final String EDITAVEL = "Editavel";

	}

}
