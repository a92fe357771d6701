/*
 * Groups check-in rule items under an integer category. An instance is built from values or from
 * JSON. In the JSON path each element of Itens is parsed by ItemRegraCheckinItem's JSON
 * constructor, so one malformed element fails the whole object.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemRegraCheckin {
	private int categoria;
	private List<ItemRegraCheckinItem> itens;
	
	public ItemRegraCheckin(int categoria, List<ItemRegraCheckinItem> itens){
		this.categoria = categoria;
		this.itens = itens;
	}
	
	/**
	 * Both Categoria and Itens are required. If Itens is present but not an array, itens stays
	 * null.
	 */
	public ItemRegraCheckin(JSONObject jsonObj) throws JSONException {
		if(jsonObj.has(ItemRegraCheckinKeys.CATEGORIA)){
			setCategoria(jsonObj.getInt(ItemRegraCheckinKeys.CATEGORIA));
		}else{
			throw new JSONException("Missing key: \"" + ItemRegraCheckinKeys.CATEGORIA + "\".");
		}
		
		if (jsonObj.has(ItemRegraCheckinKeys.ITENS)) {
			JSONArray jsonArray = jsonObj.optJSONArray(ItemRegraCheckinKeys.ITENS);
			if (jsonArray != null) {
				this.setItens(jsonArray);
			}
		} else {
			throw new JSONException("Missing key: \"" + ItemRegraCheckinKeys.ITENS + "\".");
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
	 * Discards any current list and builds a new one in array order; an empty array yields an
	 * empty list.
	 */
	public void setItens(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		itens = new ArrayList<ItemRegraCheckinItem>();
        for (int i = 0; i < length; i++) {
        	ItemRegraCheckinItem item = new ItemRegraCheckinItem(jsonArray.getJSONObject(i));
            this.itens.add(item);
        }
	}
	
	/**
	 * Output includes each item's toString through the list's own toString.
	 */
	@Override
	public String toString() {
		return "ItemRegraCheckin [categoria=" + categoria + ", itens=" + itens + "]";
	}
	
	private static class ItemRegraCheckinKeys {
		private static final String CATEGORIA = "Categoria";
		private static final String ITENS = "Itens";
	}

}
