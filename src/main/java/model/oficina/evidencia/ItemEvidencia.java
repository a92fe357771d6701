/*
 * Holds one evidence item read from a JSON object, together with data added later through setters.
 * That added data is the branch and check-in codes, the photo as an Android Uri and a local
 * string. The JSON constructor fills only the four JSON fields and fails on any missing one. All
 * eight fields can be sent between Android components as a Parcelable, with the write and read
 * sequences kept in the same order.
 */
package model.oficina.evidencia;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemEvidencia implements Parcelable {

    /**
     * Private key names used only by the JSON constructor. This class has no JSON writer, so they
     * are only ever read.
     */
    private static class EvidenciasKeys {
        private static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
        private static final String OBSERVACAO          = "Observacao";
        private static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
        private static final String CAMINHO_FOTO        = "CaminhoFoto";
    }

    private String codigoFilial;
    private String codigoCheckin;
    private int sequenciaEvidencia;
    private String observacao;
    private int codigoParteVeiculo;
    private String caminhoFoto;
    /**
     * Kept as a Uri object rather than a string, so the Parcel code moves it with writeValue and
     * readValue instead of writeString.
     */
    private Uri foto;
    private String local;

    public ItemEvidencia() {

    }

    /**
     * Checks the keys in a fixed order and throws on the first one absent, naming it in the
     * message. With SequenciaEvidencia and Observacao present but CodigoParteVeiculo missing, the
     * error names CodigoParteVeiculo. codigoFilial, codigoCheckin, foto and local stay null until
     * their setters run.
     */
    public ItemEvidencia(JSONObject jsonObjectEvidencia) throws JSONException {
        if ( jsonObjectEvidencia.has( EvidenciasKeys.SEQUENCIA_EVIDENCIA ) ) {
            this.setSequenciaEvidencia( jsonObjectEvidencia.getInt( EvidenciasKeys.SEQUENCIA_EVIDENCIA ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciasKeys.SEQUENCIA_EVIDENCIA + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciasKeys.OBSERVACAO ) ) {
            this.setObservacao( jsonObjectEvidencia.getString( EvidenciasKeys.OBSERVACAO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciasKeys.OBSERVACAO + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciasKeys.CODIGO_PARTE_VEICULO ) ) {
            this.setCodigoParteVeiculo( jsonObjectEvidencia.getInt( EvidenciasKeys.CODIGO_PARTE_VEICULO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciasKeys.CODIGO_PARTE_VEICULO + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciasKeys.CAMINHO_FOTO ) ) {
            this.setCaminhoFoto( jsonObjectEvidencia.getString( EvidenciasKeys.CAMINHO_FOTO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciasKeys.CAMINHO_FOTO + "\"." );
        }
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

    public Uri getFoto() {
        return foto;
    }

    public void setFoto(Uri foto) {
        this.foto = foto;
    }

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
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

    /**
     * Must read in the same order writeToParcel writes: int, string, int, string, value, string,
     * string, string. Changing only one side shifts every later field.
     */
    public ItemEvidencia(Parcel in) {
        sequenciaEvidencia = in.readInt();
        observacao = in.readString();
        codigoParteVeiculo = in.readInt();
        caminhoFoto = in.readString();
        // readValue returns whatever writeValue stored, including null, so an unset foto stays
        // null. The null argument selects the default class loader for rebuilding the Uri.
        foto = (Uri) in.readValue(null);
        local = in.readString();
        codigoFilial = in.readString();
        codigoCheckin = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequenciaEvidencia);
        dest.writeString(observacao);
        dest.writeInt(codigoParteVeiculo);
        dest.writeString(caminhoFoto);
        // writeValue records a type tag before the Uri, which readValue needs in order to rebuild
        // it. A null foto is written as a null tag.
        dest.writeValue(foto);
        dest.writeString(local);
        dest.writeString(codigoFilial);
        dest.writeString(codigoCheckin);
    }

    /**
     * Android calls createFromParcel with a Parcel produced by writeToParcel. newArray supplies
     * typed arrays when Parcel reads arrays of this type.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ItemEvidencia> CREATOR = new Parcelable.Creator<ItemEvidencia>() {
        @Override
        public ItemEvidencia createFromParcel(Parcel in) {
            return new ItemEvidencia(in);
        }

        @Override
        public ItemEvidencia[] newArray(int size) {
            return new ItemEvidencia[size];
        }
    };
}
