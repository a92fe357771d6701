/*
 * Converts between a JSON payload and the lists that feed a request form: required attribute
 * names, vehicle types, fuels and brands, plus a Resposta with an error code and messages.
 * CarregarDadosJson, called by the JSON constructor, parses every list and puts a blank
 * placeholder first in each list except the attribute names. toJsonObject writes the lists back
 * under their keys, so a parsed instance re-serializes with those placeholder rows at the front.
 * Setters store whatever they get, null included.
 */
package linx.lib.model.avaliacaoSeminovo;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Marca;
import linx.lib.model.Resposta;
import linx.lib.model.TipoVeiculo;
import linx.lib.model.consultaEstoque.Combustivel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarCamposPedidoAvaliacao {
	
	public final static String NOME_OPERACAO = "carregarCamposPedidoAvaliacao";
	public final static int VALIDADE_OPERACAO = 10;
	
	/**
	 * No setter checks for null, so toJsonObject throws NullPointerException if any list or
	 * resposta is unset, and ClassCastException if a list is not an ArrayList.
	 */
	private List<String> atributosObrigatorios;
	private List<TipoVeiculo> tiposVeiculos;
	private List<Combustivel> combustiveis;
	private List<Marca> marcas;
	private Resposta resposta;
	
	/**
	 * Attribute names become a plain array of strings; the other three lists become arrays of
	 * two-key objects. Every key is written even when its list is empty, as an empty array.
	 */
	public JSONObject toJsonObject() throws JSONException {
		
		JSONObject carregarCamposPedidoAvaliacaoJsonObj = new JSONObject();
		JSONArray atributosObrigatoriosJsonObj = new JSONArray();
		JSONArray tiposVeiculoJsonObj = new JSONArray();
		JSONArray combustiveisJsonObj = new JSONArray();
		JSONArray marcasJsonObj = new JSONArray();
		
		Resposta respostaVar = this.getResposta();
		ArrayList<String> atributosObrigatoriosVar = (ArrayList<String>) this.getAtributosObrigatorios();
		ArrayList<TipoVeiculo> tiposVeiculoVar = (ArrayList<TipoVeiculo>) this.getTiposVeiculos();
		ArrayList<Combustivel> combustiveisVar = (ArrayList<Combustivel>) this.getCombustiveis();
		ArrayList<Marca> marcasVar = (ArrayList<Marca>) this.getMarcas();
		
		if(atributosObrigatoriosVar.size() > 0){
			for(int i = 0; i < atributosObrigatoriosVar.size(); i++) {
				atributosObrigatoriosJsonObj.put(atributosObrigatoriosVar.get(i));
			}
		}
		
		if(tiposVeiculoVar.size() > 0){
			for (int i = 0; i < tiposVeiculoVar.size(); i++) {
				JSONObject tipoVeiculoJsonObj = new JSONObject();
				tipoVeiculoJsonObj.put("CodigoTipoVeiculo", tiposVeiculoVar.get(i).getCodigoTipoVeiculo());
				tipoVeiculoJsonObj.put("DescricaoTipoVeiculo", tiposVeiculoVar.get(i).getDescricaoTipoVeiculo());
				tiposVeiculoJsonObj.put(tipoVeiculoJsonObj);
			}
		}
		
		if(combustiveisVar.size() > 0){
			for(int i = 0; i < combustiveisVar.size(); i++) {
				JSONObject combustivelJsonObj = new JSONObject();
				combustivelJsonObj.put("CodigoCombustivel", combustiveisVar.get(i).getCodigoCombustivel());
				// The fuel description comes from Combustivel.toString(), not from the value that
				// CarregarDadosJson stores through setDescricaoCombustivel.
				combustivelJsonObj.put("DescricaoCombustivel", combustiveisVar.get(i).toString());
				combustiveisJsonObj.put(combustivelJsonObj);
			}
		}
		
		if(marcasVar.size() > 0){
			for (int i = 0; i < marcasVar.size(); i++) {
				JSONObject marcaJsonObj = new JSONObject();
				// Brands use the short keys Codigo and Descricao, the same keys CarregarDadosJson
				// reads.
				marcaJsonObj.put("Codigo", marcasVar.get(i).getCodigo());
				marcaJsonObj.put("Descricao", marcasVar.get(i).getDescricao());
				marcasJsonObj.put(marcaJsonObj);
			}
		}
		
		carregarCamposPedidoAvaliacaoJsonObj.put("AtributosObrigatorios", atributosObrigatoriosJsonObj);
		carregarCamposPedidoAvaliacaoJsonObj.put("TiposVeiculo", tiposVeiculoJsonObj);
		carregarCamposPedidoAvaliacaoJsonObj.put("Combustiveis", combustiveisJsonObj);
		carregarCamposPedidoAvaliacaoJsonObj.put("Marcas", marcasJsonObj);
		carregarCamposPedidoAvaliacaoJsonObj.put("Resposta", respostaVar.toJsonObject());
		
		return carregarCamposPedidoAvaliacaoJsonObj;
	}
	
	
	public CarregarCamposPedidoAvaliacao(){
		
	}
	
	public CarregarCamposPedidoAvaliacao(JSONObject jsonObj) throws JSONException, Exception {
		this.CarregarDadosJson(jsonObj);
	}
	
	/**
	 * All five keys are required: getJSONArray and getJSONObject throw JSONException when a key is
	 * missing or holds another type, so the null checks below are reached only with real values.
	 */
	private void CarregarDadosJson(JSONObject jsonObj) throws JSONException, Exception{
		JSONArray atributosObrigatoriosList = jsonObj.getJSONArray("AtributosObrigatorios");
		JSONArray tiposVeiculoList = jsonObj.getJSONArray("TiposVeiculo");
		JSONArray combustiveisList = jsonObj.getJSONArray("Combustiveis");
		JSONArray marcasList = jsonObj.getJSONArray("Marcas");
		JSONObject resp = jsonObj.getJSONObject("Resposta");
		
		if(atributosObrigatoriosList != null){
			List<String> atributosObr = new ArrayList<String>();
			for(int i = 0; i < atributosObrigatoriosList.length(); i++){
				atributosObr.add(atributosObrigatoriosList.getString(i));
			}
			this.setAtributosObrigatorios(atributosObr);
		}
		
		if(tiposVeiculoList != null){
			List<TipoVeiculo> tiposVeiculosEntities = new ArrayList<TipoVeiculo>();
			// A placeholder type with code 0, an empty description and null views goes first, so
			// an array of three types becomes a list of four. Parsed types also get null views, so
			// no view data is taken from this payload.
			TipoVeiculo firstNullRow = new TipoVeiculo();
			firstNullRow.setCodigoTipoVeiculo(0);;
			firstNullRow.setDescricaoTipoVeiculo("");
			firstNullRow.setVisoesVeiculo(null);
			tiposVeiculosEntities.add(firstNullRow);
			
			for(int i = 0; i < tiposVeiculoList.length(); i++){
				JSONObject tiposVeiculoJSONObj = new JSONObject();
				tiposVeiculoJSONObj = tiposVeiculoList.getJSONObject(i);
				
				TipoVeiculo tiposVeiculosEntity = new TipoVeiculo();
				tiposVeiculosEntity.setCodigoTipoVeiculo(tiposVeiculoJSONObj.getInt("CodigoTipoVeiculo"));
				tiposVeiculosEntity.setDescricaoTipoVeiculo(tiposVeiculoJSONObj.getString("DescricaoTipoVeiculo"));
				tiposVeiculosEntity.setVisoesVeiculo(null);
				tiposVeiculosEntities.add(tiposVeiculosEntity);
			}
			this.setTiposVeiculos(tiposVeiculosEntities);
		}
		
		if(combustiveisList != null){
			List<Combustivel> combustiveisEntities = new ArrayList<Combustivel>();
			
			// Fuel placeholder with empty code and description, placed ahead of the parsed fuels
			// in the same way as the vehicle types.
			Combustivel firstNullRow = new Combustivel();
			firstNullRow.setCodigoCombustivel("");
			firstNullRow.setDescricaoCombustivel("");
			combustiveisEntities.add(firstNullRow);
			
			for(int i = 0; i < combustiveisList.length(); i++){
				JSONObject combustiveisJSONObj = new JSONObject();
				combustiveisJSONObj = combustiveisList.getJSONObject(i);
				
				Combustivel combustiveisEntity = new Combustivel();
				combustiveisEntity.setCodigoCombustivel(combustiveisJSONObj.getString("CodigoCombustivel"));
				combustiveisEntity.setDescricaoCombustivel(combustiveisJSONObj.getString("DescricaoCombustivel"));
				combustiveisEntities.add(combustiveisEntity);
				
			}
			this.setCombustiveis(combustiveisEntities);
		}
		
		if(marcasList != null){
			List<Marca> marcasEntities = new ArrayList<Marca>();
			
			// Brand placeholder: empty code and description at index 0, ahead of the parsed
			// brands.
			Marca firstNullRow = new Marca();
			firstNullRow.setCodigo("");
			firstNullRow.setDescricao("");
			marcasEntities.add(firstNullRow);
			
			for(int i = 0; i < marcasList.length(); i++){
				JSONObject marcasJSONObj = new JSONObject();
				marcasJSONObj = marcasList.getJSONObject(i);
				
				Marca marcasEntity = new Marca();
				marcasEntity.setCodigo(marcasJSONObj.getString("Codigo"));
				marcasEntity.setDescricao(marcasJSONObj.getString("Descricao"));
				marcasEntities.add(marcasEntity);				
			}
			this.setMarcas(marcasEntities);
		}
					
		// Resposta is built by hand from an int Erro and the Mensagens strings, in order; both
		// keys are required inside the Resposta object.
		if(resp != null){
			JSONArray mensagens = resp.getJSONArray("Mensagens");
			int erro = resp.getInt("Erro");
			Resposta respostaObj = new Resposta();
			respostaObj.setErro(erro);
			
			if(mensagens != null){
				ArrayList<String> mens = new ArrayList<String>();
				for(int i = 0; i < mensagens.length(); i++){
					mens.add(mensagens.getString(i));
				}
				respostaObj.setMensagens(mens);
			}			
			this.setResposta(respostaObj);
		}
	}
	
	
	public List<String> getAtributosObrigatorios() {
		return atributosObrigatorios;
	}
	public void setAtributosObrigatorios(List<String> atributosObrigatorios) {
		this.atributosObrigatorios = atributosObrigatorios;
	}
	public List<TipoVeiculo> getTiposVeiculos() {
		return tiposVeiculos;
	}
	public void setTiposVeiculos(List<TipoVeiculo> tiposVeiculos) {
		this.tiposVeiculos = tiposVeiculos;
	}
	public List<Combustivel> getCombustiveis() {
		return combustiveis;
	}
	public void setCombustiveis(List<Combustivel> combustiveis) {
		this.combustiveis = combustiveis;
	}
	public List<Marca> getMarcas() {
		return marcas;
	}
	public void setMarcas(List<Marca> marcas) {
		this.marcas = marcas;
	}
	public Resposta getResposta() {
		return resposta;
	}
	public void setResposta(Resposta resposta) {
		this.resposta = resposta;
	}


	/**
	 * Nested values rely on each list's and Resposta's own toString.
	 */
	@Override
	public String toString() {
		return "CarregarCamposPedidoAvaliacao [atributosObrigatorios="
				+ atributosObrigatorios + ", tiposVeiculos=" + tiposVeiculos
				+ ", combustiveis=" + combustiveis + ", marcas=" + marcas
				+ ", resposta=" + resposta + "]";
	}		
}
