/*
 * Carries a cgcCpf value, an integer person type and a name, filled from values, from a JSONObject
 * that must hold all three keys, or from a Parcel whose read order mirrors writeToParcel.
 */
package linx.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CamposChaveCgcCpf implements Parcelable{

	private static class CamposChaveCgcCpfKeys {
		/**
		 * The JSON keys differ in case: "cgcCpf" starts lower-case while "TpPessoa" does not, so a
		 * payload with "CgcCpf" fails the has() check. The name is read from "Descricao", not from
		 * a key named after the person.
		 */
		private static final String CGGCPF = "cgcCpf";
		private static final String TPPESSOA = "TpPessoa";
		private static final String NOME_PESSOA = "Descricao";
	}

	/** cgc ou cpf da pessoa **/
	private String cgcCpf;

	/** tipo de pessoa **/
	private int tpPessoa;

	/** nome da pessoa **/
	private String nomePessoa;

	public CamposChaveCgcCpf() {

	}

	public CamposChaveCgcCpf(String cgcCpf, int tpPessoa, String nomePessoa) {
		super();

		this.cgcCpf = cgcCpf;
		this.tpPessoa = tpPessoa;
		this.nomePessoa = nomePessoa;
	}

	public CamposChaveCgcCpf(JSONObject jsonObject) throws JSONException, ParseException {
		super();

		if(!jsonObject.has(CamposChaveCgcCpfKeys.CGGCPF)) throw new JSONException("Missing key: \"cgcCpf\".");
		this.setCgcCpf(jsonObject.getString(CamposChaveCgcCpfKeys.CGGCPF));

		if(!jsonObject.has(CamposChaveCgcCpfKeys.TPPESSOA)) throw new JSONException("Missing key: \"TpPessoa\".");
		// org.json's getInt accepts a number or a numeric string such as "1". It throws
		// JSONException when TpPessoa holds something else, such as "abc".
		this.setTpPessoa(jsonObject.getInt(CamposChaveCgcCpfKeys.TPPESSOA));

		if(!jsonObject.has(CamposChaveCgcCpfKeys.NOME_PESSOA)) throw new JSONException("Missing key: \"Descricao\".");
		this.setNomePessoa(jsonObject.getString(CamposChaveCgcCpfKeys.NOME_PESSOA));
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

	public String getNomePessoa() {
		return nomePessoa;
	}

	public void setNomePessoa(String nomePessoa) {
		this.nomePessoa = nomePessoa;
	}

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out,int flags){

        // The order is string, int, string. The Parcel constructor must call readString, readInt,
        // readString in that sequence, because a Parcel carries no field names and a mismatch
        // shifts every later value.
        out.writeString(this.cgcCpf);
        out.writeInt(this.tpPessoa);
        out.writeString(this.nomePessoa);
    }

	public CamposChaveCgcCpf(Parcel in){

		this.cgcCpf = in.readString();
		this.tpPessoa = in.readInt();
		this.nomePessoa = in.readString();

	}

	/**
	 * Unlike CamposChave, createFromParcel here does not catch anything: any exception from the
	 * Parcel constructor propagates to the caller instead of producing null.
	 */
	public static final Parcelable.Creator<CamposChaveCgcCpf> CREATOR = new Parcelable.Creator<CamposChaveCgcCpf>() {
		@Override
		public CamposChaveCgcCpf createFromParcel(Parcel in) {
			return new CamposChaveCgcCpf(in);
		}

		@Override
		public CamposChaveCgcCpf[] newArray(int size) {
			return new CamposChaveCgcCpf[size];
		}
	};
}
