/*
 * Parses the service response for loading agendas. The nested Resposta object goes to
 * RespostaServico, the ParametrosAgenda object becomes a ParametrosAgenda, and each
 * AgendasRecepcao element becomes an AgendaRecepcao. Parsing stops at the first missing key or bad
 * element with a JSONException or ParseException, so the constructor never returns a partly built
 * object. Setters let either part be replaced afterwards.
 */
package model.agenda;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import model.general.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarAgendasResposta extends RespostaServico{
	private ParametrosAgenda parametrosAgenda;
	private List<AgendaRecepcao> agendasRecepcao;

	public CarregarAgendasResposta(JSONObject jsonObject) throws JSONException, ParseException{
		// Resposta is read first, by getJSONObject, which throws if it is absent or not an object.
		super(jsonObject.getJSONObject("Resposta"));
		if(!jsonObject.has(CarregarAgendasRespostaKeys.PARAMETROS_AGENDA)) throw new JSONException("Missing key: \"" + CarregarAgendasRespostaKeys.PARAMETROS_AGENDA + "\".");
		setParametrosAgenda(jsonObject.getJSONObject(CarregarAgendasRespostaKeys.PARAMETROS_AGENDA));
		if(!jsonObject.has(CarregarAgendasRespostaKeys.AGENDAS_RECEPCAO)) throw new JSONException("Missing key: \"" + CarregarAgendasRespostaKeys.AGENDAS_RECEPCAO + "\".");
		// If the key is present but its value is not an array, agendasRecepcao stays null rather
		// than empty.
		JSONArray jsonArray = jsonObject.optJSONArray(CarregarAgendasRespostaKeys.AGENDAS_RECEPCAO);
		if(jsonArray != null) setAgendasRecepcao(jsonArray);
	}
	
	public ParametrosAgenda getParametrosAgenda() {
		return parametrosAgenda;
	}

	public void setParametrosAgenda(ParametrosAgenda parametrosAgenda) {
		this.parametrosAgenda = parametrosAgenda;
	}
	
	public void setParametrosAgenda(JSONObject jsonObject) throws JSONException, ParseException{
		parametrosAgenda = new ParametrosAgenda(jsonObject);
	}

	public List<AgendaRecepcao> getAgendasRecepcao() {
		return agendasRecepcao;
	}

	public void setAgendasRecepcao(List<AgendaRecepcao> agendasRecepcao) {
		this.agendasRecepcao = agendasRecepcao;
	}
	
	
	/**
	 * Starts a new list on each call, so earlier entries are discarded. Elements are kept in array
	 * order.
	 */
	public void setAgendasRecepcao(JSONArray jsonArray) throws JSONException, ParseException{
		agendasRecepcao = new ArrayList<AgendaRecepcao>();
		int length = jsonArray.length();
		for(int i=0; i<length; i++){
			agendasRecepcao.add(new AgendaRecepcao(jsonArray.getJSONObject(i)));
		}
	}


	@Override
	public String toString() {
		return "CarregarAgendasResposta [parametrosAgenda=" + parametrosAgenda + ", agendasRecepcao=" + agendasRecepcao
				+ "]";
	}




	private static class CarregarAgendasRespostaKeys{
		private static final String PARAMETROS_AGENDA = "ParametrosAgenda";
		private static final String AGENDAS_RECEPCAO = "AgendasRecepcao";
	}
}
