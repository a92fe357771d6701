/*
 * Holds a city's key, description and "Uf" code, filled from values, from a JSONObject that must
 * have all three keys, or from a Parcel that stores them in the order chave, descricao, uf.
 */
package linx.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CamposChaveCidade implements Parcelable{

	private static class CamposChaveCidadeKeys {
		private static final String CHAVE = "Chave";
		private static final String DESCRICAO = "Descricao";
		private static final String UF = "Uf";
	}

	private String chave, descricao, uf;

	public CamposChaveCidade(String chave, String descricao, String uf) {
		super();

		this.chave = chave;
		this.descricao = descricao;
		this.uf = uf;
	}

	public CamposChaveCidade(JSONObject jsonObject) throws JSONException, ParseException {
		super();

		// Keys are checked in the order Chave, Descricao, Uf, and the first absent one aborts with
		// a JSONException naming it. An object holding only "Chave" fails at "Descricao" after
		// chave was already set on the half-built instance, which is then discarded.
		if(!jsonObject.has(CamposChaveCidadeKeys.CHAVE)) throw new JSONException("Missing key: \"Chave\".");
		this.setChave(jsonObject.getString(CamposChaveCidadeKeys.CHAVE));

		if(!jsonObject.has(CamposChaveCidadeKeys.DESCRICAO)) throw new JSONException("Missing key: \"Descricao\".");
		this.setDescricao(jsonObject.getString(CamposChaveCidadeKeys.DESCRICAO));

		if(!jsonObject.has(CamposChaveCidadeKeys.UF)) throw new JSONException("Missing key: \"Uf\".");
		this.setUf(jsonObject.getString(CamposChaveCidadeKeys.UF));
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public String getChave() {
		return chave;
	}

	public void setChave(String chave) {
		this.chave = chave;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out,int flags){

        // The Parcel constructor reads chave, descricao, uf back in this exact order, so a new
        // field must be appended at the same position in both places.
        out.writeString(this.chave);
        out.writeString(this.descricao);
        out.writeString(this.uf);
    }

	public CamposChaveCidade(Parcel in){

		this.chave = in.readString();
		this.descricao = in.readString();
		this.uf = in.readString();
	}

	/**
	 * CREATOR is the static field Android looks up to rebuild instances from a Parcel. newArray
	 * only allocates an array of nulls of the given size.
	 */
	public static final Parcelable.Creator<CamposChaveCidade> CREATOR = new Parcelable.Creator<CamposChaveCidade>() {
		@Override
		public CamposChaveCidade createFromParcel(Parcel in) {
			return new CamposChaveCidade(in);
		}

		@Override
		public CamposChaveCidade[] newArray(int size) {
			return new CamposChaveCidade[size];
		}
	};

	/**
	 * The no-argument constructor leaves all three fields null until the setters are used.
	 */
	public CamposChaveCidade() {

	}

}
