/*
 * Holds one consultant's code, name, status, active flag and list of walk-in check-ins, built from
 * arguments, from a JSON object or from an Android Parcel. The shorter constructors chain down to
 * the no-argument one, which supplies an empty list. The JSON constructor requires every key.
 * Check-ins are parsed through setCheckinsPassantes(JSONArray). writeToParcel and the Parcel
 * constructor must keep the same field order, and CREATOR lets Android rebuild instances from a
 * Parcel.
 */
package br.linx.dmscore.model.consultor;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import br.linx.dmscore.model.general.StatusUsuario;

import com.google.gson.annotations.SerializedName;

import linx.lib.model.checkin.CheckinPassante;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultor implements Parcelable {

	@SerializedName("CodigoConsultor")
	private String codigoConsultor;

	@SerializedName("NomeConsultor")
	private String nomeConsultor;

	@SerializedName("StatusConsultor")
	private StatusUsuario statusConsultor;

	@SerializedName("Ativo")
	private boolean ativo;

	@SerializedName("CheckinsPassantes")
	private List<CheckinPassante> checkinsPassantes;

	/**
	 * Starts with an empty, mutable check-in list, so the Parcel constructor and callers can add
	 * to it without a null check.
	 */
	public Consultor() {
		super();
		this.checkinsPassantes = new ArrayList<CheckinPassante>();
	}

	public Consultor(String codigoConsultor, String nomeConsultor, int statusConsultor, boolean ativo) {
		this();
		this.codigoConsultor = codigoConsultor;
		this.nomeConsultor = nomeConsultor;
		this.statusConsultor = StatusUsuario.fromInt(statusConsultor);
		this.ativo = ativo;
	}

	public Consultor(String codigoConsultor, String nomeConsultor, int statusConsultor) {
		this(codigoConsultor, nomeConsultor, statusConsultor, true);
	}

	public Consultor(String codigoConsultor, String nomeConsultor) {
		// Defaults the status to DISPONIVEL. It is passed as its int value, so it goes back
		// through fromInt in the four-argument constructor, which also sets the consultant active.
		this(codigoConsultor, nomeConsultor, StatusUsuario.DISPONIVEL.value());
	}
	
	/**
	 * Checks the keys in a fixed order and throws on the first one missing, naming it in the
	 * message. For example, an object holding only CodigoConsultor fails with Missing key:
	 * "NomeConsultor". This constructor does not call this(), so checkinsPassantes stays null when
	 * CheckinsPassantes is present but is JSON null or not an array.
	 */
	public Consultor(JSONObject jObj) throws JSONException, ParseException {
		if (!jObj.has(ConsultorKeys.CODIGO_CONSULTOR)) {
			throw new JSONException("Missing key: \"" + ConsultorKeys.CODIGO_CONSULTOR + "\".");
		} else {
			this.setCodigoConsultor(jObj.getString(ConsultorKeys.CODIGO_CONSULTOR));
		}
		if (!jObj.has(ConsultorKeys.NOME_CONSULTOR)) {
			throw new JSONException("Missing key: \"" + ConsultorKeys.NOME_CONSULTOR + "\".");
		} else {
			this.setNomeConsultor(jObj.getString(ConsultorKeys.NOME_CONSULTOR));
		}
		if (!jObj.has(ConsultorKeys.STATUS_CONSULTOR)) {
			throw new JSONException("Missing key: \"" + ConsultorKeys.STATUS_CONSULTOR + "\".");
		} else {
			this.setStatusConsultor(jObj.getInt(ConsultorKeys.STATUS_CONSULTOR));
		}
		if (!jObj.has(ConsultorKeys.ATIVO)) {
			throw new JSONException("Missing key: \"" + ConsultorKeys.ATIVO + "\".");
		} else {
			this.setAtivo(jObj.getBoolean(ConsultorKeys.ATIVO));
		}
		if (!jObj.has(ConsultorKeys.CHECKINS_PASSANTES)) {
			throw new JSONException("Missing key: \"" + ConsultorKeys.CHECKINS_PASSANTES + "\".");
		} else {
			// optJSONArray returns null for a value that is not an array instead of throwing,
			// which is why the null check follows.
			JSONArray checkinsPassantesArray = jObj.optJSONArray(ConsultorKeys.CHECKINS_PASSANTES);
			if (checkinsPassantesArray != null)
				this.setCheckinsPassantes(checkinsPassantesArray);
		}
	}
	
	public String getCodigoConsultor() {
		return codigoConsultor;
	}

	public void setCodigoConsultor(String codigoConsultor) {
		this.codigoConsultor = codigoConsultor;
	}

	public String getNomeConsultor() {
		return nomeConsultor;
	}

	public void setNomeConsultor(String nomeConsultor) {
		this.nomeConsultor = nomeConsultor;
	}

	public StatusUsuario getStatusConsultor() {
		return statusConsultor;
	}

	public void setStatusConsultor(StatusUsuario statusConsultor) {
		this.statusConsultor = statusConsultor;
	}
	
	public void setStatusConsultor(int statusConsultor) {
		this.statusConsultor = StatusUsuario.fromInt(statusConsultor);
	}

	public boolean isAtivo() {
		return ativo;
	}

	public void setAtivo(boolean ativo) {
		this.ativo = ativo;
	}

	public List<CheckinPassante> getCheckinsPassantes() {
		return checkinsPassantes;
	}

	public void setCheckinsPassantes(List<CheckinPassante> checkinsPassantes) {
		this.checkinsPassantes = checkinsPassantes;
	}

	/**
	 * Replaces the list with a new one instead of appending. Each element must be a JSON object.
	 * If CheckinPassante parsing throws midway, the field keeps the partly filled list.
	 */
	public void setCheckinsPassantes(JSONArray checkinsPassantesArray) throws JSONException, ParseException {
		this.checkinsPassantes = new ArrayList<CheckinPassante>();
		final int checkinsPassantesCount = checkinsPassantesArray.length();
		for (int i = 0; i < checkinsPassantesCount; i++) {
			checkinsPassantes.add(new CheckinPassante(checkinsPassantesArray.getJSONObject(i)));
		}
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. this() runs first because
	 * readTypedList fills the existing list instead of creating one.
	 */
	public Consultor(Parcel in) {
		this();

		this.codigoConsultor = in.readString();
		this.nomeConsultor = in.readString();
		this.statusConsultor = StatusUsuario.fromInt(in.readInt());
		// The active flag travels as an int, 1 for true and 0 for false.
		this.ativo = in.readInt() == 1;
		in.readTypedList(this.checkinsPassantes, CheckinPassante.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.codigoConsultor);
		dest.writeString(this.nomeConsultor);
		// The status is written as its int value and read back through fromInt, so statusConsultor
		// must be non-null when parcelling.
		dest.writeInt(this.statusConsultor.value());
		dest.writeInt(this.ativo ? 1 : 0);
		dest.writeTypedList(this.checkinsPassantes);
	}

	public static final Parcelable.Creator<Consultor> CREATOR = new Parcelable.Creator<Consultor>() {
		public Consultor[] newArray(int size) {
			return new Consultor[size];
		}

		public Consultor createFromParcel(Parcel in) {
			return new Consultor(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Number of walk-in check-ins attached to the consultant; a missing list counts as none.
	 */
	public int getTotalAtendimentos() {
		return checkinsPassantes != null ? checkinsPassantes.size() : 0;
	}

	@Override
	public String toString() {
		return "Consultor [codigoConsultor=" + codigoConsultor + ", nomeConsultor=" + nomeConsultor
				+ ", statusConsultor=" + statusConsultor + ", ativo=" + ativo
				+ ", checkinsPassantes=" + checkinsPassantes + "]";
	}
	
	private static class ConsultorKeys {
		public static final String CODIGO_CONSULTOR = "CodigoConsultor";
		public static final String NOME_CONSULTOR = "NomeConsultor";
		public static final String STATUS_CONSULTOR = "StatusConsultor";
		public static final String ATIVO = "Ativo";
		public static final String CHECKINS_PASSANTES = "CheckinsPassantes";
	}
}
