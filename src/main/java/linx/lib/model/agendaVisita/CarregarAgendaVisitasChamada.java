/*
 * Carries a date range and a user code as the request for loading visit agendas, and turns them
 * into JSON text. Callers fill the three fields through the setters and then call toJsonString.
 * That method formats both dates with ParserHelper and adds the user code unchanged. No field is
 * checked before serializing, so whatever was set, or left unset, goes straight into the output.
 */
package linx.lib.model.agendaVisita;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import linx.lib.util.ParserHelper;

public class CarregarAgendaVisitasChamada {
	// |Atributos|
	
	private Date dataAgendaInicio;
	private Date dataAgendaFim;
	private String codigoUsuario;

    // |Construtor|

    public CarregarAgendaVisitasChamada() {}

	// |Encapsulamento|

    public Date getDataAgendaInicio() {
        return dataAgendaInicio;
    }

    public void setDataAgendaInicio(Date dataAgendaInicio) {
        this.dataAgendaInicio = dataAgendaInicio;
    }

    public Date getDataAgendaFim() {
        return dataAgendaFim;
    }

	public void setDataAgendaFim(Date dataAgendaFim) {
		this.dataAgendaFim = dataAgendaFim;
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	// |Métodos Auxiliares|

	public String toJsonString() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		// Both dates go out as dd/MM/yyyy. The key strings in
		// CarregarAgendaVisitasChamadasKeys are the names the receiver reads.
		jsonObject.put(CarregarAgendaVisitasChamadasKeys.DATA_INICIAL, ParserHelper.parseDate(dataAgendaInicio, "dd/MM/yyyy"));
		jsonObject.put(CarregarAgendaVisitasChamadasKeys.DATA_FINAL, ParserHelper.parseDate(dataAgendaFim, "dd/MM/yyyy"));
		// With org.json, putting a null value removes the key, so an unset user code leaves
		// CodigoUsuario out of the output instead of writing null.
		jsonObject.put(CarregarAgendaVisitasChamadasKeys.COD_USUARIO, codigoUsuario);

		return jsonObject.toString();
	}

	// |Foundation|

	@Override
	public String toString() {
		return "CarregarAgendaVisitasChamada [dataAgendaInicio=" + dataAgendaInicio + ", dataAgendaFim=" + dataAgendaFim
				+ ", codigoUsuario=" + codigoUsuario + "]";
	}

	// |Classes Auxiliares|

	private static class CarregarAgendaVisitasChamadasKeys {
		private static final String DATA_INICIAL = "DataInicial";
		private static final String DATA_FINAL = "DataFinal";
		private static final String COD_USUARIO = "CodigoUsuario";
	}
}
