/*
 * Groups the AgendaVisita entries that share one start time. The constructor parses Horario with
 * the HH:mm pattern and builds each visit from the Agendas array. toJson writes the time back
 * through TextFormatter and each visit through AgendaVisita.toJson.
 */
package linx.lib.model.agendaVisita;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import linx.lib.util.ParserHelper;
import linx.lib.util.TextFormatter;

public class AgendasPorHorario {
	private Date horario;
	private List<AgendaVisita> agendas;

	public AgendasPorHorario() {
		agendas = new ArrayList<AgendaVisita>();
	}

	/**
	 * Horario is parsed before Agendas is checked, so a malformed time throws ParseException even
	 * when Agendas is missing. If Agendas is present but is not an array, agendas stays null.
	 */
	public AgendasPorHorario(JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(AgendamentoKeys.HORARIO))
			throw new JSONException("Missing key: \"" + AgendamentoKeys.HORARIO + "\".");
		setHorario(jsonObject.getString(AgendamentoKeys.HORARIO));

		if (!jsonObject.has(AgendamentoKeys.AGENDAS))
			throw new JSONException("Missing key: \"" + AgendamentoKeys.AGENDAS + "\".");
		JSONArray agendasArray = jsonObject.optJSONArray(AgendamentoKeys.AGENDAS);
		if (agendasArray != null)
			setAgendas(agendasArray);
	}
	
	public Date getHorario() {
		return horario;
	}

	public List<AgendaVisita> getAgendas() {
		return agendas;
	}

	public void setAgendas(List<AgendaVisita> agendas) {
		this.agendas = agendas;
	}

	/**
	 * horario is passed as is, null included, to TextFormatter.formatTime.
	 */
	public String getFormattedHorario() {
		return TextFormatter.formatTime(horario);
	}
	
	/**
	 * Parseia a hora a partir de uma string.
	 * 
	 * @param horario Hora das agendas.
	 * @throws ParseException
	 */
	public void setHorario(String horario) throws ParseException {
		// "08:00" gives hour 8 and minute 0; getFormattedHorario and toJson later format this
		// value back to text.
		this.horario = ParserHelper.parseDate(horario, "HH:mm");
	}

	/**
	 * A single visit missing any of its seven required keys makes the whole slot fail with
	 * JSONException.
	 */
	public void setAgendas(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendas = new ArrayList<AgendaVisita>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendas.add(new AgendaVisita(jsonArray.getJSONObject(i)));
		}
	}

	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		if (agendas != null) {
			for (AgendaVisita agenda : agendas) {
				jsonArray.put(agenda.toJson());
			}
		}
		
		JSONObject jsonObject = new JSONObject();
		// The time is put as the text from getFormattedHorario.
		jsonObject.put(AgendamentoKeys.HORARIO, getFormattedHorario());
		jsonObject.put(AgendamentoKeys.AGENDAS, jsonArray);
		
		return jsonObject;
	}

	@Override
	public String toString() {
		return "AgendasPorHorario [horario=" + horario + ", agendas="
				+ agendas + "]";
	}
	
	private static class AgendamentoKeys {
		private static final String HORARIO = "Horario";
		private static final String AGENDAS = "Agendas";
	}
}
