/*
 * Describes one evidence image for a multipart upload. From Multipart it takes the mode, image
 * name and image URI; it adds the branch code, check-in code, sequence, observation, vehicle type
 * and part, list position and OS number. Instances are filled through setters after the empty
 * constructor. The parcel form writes the three inherited fields first and then the nine own
 * fields, and the Parcel constructor must read them back in exactly that order.
 */
package linx.lib.model.checkin;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import linx.lib.model.ModoOperacao;
import linx.lib.model.Multipart;

public class EvidenciaMultipart extends Multipart implements Parcelable {
    
    private String codigoFilial;
    
    private int codigoCheckin;
    
    private int sequenciaEvidencia;
    
    private String observacao;
    
    private int codigoTipoVeiculo;
    
    private int codigoParteVeiculo;
    
    private String descricaoParteVeiculo;
    
    private int position;
    
    private int nroOS;
    
    public EvidenciaMultipart() {
        
    }
    
    public String getCodigoFilial() {
        return codigoFilial;
    }
    
    public int getCodigoCheckin() {
        return codigoCheckin;
    }
    
    public int getSequenciaEvidencia() {
        return sequenciaEvidencia;
    }
    
    public String getObservacao() {
        return observacao;
    }
    
    public int getCodigoTipoVeiculo() {
        return codigoTipoVeiculo;
    }
    
    public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
        this.codigoTipoVeiculo = codigoTipoVeiculo;
    }
    
    public int getCodigoParteVeiculo() {
        return codigoParteVeiculo;

    }

    public String getDescricaoParteVeiculo() {
        return descricaoParteVeiculo;
    }
    
    public int getPosition() {
        return position;
    }
    
    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }
    
    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }
    
    public void setSequenciaEvidencia(int sequenciaEvidencia) {
        this.sequenciaEvidencia = sequenciaEvidencia;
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
    
    public int getNroOS() {
        return nroOS;
    }
    
    public void setNroOS(int nroOS) {
        this.nroOS = nroOS;
    }
    
    public void setPosition(int position) {
        this.position = position;
    }
    
    public static final Parcelable.Creator<EvidenciaMultipart> CREATOR = new Parcelable.Creator<EvidenciaMultipart>() {
        
        @Override
        public EvidenciaMultipart[] newArray(int size) {
            return new EvidenciaMultipart[size];
        }
        
        @Override
        public EvidenciaMultipart createFromParcel(Parcel source) {
            return new EvidenciaMultipart(source);
        }
        
    };
    
    /**
     * Construtor baseado em um objeto Parcel.
     * 
     * @param source
     *            Objeto Parcel que será usado no Parcelable.Creator<EvidenciaMultipart>.createFromParcel
     */
    public EvidenciaMultipart(Parcel source) {
        
        // Runs the empty constructor before the fields are overwritten from the parcel.
        this();
        
        // Rebuilds the mode from the string that writeToParcel produced with mode.modo().
        mode = ModoOperacao.fromString(source.readString());
        imageName = (source.readString());
        // writeToParcel replaces a null URI with Uri.EMPTY's string. Uri.parse then returns a
        // non-null Uri, so an unset image comes back as an empty Uri rather than null.
        imageUri = Uri.parse(source.readString());
        codigoFilial = source.readString();
        codigoCheckin = source.readInt();
        sequenciaEvidencia = source.readInt();
        observacao = source.readString();
        codigoTipoVeiculo = source.readInt();
        codigoParteVeiculo = source.readInt();
        descricaoParteVeiculo = source.readString();
        position = source.readInt();
        nroOS = source.readInt();
        
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // Calls modo() on the mode, so the mode must be set before parcelling.
        dest.writeString(mode.modo());
        dest.writeString(imageName);
        // Never writes a null URI string; a missing URI is stored as the empty URI's string
        // instead.
        dest.writeString(imageUri != null ? imageUri.toString() : Uri.EMPTY.toString());
        dest.writeString(codigoFilial);
        dest.writeInt(codigoCheckin);
        dest.writeInt(sequenciaEvidencia);
        dest.writeString(observacao);
        dest.writeInt(codigoTipoVeiculo);
        dest.writeInt(codigoParteVeiculo);
        dest.writeString(descricaoParteVeiculo);
        // The position and OS number go last, matching the last two reads in the Parcel
        // constructor.
        dest.writeInt(position);
        dest.writeInt(nroOS);
        
    }
    
    @Override
    public String toString() {
        // Lists only this class's own fields; the inherited mode, image name and URI are not
        // shown.
        return "EvidenciaMultipart [codigoFilial=" + codigoFilial + ", codigoCheckin=" + codigoCheckin + ", sequenciaEvidencia=" + sequenciaEvidencia
                + ", observacao=" + observacao + ", codigoTipoVeiculo=" + codigoTipoVeiculo + ", codigoParteVeiculo=" + codigoParteVeiculo
                + ", descricaoParteVeiculo=" + descricaoParteVeiculo + ", position=" + position + ", nroOS=" + nroOS + "]";
    }
    
}
