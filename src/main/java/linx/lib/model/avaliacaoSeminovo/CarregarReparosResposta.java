/*
 * Converts a repairs response between JSON and objects: a Resposta plus a list of Reparo items,
 * each of which Reparo parses and serializes itself. Instances come from the list constructor,
 * from JSON through carregarDadosJson, or from the default constructor plus setters. toJsonObject
 * needs resposta to be set.
 */
package linx.lib.model.avaliacaoSeminovo;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Resposta;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarReparosResposta {
	
	public final static String NOME_OPERACAO = "carregarReparos";
	public final static int VALIDADE_OPERACAO = 0;
	
	private Resposta resposta;
	private List<Reparo> reparos;
	
	public CarregarReparosResposta() {
		
	}

	/**
	 * setResposta throws on null, so this constructor rejects a missing Resposta; reparos may
	 * still be null.
	 */
	public CarregarReparosResposta(ArrayList<Reparo> reparos, Resposta resposta) throws Exception {
		this.setReparos(reparos);
		this.setResposta(resposta);
	}
	
	public CarregarReparosResposta(JSONObject jsonObj) throws Exception {
		this.carregarDadosJson(jsonObj);
	}
	
	private void carregarDadosJson(JSONObject jsonObj) throws Exception {
		// Both keys must be present, because getJSONObject and getJSONArray throw JSONException
		// when a key is missing.
		JSONObject resposta = jsonObj.getJSONObject("Resposta");
		JSONArray reparos = jsonObj.getJSONArray("Reparos");
		
		if(resposta != null) {
			this.setResposta(new Resposta(resposta));
		}
		if(reparos != null) {
			
			// The list is built straight into the field and then passed to setReparos, which
			// stores the same reference.
			this.reparos = new ArrayList<Reparo>();
			Reparo repAux;
			JSONObject jsonAux;
			
			for(int i=0; i<reparos.length(); i++) {
				jsonAux = reparos.getJSONObject(i);
				if(jsonAux != null) {
					repAux = new Reparo(jsonAux);
					this.reparos.add(repAux);
				}
				
			}
			
			this.setReparos(this.reparos);
		}
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject retorno = new JSONObject();
		JSONArray rep = new JSONArray();
		
		Resposta resposta = this.getResposta();
		List<Reparo> reparos = this.getReparos();
		
		// A null reparos list is written as an empty array; resposta has no such guard and must be
		// non-null.
		if(reparos != null) {
			rep = new JSONArray();
			for(int i=0; i<reparos.size(); i++) {
				rep.put(reparos.get(i).toJsonObject());
			}
		}
		
	
		retorno.put("Resposta", resposta.toJsonObject());
		retorno.put("Reparos", rep);
		return retorno;
	}
	
	public Resposta getResposta() {
		return resposta;
	}

	public void setResposta(Resposta resposta) throws Exception {
		if(resposta == null) {
			throw new Exception("Objeto Resposta não pode ser nulo.");
		}
		this.resposta = resposta;
	}

	public List<Reparo> getReparos() {
		return reparos;
	}

	public void setReparos(List<Reparo> reparos) {
		this.reparos = reparos;
	}
		
	
}
