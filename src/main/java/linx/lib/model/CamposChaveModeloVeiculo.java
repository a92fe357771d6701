/*
 * Holds a vehicle model entry as key, description and model text, built from values, from a
 * JSONObject requiring "Chave", "Descricao" and "Modelo", or from a Parcel. Unlike CamposChave it
 * has no toString override, so its string form is the default Object one.
 */
package linx.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CamposChaveModeloVeiculo implements Parcelable{

	/**
	 * This private key holder shares its name with the one in CamposChave but is a separate class
	 * that also has "Modelo"; changing one does not change the other.
	 */
	private static class CamposChaveKeys {
		private static final String CHAVE = "Chave";
		private static final String DESCRICAO = "Descricao";
		private static final String MODELO = "Modelo";
	}

	private String chave, descricao, modelo;

	public CamposChaveModeloVeiculo(String chave, String descricao, String modelo) {
		super();

		this.chave = chave;
		this.descricao = descricao;
		this.modelo = modelo;
	}

	public CamposChaveModeloVeiculo(JSONObject jsonObject) throws JSONException, ParseException {
		super();

		// Checks run in the order Chave, Descricao, Modelo. org.json's getString coerces a
		// non-string value, so the number 12 becomes "12" instead of being rejected.
		if(!jsonObject.has(CamposChaveKeys.CHAVE)) throw new JSONException("Missing key: \"Chave\".");
		this.setChave(jsonObject.getString(CamposChaveKeys.CHAVE));

		if(!jsonObject.has(CamposChaveKeys.DESCRICAO)) throw new JSONException("Missing key: \"Descricao\".");
		this.setDescricao(jsonObject.getString(CamposChaveKeys.DESCRICAO));

		if(!jsonObject.has(CamposChaveKeys.MODELO)) throw new JSONException("Missing key: \"Modelo\".");
		this.setModelo(jsonObject.getString(CamposChaveKeys.MODELO));
	}

	public String getModelo() {
		return modelo;
	}

	public void setModelo(String modelo) {
		this.modelo = modelo;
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

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out,int flags){

        // Writes chave, descricao and then modelo; the Parcel constructor reads them back in that order,
        // so both must change together.
        out.writeString(this.chave);
        out.writeString(this.descricao);
        out.writeString(this.modelo);
    }

	public CamposChaveModeloVeiculo(Parcel in){

		this.chave = in.readString();
		this.descricao = in.readString();
		this.modelo = in.readString();
	}

	public static final Parcelable.Creator<CamposChaveModeloVeiculo> CREATOR = new Parcelable.Creator<CamposChaveModeloVeiculo>() {
		@Override
		public CamposChaveModeloVeiculo createFromParcel(Parcel in) {
			return new CamposChaveModeloVeiculo(in);
		}

		@Override
		public CamposChaveModeloVeiculo[] newArray(int size) {
			// newArray only allocates an array of nulls of the requested size; it creates no
			// instances.
			return new CamposChaveModeloVeiculo[size];
		}
	};

	/**
	 * Leaves chave, descricao and modelo null, so the getters return null until the setters are
	 * called.
	 */
	public CamposChaveModeloVeiculo() {

	}

}
