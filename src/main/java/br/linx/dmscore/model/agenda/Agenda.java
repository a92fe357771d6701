/*
 * Holds one schedule entry and moves it between three forms. The first is org.json, through the
 * JSON constructor and toJson. The second is Gson, through the field annotations. The third is
 * Android Parcels, through the Parcel constructor, writeToParcel and CREATOR. The JSON constructor
 * routes each key through a setter, so date and time text is parsed by ParseHelper.parseDate or
 * DateSerializer.parse, and toJson writes it back through ParseHelper's formatters. Parcels carry
 * dates as epoch longs, with 0 standing for null.
 */
package br.linx.dmscore.model.agenda;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import br.linx.dmscore.util.ParseHelper;
import br.linx.dmscore.util.serializers.DateSerializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedule entry used in check-in, built from server JSON or restored from a Parcel.
 * CodigoCheckin, Veiculo and DataAgenda are optional. Every other key is required, and its absence
 * throws.
 */
public class Agenda implements Parcelable {

    /**
     * Only the org.json constructor and toJson use these keys. Gson takes its names from the
     * SerializedName annotations, which repeat these texts, so renaming a key means editing both
     * places.
     */
    private static class AgendaKeys {

        private static final String CODIGO_AGENDA = "CodigoAgenda";
        private static final String CODIGO_CHECKIN = "CodigoCheckin";
        private static final String VEICULO = "Veiculo";
        private static final String PLACA_VEICULO = "PlacaVeiculo";
        private static final String NOME_CLIENTE = "NomeCliente";
        private static final String CODIGO_CLIENTE = "CodigoCliente";
        private static final String COR_STATUS = "CorStatus";
        private static final String COR_BORDA_STATUS = "CorBordaStatus";
        private static final String SELECIONAVEL = "Selecionavel";
        private static final String DATA_AGENDA = "DataAgenda";
        private static final String HORA_AGENDA = "HoraAgenda";
        private static final String HORA_FIM_AGENDA = "HoraFimAgenda";
        /**
         * This text is matched exactly against the payload and written back by toJson, so editing
         * it changes both reading and writing.
         */
        private static final String CODIGO_MODELO_VEICULO = "CodigoModeloVeicculo";
        private static final String IMPORTADO = "Importado";
    }

    /**
     * Each SerializedName value tells Gson which payload key maps to the field. It works apart
     * from AgendaKeys and the org.json code.
     */
    @SerializedName("CodigoAgenda")
    private String codigoAgenda;
    @SerializedName("CodigoCheckin")
    private int codigoCheckin;
    @SerializedName("Veiculo")
    private String veiculo;
    @SerializedName("PlacaVeiculo")
    private String placaVeiculo;
    @SerializedName("NomeCliente")
    private String nomeCliente;
    @SerializedName("CodigoCliente")
    private int codigoCliente;
    @SerializedName("CorStatus")
    private String corStatus;
    @SerializedName("CorBordaStatus")
    private String corBordaStatus;
    @SerializedName("Selecionavel")
    private boolean selecionavel;
    /**
     * When Gson handles the three Date fields, it converts them through DateSerializer instead of
     * its own default date handling.
     */
    @SerializedName("DataAgenda")
    @JsonAdapter(DateSerializer.class)
    private Date dataAgenda;
    @SerializedName("HoraAgenda")
    @JsonAdapter(DateSerializer.class)
    private Date horaAgenda;
    @SerializedName("HoraFimAgenda")
    @JsonAdapter(DateSerializer.class)
    private Date horaFimAgenda;
    /**
     * Gson writes this field as CodigoModeloVeiculo but reads either that key or the AgendaKeys
     * text. The JSON constructor and toJson use only the AgendaKeys text.
     */
    @SerializedName(value = "CodigoModeloVeiculo", alternate = {AgendaKeys.CODIGO_MODELO_VEICULO})
    private String codigoModeloVeiculo;
    @SerializedName("Importado")
    private boolean importado;
    /**
     * chassiVeiculo has no AgendaKeys entry, so the JSON constructor and toJson skip it. It is
     * carried only by Gson, the Parcel methods and its setter.
     */
    @SerializedName("ChassiVeiculo")
    private String chassiVeiculo;

    /**
     * Every field starts at null, 0 or false. Gson and callers that fill the entry through setters
     * start from here.
     */
    public Agenda() {

    }

    /**
     * Keys are checked in field order, and the first missing required key throws. Optional fields
     * that are absent keep their defaults: 0 for codigoCheckin, null for veiculo and dataAgenda.
     */
    public Agenda(JSONObject json) throws JSONException, ParseException {

        // Example: an object holding only PlacaVeiculo throws here on CodigoAgenda, before the
        // plate is ever read.
        if (json.has(AgendaKeys.CODIGO_AGENDA)) {
            setCodigoAgenda(json.getString(AgendaKeys.CODIGO_AGENDA));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.CODIGO_AGENDA + "\".");
        }

        if (json.has(AgendaKeys.CODIGO_CHECKIN)) {
            // The key is optional, but when it is present getInt still throws JSONException for a
            // value that can't be read as a number.
            setCodigoCheckin(json.getInt(AgendaKeys.CODIGO_CHECKIN));
        }

        if (json.has(AgendaKeys.VEICULO)) {
            // A present Veiculo value must still be readable by getString, or the constructor
            // throws.
            setVeiculo(json.getString(AgendaKeys.VEICULO));
        }

        if (json.has(AgendaKeys.PLACA_VEICULO)) {
            setPlacaVeiculo(json.getString(AgendaKeys.PLACA_VEICULO));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.PLACA_VEICULO + "\".");
        }

        if (json.has(AgendaKeys.NOME_CLIENTE)) {
            setNomeCliente(json.getString(AgendaKeys.NOME_CLIENTE));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.NOME_CLIENTE + "\".");
        }
        
        if (json.has(AgendaKeys.CODIGO_CLIENTE)) {
            setCodigoCliente(json.getInt(AgendaKeys.CODIGO_CLIENTE));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.CODIGO_CLIENTE + "\".");
        }

        if (json.has(AgendaKeys.COR_STATUS)) {
            setCorStatus(json.getString(AgendaKeys.COR_STATUS));
        }
        else {
            throw new JSONException("Missing key: \"CorStatus");
        }

        if (json.has(AgendaKeys.COR_BORDA_STATUS)) {
            setCorBordaStatus(json.getString(AgendaKeys.COR_BORDA_STATUS));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.COR_BORDA_STATUS + "\".");
        }

        if (json.has(AgendaKeys.SELECIONAVEL)) {
            setSelecionavel(json.getBoolean(AgendaKeys.SELECIONAVEL));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.SELECIONAVEL + "\".");
        }

        // ParseException can come only from the time setters, since setDataAgenda(String) declares
        // none.
        if (json.has(AgendaKeys.DATA_AGENDA)) {
            setDataAgenda(json.getString(AgendaKeys.DATA_AGENDA));
        }

        // A bad time text throws ParseException after the earlier setters have already run. The
        // half-built object is never returned, because the constructor itself throws.
        if (json.has(AgendaKeys.HORA_AGENDA)) {
            setHoraAgenda(json.getString(AgendaKeys.HORA_AGENDA));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.HORA_AGENDA + "\".");
        }
        
        if (json.has(AgendaKeys.HORA_FIM_AGENDA)) {
            // An empty HoraFimAgenda value is accepted and leaves horaFimAgenda null, through the
            // setter's empty-string branch.
            setHoraFimAgenda(json.getString(AgendaKeys.HORA_FIM_AGENDA));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.HORA_FIM_AGENDA + "\".");
        }

        if (json.has(AgendaKeys.CODIGO_MODELO_VEICULO)) {
            setCodigoModeloVeiculo(json.getString(AgendaKeys.CODIGO_MODELO_VEICULO));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.CODIGO_MODELO_VEICULO + "\".");
        }

        // This is the last key read. ChassiVeiculo is not read here, so an instance built from
        // JSON always has chassiVeiculo null.
        if (json.has(AgendaKeys.IMPORTADO)) {
            setImportado(json.getBoolean(AgendaKeys.IMPORTADO));
        }
        else {
            throw new JSONException("Missing key: \"" + AgendaKeys.IMPORTADO + "\".");
        }
    }

    public String getCodigoAgenda() {
        return codigoAgenda;
    }

    public void setCodigoAgenda(String codigoAgenda) {
        this.codigoAgenda = codigoAgenda;
    }

    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    public void setCodigoCheckin(int codigoCheckin) {
        this.codigoCheckin = codigoCheckin;
    }

    public String getVeiculo() {
        return veiculo;
    }

    public void setVeiculo(String veiculo) {
        this.veiculo = veiculo;
    }

    public String getPlacaVeiculo() {
        return placaVeiculo;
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

    public String getCorStatus() {
        return corStatus;
    }

    public void setCorStatus(String corStatus) {
        this.corStatus = corStatus;
    }

    public String getCorBordaStatus() {
        return corBordaStatus;
    }

    public void setCorBordaStatus(String corBordaStatus) {
        this.corBordaStatus = corBordaStatus;
    }

    public boolean isSelecionavel() {
        return selecionavel;
    }

    public void setSelecionavel(boolean selecionavel) {
        this.selecionavel = selecionavel;
    }

    public Date getDataAgenda() {
        return dataAgenda;
    }

    /**
     * The date is parsed with ParseHelper.parseDate, while the two time setters use
     * DateSerializer.parse. Date and time keys therefore go through different parsing routines,
     * and a failure in either surfaces as ParseException.
     */
    public void setDataAgenda(String dataAgenda) throws ParseException {
        this.dataAgenda = ParseHelper.parseDate(dataAgenda);
    }

    public void setDataAgenda(Date dataAgenda) {
        this.dataAgenda = dataAgenda;
    }

    public Date getHoraAgenda() {
        return horaAgenda;
    }

    /**
     * The start time has no empty-string branch like the end time, so an empty value goes straight
     * to DateSerializer.parse.
     */
    public void setHoraAgenda(String horaAgenda) throws ParseException {
        this.horaAgenda = DateSerializer.parse(horaAgenda);
    }

    public void setHoraAgenda(Date horaAgenda) {
        this.horaAgenda = horaAgenda;
    }

    /**
     * Case-insensitive substring match on the client name or the plate, e.g. "abc" matches plate
     * "ABC1234". Both fields must be non-null. The JSON constructor requires them, but the no-arg
     * constructor leaves them null.
     */
    public boolean contains(String query) {
        return nomeCliente.toLowerCase().contains(query.toLowerCase()) ||
                placaVeiculo.toLowerCase().contains(query.toLowerCase());
    }
    
    public Date getHoraFimAgenda() {
        return horaFimAgenda;
    }

    /**
     * An empty string clears the end time to null instead of being parsed. Callers of
     * getHoraFimAgenda and getFormattedHoraFimAgenda must therefore allow for a missing end time.
     */
    public void setHoraFimAgenda(String horaFimAgenda) throws ParseException {
        if (!horaFimAgenda.isEmpty()) {
            this.horaFimAgenda = DateSerializer.parse(horaFimAgenda);
        }
        else {
            this.horaFimAgenda = null;
        }
    }

    public String getCodigoModeloVeiculo() {
        return codigoModeloVeiculo;
    }

    public void setCodigoModeloVeiculo(String codigoModeloVeiculo) {
        this.codigoModeloVeiculo = codigoModeloVeiculo;
    }

    public boolean isImportado() {
        return importado;
    }

    public void setImportado(boolean importado) {
        this.importado = importado;
    }
    
    public String getChassiVeiculo() {
        return chassiVeiculo;
    }

    public void setChassiVeiculo(String chassiVeiculo) {
        this.chassiVeiculo = chassiVeiculo;
    }

    public int getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(int codigoCliente) {
        this.codigoCliente = codigoCliente;
    }
    
    /**
     * toJson uses this formatted text as the value of the HoraAgenda key, so the output must stay
     * readable by DateSerializer.parse for a round trip.
     */
    public String getFormattedHoraAgenda() {
        return ParseHelper.formatTime(horaAgenda);
    }
    
    public String getFormattedHoraFimAgenda() {
        return ParseHelper.formatTime(horaFimAgenda);
    }

    /**
     * The date is formatted with ParseHelper.formatDate, not formatTime, matching the parseDate
     * call in setDataAgenda(String).
     */
    public String getFormattedDataAgenda() {
        return ParseHelper.formatDate(dataAgenda);
    }

    /**
     * Dates and times go out as formatted text from ParseHelper, not as epoch values. The JSON
     * constructor reads these same keys back through ParseHelper and DateSerializer.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put(AgendaKeys.CODIGO_AGENDA, this.codigoAgenda);
        // codigoCheckin is always written, as 0 when never set, so a round trip through the JSON
        // constructor keeps it at 0.
        json.put(AgendaKeys.CODIGO_CHECKIN, this.codigoCheckin);
        // org.json's put drops a key whose value is null. For the output to pass the JSON
        // constructor, the required string fields must be non-null.
        json.put(AgendaKeys.VEICULO, this.veiculo);
        json.put(AgendaKeys.PLACA_VEICULO, this.placaVeiculo);
        json.put(AgendaKeys.NOME_CLIENTE, this.nomeCliente);
        json.put(AgendaKeys.CODIGO_CLIENTE, this.codigoCliente);
        json.put(AgendaKeys.COR_STATUS, this.corStatus);
        json.put(AgendaKeys.COR_BORDA_STATUS, this.corBordaStatus);
        json.put(AgendaKeys.SELECIONAVEL, this.selecionavel);
        json.put(AgendaKeys.DATA_AGENDA, this.getFormattedDataAgenda());
        json.put(AgendaKeys.HORA_AGENDA, this.getFormattedHoraAgenda());
        json.put(AgendaKeys.HORA_FIM_AGENDA, this.getFormattedHoraFimAgenda());
        json.put(AgendaKeys.CODIGO_MODELO_VEICULO, this.codigoModeloVeiculo);
        // chassiVeiculo is not written, so a toJson and JSON constructor round trip returns it as
        // null.
        json.put(AgendaKeys.IMPORTADO, this.importado);

        return json;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one method must be
     * mirrored in the other, or every later field is misread. Booleans travel as int, with 1
     * meaning true.
     */
    public Agenda(Parcel in){
        this.codigoAgenda = in.readString();
        this.codigoCheckin = in.readInt();
        this.veiculo = in.readString();
        this.placaVeiculo = in.readString();
        this.nomeCliente = in.readString();
        this.codigoCliente = in.readInt();
        this.corStatus = in.readString();
        this.corBordaStatus = in.readString();
        this.selecionavel = in.readInt() == 1;
        // Dates that may be absent go through readNullableDate, which turns the 0 marker back into
        // null.
        this.dataAgenda = readNullableDate(in);
        // horaAgenda is read without the 0 check, so it always comes back as a Date. A null
        // written as 0 returns as the epoch instant.
        this.horaAgenda = new Date(in.readLong());
        this.horaFimAgenda = readNullableDate(in);
        this.codigoModeloVeiculo = in.readString();
        this.importado = in.readInt() == 1;
        this.chassiVeiculo = in.readString();
    }

    /**
     * 0 is the null marker that writeToParcel uses, so any stored time of exactly 0 also comes
     * back null.
     */
    private static Date readNullableDate(Parcel in) {
        long time = in.readLong();
        return time != 0 ? new Date(time) : null;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the format that Agenda(Parcel) reads. Unlike toJson, it includes
        // chassiVeiculo, so a Parcel round trip keeps every field.
        dest.writeString(this.codigoAgenda);
        dest.writeInt(this.codigoCheckin);
        dest.writeString(this.veiculo);
        dest.writeString(this.placaVeiculo);
        dest.writeString(this.nomeCliente);
        dest.writeInt(this.codigoCliente);
        dest.writeString(this.corStatus);
        dest.writeString(this.corBordaStatus);
        dest.writeInt(this.selecionavel ? 1 : 0);
        // A null date is written as 0, so the long slot is always present and the field order
        // holds.
        dest.writeLong(this.dataAgenda != null ? this.dataAgenda.getTime() : 0);
        dest.writeLong(this.horaAgenda != null ? this.horaAgenda.getTime() : 0);
        // A null end time, for example one cleared by an empty HoraFimAgenda, goes out as 0 and
        // comes back null through readNullableDate.
        dest.writeLong(this.horaFimAgenda != null ? this.horaFimAgenda.getTime() : 0);
        dest.writeString(this.codigoModeloVeiculo);
        dest.writeInt(this.importado ? 1 : 0);
        // chassiVeiculo is the last slot. A new field added after it must be read after it in
        // Agenda(Parcel) too.
        dest.writeString(this.chassiVeiculo);
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<Agenda> CREATOR = new Parcelable.Creator<Agenda>() {

        // Each call reads one entry's worth of values from the current Parcel position, in
        // writeToParcel order.
        public Agenda createFromParcel(Parcel in) {
            return new Agenda(in);
        }

        // The returned array holds only nulls. Android fills it with createFromParcel results.
        public Agenda[] newArray(int size) {
            return new Agenda[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field except chassiVeiculo. Dates appear in Date.toString form, not
        // ParseHelper's format, so this text is for logs and not for parsing.
        return "Agenda [codigoAgenda=" + codigoAgenda + ", codigoCheckin="
                + codigoCheckin + ", veiculo=" + veiculo
                + ", placaVeiculo=" + placaVeiculo + ", nomeCliente="
                + nomeCliente + ", codigoCliente="
                + codigoCliente + ", corStatus=" + corStatus
                + ", corBordaStatus=" + corBordaStatus + ", selecionavel="
                + selecionavel + ", dataAgenda=" + dataAgenda
                + ", horaAgenda=" + horaAgenda + ", horaFimAgenda=" 
                + horaFimAgenda + ", codigoModeloVeiculo="
                + codigoModeloVeiculo + ", importado=" + importado + "]";
    }

}
