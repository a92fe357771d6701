/*
 * Describes one checklist item in a check-in rule: a numeric code, a description, a wear flag and
 * its associated requests. An instance is built directly or from JSON. In JSON only
 * CodigoItemChecklist and SolicitacoesAssociadas are required, and the other two fall back to
 * defaults. Each associated request is parsed by SolicitacaoAssociada's JSON constructor.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemRegraCheckinItem {
	private int codigoItemChecklist;
	private String descricaoItem;
	private boolean itemDesgaste;
	private List<SolicitacaoAssociada> solicitacoesAssociadas;

	public ItemRegraCheckinItem(int codigoItemChecklist, String descricaoItem, boolean itemDesgaste, List<SolicitacaoAssociada> solicitacoesAssociadas) {
		this.codigoItemChecklist = codigoItemChecklist;
		this.descricaoItem = descricaoItem;
		this.itemDesgaste = itemDesgaste;
		this.solicitacoesAssociadas = solicitacoesAssociadas;
	}

	/**
	 * Missing DescricaoItem becomes an empty string, and missing ItemDesgaste leaves the boolean
	 * at false. getBoolean also accepts the strings "true" and "false". A SolicitacoesAssociadas
	 * value that is not an array leaves the list null rather than throwing.
	 */
	public ItemRegraCheckinItem(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has(ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST)) {
			setCodigoItemChecklist(jsonObject.getInt(ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST));
		} else {
			throw new JSONException("Missing key: \"" + ItemRegraCheckinItemKeys.CODIGO_ITEM_CHECKLIST + "\".");
		}

		if (jsonObject.has(ItemRegraCheckinItemKeys.DESCRICAO_ITEM)) {
			setDescricaoItem(jsonObject.getString(ItemRegraCheckinItemKeys.DESCRICAO_ITEM));
		} else {
			setDescricaoItem("");
		}

		if (jsonObject.has(ItemRegraCheckinItemKeys.ITEM_DESGASTE)) {
			setItemDesgaste(jsonObject.getBoolean(ItemRegraCheckinItemKeys.ITEM_DESGASTE));
		}

		if (jsonObject.has(ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS)) {
			JSONArray jsonArray = jsonObject.optJSONArray(ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS);
			if (jsonArray != null) {
				this.setSolicitacoesAssociadas(jsonArray);
			}
		} else {
			throw new JSONException("Missing key: \"" + ItemRegraCheckinItemKeys.SOLICITACOES_ASSOCIADAS + "\".");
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

	public void setSolicitacoesAssociadas(List<SolicitacaoAssociada> solicitacoesAssociadas) {
		this.solicitacoesAssociadas = solicitacoesAssociadas;
	}

	/**
	 * Builds a fresh list in array order; a non-object element throws from getJSONObject and
	 * aborts parsing.
	 */
	public void setSolicitacoesAssociadas(JSONArray jsonArray) throws JSONException {
		int length = jsonArray.length();
		solicitacoesAssociadas = new ArrayList<SolicitacaoAssociada>();
		for (int i = 0; i < length; i++) {
			SolicitacaoAssociada solicitacaoAssociada = new SolicitacaoAssociada(jsonArray.getJSONObject(i));
			solicitacoesAssociadas.add(solicitacaoAssociada);
		}
	}

	@Override
	public String toString() {
		return "ItemRegraCheckinItem [codigoItemChecklist=" + codigoItemChecklist + ", descricaoItem=" + descricaoItem + ", itemDesgaste=" + itemDesgaste + ", solicitacoesAssociadas=" + solicitacoesAssociadas + "]";
	}

	/**
	 * Key names read by the JSON constructor; renaming a value changes the expected JSON field.
	 */
	private static class ItemRegraCheckinItemKeys {
		public static final String CODIGO_ITEM_CHECKLIST = "CodigoItemChecklist";
		public static final String DESCRICAO_ITEM = "DescricaoItem";
		public static final String ITEM_DESGASTE = "ItemDesgaste";
		private static final String SOLICITACOES_ASSOCIADAS = "SolicitacoesAssociadas";
	}

}
