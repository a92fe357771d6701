/*
 * Holds one photo evidence record of a check-in: a sequence number, an observation, a vehicle part
 * code, a photo path and Uri, plus three more strings. An instance is built empty, from a JSON
 * object that must carry four keys, or from a Parcel written by writeToParcel. The JSON path sets
 * only those four fields, while the Parcel path carries all eight, so the two read orders must
 * stay aligned with their writers.
 */
package linx.lib.model.checkin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemEvidencia implements Parcelable {
	private int sequenciaEvidencia;
	private String observacao;
	private int codigoParteVeiculo;
	private String caminhoFoto;
	private Uri foto;
	private String local;
	private String codigoFilial;
	private String codigoCheckin;

	public ItemEvidencia() {

	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; moving one read without its
	 * write shifts every later field into the wrong member.
	 */
	public ItemEvidencia(Parcel in) {
		setSequenciaEvidencia(in.readInt());
		setObservacao(in.readString());
		setCodigoParteVeiculo(in.readInt());
		setCaminhoFoto(in.readString());
		// The Uri travels through readValue/writeValue, which store a type tag first, so a null
		// foto written out comes back as null.
		setFoto((Uri)in.readValue(null));
		setLocal(in.readString());
		setCodigoFilial(in.readString());
		setCodigoCheckin( in.readString());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must mirror the Parcel constructor: int, string, int, string, value, then
		// three strings.
		dest.writeInt(sequenciaEvidencia);
		dest.writeString(observacao);
		dest.writeInt(codigoParteVeiculo);
		dest.writeString(caminhoFoto);
		dest.writeValue(foto);
		dest.writeString(local);
		dest.writeString(codigoFilial);
		dest.writeString(codigoCheckin);
	}
	
	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	/**
	 * Requires all four keys, checked in order; the first missing one throws a JSONException
	 * naming that key, and later keys are not read. Wrong types also throw, since getInt and
	 * getString reject values they cannot convert. foto, local, codigoFilial and codigoCheckin are
	 * not set here and remain null.
	 */
	public ItemEvidencia(JSONObject jsonObject) throws JSONException {
		if(jsonObject.has(EvidenciasKeys.SEQUENCIA_EVIDENCIA))
			setSequenciaEvidencia(jsonObject.getInt(EvidenciasKeys.SEQUENCIA_EVIDENCIA));
		else
			throw new JSONException("Missing key: \"" + EvidenciasKeys.SEQUENCIA_EVIDENCIA + "\".");
		
		if(jsonObject.has(EvidenciasKeys.OBSERVACAO))
			setObservacao(jsonObject.getString(EvidenciasKeys.OBSERVACAO));
		else
			throw new JSONException("Missing key: \"" + EvidenciasKeys.OBSERVACAO + "\".");
		
		if(jsonObject.has(EvidenciasKeys.CODIGO_PARTE_VEICULO))
			setCodigoParteVeiculo(jsonObject.getInt(EvidenciasKeys.CODIGO_PARTE_VEICULO));
		else
			throw new JSONException("Missing key: \"" + EvidenciasKeys.CODIGO_PARTE_VEICULO + "\".");
		
		if(jsonObject.has(EvidenciasKeys.CAMINHO_FOTO))
			setCaminhoFoto(jsonObject.getString(EvidenciasKeys.CAMINHO_FOTO));
		else
			throw new JSONException("Missing key: \"" + EvidenciasKeys.CAMINHO_FOTO + "\".");
	}
	
	public int getSequenciaEvidencia() {
		return sequenciaEvidencia;
	}
	
	public void setSequenciaEvidencia(int sequenciaEvidencia) {
		this.sequenciaEvidencia = sequenciaEvidencia;
	}
	
	public String getObservacao() {
		return observacao;
	}
	
	public Uri getFoto() {
		return foto;
	}
	
	public void setFoto(Uri uri) {
		foto = uri;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public String getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(String codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	public int getCodigoParteVeiculo() {
		return codigoParteVeiculo;
	}
	
	public void setCodigoParteVeiculo(int codigoParteVeiculo) {
		this.codigoParteVeiculo = codigoParteVeiculo;
	}
	
	public String getCaminhoFoto() {
		return caminhoFoto;
	}
	
	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}
	
	/**
	 * Field names the JSON constructor looks up; changing a value changes which JSON key is
	 * required.
	 */
	private static class EvidenciasKeys {
		private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
		private static final String OBSERVACAO = "Observacao";
		private static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
		private static final String CAMINHO_FOTO = "CaminhoFoto";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this to rebuild instances from a Parcel; each one goes through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ItemEvidencia> CREATOR = new Parcelable.Creator<ItemEvidencia>() {
		public ItemEvidencia createFromParcel(Parcel in) {
			return new ItemEvidencia(in);
		}
	 
		// Returns an array of the given size with every slot null.
		public ItemEvidencia[] newArray(int size) {
			return new ItemEvidencia[size];
		}
	};

}
