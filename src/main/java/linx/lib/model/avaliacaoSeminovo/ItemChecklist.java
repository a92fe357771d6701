/*
 * Holds one appraisal checklist item as a code and a description, both required by the JSON
 * constructor.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Item do checklist da avaliação de seminovo.
 */
public class ItemChecklist {

	private String codigoItemChecklist;
	private String descricaoItemCheckList;

	public ItemChecklist(JSONObject jsonObject) throws JSONException {
		this.setCodigoItemChecklist(jsonObject.getString("CodigoItemChecklist"));
		// Either missing key makes getString throw JSONException, so no half-built item is
		// returned.
		this.setDescricaoItemCheckList(jsonObject.getString("DescricaoItemChecklist"));
	}

	public String getCodigoItemChecklist() {
		return codigoItemChecklist;
	}

	public void setCodigoItemChecklist(String codigoItemChecklist) {
		this.codigoItemChecklist = codigoItemChecklist;
	}

	public String getDescricaoItemCheckList() {
		return descricaoItemCheckList;
	}

	public void setDescricaoItemCheckList(String descricaoItemCheckList) {
		this.descricaoItemCheckList = descricaoItemCheckList;
	}
}
