/*
 * Builds one checklist item of a check-in rule from a JSON object: a numeric code, a description,
 * a wear flag and a list of associated requests. The JSON constructor checks and reads each key in
 * turn. It hands the request array to the JSONArray overload of setSolicitacoesAssociadas, which
 * converts each element into a SolicitacaoAssociada. The code and the request key are mandatory,
 * while the description and the wear flag fall back to defaults.
 */
package model.oficina.checkin;

import java.util.ArrayList;
import java.util.List;

import model.solicitacao.SolicitacaoAssociada;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Faz referencia a um item de ItemRegraCheckin. TAg Itens no JSON.
 * 
 * 
 *
 */
public class ItemRegraCheckinItem {

	private int codigoItemChecklist;
	private String descricaoItem;
	private boolean itemDesgaste;
	private List<SolicitacaoAssociada> solicitacoesAssociadas;

	/**
	 * Keeps the given list reference as is, so later changes the caller makes to that list show
	 * through this item.
	 */
	public ItemRegraCheckinItem(int codigoItemChecklist, String descricaoItem, boolean itemDesgaste, List<SolicitacaoAssociada> solicitacoesAssociadas){
		this.codigoItemChecklist = codigoItemChecklist;
		this.descricaoItem = descricaoItem;
		this.itemDesgaste = itemDesgaste;
		this.solicitacoesAssociadas = solicitacoesAssociadas;
	}
	
	
	/**
	 * Construtor a partir de um JSON.
	 * @param jsonObj
	 * @throws JSONException
	 */
	public ItemRegraCheckinItem(JSONObject jsonObj) throws JSONException{
		if(!jsonObj.has(ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST)){
			throw new JSONException("Missing key: \"" + ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST +"\".");
		}
		setCodigoItemChecklist(jsonObj.getInt(ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST));

		// The description is optional and defaults to an empty string when the key is absent.
		if(jsonObj.has(ItemRegraCheckinItemKeys.DESCRICAO_ITEM)){
			setDescricaoItem(jsonObj.getString(ItemRegraCheckinItemKeys.DESCRICAO_ITEM));
		} else {
			setDescricaoItem("");
		}
		// When the key is absent, itemDesgaste keeps its field default of false.
		if(jsonObj.has(ItemRegraCheckinItemKeys.ITEM_DESGASTE)){
			setItemDesgaste(jsonObj.getBoolean(ItemRegraCheckinItemKeys.ITEM_DESGASTE));
		}
		// The key must be present, but its value need not be an array. For example,
		// {"CodigoItemChecklist":5,"SolicitacoesAssociadas":null} yields code 5, description "",
		// wear flag false and a null request list. Callers must therefore handle a null list.
		if(!jsonObj.has(ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS)){
			throw new JSONException("Missing key: \"" + ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS +"\".");
		}
		JSONArray jsonArr = jsonObj.optJSONArray(ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS);
		if(jsonArr != null) {				
			setSolicitacoesAssociadas(jsonArr);
		}
	}

	public int getCodigoItemChecklist() {
		return codigoItemChecklist;
	}

	public void setCodigoItemChecklist(int codigoItemChecklist) {
		this.codigoItemChecklist = codigoItemChecklist;
	}

	
	public String getDescricaoItem() {
		return descricaoItem;
	}


	public void setDescricaoItem(String descricaoItem) {
		this.descricaoItem = descricaoItem;
	}


	public boolean isItemDesgaste() {
		return itemDesgaste;
	}


	public void setItemDesgaste(boolean itemDesgaste) {
		this.itemDesgaste = itemDesgaste;
	}


	public List<SolicitacaoAssociada> getSolicitacoesAssociadas() {
		return solicitacoesAssociadas;
	}


	public void setSolicitacoesAssociadas(
			List<SolicitacaoAssociada> solicitacoesAssociadas) {
		this.solicitacoesAssociadas = solicitacoesAssociadas;
	}
	
	/**
	 * Replaces any earlier list with a new one. An empty array yields an empty list, not null. An
	 * element that is not a JSON object makes getJSONObject throw, leaving a partly filled list
	 * assigned.
	 */
	public void setSolicitacoesAssociadas(JSONArray solicitacoesAssociadas) throws JSONException {
		int size = solicitacoesAssociadas.length();
		this.solicitacoesAssociadas = new ArrayList<SolicitacaoAssociada>();

		for(int i = 0; i < size; i++){
			this.solicitacoesAssociadas.add(new SolicitacaoAssociada(solicitacoesAssociadas.getJSONObject(i)));
		}
	}


	@Override
	public String toString() {
		return "ItemRegraCheckinItem [codigoItemChecklist=" + codigoItemChecklist + ", descricaoItem=" + descricaoItem
				+ ", itemDesgaste=" + itemDesgaste + ", solicitacoesAssociadas=" + solicitacoesAssociadas + "]";
	}


	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a ItemRegraCheckinItem.
	 * 
	 * 
	 *
	 */
	private static class ItemRegraCheckinItemKeys {

		public static final String CODIGO_ITEM_CHECKLIST = "CodigoItemChecklist";
		public static final String DESCRICAO_ITEM = "DescricaoItem";
		public static final String ITEM_DESGASTE = "ItemDesgaste";
		/**
		 * Its visibility differs from the other keys, but all of them are reachable only inside
		 * this file.
		 */
		private static final String SOLICITACOES_ASSOCIADAS = "SolicitacoesAssociadas";
		
	}

}
