/*
 * Represents an advisor with a code, a name, a StatusUsuario status, an active flag and the list
 * of CheckinPassante entries assigned to them. An advisor is built from JSON, which also parses
 * each nested check-in, from values through constructors that chain down to defaults, or from a
 * Parcel. The check-in list is the state the other members share: getTotalAtendimentos counts it,
 * and the parcel form writes it as a typed list after the scalar fields.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.StatusUsuario;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultor implements Parcelable {
    
    private String codigoConsultor;
    
    private String nomeConsultor;
    
    private StatusUsuario statusConsultor;
    
    private boolean ativo;
    
    private List<CheckinPassante> checkinsPassantes;
    
    public Consultor() {
        // Starts with an empty list, so getTotalAtendimentos returns 0 rather than failing. Every
        // constructor that calls this() depends on this list, and the Parcel constructor fills it
        // in place.
        this.checkinsPassantes = new ArrayList<CheckinPassante>();
    }
    
    /**
     * Every key is required, including CheckinsPassantes, and a missing key raises a JSONException
     * naming it. This constructor does not chain to the no-argument one, so the list is set from
     * the JSON array, or to an empty list when the value is not an array.
     */
    public Consultor(JSONObject json) throws JSONException, ParseException {
        
        if(json.has(ConsultorKeys.CODIGO_CONSULTOR)) {
            setCodigoConsultor(json.getString(ConsultorKeys.CODIGO_CONSULTOR));
        } else {
            throw new JSONException("Missing key: \"" + ConsultorKeys.CODIGO_CONSULTOR + "\".");
        }
        
        if(json.has(ConsultorKeys.NOME_CONSULTOR)) {
            setNomeConsultor(json.getString(ConsultorKeys.NOME_CONSULTOR));
        } else {
            throw new JSONException("Missing key: \"" + ConsultorKeys.NOME_CONSULTOR + "\".");
        }
        
        if(json.has(ConsultorKeys.STATUS_CONSULTOR)) {
            // The status arrives as an int and is stored as an enum through setStatusConsultor,
            // which calls StatusUsuario.fromInt.
            setStatusConsultor(json.getInt(ConsultorKeys.STATUS_CONSULTOR));
        } else {
            throw new JSONException("Missing key: \"" + ConsultorKeys.STATUS_CONSULTOR + "\".");
        }
        
        if(json.has(ConsultorKeys.ATIVO)) {
            setAtivo(json.getBoolean(ConsultorKeys.ATIVO));
        } else {
            throw new JSONException("Missing key: \"" + ConsultorKeys.ATIVO + "\".");
        }
        
        if(json.has(ConsultorKeys.CHECKINS_PASSANTES)) {
            
            // optJSONArray returns null when the value is JSON null or not an array. In that case
            // the advisor gets an empty list instead of an exception.
            JSONArray jCheckinsPassantes = json.optJSONArray(ConsultorKeys.CHECKINS_PASSANTES);
            
            if(jCheckinsPassantes != null) {
                setCheckinsPassantes(jCheckinsPassantes);
            } else {
                this.checkinsPassantes = new ArrayList<CheckinPassante>();
            }
            
        } else {
            throw new JSONException("Missing key: \"" + ConsultorKeys.CHECKINS_PASSANTES + "\".");
        }
        
    }

    /**
     * Chains to this() for the empty check-in list. It then converts the int status to the enum
     * through StatusUsuario.fromInt.
     */
    public Consultor(String codigoConsultor, String nomeConsultor, int statusConsultor, boolean ativo) {
        
        this();
        
        this.codigoConsultor = codigoConsultor;
        this.nomeConsultor = nomeConsultor;
        this.statusConsultor = StatusUsuario.fromInt(statusConsultor);
        this.ativo = ativo;
        
    }

    /**
     * The advisor defaults to active.
     */
    public Consultor(String codigoConsultor, String nomeConsultor, int statusConsultor) {
        
        this(codigoConsultor, nomeConsultor, statusConsultor, true);
        
    }
    
    /**
     * The status defaults to DISPONIVEL. Its int value is passed on and converted back to the enum
     * by fromInt in the constructor it chains to.
     */
    public Consultor(String codigoConsultor, String nomeConsultor) {
        
        this(codigoConsultor, nomeConsultor, StatusUsuario.DISPONIVEL.value());
        
    }

    public String getCodigoConsultor() {
        return codigoConsultor;
    }

    public void setCodigoConsultor(String codigoConsultor) {
        this.codigoConsultor = codigoConsultor;
    }

    public String getNomeConsultor() {
        return nomeConsultor;
    }

    public void setNomeConsultor(String nomeConsultor) {
        this.nomeConsultor = nomeConsultor;
    }

    public StatusUsuario getStatusConsultor() {
        return statusConsultor;
    }

    /**
     * Takes the raw int rather than the enum, matching the JSON and Parcel forms, and converts it
     * with fromInt.
     */
    public void setStatusConsultor(int statusConsultor) {
        this.statusConsultor = StatusUsuario.fromInt(statusConsultor);
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    public List<CheckinPassante> getCheckinsPassantes() {
        return checkinsPassantes;
    }

    /**
     * Stores the caller's list reference as given, so later changes the caller makes are seen
     * here. getTotalAtendimentos calls size() on this list, so it needs a non-null list.
     */
    public void setCheckinsPassantes(List<CheckinPassante> checkinsPassantes) {
        this.checkinsPassantes = checkinsPassantes;
    }
    
    /**
     * Swaps in a new list first, then parses each element with CheckinPassante(JSONObject). If any
     * element is missing a key, the JSONException stops the loop, and the field holds only the
     * entries parsed up to that point.
     */
    public void setCheckinsPassantes(JSONArray jCheckinsPassantes) throws JSONException, ParseException {
        
        this.checkinsPassantes = new ArrayList<CheckinPassante>();
        
        int jCheckinsPassantesSize = jCheckinsPassantes.length();
        
        for(int i = 0 ; i < jCheckinsPassantesSize ; i++) {
            checkinsPassantes.add(new CheckinPassante(jCheckinsPassantes.getJSONObject(i)));
        }
        
    }
    
    /**
     * The total is the list size. For example, a JSON array of three check-ins gives 3.
     */
    public int getTotalAtendimentos() {
        return checkinsPassantes.size();
    }
    
    public Consultor(Parcel source) {
        
        // this() must run first, so that readTypedList has a non-null list to append into.
        this();
        
        codigoConsultor = source.readString();
        nomeConsultor = source.readString();
        statusConsultor = StatusUsuario.fromInt(source.readInt());
        ativo = source.readInt() == 1;
        // Reads the entries that writeTypedList wrote last, rebuilding each one through
        // CheckinPassante.CREATOR.
        source.readTypedList(checkinsPassantes, CheckinPassante.CREATOR);
        
    }
    
    public static final Creator<Consultor> CREATOR = new Creator<Consultor>() {
        
        @Override
        public Consultor[] newArray(int size) {
            return new Consultor[size];
        }
        
        @Override
        public Consultor createFromParcel(Parcel source) {
            return new Consultor(source);
        }
        
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(codigoConsultor);
        dest.writeString(nomeConsultor);
        // Calls value() on the status, so the status must be set before parcelling. The Parcel
        // constructor reverses this with fromInt.
        dest.writeInt(statusConsultor.value());
        dest.writeInt(ativo ? 1 : 0);
        // Written after the four scalar fields, in the same position the Parcel constructor reads
        // it.
        dest.writeTypedList(checkinsPassantes);
        
    }

    @Override
    public String toString() {
        return "Consultor [codigoConsultor=" + codigoConsultor + ", nomeConsultor=" + nomeConsultor + ", statusConsultor=" + statusConsultor
                + ", ativo=" + ativo + ", checkinsPassantes=" + checkinsPassantes + "]";
    }

    //Classe interna com as constantes das chaves de Consultor
    private static class ConsultorKeys {
        
        public static final String CODIGO_CONSULTOR = "CodigoConsultor";
        public static final String NOME_CONSULTOR = "NomeConsultor";
        public static final String STATUS_CONSULTOR = "StatusConsultor";
        public static final String ATIVO = "Ativo";
        public static final String CHECKINS_PASSANTES = "CheckinsPassantes";
        
    }
    
}
