/*
 * Read-only record of one checklist item's checkout state, parsed once from a server JSON object
 * and exposed only through getters.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Situação de um item de checklist no checkout de um check-in importado: OK, Reparar e o problema
 * registrado.
 */
public class ItemChecklistCheckout {

	private int idItemChecklist;
	private boolean itemOk;
	private boolean itemReparar;
	private int codigoProblema;
	private String descricao;

	/**
	 * IdItemChecklist is required; the other keys are optional.
	 */
	public ItemChecklistCheckout(JSONObject json) throws JSONException {
		if (!json.has(ItemChecklistCheckoutKeys.ID_ITEM_CHECKLIST)) throw new JSONException("Missing key: \"" + ItemChecklistCheckoutKeys.ID_ITEM_CHECKLIST + "\".");
		// getInt also accepts a numeric string such as "12", and throws JSONException when the
		// value can't be read as a number.
		idItemChecklist = json.getInt(ItemChecklistCheckoutKeys.ID_ITEM_CHECKLIST);
		// Absent flags default to false, so an item with neither key is neither OK nor marked for
		// repair; an absent CodigoProblema becomes 0 and an absent Descricao becomes "".
		itemOk = json.optBoolean(ItemChecklistCheckoutKeys.ITEM_OK, false);
		itemReparar = json.optBoolean(ItemChecklistCheckoutKeys.ITEM_REPARAR, false);
		codigoProblema = json.optInt(ItemChecklistCheckoutKeys.CODIGO_PROBLEMA, 0);
		descricao = json.optString(ItemChecklistCheckoutKeys.DESCRICAO, "");
	}

	public int getIdItemChecklist() {
		return idItemChecklist;
	}

	public boolean isItemOk() {
		return itemOk;
	}

	public boolean isItemReparar() {
		return itemReparar;
	}

	public int getCodigoProblema() {
		return codigoProblema;
	}

	public String getDescricao() {
		return descricao;
	}

	private static class ItemChecklistCheckoutKeys {
		private static final String ID_ITEM_CHECKLIST = "IdItemChecklist";
		private static final String ITEM_OK = "ItemOk";
		private static final String ITEM_REPARAR = "ItemReparar";
		private static final String CODIGO_PROBLEMA = "CodigoProblema";
		private static final String DESCRICAO = "Descricao";
	}
}
