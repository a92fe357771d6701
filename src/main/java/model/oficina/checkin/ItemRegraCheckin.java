package model.oficina.checkin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Representa um ItemRegra, que e composta pela lista de categorias que estao retornando da chamada, e suas respectivas solicitacoes associadas.
 * 
 * 
 *
 */
public class ItemRegraCheckin {

	private int categoria;
	private List<ItemRegraCheckinItem> itens;

	/**
	 * The list is kept by reference, so later changes to it by the caller show up here.
	 */
	public ItemRegraCheckin(int categoria, List<ItemRegraCheckinItem> itens){
		this.categoria = categoria;
		this.itens = itens;
	}
	
	/**
	 * Construtor a partir de um JSON.
	 * @param jsonObj
	 * @throws JSONException
	 */
	public ItemRegraCheckin(JSONObject jsonObj) throws JSONException{
		if(!jsonObj.has(ItemRegraCheckinKeys.CATEGORIA)){
			throw new JSONException("Missing key: \"" + ItemRegraCheckinKeys.CATEGORIA +"\".");
		}
		setCategoria(jsonObj.getInt(ItemRegraCheckinKeys.CATEGORIA));
		
		// The key must be present. If its value is not an array (for example JSON null), itens
		// stays null instead of becoming an empty list.
		if(!jsonObj.has(ItemRegraCheckinKeys.ITENS)){
			throw new JSONException("Missing key: \"" + ItemRegraCheckinKeys.ITENS +"\".");
		}
		JSONArray jsonArr = jsonObj.optJSONArray(ItemRegraCheckinKeys.ITENS);
		if(jsonArr != null) {				
			setItens(jsonArr);
		}
	}
	
	public int getCategoria() {
		return categoria;
	}

	public void setCategoria(int categoria) {
		this.categoria = categoria;
	}

	public List<ItemRegraCheckinItem> getItens() {
		return itens;
	}

	public void setItens(List<ItemRegraCheckinItem> itens) {
		this.itens = itens;
	}
	
	/**
	 * The list is replaced before the loop. An element that is not an object throws midway and
	 * leaves a partly filled list. An empty array gives an empty list.
	 */
	public void setItens(JSONArray itens) throws JSONException {
		int size = itens.length();
		this.itens = new ArrayList<ItemRegraCheckinItem>();

		for(int i = 0; i < size; i++){
			this.itens.add(new ItemRegraCheckinItem(itens.getJSONObject(i)));
		}
	}

	@Override
	public String toString() {
		return "ItemRegraCheckin [categoria=" + categoria + ", itens=" + itens + "]";
	}
	
	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a ItemRegraCheckin.
	 * 
	 * 
	 *
	 */
	private static class ItemRegraCheckinKeys {

		private static final String CATEGORIA = "Categoria";
		private static final String ITENS = "Itens";
		
	}
	
	
}
