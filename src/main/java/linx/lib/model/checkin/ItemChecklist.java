/*
 * Holds a checklist item with a numeric code, a description and a checked flag; code and
 * description are fixed after construction and only the flag can change.
 */
package linx.lib.model.checkin;

/**
 * Item de checklist marcado com uma caixa simples.
 */
public class ItemChecklist {

	private int codigoItemChecklist;
	private String descricaoItemChecklist;
	private boolean checked;

	/**
	 * Leaves the code at 0 and the description null, with no setter to change them later.
	 */
	public ItemChecklist() {
	}

	public ItemChecklist(int codigoItemChecklist, String descricaoItemChecklist) {
		this.codigoItemChecklist = codigoItemChecklist;
		this.descricaoItemChecklist = descricaoItemChecklist;
	}

	public int getCodigoItemChecklist() {
		return codigoItemChecklist;
	}

	public String getDescricaoItemChecklist() {
		return descricaoItemChecklist;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
