/*
 * Gathers twelve lists of visit-schedule records through setters and turns them into one JSON
 * object in toJson, one array per list under a fixed key. The setters and toJson share only the
 * list fields: toJson reads whatever each list holds at the moment it runs. Since the fields start
 * null and nothing else fills them, every setter has to be called before toJson. Each element
 * renders itself through its own toJsonObject, so the shape of every array entry is decided by the
 * element type, not here.
 */
package linx.lib.model.agendaVisita;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundles every list needed to save schedule data into one JSON payload.
 */
public class CarregarDadosGravarAgenda {

	/**
	 * All twelve fields start null, and no constructor or default sets them.
	 */
	private List<Agenda> agendas;
	private List<Atividade> atividades;
	private List<Negociacao> negociacoes;
	private List<Visita> visitas;
	private List<Frota> frotas;
	private List<Cultura> culturas;
	private List<TipoCultura> tiposCultura;
	private List<Pecuaria> pecuarias;
	private List<Reclamacao> reclamacoes;
	private List<TipoEspecie> tiposEspecie;
	private List<RespostaPreparacaoVisita> respostasPreparacao;
	private List <Propriedade> propriedades;
	
	/**
	 * Builds an empty holder whose fields are all null, so it cannot go straight to toJson.
	 */
	public CarregarDadosGravarAgenda (){
		
	}

	/**
	 * The caller's list is kept by reference, not copied. Items added to or removed from it before
	 * toJson shows up in the output.
	 */
	public void setAgendas(List<Agenda> agendas) {
		this.agendas = agendas;
	}

	public void setAtividades(List<Atividade> atividades) {
		this.atividades = atividades;
	}

	public void setNegociacoes(List<Negociacao> negociacoes) {
		this.negociacoes = negociacoes;
	}

	public void setVisitas(List<Visita> visitas) {
		this.visitas = visitas;
	}

	public void setFrotas(List<Frota> frotas) {
		this.frotas = frotas;
	}

	public void setCulturas(List<Cultura> culturas) {
		this.culturas = culturas;
	}

	public void setTiposCultura(List<TipoCultura> tiposCultura) {
		this.tiposCultura = tiposCultura;
	}

	public void setPecuarias(List<Pecuaria> pecuarias) {
		this.pecuarias = pecuarias;
	}

	public void setReclamacoes(List<Reclamacao> reclamacoes) {
		this.reclamacoes = reclamacoes;
	}

	public void setTiposEspecie(List<TipoEspecie> tiposEspecie) {
		this.tiposEspecie = tiposEspecie;
	}

	public void setRespostasPreparacao(List<RespostaPreparacaoVisita> respostasPreparacao) {
		this.respostasPreparacao = respostasPreparacao;
	}

	public void setPropriedades(List<Propriedade> propriedades) {
		this.propriedades = propriedades;
	}
	
	/**
	 * Every list must be non-null before this is called, because a null list throws
	 * NullPointerException at its isEmpty check. All twelve keys are always written. An empty list
	 * becomes an empty array, never a missing key.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// Each array is built new on every call, so two calls to toJson give independent objects
		// that share no arrays.
		JSONArray arrayJSONAgendas = new JSONArray();
		JSONArray arrayJSONAtividades = new JSONArray();
		JSONArray arrayJSONNegociacoes = new JSONArray();
		JSONArray arrayJSONVisitas = new JSONArray();
		JSONArray arrayJSONFrotas = new JSONArray();
		JSONArray arrayJSONCulturas = new JSONArray();
		JSONArray arrayJSONTiposCultura = new JSONArray();
		JSONArray arrayJSONPecuarias = new JSONArray();
		JSONArray arrayJSONTiposEspecie = new JSONArray();
		JSONArray arrayJSONReclamacoes = new JSONArray();
		JSONArray arrayJSONRespostasPreparacao = new JSONArray();
		JSONArray arrayJSONPropriedade = new JSONArray();


		// The isEmpty guards only skip loops that would add nothing, so the output is the same
		// with or without them.
		if(!agendas.isEmpty()){
			for(Agenda agenda : agendas){
				// An element's toJsonObject that throws JSONException ends the whole call. No
				// partly built object is returned.
				arrayJSONAgendas.put(agenda.toJsonObject());
			}
		}

		// Each key is written exactly once. An empty agendas list still puts an empty array here,
		// so a receiver always finds all twelve keys.
		jsonObject.put(CarregarDadosGravarAgendaKeys.AGENDAS, arrayJSONAgendas);

		// Every element type is from this package.
		if(!atividades.isEmpty()){
			for(Atividade atividade : atividades){
				arrayJSONAtividades.put(atividade.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.ATIVIDADES, arrayJSONAtividades);

		if(!negociacoes.isEmpty()){
			for(Negociacao negociacao : negociacoes){
				arrayJSONNegociacoes.put(negociacao.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.NEGOCIACOES, arrayJSONNegociacoes);

		if(!visitas.isEmpty()){
			for(Visita visita : visitas){
				arrayJSONVisitas.put(visita.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.VISITAS, arrayJSONVisitas);

		if(!frotas.isEmpty()){
			for(Frota frota : frotas){
				arrayJSONFrotas.put(frota.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.FROTAS, arrayJSONFrotas);

		if(!culturas.isEmpty()){
			for(Cultura cultura : culturas){
				// Each Cultura entry uses the camelCase keys of Cultura.toJsonObject (cpf,
				// tpPessoa, sequencia, seqPropriedade, tipo, area, operacao), matching this
				// payload's own key style.
				arrayJSONCulturas.put(cultura.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.CULTURAS, arrayJSONCulturas);

		if(!tiposCultura.isEmpty()){
			for(TipoCultura tipoCultura : tiposCultura){
				arrayJSONTiposCultura.put(tipoCultura.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.TIPOS_CULTURA, arrayJSONTiposCultura);

		if(!pecuarias.isEmpty()){
			for(Pecuaria pecuaria : pecuarias){
				arrayJSONPecuarias.put(pecuaria.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.PECUARIAS, arrayJSONPecuarias);

		if(!reclamacoes.isEmpty()){
			for(Reclamacao recl : reclamacoes){
				arrayJSONReclamacoes.put(recl.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.RECLAMACOES, arrayJSONReclamacoes);

		if(!tiposEspecie.isEmpty()){
			for(TipoEspecie tipoEspecie : tiposEspecie){
				arrayJSONTiposEspecie.put(tipoEspecie.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.TIPOS_ESPECIE, arrayJSONTiposEspecie);

		if(!respostasPreparacao.isEmpty()){
			// Array order follows list iteration order. For example, a list holding answers a then
			// b yields an array with a's object at index 0 and b's at index 1.
			for(RespostaPreparacaoVisita pve : respostasPreparacao){
				arrayJSONRespostasPreparacao.put(pve.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.RESPOSTAS_PREPARACAO, arrayJSONRespostasPreparacao);

		// The PROPRIEDADE constant maps to the plural key "propriedades".
		if(!propriedades.isEmpty()){
			for(Propriedade propriedade : propriedades){
				arrayJSONPropriedade.put(propriedade.toJsonObject());
			}
		}

		jsonObject.put(CarregarDadosGravarAgendaKeys.PROPRIEDADE, arrayJSONPropriedade);



		// The object is returned unserialized, so a caller can nest it in a larger payload or call
		// toString on it.
		return jsonObject;
	}
	/**
	 * These keys are lower camelCase, unlike the PascalCase keys the other payloads in this
	 * package use.
	 */
	private static class CarregarDadosGravarAgendaKeys {
		private static final String AGENDAS = "agendas";
		private static final String ATIVIDADES = "atividades";
		private static final String NEGOCIACOES = "negociacoes";
		private static final String VISITAS = "visitas";
		private static final String FROTAS = "frotas";
		private static final String CULTURAS = "culturas";
		private static final String TIPOS_CULTURA = "tiposCultura";
		private static final String PECUARIAS = "pecuarias";
		private static final String RECLAMACOES = "reclamacoes";
		private static final String TIPOS_ESPECIE = "tiposEspecie";
		private static final String PROPRIEDADE = "propriedades";
		private static final String RESPOSTAS_PREPARACAO = "respostasPreparacao";
	}

	
}
