/*
 * Parses the response for loading visit agendas into a list of AgendasPorDia, one per element of
 * the AgendasPorDia array. The constructor reads only that array. parametrosAgenda is filled later
 * through either setParametrosAgenda overload and stays null otherwise.
 */
package model.agenda;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarAgendaVisitasResposta{
	private List<AgendasPorDia> agendasPorDia;
	private ParametrosAgenda parametrosAgenda;
	
	public CarregarAgendaVisitasResposta(JSONObject jsonObject) throws JSONException, ParseException{
		// The key must exist, but if its value is not an array, optJSONArray returns null and
		// agendasPorDia stays null rather than empty.
		if(!jsonObject.has(CarregarAgendaVisitasRespostaKeys.AGENDAS_POR_DIA)) throw new JSONException("Missing key: \"" + CarregarAgendaVisitasRespostaKeys.AGENDAS_POR_DIA + "\".");
		JSONArray jsonArray = jsonObject.optJSONArray(CarregarAgendaVisitasRespostaKeys.AGENDAS_POR_DIA);
		if(jsonArray!= null) setAgendasRecepcao(jsonArray);
	}
	
	public ParametrosAgenda getParametrosAgenda() {
		return parametrosAgenda;
	}

	public void setParametrosAgenda(ParametrosAgenda parametrosAgenda) {
		this.parametrosAgenda = parametrosAgenda;
	}
	
	public List<AgendasPorDia> getAgendasPorDia() {
		return agendasPorDia;
	}
	
	public void setAgendasPorDia(List<AgendasPorDia> agendasPorDia) {
		this.agendasPorDia = agendasPorDia;
	}
	
	public void setParametrosAgenda(JSONObject jsonObject) throws JSONException, ParseException{
		parametrosAgenda = new ParametrosAgenda(jsonObject);
	}
	
	/**
	 * Replaces any previous list. An empty array gives an empty list, and the first element that
	 * fails to parse stops the loop with its exception.
	 */
	public void setAgendasRecepcao(JSONArray jsonArray) throws JSONException, ParseException{
		agendasPorDia = new ArrayList<AgendasPorDia>();
		int length = jsonArray.length();
		for(int i=0; i<length; i++){
			agendasPorDia.add(new AgendasPorDia(jsonArray.getJSONObject(i)));
		}
	}
	
	
	private static class CarregarAgendaVisitasRespostaKeys{
		private static final String PARAMETROS_AGENDA = "ParametrosAgenda";
		private static final String AGENDAS_POR_DIA = "AgendasPorDia";
	}
}
