/*
 * Extends the shared Multipart base with the identifying data of one evidence photo. That data is
 * the branch and check-in codes, sequence, observation, vehicle type and part, part description
 * and a position. writeToParcel stores the inherited mode, image name and image URI first and then
 * the own fields. The Parcel constructor reads them back in that same order, so the whole object
 * can cross Android component boundaries. There is no JSON conversion here.
 */
package model.oficina.evidencia;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import model.general.ModoOperacao;
import model.general.Multipart;

public class EvidenciaMultipart extends Multipart implements Parcelable {

    private String codigoFilial;
    private int    codigoCheckin;
    private int    sequenciaEvidencia;
    private String observacao;
    private int    codigoTipoVeiculo;
    private int    codigoParteVeiculo;
    private String descricaoParteVeiculo;
    /**
     * Stored and parcelled but not interpreted in this class.
     */
    private int    position;

    /**
     * Android uses this to rebuild instances through the public Parcel constructor.
     */
    public static final Creator<EvidenciaMultipart> CREATOR = new Creator<EvidenciaMultipart>() {

        @Override
        public EvidenciaMultipart createFromParcel(Parcel source) {
            return new EvidenciaMultipart( source );
        }

        @Override
        public EvidenciaMultipart[] newArray(int size) {
            return new EvidenciaMultipart[ size ];
        }
    };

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

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Runs the no-argument constructor first, so any setup done there and in the base class
     * happens before fields are overwritten from the Parcel. The read sequence matches
     * writeToParcel: three inherited values first, then the eight own fields.
     */
    public EvidenciaMultipart(Parcel source) {

        this();

        // Reads back the string that writeToParcel stored from mode.modo() and turns it into a
        // mode with ModoOperacao.fromString.
        mode = ModoOperacao.fromString( source.readString() );
        imageName = source.readString();
        // Never null after reading. A null imageUri was written as Uri.EMPTY, whose string ""
        // parses back to an empty Uri rather than null.
        imageUri = Uri.parse( source.readString() );
        codigoFilial = source.readString();
        codigoCheckin = source.readInt();
        sequenciaEvidencia = source.readInt();
        observacao = source.readString();
        codigoTipoVeiculo = source.readInt();
        codigoParteVeiculo = source.readInt();
        descricaoParteVeiculo = source.readString();
        position = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mode must be set before writing, since modo() is called on it directly.
        dest.writeString( mode.modo() );
        dest.writeString( imageName );
        // A null URI is replaced with Uri.EMPTY so toString() always has an object to run on.
        dest.writeString( ( imageUri != null ? imageUri : Uri.EMPTY ).toString() );
        dest.writeString( codigoFilial );
        dest.writeInt( codigoCheckin );
        dest.writeInt( sequenciaEvidencia );
        dest.writeString( observacao );
        dest.writeInt( codigoTipoVeiculo );
        dest.writeInt( codigoParteVeiculo );
        dest.writeString( descricaoParteVeiculo );
        dest.writeInt( position );
    }

    @Override
    public String toString() {
        return "EvidenciaMultipart [" +
                "codigoFilial=" + codigoFilial +
                ", codigoCheckin=" + codigoCheckin +
                ", sequenciaEvidencia=" + sequenciaEvidencia +
                ", observacao=" + observacao +
                ", codigoTipoVeiculo=" + codigoTipoVeiculo +
                ", codigoParteVeiculo=" + codigoParteVeiculo +
                ", descricaoParteVeiculo=" + descricaoParteVeiculo +
                ", position=" + position +
                "]";
    }
}
