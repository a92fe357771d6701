/*
 * Holds a key and description pair built from values, from a JSONObject with "Chave" and
 * "Descricao", or from a Parcel. writeToParcel and the Parcel constructor share one field order,
 * and toString returns only the description.
 */
package linx.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class CamposChave implements Parcelable{

	private static class CamposChaveKeys {
		private static final String CHAVE = "Chave";
		private static final String DESCRICAO = "Descricao";
	}

	private String chave, descricao;

	public CamposChave(String chave, String descricao) {
		super();

		this.chave = chave;
		this.descricao = descricao;
	}

	public CamposChave(JSONObject jsonObject) throws JSONException, ParseException {
		super();

		// Each key is checked with has() first, so a missing field fails with a message naming it.
		// A missing "Chave" stops construction before "Descricao" is looked at.
		if(!jsonObject.has(CamposChaveKeys.CHAVE)) throw new JSONException("Missing key: \"Chave\".");
		this.setChave(jsonObject.getString(CamposChaveKeys.CHAVE));

		if(!jsonObject.has(CamposChaveKeys.DESCRICAO)) throw new JSONException("Missing key: \"Descricao\".");
		this.setDescricao(jsonObject.getString(CamposChaveKeys.DESCRICAO));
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


	/*
	**
	**	cria o objeto CamposChave a partir de um parcel
	**
	*/
    public static final Parcelable.Creator<CamposChave> CREATOR = new Parcelable.Creator<CamposChave>(){
    	// Any exception while reading is caught and printed, and null is returned in place of an
    	// object, so code that unparcels this type can receive a null element.
    	public CamposChave createFromParcel(Parcel p){
            try{
                return new CamposChave(p);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

		@Override
		public CamposChave[] newArray(int size) {
			return new CamposChave[size];
		}

    };

    @Override
    public int describeContents(){
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out,int flags){

        // chave is written before descricao and the Parcel constructor reads them in the same
        // order; swapping either side swaps the two values on the receiving end.
        out.writeString(this.chave);
        out.writeString(this.descricao);
    }

	public CamposChave(Parcel in){

		this.chave = in.readString();
		this.descricao = in.readString();
	}

	public CamposChave() {

	}

    /**
     * The string form is the description alone: key "10" with description "Centro" prints as
     * "Centro", and a null descricao gives null.
     */
    @Override
    public String toString(){
    	return descricao;
    }

}
