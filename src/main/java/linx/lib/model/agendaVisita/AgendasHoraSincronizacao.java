/*
 * Holds one time slot's synchronised items: the time as a raw string and a list of Agenda objects
 * built from a JSON array. The constructor requires Horario and Agendas. toJson writes the time
 * string unchanged, serialises each item and writes a null list as an empty array.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendasHoraSincronizacao {
	private String horario;
	private List<Agenda> agendas;

	public AgendasHoraSincronizacao() {
		agendas = new ArrayList<Agenda>();
	}

	public AgendasHoraSincronizacao(JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(AgendamentoKeys.HORARIO))
			throw new JSONException("Missing key: \"" + AgendamentoKeys.HORARIO + "\".");
		// Unlike AgendasPorHorario, the time is stored as given, without HH:mm parsing, so any
		// string is accepted.
		setHorario(jsonObject.getString(AgendamentoKeys.HORARIO));

		if (!jsonObject.has(AgendamentoKeys.AGENDAS))
			throw new JSONException("Missing key: \"" + AgendamentoKeys.AGENDAS + "\".");
		JSONArray agendasArray = jsonObject.optJSONArray(AgendamentoKeys.AGENDAS);
		if (agendasArray != null)
			setAgendas(agendasArray);
	}

	/**
	 * Each element must be a JSON object, or getJSONObject throws JSONException. The list is
	 * rebuilt from scratch, so earlier items are discarded.
	 */
	public void setAgendas(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendas = new ArrayList<Agenda>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendas.add(new Agenda(jsonArray.getJSONObject(i)));
		}
	}

	public String getHorario() {
		return horario;
	}

	public void setHorario(String horario) {
		this.horario = horario;
	}

	public List<Agenda> getAgendas() {
		return agendas;
	}

	public void setAgendas(List<Agenda> agendas) {
		this.agendas = agendas;
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		if (agendas != null) {
			for (Agenda agenda : agendas) {
				jsonArray.put(agenda.toJson());
			}
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(AgendamentoKeys.HORARIO, horario);
		jsonObject.put(AgendamentoKeys.AGENDAS, jsonArray);
		
		return jsonObject;
	}

	@Override
	public String toString() {
		return "AgendasHoraSincronizacao [horario=" + horario + ", agendas="
				+ agendas + "]";
	}
	
	private static class AgendamentoKeys {
		private static final String HORARIO = "Horario";
		private static final String AGENDAS = "Agendas";
	}
}
