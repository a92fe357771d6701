package linx.lib.util.quickAction;

import android.graphics.drawable.Drawable;

/**
 * Item de um popup de atalhos: um id de ação (-1 quando não informado) e o objeto que ele
 * representa. Um item não "sticky" fecha o popup quando é tocado.
 */
public class MenuAtalhoItem {

	private int actionId = -1;
	private Object item;
	private Drawable icon;
	private boolean sticky;

	public MenuAtalhoItem(int actionId) {
		this.actionId = actionId;
	}

	public MenuAtalhoItem(int actionId, Object item) {
		this.actionId = actionId;
		this.item = item;
	}

	public MenuAtalhoItem(Drawable icon) {
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public Object getItem() {
		return item;
	}

	public boolean isSticky() {
		return sticky;
	}
}
