/*
 * Models one consultant's reception schedule as a code, a name, a status and a list of Agendamento
 * entries, each holding its own list of Agenda items. The JSON constructor requires all four keys
 * and builds the nested entries by handing each array element to the Agendamento JSON constructor.
 * toJson walks the same tree back, calling toJson on each entry. The Gson annotations use the same
 * strings as AgendaRecepcaoKeys, so the Gson path and the org.json path share key names.
 */
package br.linx.dmscore.model.agenda;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import br.linx.dmscore.model.general.StatusUsuario;

import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaRecepcao {
	@SerializedName("CodigoConsultor")
	private String codigoConsultor;
	@SerializedName("NomeConsultor")
	private String nomeConsultor;
	@SerializedName("StatusConsultor")
	private StatusUsuario statusConsultor;
	@SerializedName("Agendamentos")
	private List<Agendamento> agendamentos;

	/**
	 * Starts with an empty, mutable list so callers can add entries straight away. The JSON
	 * constructor does not run this, so there the list comes only from the Agendamentos value.
	 */
	public AgendaRecepcao() {
		agendamentos = new ArrayList<Agendamento>();
	}

	public AgendaRecepcao(JSONObject jsonObject) throws JSONException,
			ParseException {
		// Keys are checked in order, so a JSONException names the first missing key.
		if (!jsonObject.has(AgendaRecepcaoKeys.CODIGO_CONSULTOR))
			throw new JSONException("Missing key: \""
					+ AgendaRecepcaoKeys.CODIGO_CONSULTOR + "\".");
		setCodigoConsultor(jsonObject
				.getString(AgendaRecepcaoKeys.CODIGO_CONSULTOR));

		if (!jsonObject.has(AgendaRecepcaoKeys.NOME_CONSULTOR))
			throw new JSONException("Missing key: \""
					+ AgendaRecepcaoKeys.NOME_CONSULTOR + "\".");
		setNomeConsultor(jsonObject.getString(AgendaRecepcaoKeys.NOME_CONSULTOR));

		if (!jsonObject.has(AgendaRecepcaoKeys.STATUS_CONSULTOR))
			throw new JSONException("Missing key: \""
					+ AgendaRecepcaoKeys.STATUS_CONSULTOR + "\".");
		// The status arrives as an int and becomes a StatusUsuario through setStatusConsultor.
		setStatusConsultor(jsonObject.getInt(AgendaRecepcaoKeys.STATUS_CONSULTOR));

		if (!jsonObject.has(AgendaRecepcaoKeys.AGENDAMENTOS))
			throw new JSONException("Missing key: \""
					+ AgendaRecepcaoKeys.AGENDAMENTOS + "\".");
		// If the key is present but its value is not an array, for example JSON null, this gives
		// null and agendamentos stays null.
		JSONArray agendamentosArray = jsonObject
				.optJSONArray(AgendaRecepcaoKeys.AGENDAMENTOS);
		if (agendamentosArray != null)
			setAgendamentos(agendamentosArray);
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
	 * Set the status of the consultant from its numeric value.
	 * @param statusConsultor numeric value of the status
	 */
	public void setStatusConsultor(int statusConsultor) {
		this.statusConsultor = StatusUsuario.fromInt(statusConsultor);
	}

	public List<Agendamento> getAgendamentos() {
		return agendamentos;
	}

	public void setAgendamentos(List<Agendamento> agendamentos) {
		this.agendamentos = agendamentos;
	}
	
	/**
	 * Replaces the list with a new one rather than appending, so an empty array gives an empty
	 * list. If any element fails to parse, the exception propagates and the field keeps the partly
	 * filled new list.
	 */
	public void setAgendamentos(JSONArray jsonArray) throws JSONException, ParseException {
		this.agendamentos = new ArrayList<Agendamento>();
		for (int i = 0, length = jsonArray.length(); i < length; i++) {
			this.agendamentos.add(new Agendamento(jsonArray.getJSONObject(i)));
		}
	}
	
	/**
	 * Entries are serialised first, in list order, then the four fields. statusConsultor goes out
	 * as its value() number, matching the int the constructor reads. Both agendamentos and
	 * statusConsultor are expected to be non-null here.
	 */
	public JSONObject toJson() throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (Agendamento agendamento : agendamentos) {
			jsonArray.put(agendamento.toJson());
		}
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(AgendaRecepcaoKeys.CODIGO_CONSULTOR, codigoConsultor);
		jsonObject.put(AgendaRecepcaoKeys.NOME_CONSULTOR, nomeConsultor);
		jsonObject.put(AgendaRecepcaoKeys.STATUS_CONSULTOR, statusConsultor.value());
		jsonObject.put(AgendaRecepcaoKeys.AGENDAMENTOS, jsonArray);
		
		return jsonObject;
	}

	@Override
	public String toString() {
		return "AgendaRecepcao [codigoConsultor=" + codigoConsultor
				+ ", nomeConsultor=" + nomeConsultor + ", statusConsultor="
				+ statusConsultor + ", agendamentos=" + agendamentos + "]";
	}
	
	private static class AgendaRecepcaoKeys {
		private static final String CODIGO_CONSULTOR = "CodigoConsultor";
		private static final String NOME_CONSULTOR = "NomeConsultor";
		private static final String STATUS_CONSULTOR = "StatusConsultor";
		private static final String AGENDAMENTOS = "Agendamentos";
	}
}
