/*
 * Converts between a JSON payload and four code/description lists (vehicle types, vehicle
 * components, component notes, checklist items) plus a Resposta that holds an error code and
 * messages. The JSON constructor hands the payload to carregarDadosJson, which builds each list
 * item by item and stores it through a setter that throws on null. toJsonObject goes the other
 * way: it writes each list as an array of two-key objects and then the Resposta. A list that came
 * from carregarDadosJson is written back as it is held, including the placeholder row at the head
 * of the notes.
 */
package linx.lib.model.avaliacaoSeminovo;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.Resposta;
import linx.lib.model.TipoVeiculo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarregarCamposAvaliacaoSeminovoResposta {
	
	/**
	 * Operation name and validity value kept as public constants; nothing in this class reads
	 * them.
	 */
	public final static String NOME_OPERACAO = "carregarCamposAvaliacaoSeminovoResposta";
	public final static int VALIDADE_OPERACAO = 10;
	
	/**
	 * Fields start null and change only through setters that reject null, so a half-filled
	 * instance can exist only when built with the default constructor.
	 */
	private Resposta resposta;
	private List<TipoVeiculo> tiposVeiculo;
	private List<ComponenteVeiculo> componentesVeiculo;
	private List<NotaComponenteVeiculo> notasComponenteVeiculo;
	private List<ItemChecklist> itensChecklist;
	
	/**
	 * Requires all four lists and the Resposta to be set first. Each list must be an ArrayList or
	 * the cast fails. The keys are always written, and an empty list gives an empty array. Each
	 * item is written as an object with the code and description keys that carregarDadosJson reads;
	 * a vehicle type's views are not written.
	 */
	public JSONObject toJsonObject() throws JSONException{
		
		JSONObject carregarCamposAvaliacaoSeminovoRespostaJsonObj = new JSONObject();
		JSONArray tiposVeiculoJsonObj = new JSONArray();
		JSONArray componentesVeiculoJsonObj = new JSONArray();
		JSONArray notasComponenteVeiculoJsonObj = new JSONArray();
		JSONArray itensChecklistJsonObj = new JSONArray();
		
		Resposta respostaVar = this.getResposta();
		// Each list is read through its getter, so whatever list a caller stored with the setter
		// is the one serialized, element order included.
		ArrayList<TipoVeiculo> tiposVeiculoVar = (ArrayList<TipoVeiculo>) this.getTiposVeiculo();
		ArrayList<ComponenteVeiculo> componentesVeiculoVar = (ArrayList<ComponenteVeiculo>) this.getComponenteVeiculos();
		ArrayList<NotaComponenteVeiculo> notasComponenteVeiculoVar = (ArrayList<NotaComponenteVeiculo>) this.getNotasComponenteVeiculo();
		ArrayList<ItemChecklist> itensChecklistVar = (ArrayList<ItemChecklist>) this.getItensChecklist();
		
		if(tiposVeiculoVar.size() > 0){
			for(int i = 0; i < tiposVeiculoVar.size(); i++) {
				tiposVeiculoJsonObj.put(new JSONObject().put("CodigoTipoVeiculo", tiposVeiculoVar.get(i).getCodigoTipoVeiculo())
						.put("DescricaoTipoVeiculo", tiposVeiculoVar.get(i).getDescricaoTipoVeiculo()));
			}
		}
		
		if(componentesVeiculoVar.size() > 0){
			for (int i = 0; i < componentesVeiculoVar.size(); i++) {
				componentesVeiculoJsonObj.put(new JSONObject().put("CodigoComponenteVeiculo", componentesVeiculoVar.get(i).getCodigoComponenteVeiculo())
						.put("DescricaoComponenteVeiculo", componentesVeiculoVar.get(i).getDescricaoComponenteVeiculo()));
			}
		}
		
		if(notasComponenteVeiculoVar.size() > 0){
			for(int i = 0; i < notasComponenteVeiculoVar.size(); i++) {
				// Note entries are written under the CodigoNotaComponenteVeiculo and
				// DescricaoNotaComponenteVeiculo keys but take their values from the
				// EstadoConservacao accessors; carregarDadosJson maps the same keys back onto
				// those accessors.
				notasComponenteVeiculoJsonObj.put(new JSONObject().put("CodigoNotaComponenteVeiculo", notasComponenteVeiculoVar.get(i).getCodigoNotaEstadoConservacao())
						.put("DescricaoNotaComponenteVeiculo", notasComponenteVeiculoVar.get(i).getDescricaoNotaEstadoConservacao()));
			}
		}
		
		if(itensChecklistVar.size() > 0){
			for (int i = 0; i < itensChecklistVar.size(); i++) {
				itensChecklistJsonObj.put(new JSONObject().put("CodigoItemChecklist", itensChecklistVar.get(i).getCodigoItemChecklist())
						.put("DescricaoItemChecklist", itensChecklistVar.get(i).getDescricaoItemCheckList()));
			}
		}
		
		carregarCamposAvaliacaoSeminovoRespostaJsonObj.put("TiposVeiculo", tiposVeiculoJsonObj);
		carregarCamposAvaliacaoSeminovoRespostaJsonObj.put("ComponentesVeiculo", componentesVeiculoJsonObj);
		carregarCamposAvaliacaoSeminovoRespostaJsonObj.put("NotasComponenteVeiculo", notasComponenteVeiculoJsonObj);
		carregarCamposAvaliacaoSeminovoRespostaJsonObj.put("ItensChecklist", itensChecklistJsonObj);
		// Resposta is written last and by its own toJsonObject, so its shape inside the payload is
		// decided by that class.
		carregarCamposAvaliacaoSeminovoRespostaJsonObj.put("Resposta", respostaVar.toJsonObject());
		
		return carregarCamposAvaliacaoSeminovoRespostaJsonObj;
	}
	
	public CarregarCamposAvaliacaoSeminovoResposta(){}
	
	/**
	 * Parsing happens during construction, so a missing key or a null value makes the constructor
	 * throw rather than return a partly filled object.
	 */
	public CarregarCamposAvaliacaoSeminovoResposta(JSONObject jsonObj) throws JSONException, Exception{
		this.carregarDadosJson(jsonObj);
	}

	/**
	 * org.json's getJSONArray and getJSONObject throw JSONException when a key is missing or holds
	 * another type, so the keys TiposVeiculos, ComponentesVeiculo, NotasComponenteVeiculo,
	 * ItensChecklist and Resposta must all be present. Each array element must also be an object,
	 * because getJSONObject(i) throws otherwise.
	 */
	private void carregarDadosJson(JSONObject jsonObj) throws JSONException, Exception {
		
		JSONArray tiposVeiculosList = jsonObj.getJSONArray("TiposVeiculos");
		JSONArray componentesVeiculoList = null;
		JSONArray notasComponenteList = null;
		JSONArray itensChecklist = null;
		
		if(tiposVeiculosList != null){ tiposVeiculosList = jsonObj.getJSONArray("TiposVeiculos"); }
		if(jsonObj.getJSONArray("ComponentesVeiculo") != null){ componentesVeiculoList = jsonObj.getJSONArray("ComponentesVeiculo"); }
		if(jsonObj.getJSONArray("NotasComponenteVeiculo") != null){ notasComponenteList = jsonObj.getJSONArray("NotasComponenteVeiculo"); }
		if(jsonObj.getJSONArray("ItensChecklist") != null){ itensChecklist = jsonObj.getJSONArray("ItensChecklist"); }
		JSONObject respostaEntity = jsonObj.getJSONObject("Resposta");
		
		if(tiposVeiculosList != null){
			List<TipoVeiculo> tiposVeiculosEntities = new ArrayList<TipoVeiculo>();
			for(int i = 0; i < tiposVeiculosList.length(); i++){
				JSONObject tiposVeiculosJSONObj = new JSONObject();
				tiposVeiculosJSONObj = tiposVeiculosList.getJSONObject(i);
				
				// The entity is built from the whole object and then the two setters assign
				// description and code from the same keys, so those values win whatever the
				// constructor stored; the code is read with getInt and must be numeric.
				TipoVeiculo tiposVeiculosEntity = new TipoVeiculo(tiposVeiculosJSONObj);
				tiposVeiculosEntity.setDescricaoTipoVeiculo(tiposVeiculosJSONObj.getString("DescricaoTipoVeiculo"));
				tiposVeiculosEntity.setCodigoTipoVeiculo(tiposVeiculosJSONObj.getInt("CodigoTipoVeiculo"));
				tiposVeiculosEntities.add(tiposVeiculosEntity);
			}
			this.setTiposVeiculo(tiposVeiculosEntities);
		}
		
		if(componentesVeiculoList != null){
			List<ComponenteVeiculo> componentesVeiculoEntities = new ArrayList<ComponenteVeiculo>();
			for(int i = 0; i < componentesVeiculoList.length(); i++){
				JSONObject componentesVeiculoJSONObj = new JSONObject();
				componentesVeiculoJSONObj = componentesVeiculoList.getJSONObject(i);
				
				// ComponenteVeiculo(JSONObject) already reads both keys as strings, so a missing
				// key fails there before the repeated setter calls are reached.
				ComponenteVeiculo componentesVeiculoEntity = new ComponenteVeiculo(componentesVeiculoJSONObj);
				componentesVeiculoEntity.setDescricaoComponenteVeiculo(componentesVeiculoJSONObj.getString("DescricaoComponenteVeiculo"));
				componentesVeiculoEntity.setCodigoComponenteVeiculo(componentesVeiculoJSONObj.getString("CodigoComponenteVeiculo"));
				componentesVeiculoEntities.add(componentesVeiculoEntity);
			}
			this.setComponenteVeiculos(componentesVeiculoEntities);
		}
		
		if(notasComponenteList != null){
			List<NotaComponenteVeiculo> notasComponenteVeiculosEntities = new ArrayList<NotaComponenteVeiculo>();
			// A placeholder note with code "0" and an empty description goes at index 0 before the
			// parsed notes, so n notes in the JSON give n + 1 entries; for example two notes yield
			// [placeholder, note1, note2]. No other list in this class gets such a row.
			NotaComponenteVeiculo firstNullRow = new NotaComponenteVeiculo();
			firstNullRow.setCodigoNotaEstadoConservacao(String.valueOf(0));
			firstNullRow.setDescricaoNotaEstadoConservacao("");
			notasComponenteVeiculosEntities.add(firstNullRow);
			
			for(int i = 0; i < notasComponenteList.length(); i++){
				JSONObject notasComponenteVeiculoJSONObj = new JSONObject();
				notasComponenteVeiculoJSONObj = notasComponenteList.getJSONObject(i);
				
				NotaComponenteVeiculo notasComponenteVeiculoEntity = new NotaComponenteVeiculo(notasComponenteVeiculoJSONObj);
				notasComponenteVeiculoEntity.setDescricaoNotaEstadoConservacao(notasComponenteVeiculoJSONObj.getString("DescricaoNotaComponenteVeiculo"));
				notasComponenteVeiculoEntity.setCodigoNotaEstadoConservacao(notasComponenteVeiculoJSONObj.getString("CodigoNotaComponenteVeiculo"));
				
				notasComponenteVeiculosEntities.add(notasComponenteVeiculoEntity);
			}
			this.setNotasComponenteVeiculo(notasComponenteVeiculosEntities);
		}

		if(itensChecklist != null){
			List<ItemChecklist> checklistVeiculosEntities = new ArrayList<ItemChecklist>();
			for(int i = 0; i < itensChecklist.length(); i++){
				JSONObject checklistVeiculoJSONObj = new JSONObject();
				checklistVeiculoJSONObj = itensChecklist.getJSONObject(i);
				
				// Same pattern as the other lists: construct from the object, then overwrite
				// description and code from DescricaoItemChecklist and CodigoItemChecklist.
				ItemChecklist checklistVeiculoEntity = new ItemChecklist(checklistVeiculoJSONObj);
				checklistVeiculoEntity.setDescricaoItemCheckList(checklistVeiculoJSONObj.getString("DescricaoItemChecklist"));
				checklistVeiculoEntity.setCodigoItemChecklist(checklistVeiculoJSONObj.getString("CodigoItemChecklist"));
				checklistVeiculosEntities.add(checklistVeiculoEntity);
			}
			this.setItensChecklist(checklistVeiculosEntities);
		}
		
		// The Resposta is assembled by hand: Erro is read with getInt and every Mensagens entry
		// with getString, in array order, into a new ArrayList. Both keys must exist inside
		// Resposta, since getJSONArray and getInt throw when they are missing.
		if(respostaEntity != null){
			JSONArray mensagens = respostaEntity.getJSONArray("Mensagens");
			int erro = respostaEntity.getInt("Erro");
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

	public Resposta getResposta() {
		return resposta;
	}

	/**
	 * Every setter in this class throws a plain Exception on null, which is why carregarDadosJson
	 * and the JSON constructor declare throws Exception.
	 */
	public void setResposta(Resposta resposta) throws Exception {
		if(resposta == null){
			throw new Exception("Nenhuma Resposta Encontrada.");
		}
		this.resposta = resposta;
	}

	public List<TipoVeiculo> getTiposVeiculo() {
		return tiposVeiculo;
	}

	public void setTiposVeiculo(List<TipoVeiculo> tiposVeiculo) throws Exception {
		if(tiposVeiculo == null){
			throw new Exception("Nenhum Tipo Veículo Encontrado.");
		}
		this.tiposVeiculo = tiposVeiculo;
	}

	public List<ComponenteVeiculo> getComponenteVeiculos() {
		return componentesVeiculo;
	}

	public void setComponenteVeiculos(List<ComponenteVeiculo> componentesVeiculo) throws Exception {
		if(componentesVeiculo == null){
			throw new Exception("Nenhum Componente Veículo Encontrado.");
		}
		this.componentesVeiculo = componentesVeiculo;
	}

	public List<NotaComponenteVeiculo> getNotasComponenteVeiculo() {
		return notasComponenteVeiculo;
	}

	public void setNotasComponenteVeiculo(List<NotaComponenteVeiculo> notasComponenteVeiculo) throws Exception {
		if(notasComponenteVeiculo == null){
			throw new Exception("Nenhuma Nota encontrada.");
		}
		this.notasComponenteVeiculo = notasComponenteVeiculo;
	}

	public List<ItemChecklist> getItensChecklist() {
		return itensChecklist;
	}

	public void setItensChecklist(List<ItemChecklist> itensChecklist) throws Exception {
		if(itensChecklist == null){
			throw new Exception("Nenhum Item Checklist Encontrado.");
		}
		this.itensChecklist = itensChecklist;
	}
}
