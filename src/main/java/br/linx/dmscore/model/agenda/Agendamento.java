/*
 * Holds one time slot, as a Date, together with the Agenda items scheduled at it, and converts to
 * and from org.json objects. The JSON constructor reads only the Agendas array and hands each
 * element to Agenda(JSONObject). toJson writes both the time and the serialised items, and Gson
 * uses DateSerializer for the time field.
 */
package br.linx.dmscore.model.agenda;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.linx.dmscore.util.ParseHelper;
import br.linx.dmscore.util.serializers.DateSerializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Agendamento {
	@SerializedName("Horario")
	@JsonAdapter(DateSerializer.class)
	private Date horario;
	@SerializedName("Agendas")
	private List<Agenda> agendas;

	public Agendamento() {
		agendas = new ArrayList<Agenda>();
	}

	/**
	 * Horario is not read here, so horario stays null until a setter is called. If Agendas is
	 * present but is not an array, agendas also stays null.
	 */
	public Agendamento(JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(AgendamentoKeys.AGENDAS))
			throw new JSONException("Missing key: \"" + AgendamentoKeys.AGENDAS + "\".");
		JSONArray agendasArray = jsonObject.optJSONArray(AgendamentoKeys.AGENDAS);
		if (agendasArray != null)
			setAgendas(agendasArray);
	}

	public Date getHorario() {
		return horario;
	}
	
	public String getFormattedHorario() {
		return ParseHelper.formatTime(horario);
	}

	public List<Agenda> getAgendas() {
		return agendas;
	}
	
	/**
	 * Parseia a hora a partir de uma string.
	 * 
	 * @param horario Hora do agendamento.
	 * @throws ParseException
	 */
	public void setHorario(String horario) throws ParseException {
		this.horario = DateSerializer.parse(horario);
	}
	
	public void setHorario(Date horario) {
		this.horario = horario;
	}

	public void setAgendas(List<Agenda> agendas) {
		this.agendas = agendas;
	}
	
	/**
	 * Builds a fresh list with one Agenda per element, in array order. A parse failure partway
	 * leaves the field on the partly filled list.
	 */
	public void setAgendas(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendas = new ArrayList<Agenda>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendas.add(new Agenda(jsonArray.getJSONObject(i)));
		}
	}
	
	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (Agenda agenda : agendas) {
			jsonArray.put(agenda.toJson());
		}
		
		JSONObject jsonObject = new JSONObject();
		// The Date object itself is put, not a formatted string.
		jsonObject.put(AgendamentoKeys.HORARIO, horario);
		jsonObject.put(AgendamentoKeys.AGENDAS, jsonArray);
		
		return jsonObject;
	}

	@Override
	public String toString() {
		return "Agendamento [horario=" + horario + ", agendas=" + agendas
				+ "]";
	}
	
	private static class AgendamentoKeys {
		private static final String HORARIO = "Horario";
		private static final String AGENDAS = "Agendas";
	}
}
