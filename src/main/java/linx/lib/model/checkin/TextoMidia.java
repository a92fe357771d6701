/*
 * Models a media text entry made of three strings: type, title and text. It can be built empty,
 * from values, from a JSON object or from an Android Parcel, and it writes itself back to a
 * Parcel. The Parcel constructor reads the strings in the same order writeToParcel writes them:
 * tipo, titulo, then texto.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TextoMidia implements Parcelable {
	
	/**
	 * Android calls this to rebuild instances from a Parcel. It delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<TextoMidia> CREATOR = new Parcelable.Creator<TextoMidia>() {
		public TextoMidia createFromParcel(Parcel src) {
			return new TextoMidia(src);
		}

		public TextoMidia[] newArray(int size) {
			return new TextoMidia[size];
		}
	};
	
	private String tipo;
	private String titulo;
	private String texto;
	
	
	public TextoMidia() {
	}

	public TextoMidia(String tipo, String titulo, String texto) {
		super();
		this.tipo = tipo;
		this.titulo = titulo;
		this.texto = texto;
	}
	
	/**
	 * All three keys are required. The first one missing stops construction with a JSONException
	 * that names it, so no partial object is returned.
	 */
	public TextoMidia(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(TextoMidiaKeys.TIPO)) throw new JSONException("Missing key: \"" + TextoMidiaKeys.TIPO + "\".");
		setTipo(jsonObject.getString(TextoMidiaKeys.TIPO));
		if (!jsonObject.has(TextoMidiaKeys.TITULO)) throw new JSONException("Missing key: \"" + TextoMidiaKeys.TITULO + "\".");
		setTitulo(jsonObject.getString(TextoMidiaKeys.TITULO));
		if (!jsonObject.has(TextoMidiaKeys.TEXTO)) throw new JSONException("Missing key: \"" + TextoMidiaKeys.TEXTO + "\".");
		setTexto(jsonObject.getString(TextoMidiaKeys.TEXTO));
	}
	
	private static class TextoMidiaKeys {
		private static final String TIPO = "Tipo";
		private static final String TITULO = "Titulo";
		private static final String TEXTO = "Texto";
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	@Override
	public String toString() {
		return "TextoMidia [tipo=" + tipo + ", titulo=" + titulo + ", texto="
				+ texto + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Changing this order or adding a field needs the same change in the Parcel constructor,
		// or the values would land in the wrong fields.
		dest.writeString(tipo);
		dest.writeString(titulo);
		dest.writeString(texto);
	}
	
	public TextoMidia(Parcel src) {
		setTipo(src.readString());
		setTitulo(src.readString());
		setTexto(src.readString());
	}

}
