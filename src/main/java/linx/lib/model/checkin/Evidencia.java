/*
 * Holds one piece of check-in evidence: its sequence, an observation, a vehicle part code and
 * description, a photo path, a camera flag and a checklist code. It is read from JSON, written
 * back in two JSON shapes, and passed between Android components as a Parcel. The JSON constructor
 * and toJson use the same four keys from EvidenciaKeys, while toJsonManter sends only the sequence
 * and photo path. The parcel carries six fields in a fixed order; codigoChecklist and
 * caminhoFotoDemo are in neither the parcel nor the JSON.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Evidencia implements Parcelable {
    
    private int sequenciaEvidencia;
    
    private String observacao;
    
    private int codigoChecklist;
    
    private int codigoParteVeiculo;
    
    private String descricaoParteVeiculo;
    
    private String caminhoFoto;
    
    private String caminhoFotoDemo;
    
    private boolean isCamera;
    
    public Evidencia() {
        
    }
    
    /**
     * Requires four keys and throws a JSONException naming the first one missing. The part
     * description, checklist code and camera flag are not read, so they keep their defaults of
     * null, 0 and false.
     */
    public Evidencia(JSONObject json) throws JSONException {
        
        if(json.has(EvidenciaKeys.SEQUENCIA_EVIDENCIA)) {
            setSequenciaEvidencia(json.getInt(EvidenciaKeys.SEQUENCIA_EVIDENCIA));
        } else {
            throw new JSONException("Missing key: \"" + EvidenciaKeys.SEQUENCIA_EVIDENCIA + "\".");
        }
        
        if(json.has(EvidenciaKeys.OBSERVACAO)) {
            setObservacao(json.getString(EvidenciaKeys.OBSERVACAO));
        } else {
            throw new JSONException("Missing key: \"" + EvidenciaKeys.OBSERVACAO + "\".");
        }
        
        if(json.has(EvidenciaKeys.CODIGO_PARTE_VEICULO)) {
            setCodigoParteVeiculo(json.getInt(EvidenciaKeys.CODIGO_PARTE_VEICULO));
        } else {
            throw new JSONException("Missing key: \"" + EvidenciaKeys.CODIGO_PARTE_VEICULO + "\".");
        }
        
        if(json.has(EvidenciaKeys.CAMINHO_FOTO)) {
            setCaminhoFoto(json.getString(EvidenciaKeys.CAMINHO_FOTO));
        } else {
            throw new JSONException("Missing key: \"" + EvidenciaKeys.CAMINHO_FOTO + "\".");
        }
        
    }

    public int getSequenciaEvidencia() {
        return sequenciaEvidencia;
    }

    public String getObservacao() {
        return observacao;
    }

    public int getCodigoParteVeiculo() {
        return codigoParteVeiculo;
    }

    public String getDescricaoParteVeiculo() {
        return descricaoParteVeiculo;
    }

    public String getCaminhoFoto() {
        return caminhoFoto;
    }

    public void setSequenciaEvidencia(int sequenciaEvidencia) {
        this.sequenciaEvidencia = sequenciaEvidencia;
    }

    public String getCaminhoFotoDemo() {
        return caminhoFotoDemo;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public void setCodigoParteVeiculo(int codigoParteVeiculo) {
        this.codigoParteVeiculo = codigoParteVeiculo;
    }

    public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
        this.descricaoParteVeiculo = descricaoParteVeiculo;
    }

    public void setCaminhoFoto(String caminhoFoto) {
        this.caminhoFoto = caminhoFoto;
    }

    public boolean isCamera() {
        return isCamera;
    }

    public void setCamera(boolean isCamera) {
        this.isCamera = isCamera;
    }
    
    public int getCodigoChecklist() {
        return codigoChecklist;
    }

    public void setCodigoChecklist(int codigoChecklist) {
        this.codigoChecklist = codigoChecklist;
    }

    public static final Parcelable.Creator<Evidencia> CREATOR = new Parcelable.Creator<Evidencia>() {
        
        @Override
        public Evidencia[] newArray(int size) {
            return new Evidencia[size];
        }
        
        @Override
        public Evidencia createFromParcel(Parcel source) {
            return new Evidencia(source);
        }
        
    };
    
    /**
     * Reads in the same order writeToParcel writes. codigoChecklist is not parcelled, so it is 0
     * after unparcelling even if it was set before.
     */
    public Evidencia(Parcel source) {
        
        sequenciaEvidencia = source.readInt();
        observacao = source.readString();
        codigoParteVeiculo = source.readInt();
        descricaoParteVeiculo = source.readString();
        caminhoFoto = source.readString();
        // The camera flag travels as a byte. Any nonzero value reads back as true, matching the 1
        // or 0 that writeByte stores.
        isCamera = source.readByte() != 0;
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // The order here (int, string, int, string, string, byte) must stay in step with the
        // Parcel constructor.
        dest.writeInt(sequenciaEvidencia);
        dest.writeString(observacao);
        dest.writeInt(codigoParteVeiculo);
        dest.writeString(descricaoParteVeiculo);
        dest.writeString(caminhoFoto);
        dest.writeByte((byte) (isCamera ? 1 : 0));
        
    }

    @Override
    public String toString() {
        return "Evidencia [sequenciaEvidencia=" + sequenciaEvidencia + ", observacao=" + observacao + ", codigoChecklist=" + codigoChecklist
                + ", codigoParteVeiculo=" + codigoParteVeiculo + ", descricaoParteVeiculo="
                + descricaoParteVeiculo + ", caminhoFoto=" + caminhoFoto + ", camera=" + isCamera + "]";
    }
    
    /**
     * Códgo de tipo de veículo relativo a uma evidência de assinatura do consultor.
     */
    public static final int TIPO_VEICULO_ASSINATURA_CONSULTOR = 10;
    
    /**
     * Códgo de tipo de veículo relativo a uma evidência de assinatura do cliente.
     */
    public static final int TIPO_VEICULO_ASSINATURA = 9;
    
    /**
     * Códgo de tipo de veículo para assinatura do cliente no checkout de OS.
     */
    public static final int TIPO_VEICULO_ASSINATURA_CLIENTE_CHECKOUT = 25;
    
    /**
     * Uses the same four keys that the JSON constructor requires, so its output can be parsed
     * back. JSONObject.put with a null value removes the key, though. A null observation or photo
     * path therefore produces JSON that the constructor rejects as missing that key.
     */
    public JSONObject toJson() throws JSONException {
        
        JSONObject json = new JSONObject();
        
        json.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA, sequenciaEvidencia);
        json.put(EvidenciaKeys.OBSERVACAO, observacao);
        json.put(EvidenciaKeys.CODIGO_PARTE_VEICULO, codigoParteVeiculo);
        json.put(EvidenciaKeys.CAMINHO_FOTO, caminhoFoto);
        
        return json;
        
    }
    
    /**
     * A reduced shape carrying only the sequence and photo path.
     */
    public JSONObject toJsonManter() throws JSONException {
        
        JSONObject json = new JSONObject();
        
        json.put(EvidenciaKeys.SEQUENCIA_EVIDENCIA, sequenciaEvidencia);
        json.put(EvidenciaKeys.CAMINHO_FOTO, caminhoFoto);
        
        return json;
        
    }
    
    //Classe interna com as constantes das chaves de Evidencia
    private static class EvidenciaKeys {
        
        /**
         * Shared by the JSON constructor, toJson and toJsonManter, so renaming a key changes both
         * reading and writing.
         */
        public static final String SEQUENCIA_EVIDENCIA = "SequenciaEvidencia";
        public static final String OBSERVACAO = "Observacao";
        public static final String CODIGO_PARTE_VEICULO = "CodigoParteVeiculo";
        public static final String CAMINHO_FOTO = "CaminhoFoto";
        
    }
    
}
