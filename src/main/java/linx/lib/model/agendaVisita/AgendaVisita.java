/*
 * Holds one visit schedule entry with string fields, three Date fields and a selectable flag. It
 * can be filled from a JSON object, where the date arrives as yyyy-MM-dd and the times as HH:mm,
 * and written back with toJson. It also moves between Android components as a Parcelable: the
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. Dates in the
 * parcel carry a presence marker, so null values survive the round trip.
 */
package linx.lib.model.agendaVisita;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import linx.lib.model.TipoDado;
import linx.lib.util.ParserHelper;
import linx.lib.util.TextFormatter;

/**
 * Apresenta os dados de um agendamento de visita.
 */
public class AgendaVisita implements Parcelable {

	public static int INTERVALO_AGENDA = 60;
	
	public static final String STATUS_AGENDADO = "Agendado";
	public static final String STATUS_REALIZADO = "Realizado";
	public static final String STATUS_REMARCADO = "Remarcado";
	public static final String STATUS_AUSENTE = "Ausente";
	
	private String codigoAgenda;
	private String nomeCliente;
	private String status;
	private String corStatus;
	private String corBordaStatus;
	private String descricaoAgenda;
	private String cgcCpf;
	private Date dataAgenda;
	private Date horaAgenda;
	private Date horaFimAgenda;
	private boolean selecionavel;

	public AgendaVisita() {}

	/**
	 * Parses dataAgenda through setDataAgenda (yyyy-MM-dd) and horaAgenda through
	 * setHoraAgenda(String) (HH:mm). corStatus, corBordaStatus and horaFimAgenda stay null. A date
	 * with fewer than three dash-separated parts throws ArrayIndexOutOfBoundsException.
	 */
	public AgendaVisita(String codigoAgenda, String nomeCliente, String dataAgenda, String horaAgenda, String status, String descricaoAgenda, String cgcCpf,
			boolean selecionavel) throws ParseException {
		this.codigoAgenda = codigoAgenda;
		this.nomeCliente = nomeCliente;
		setDataAgenda(dataAgenda);
		setHoraAgenda(horaAgenda);
		this.status = status;
		this.descricaoAgenda = descricaoAgenda;
		this.cgcCpf = cgcCpf;
		this.selecionavel = selecionavel;
	}

	/**
	 * Reads seven required keys in order and throws a JSONException naming the first missing one.
	 * status, cgcCpf and horaFimAgenda are not read and stay null, and selecionavel is always set
	 * to true.
	 */
	public AgendaVisita(JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(AgendaKeys.CODIGO_AGENDA))
			throw new JSONException("Missing key: \"" + AgendaKeys.CODIGO_AGENDA + "\".");
		setCodigoAgenda(jsonObject.getString(AgendaKeys.CODIGO_AGENDA));

		if (!jsonObject.has(AgendaKeys.NOME_CLIENTE))
			throw new JSONException("Missing key: \"" + AgendaKeys.NOME_CLIENTE + "\".");
		setNomeCliente(jsonObject.getString(AgendaKeys.NOME_CLIENTE));

		if (!jsonObject.has(AgendaKeys.COR_STATUS))
			throw new JSONException("Missing key: \"" + AgendaKeys.COR_STATUS + "\".");
		setCorStatus(jsonObject.getString(AgendaKeys.COR_STATUS));
		
		if (!jsonObject.has(AgendaKeys.COR_BORDA_STATUS))
			throw new JSONException("Missing key: \"" + AgendaKeys.COR_BORDA_STATUS + "\".");
		setCorBordaStatus(jsonObject.getString(AgendaKeys.COR_BORDA_STATUS));

		if (!jsonObject.has(AgendaKeys.DESCRICAO_AGENDA))
			throw new JSONException("Missing key: \"" + AgendaKeys.DESCRICAO_AGENDA + "\".");
		// descricaoAgenda comes from the key "TipoAgenda" (see AgendaKeys), not from a key that
		// matches its name.
		setDescricaoAgenda(jsonObject.getString(AgendaKeys.DESCRICAO_AGENDA));

		if (!jsonObject.has(AgendaKeys.DATA_AGENDA))
			throw new JSONException("Missing key: \"" + AgendaKeys.DATA_AGENDA + "\".");
		// DataPrevista must be in yyyy-MM-dd form; see setDataAgenda(String).
		setDataAgenda(jsonObject.getString(AgendaKeys.DATA_AGENDA));

		if (!jsonObject.has(AgendaKeys.HORA_AGENDA))
			throw new JSONException("Missing key: \"" + AgendaKeys.HORA_AGENDA + "\".");
		setHoraAgenda(jsonObject.getString(AgendaKeys.HORA_AGENDA));
		
		setSelecionavel(true);
	}

	public String getCodigoAgenda() {
		return codigoAgenda;
	}

	public void setCodigoAgenda(String codigoAgenda) {
		this.codigoAgenda = codigoAgenda;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getDescricaoAgenda() {
		return descricaoAgenda;
	}

	public void setDescricaoAgenda(String descricaoAgenda) {
		this.descricaoAgenda = descricaoAgenda;
	}

	public String getCgcCpf() {
		return cgcCpf;
	}

	public void setCgcCpf(String cgcCpf) {
		this.cgcCpf = cgcCpf;
	}

	public Date getDataAgenda() {
		return dataAgenda;
	}

	public void setDataAgenda(Date dataAgenda) {
		this.dataAgenda = dataAgenda;
	}
	
	public Date getHoraAgenda() {
		return horaAgenda;
	}
	
	public void setHoraAgenda(Date horaAgenda) {
		this.horaAgenda = horaAgenda;
	}
	
	/**
	 * Uses the pattern HH:mm, so "14:30" gives hour 14 and minute 30; ParseException is declared
	 * for text that does not parse.
	 */
	public void setHoraAgenda(String horaAgenda) throws ParseException{
		this.horaAgenda = ParserHelper.parseDate(horaAgenda, "HH:mm");
	}
	
	public Date getHoraFimAgenda() {
		return horaFimAgenda;
	}
	
	public void setHoraFimAgenda(Date horaFimAgenda) {
		this.horaFimAgenda = horaFimAgenda;
	}
	
	public boolean isSelecionavel() {
		return selecionavel;
	}
	
	public void setSelecionavel(boolean selecionavel) {
		this.selecionavel = selecionavel;
	}
	
	/**
	 * horaAgenda is passed as is, even when null, so the null case is left to
	 * TextFormatter.formatTime.
	 */
	public String getFormattedHoraAgenda() {
		return TextFormatter.formatTime(horaAgenda);
	}
	
	public String getFormattedHoraFimAgenda() {
		// No end time gives "", the text setHoraFimAgenda(String) reads back as no end time.
		return horaFimAgenda != null ? TextFormatter.formatTime(horaFimAgenda) : "";
	}
	
	/**
	 * Although it calls parseDate, this passes the Date with the pattern dd/MM/yyyy and returns
	 * the resulting text. toJson writes that text as DataPrevista.
	 */
	public String getFormattedDataAgenda() {
		return ParserHelper.parseDate(dataAgenda, "dd/MM/yyyy");
	}
	
	/**
	 * Verifica se o nome do cliente contem o texto informado, ignorando maiusculas e minusculas.
	 * 
	 * @param text Texto para comparacao.
	 * @return true se o nome do cliente contiver o texto ou false, caso contrario.
	 */
	public boolean contains(String text) {
		// Both sides are lower-cased with the default locale before the substring test, so "TES"
		// matches a nomeCliente of "Cliente Teste", and an empty text matches every name. A null
		// nomeCliente or a null text throws NullPointerException.
		return nomeCliente.toLowerCase().contains(text.toLowerCase());
	}

	/**
	 * Parseia a data de acordo com o padrao "yyyy-MM-dd".<br>
	 * <br>
	 * <p>Utiliza como fonte uma string com a data no padrao <strong>yyyy-MM-dd</strong> .
	 * 
	 * @param dataAgenda Data no padrao <strong>yyyy-MM-dd</strong> .
	 */
	public void setDataAgenda(String dataAgenda) {
		// Splits on dashes and rebuilds the parts in reverse with slashes, so yyyy-MM-dd becomes
		// dd/MM/yyyy before it goes to ParserHelper.parseDate with TipoDado.DATA. Fewer than three
		// parts throws ArrayIndexOutOfBoundsException, and any parts after the third are dropped;
		// null input throws NullPointerException.
		String[] dateArray = dataAgenda.split("-");
		String date = dateArray[2] + "/" + dateArray[1] + "/" + dateArray[0];
		this.dataAgenda = ParserHelper.parseDate(date, TipoDado.DATA);
	}

	/**
	 * Parseia a hora final a partir de uma string; uma string vazia limpa a hora final.
	 * 
	 * @param horaFimAgenda Hora final da agenda.
	 * @throws ParseException
	 */
	public void setHoraFimAgenda(String horaFimAgenda) throws ParseException {
		// Null input throws NullPointerException. Only the exact empty string clears the end time,
		// so a value holding just a space is still parsed.
		if (!horaFimAgenda.isEmpty())
			this.horaFimAgenda = ParserHelper.parseDate(horaFimAgenda, "HH:mm");
		else
			this.horaFimAgenda = null;
	}
	
	/**
	 * Reads in the same order writeToParcel writes: seven strings, three dates through readDate,
	 * then the flag byte. A change of order on one side must be made on the other too.
	 */
	public AgendaVisita(Parcel parcel) {
		codigoAgenda = parcel.readString();
		nomeCliente = parcel.readString();
		status = parcel.readString();
		corStatus = parcel.readString();
		corBordaStatus = parcel.readString();
		descricaoAgenda = parcel.readString();
		cgcCpf = parcel.readString();
		dataAgenda = readDate(parcel);
		horaAgenda = readDate(parcel);
		horaFimAgenda = readDate(parcel);
		selecionavel = parcel.readByte() != 0;
	}
	
	/**
	 * Writes nine keys; status and cgcCpf are left out. The date and both times go out as
	 * formatted text, not Date objects.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put(AgendaKeys.CODIGO_AGENDA, codigoAgenda);
		jsonObject.put(AgendaKeys.NOME_CLIENTE, nomeCliente);
		jsonObject.put(AgendaKeys.COR_STATUS, corStatus);
		jsonObject.put(AgendaKeys.COR_BORDA_STATUS, corBordaStatus);
		jsonObject.put(AgendaKeys.DESCRICAO_AGENDA, descricaoAgenda);
		jsonObject.put(AgendaKeys.DATA_AGENDA, getFormattedDataAgenda());
		jsonObject.put(AgendaKeys.HORA_AGENDA, getFormattedHoraAgenda());
		jsonObject.put(AgendaKeys.HORA_FIM_AGENDA, getFormattedHoraFimAgenda());
		jsonObject.put(AgendaKeys.SELECIONAVEL, selecionavel);
		
		return jsonObject;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(codigoAgenda);
		dest.writeString(nomeCliente);
		dest.writeString(status);
		dest.writeString(corStatus);
		dest.writeString(corBordaStatus);
		dest.writeString(descricaoAgenda);
		dest.writeString(cgcCpf);
		// Each date is written as a presence byte followed by its milliseconds when not null.
		writeDate(dest, dataAgenda);
		writeDate(dest, horaAgenda);
		writeDate(dest, horaFimAgenda);
		// The boolean is stored as a byte of 1 or 0, and the Parcel constructor treats any nonzero
		// byte as true.
		dest.writeByte((byte) (selecionavel ? 1 : 0));
	}

	/**
	 * readDate depends on this layout and reads a long only after a nonzero byte, so the two
	 * methods must change together.
	 */
	private static void writeDate(Parcel dest, Date date) {
		dest.writeByte((byte) (date != null ? 1 : 0));
		if (date != null)
			dest.writeLong(date.getTime());
	}

	private static Date readDate(Parcel parcel) {
		return parcel.readByte() != 0 ? new Date(parcel.readLong()) : null;
	}
	
	/**
	 * Android uses CREATOR to rebuild instances from a Parcel; createFromParcel delegates to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<AgendaVisita> CREATOR = new Parcelable.Creator<AgendaVisita>() {
        @Override
        public AgendaVisita[] newArray(int size) {
            return new AgendaVisita[size];
        }

        @Override
        public AgendaVisita createFromParcel(Parcel in) {
            return new AgendaVisita(in);
        }
    };

	@Override
	public String toString() {
		return "AgendaVisita [codigoAgenda=" + codigoAgenda + ", nomeCliente="
				+ nomeCliente + ", status=" + status + ", corStatus="
				+ corStatus + ", corBordaStatus=" + corBordaStatus
				+ ", descricaoAgenda=" + descricaoAgenda + ", cgcCpf=" + cgcCpf
				+ ", dataAgenda=" + dataAgenda + ", horaAgenda="
				+ horaAgenda + ", horaFimAgenda=" + horaFimAgenda
				+ ", selecionavel=" + selecionavel + "]";
	}
	
	/**
	 * Several keys differ from the field names: descricaoAgenda uses "TipoAgenda", dataAgenda
	 * "DataPrevista" and horaAgenda "HoraPrevista". HORA_FIM_AGENDA and SELECIONAVEL are only
	 * written by toJson, never read.
	 */
	private static class AgendaKeys {
		private static final String CODIGO_AGENDA = "CodigoAgenda";
		private static final String NOME_CLIENTE = "NomeCliente";
		private static final String COR_STATUS = "CorStatus";
		private static final String COR_BORDA_STATUS = "CorBordaStatus";
		private static final String DESCRICAO_AGENDA = "TipoAgenda";
		private static final String DATA_AGENDA = "DataPrevista";
		private static final String HORA_AGENDA = "HoraPrevista";
		private static final String HORA_FIM_AGENDA = "HoraFimAgenda";
		private static final String SELECIONAVEL = "Selecionavel";
	}
}
