/*
 * Represents one photo evidence of a vehicle part and moves between three forms. It is read from a
 * JSON object in the constructor, passed between Android components as a Parcel, and written back
 * by toJson or toJsonManter. Each form carries a different subset of fields. JSON covers sequence,
 * observation, part code and photo path. The Parcel also carries the part description and the
 * camera flag. codigoChecklist and caminhoFotoDemo are set only through setters and are kept by
 * none of these forms. The Parcel write and read sequences must stay in the same order.
 */
package model.oficina.evidencia;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Evidencia implements Parcelable {

    /**
     * Names shared by the JSON constructor and both JSON writers, so reading and writing use
     * identical keys.
     */
    private static class EvidenciaKeys {
        public static final String SEQUENCIA_EVIDENCIA  = "SequenciaEvidencia";
        public static final String OBSERVACAO           = "Observacao";
        public static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
        public static final String CAMINHO_FOTO         = "CaminhoFoto";
    }

    public static final int TIPO_VEICULO_ASSINATURA = 9;
    public static final int TIPO_VEICULO_ASSINATURA_CONSULTOR = 10;

    private int sequenciaEvidencia;
    private String observacao;
    private int codigoChecklist;
    private int codigoParteVeiculo;
    private String descricaoParteVeiculo;
    private String caminhoFoto;
    private String caminhoFotoDemo;
    private boolean camera;

    public Evidencia() {

    }

    /**
     * Requires all four keys and checks them in order, so the exception names the first one
     * missing. For example, an object with only SequenciaEvidencia fails on Observacao. For the
     * int fields, a present value that can't be read as an int also throws JSONException from
     * getInt. Fields not read from JSON keep their defaults of 0, null and false.
     */
    public Evidencia(JSONObject jsonObjectEvidencia) throws JSONException {
        if ( jsonObjectEvidencia.has( EvidenciaKeys.SEQUENCIA_EVIDENCIA ) ) {
            this.setSequenciaEvidencia( jsonObjectEvidencia.getInt( EvidenciaKeys.SEQUENCIA_EVIDENCIA ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciaKeys.SEQUENCIA_EVIDENCIA + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciaKeys.OBSERVACAO ) ) {
            this.setObservacao( jsonObjectEvidencia.getString( EvidenciaKeys.OBSERVACAO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciaKeys.OBSERVACAO + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciaKeys.CODIGO_PARTE_VEICULO ) ) {
            this.setCodigoParteVeiculo( jsonObjectEvidencia.getInt( EvidenciaKeys.CODIGO_PARTE_VEICULO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciaKeys.CODIGO_PARTE_VEICULO + "\"." );
        }
        if ( jsonObjectEvidencia.has( EvidenciaKeys.CAMINHO_FOTO ) ) {
            this.setCaminhoFoto( jsonObjectEvidencia.getString( EvidenciaKeys.CAMINHO_FOTO ) );
        } else {
            throw new JSONException( "Missing key: \"" + EvidenciaKeys.CAMINHO_FOTO + "\"." );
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

    public int getCodigoChecklist() {
        return codigoChecklist;
    }

    public void setCodigoChecklist(int codigoChecklist) {
        this.codigoChecklist = codigoChecklist;
    }

    public int getCodigoParteVeiculo() {
        return codigoParteVeiculo;
    }

    public void setCodigoParteVeiculo(int codigoParteVeiculo) {
        this.codigoParteVeiculo = codigoParteVeiculo;
    }

    public String getDescricaoParteVeiculo() {
        return descricaoParteVeiculo;
    }

    public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
        this.descricaoParteVeiculo = descricaoParteVeiculo;
    }

    public String getCaminhoFoto() {
        return caminhoFoto;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public String getCaminhoFotoDemo() {
        return caminhoFotoDemo;
    }

    public void setCaminhoFotoDemo(String caminhoFotoDemo) {
        this.caminhoFotoDemo = caminhoFotoDemo;
    }

    public boolean isCamera() {
        return camera;
    }

    public void setCamera(boolean camera) {
        this.camera = camera;
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, string, string, byte. A
     * new field must go at the same position in both methods, or every later value is read from
     * the wrong slot.
     */
    protected Evidencia(Parcel in) {
        sequenciaEvidencia = in.readInt();
        observacao = in.readString();
        codigoParteVeiculo = in.readInt();
        descricaoParteVeiculo = in.readString();
        caminhoFoto = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false. Any non-zero byte reads
        // back as true.
        camera = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sequenciaEvidencia);
        dest.writeString(observacao);
        dest.writeInt(codigoParteVeiculo);
        dest.writeString(descricaoParteVeiculo);
        dest.writeString(caminhoFoto);
        dest.writeByte((byte) (camera ? 1 : 0));
    }

    /**
     * Required by Parcelable. Android calls createFromParcel to rebuild an instance through the
     * protected Parcel constructor.
     */
    public static final Creator<Evidencia> CREATOR = new Creator<Evidencia>() {
        @Override
        public Evidencia createFromParcel(Parcel in) {
            return new Evidencia(in);
        }

        @Override
        public Evidencia[] newArray(int size) {
            return new Evidencia[size];
        }
    };

    /**
     * Writes the same four keys the JSON constructor requires. Its output reads back through that
     * constructor only when observacao and caminhoFoto are non-null. Otherwise org.json drops the
     * null value and the constructor reports that key as missing.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonEvidencia = new JSONObject();

        jsonEvidencia.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA,    sequenciaEvidencia);
        jsonEvidencia.put(EvidenciaKeys.OBSERVACAO,             observacao);
        jsonEvidencia.put(EvidenciaKeys.CODIGO_PARTE_VEICULO,   codigoParteVeiculo);
        jsonEvidencia.put(EvidenciaKeys.CAMINHO_FOTO,           caminhoFoto);

        return jsonEvidencia;
    }

    /**
     * Reduced form holding only the sequence and the photo path. Its output can't be passed to the
     * JSON constructor, which also demands Observacao and CodigoParteVeiculo.
     */
    public JSONObject toJsonManter() throws JSONException {
        JSONObject jsonEvidencia = new JSONObject();

        jsonEvidencia.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA,    sequenciaEvidencia);
        jsonEvidencia.put(EvidenciaKeys.CAMINHO_FOTO,           caminhoFoto);

        return jsonEvidencia;
    }

    @Override
    public String toString() {
        return "Evidencia [" +
                "sequenciaEvidencia=" + sequenciaEvidencia +
                ", observacao=" + observacao +
                ", codigoChecklist=" + codigoChecklist +
                ", codigoParteVeiculo=" + codigoParteVeiculo +
                ", descricaoParteVeiculo=" + descricaoParteVeiculo +
                ", caminhoFoto=" + caminhoFoto +
                ", camera=" + camera +
                "]";
    }
}
