/*
 * Holds one check-in entry: its code, vehicle plate, customer name, time and editable flag. An
 * entry can be built from a JSON object in which all five keys are required, from plain values, or
 * from an Android Parcel. writeToParcel and the Parcel constructor use one fixed field order: the
 * int code, then three strings, then the flag as an int. CREATOR lets Android rebuild entries from
 * a parcel, including inside the typed list that Consultor writes.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckinPassante implements Parcelable {
    
    private int codigoCheckin;
    
    private String placaVeiculo;
    
    private String nomeCliente;
    
    private String horario;
    
    private boolean editavel;
    
    public CheckinPassante() {
        
    }
    
    /**
     * Each key is checked with has() before it is read, so an absent key throws a JSONException
     * that names it. Keys are checked in order: code, plate, name, time, flag. If two keys are
     * missing, only the first in that order is reported. A key that is present but of the wrong
     * type still fails, inside getInt, getString or getBoolean.
     */
    public CheckinPassante(JSONObject json) throws JSONException {
        
        if(json.has(CheckinPassanteKeys.CODIGO_CHECKIN)) {
            setCodigoCheckin(json.getInt(CheckinPassanteKeys.CODIGO_CHECKIN));
        } else {
            throw new JSONException("Missing key: \"" + CheckinPassanteKeys.CODIGO_CHECKIN + "\".");
        }
        
        if(json.has(CheckinPassanteKeys.PLACA_VEICULO)) {
            setPlacaVeiculo(json.getString(CheckinPassanteKeys.PLACA_VEICULO));
        } else {
            throw new JSONException("Missing key: \"" + CheckinPassanteKeys.PLACA_VEICULO + "\".");
        }
        
        if(json.has(CheckinPassanteKeys.NOME_CLIENTE)) {
            setNomeCliente(json.getString(CheckinPassanteKeys.NOME_CLIENTE));
        } else {
            throw new JSONException("Missing key: \"" + CheckinPassanteKeys.NOME_CLIENTE + "\".");
        }
        
        if(json.has(CheckinPassanteKeys.HORARIO)) {
            setHorario(json.getString(CheckinPassanteKeys.HORARIO));
        } else {
            throw new JSONException("Missing key: \"" + CheckinPassanteKeys.HORARIO + "\".");
        }
        
        if(json.has(CheckinPassanteKeys.EDITAVEL)) {
            setEditavel(json.getBoolean(CheckinPassanteKeys.EDITAVEL));
        } else {
            throw new JSONException("Missing key: \"" + CheckinPassanteKeys.EDITAVEL + "\".");
        }
        
    }

    /**
     * Fills all five fields through their setters. None of the setters shown here throws.
     */
    public CheckinPassante(int codigoCheckin, String placaVeiculo, String nomeCliente, String horario, boolean editavel) throws Exception {
        
        setCodigoCheckin(codigoCheckin);
        setPlacaVeiculo(placaVeiculo);
        setNomeCliente(nomeCliente);
        setHorario(horario);
        setEditavel(editavel);
        
    }
    
    /**
     * The time is not set, so horario stays null. Parcel.writeString accepts null and readString
     * returns it as null, so such an entry still survives parcelling.
     */
    public CheckinPassante(int codigoCheckin, String placaVeiculo, String nomeCliente, boolean editavel) throws Exception {
        
        setCodigoCheckin(codigoCheckin);
        setPlacaVeiculo(placaVeiculo);
        setNomeCliente(nomeCliente);
        setEditavel(editavel);
        
    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
    }

    public String getHorario() {
        return horario;
    }

    public boolean isEditavel() {
        return editavel;
    }

    public void setPlacaVeiculo(String placaVeiculo) {
        this.placaVeiculo = placaVeiculo;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public void setHorario(String horario) {
        this.horario = horario;
    }

    public void setEditavel(boolean editavel) {
        this.editavel = editavel;
    }

    /**
     * Needed by the Parcelable contract. createFromParcel delegates to the Parcel constructor,
     * which Consultor reaches through readTypedList.
     */
    public static final Parcelable.Creator<CheckinPassante> CREATOR = new Parcelable.Creator<CheckinPassante>() {
        
        @Override
        public CheckinPassante createFromParcel(Parcel source) {
            return new CheckinPassante(source);
        }
        
        @Override
        public CheckinPassante[] newArray(int size) {
            return new CheckinPassante[size];
        }
        
    };
    
    /**
     * Construtor baseado em um objeto Parcel.
     * 
     * @param source Objeto Parcel que será usado no Parcelable.Creator<CheckinPassante>.createFromParcel
     */
    public CheckinPassante(Parcel source) {
        
        // Reads in the exact order writeToParcel writes: int, string, string, string, int.
        // Changing either side alone shifts every later field.
        setCodigoCheckin(source.readInt());
        setPlacaVeiculo(source.readString());
        setNomeCliente(source.readString());
        setHorario(source.readString());
        // The flag comes back as true only for 1. For example, a stored 0 or any other int gives
        // false.
        setEditavel(source.readInt() == 1);
        
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // Write order must match the Parcel constructor.
        dest.writeInt(codigoCheckin);
        dest.writeString(placaVeiculo);
        dest.writeString(nomeCliente);
        dest.writeString(horario);
        // Parcel has no direct boolean writer used here, so true is encoded as 1 and false as 0.
        dest.writeInt(editavel ? 1 : 0);
        
    }
    
    //Classe interna com as constantes das chaves de CheckinPassante
    private static class CheckinPassanteKeys {
        
        /**
         * These strings must match the JSON field names exactly, because has() and the getters
         * look keys up by exact name.
         */
        public static final String CODIGO_CHECKIN = "CodigoCheckin";
        public static final String PLACA_VEICULO = "PlacaVeiculo";
        public static final String NOME_CLIENTE = "NomeCliente";
        public static final String HORARIO = "Horario";
        public static final String EDITAVEL = "Editavel";
        
    }
    
}
