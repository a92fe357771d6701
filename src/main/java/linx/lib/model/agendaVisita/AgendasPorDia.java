/*
 * Holds one day of visit schedules: the day as a raw string and a list of AgendasPorHorario slots,
 * each holding AgendaVisita entries. Parsing goes top-down: the constructor builds each slot from
 * the AgendasPorHorario array, and each slot in turn builds its visits. toJson runs the same chain
 * back, slot by slot and visit by visit.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendasPorDia {
	private String data;
	private List<AgendasPorHorario> agendasPorHorario;

	public AgendasPorDia() {
		agendasPorHorario = new ArrayList<AgendasPorHorario>();
	}

	/**
	 * Both keys are required, and a missing one throws JSONException naming it. A value under
	 * AgendasPorHorario that is not an array leaves the list null, which toJson writes as an empty
	 * array.
	 */
	public AgendasPorDia(JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(AgendaRecepcaoKeys.DATA_ATENDIMENTO))
			throw new JSONException("Missing key: \"" + AgendaRecepcaoKeys.DATA_ATENDIMENTO + "\".");
		setData(jsonObject.getString(AgendaRecepcaoKeys.DATA_ATENDIMENTO));

		if (!jsonObject.has(AgendaRecepcaoKeys.AGENDAS_POR_HORARIO))
			throw new JSONException("Missing key: \"" + AgendaRecepcaoKeys.AGENDAS_POR_HORARIO + "\".");
		JSONArray agendasPorHorarioArray = jsonObject.optJSONArray(AgendaRecepcaoKeys.AGENDAS_POR_HORARIO);
		if (agendasPorHorarioArray != null)
			setAgendasPorHorario(agendasPorHorarioArray);
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public List<AgendasPorHorario> getAgendasPorHorario() {
		return agendasPorHorario;
	}

	public void setAgendasPorHorario(
			List<AgendasPorHorario> agendasPorHorario) {
		this.agendasPorHorario = agendasPorHorario;
	}
	
	/**
	 * Sets the same field as setAgendasPorHorario(List); the list reference is stored as passed.
	 */
	public void setAgendamentos(List<AgendasPorHorario> agendamentos) {
		this.agendasPorHorario = agendamentos;
	}

	/**
	 * Rebuilds the list in array order. A ParseException from any slot's time, or from any visit
	 * inside it, stops the loop and propagates.
	 */
	public void setAgendasPorHorario(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendasPorHorario = new ArrayList<AgendasPorHorario>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendasPorHorario.add(new AgendasPorHorario(jsonArray.getJSONObject(i)));
		}
	}

	/**
	 * A null agendasPorHorario is written as an empty array. Each group serialises itself through
	 * AgendasPorHorario.toJson.
	 */
	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		if (this.agendasPorHorario != null) {
			for (AgendasPorHorario agendasPorHorario : this.agendasPorHorario) {
				jsonArray.put(agendasPorHorario.toJson());
			}
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(AgendaRecepcaoKeys.DATA_ATENDIMENTO, data);
		jsonObject.put(AgendaRecepcaoKeys.AGENDAS_POR_HORARIO, jsonArray);
		
		return jsonObject;
	}

	@Override
	public String toString() {
		return "AgendasPorDia [data=" + data
				+ ", agendasPorHorario=" + agendasPorHorario + "]";
	}
	
	/**
	 * These are the same names AgendasDiaSincronizacao uses for its keys.
	 */
	private static class AgendaRecepcaoKeys {
		private static final String DATA_ATENDIMENTO = "DataAtendimento";
		private static final String AGENDAS_POR_HORARIO = "AgendasPorHorario";
	}
}
