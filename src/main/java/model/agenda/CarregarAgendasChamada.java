/*
 * Builds the JSON request for loading agendas from a date and a branch (Filial). Callers set both
 * fields and then call toJson. It formats the date through TextFormatter as TipoDado.DATA and
 * nests the Filial's own JSON object.
 */
package model.agenda;

import java.util.Date;

import model.empresaRevenda.Filial;
import model.general.TipoDado;

import org.json.JSONException;
import org.json.JSONObject;

import util.TextFormatter;

public class CarregarAgendasChamada {
	private Date dataAgenda;
	private Filial filial;
	
	
	// |Encapsulamento|

    public Date getDataAgenda() {
        return dataAgenda;
    }

    public void setDataAgenda(Date dataAgenda) {
        this.dataAgenda = dataAgenda;
    }

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	// |Métodos Auxiliares|

	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put(CarregarParametrosAgendaChamadaKeys.DATA_AGENDA, TextFormatter.formatDate(dataAgenda, TipoDado.DATA));
		// filial must be set before toJson is called; a null filial fails here with a
		// NullPointerException.
		jsonObject.put(CarregarParametrosAgendaChamadaKeys.FILIAL, filial.toJsonObject());

		return jsonObject;
	}

	// |Foundation|

	@Override
	public String toString() {
		return "CarregarAgendasChamada [dataAgenda=" + dataAgenda + ", filial=" + filial + "]";
	}

	// |Classes Auxiliares|

	private static class CarregarParametrosAgendaChamadaKeys {
		private static final String DATA_AGENDA = "DataAgenda";
		private static final String FILIAL = "Filial";
	}

}
