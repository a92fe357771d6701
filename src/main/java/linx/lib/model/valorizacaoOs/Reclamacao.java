/*
 * Parses one JSON object into four text fields and two lists of ItemOrdemServico. The constructor
 * checks all six keys in a fixed order and fails on the first one that is missing. Each array
 * under "Pecas" or "Servicos" is turned into a list, one element at a time, by
 * setItemOrdemServico. The getters and setters then expose the parsed state directly.
 */
package linx.lib.model.valorizacaoOs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reclamacao {
	private String nroReclamacao;
	private String descricaoReclamacao;
	private String tipoServico;
	private String responsavelServico;
	private ArrayList<ItemOrdemServico> pecas;
	private ArrayList<ItemOrdemServico> servicos;
	
	/**
	 * The key checks run in this order: NroReclamacao, DescricaoReclamacao, TipoServico,
	 * ResponsavelServico, Pecas, Servicos. The first missing key throws a JSONException naming it,
	 * so the object is never returned half-built.
	 */
	public Reclamacao(JSONObject jObj) throws JSONException {
		if(!jObj.has(ReclamacaoKeys.NRO_RECLAMACAO)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.NRO_RECLAMACAO+"\".");
		}
		setNroReclamacao(jObj.getString(ReclamacaoKeys.NRO_RECLAMACAO));
		
		if(!jObj.has(ReclamacaoKeys.DESCRICAO_RECLAMACAO)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.DESCRICAO_RECLAMACAO+"\".");
		}
		setDescricaoReclamacao(jObj.getString(ReclamacaoKeys.DESCRICAO_RECLAMACAO));
		
		if(!jObj.has(ReclamacaoKeys.TIPO_SERVICO)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.TIPO_SERVICO+"\".");
		}
		setTipoServico(jObj.getString(ReclamacaoKeys.TIPO_SERVICO));
		
		if(!jObj.has(ReclamacaoKeys.RESPONSAVEL_SERVICO)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.RESPONSAVEL_SERVICO+"\".");
		}
		setResponsavelServico(jObj.getString(ReclamacaoKeys.RESPONSAVEL_SERVICO));
		
		// The key only has to be present. If its value is not an array (JSON null, for example),
		// optJSONArray returns null, the branch is skipped and pecas stays null rather than
		// becoming an empty list.
		if(!jObj.has(ReclamacaoKeys.PECAS)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.PECAS+"\".");
		}
		JSONArray arPecas = jObj.optJSONArray(ReclamacaoKeys.PECAS);
		if(arPecas != null){
			pecas = setItemOrdemServico(arPecas);
		}
		
		// Same rule as for pecas: a non-array value leaves servicos null.
		if(!jObj.has(ReclamacaoKeys.SERVICOS)){
			throw new JSONException("Missing key: \""+ReclamacaoKeys.SERVICOS+"\".");
		}
		JSONArray arServicos = jObj.optJSONArray(ReclamacaoKeys.SERVICOS);
		if(arServicos != null){
			servicos = setItemOrdemServico(arServicos);
		}
	}
	
	public String getNroReclamacao() {
		return nroReclamacao;
	}

	public void setNroReclamacao(String nroReclamacao) {
		this.nroReclamacao = nroReclamacao;
	}

	public String getDescricaoReclamacao() {
		return descricaoReclamacao;
	}

	public void setDescricaoReclamacao(String descricaoReclamacao) {
		this.descricaoReclamacao = descricaoReclamacao;
	}

	public String getTipoServico() {
		return tipoServico;
	}

	public void setTipoServico(String tipoServico) {
		this.tipoServico = tipoServico;
	}

	public String getResponsavelServico() {
		return responsavelServico;
	}

	public void setResponsavelServico(String responsavelServico) {
		this.responsavelServico = responsavelServico;
	}

	/**
	 * Returns the stored list itself, not a copy. It is null when "Pecas" held something other
	 * than an array.
	 */
	public ArrayList<ItemOrdemServico> getPecas() {
		return pecas;
	}

	public void setPecas(ArrayList<ItemOrdemServico> pecas) {
		this.pecas = pecas;
	}
	
	/**
	 * Builds a fresh list in array order, so an empty array gives an empty list. If any element is
	 * not a JSON object, getJSONObject throws, and that aborts the whole constructor.
	 */
	private ArrayList<ItemOrdemServico> setItemOrdemServico(JSONArray items) throws JSONException{
		ArrayList<ItemOrdemServico> array = new ArrayList<ItemOrdemServico>();
		
		int length = items.length();
		for(int i=0; i<length;i++){
			array.add(new ItemOrdemServico(items.getJSONObject(i)));
		}
		
		return array;
	}

	public ArrayList<ItemOrdemServico> getServicos() {
		return servicos;
	}

	public void setServicos(ArrayList<ItemOrdemServico> servicos) {
		this.servicos = servicos;
	}

	@Override
	public String toString() {
		return "Reclamacao [nroReclamacao=" + nroReclamacao
				+ ", descricaoReclamacao=" + descricaoReclamacao
				+ ", tipoServico=" + tipoServico + ", responsavelServico="
				+ responsavelServico + ", pecas=" + pecas + ", servicos="
				+ servicos + "]";
	}
	
	/**
	 * Exact, case-sensitive key names that the constructor looks up in the incoming JSON.
	 */
	private static class ReclamacaoKeys {
		public static final String NRO_RECLAMACAO 		= "NroReclamacao";
		public static final String DESCRICAO_RECLAMACAO = "DescricaoReclamacao";
		public static final String TIPO_SERVICO 		= "TipoServico";
		public static final String RESPONSAVEL_SERVICO 	= "ResponsavelServico";
		public static final String PECAS 				= "Pecas";
		public static final String SERVICOS 			= "Servicos";
	}

}
