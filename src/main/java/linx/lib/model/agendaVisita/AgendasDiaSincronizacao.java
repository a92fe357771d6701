/*
 * Groups one day's schedule for synchronisation as a date string and a list of
 * AgendasHoraSincronizacao time slots, each with its own Agenda list. The JSON constructor
 * requires DataAtendimento and AgendasPorHorario and builds each slot from its array element.
 * toJson rebuilds the same shape, writing an empty array when the list is null.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendasDiaSincronizacao {
	private String data;
	private List<AgendasHoraSincronizacao> agendasPorHorario;

	public AgendasDiaSincronizacao() {
		agendasPorHorario = new ArrayList<AgendasHoraSincronizacao>();
	}

	/**
	 * The date is kept as the raw string, with no parsing. If AgendasPorHorario is present but is
	 * not an array, the list field stays null.
	 */
	public AgendasDiaSincronizacao(JSONObject jsonObject) throws JSONException, ParseException {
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

	public List<AgendasHoraSincronizacao> getAgendasPorHorario() {
		return agendasPorHorario;
	}

	public void setAgendasPorHorario(
			List<AgendasHoraSincronizacao> agendasPorHorario) {
		this.agendasPorHorario = agendasPorHorario;
	}
	
	/**
	 * Replaces the list with a fresh one, holding one slot per element in order. A failure partway
	 * leaves the partly filled list in place.
	 */
	public void setAgendasPorHorario(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendasPorHorario = new ArrayList<AgendasHoraSincronizacao>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendasPorHorario.add(new AgendasHoraSincronizacao(jsonArray.getJSONObject(i)));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		if (this.agendasPorHorario != null) {
			for (AgendasHoraSincronizacao agendasPorHorario : this.agendasPorHorario) {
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
		return "AgendasDiaSincronizacao [data=" + data
				+ ", agendasPorHorario=" + agendasPorHorario + "]";
	}
	
	/**
	 * These are the same key names AgendasPorDia uses, so both classes read JSON under the same
	 * keys.
	 */
	private static class AgendaRecepcaoKeys {
		private static final String DATA_ATENDIMENTO = "DataAtendimento";
		private static final String AGENDAS_POR_HORARIO = "AgendasPorHorario";
	}
}
