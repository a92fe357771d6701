package linx.lib.util.ui;

import android.content.DialogInterface;

/**
 * Botão de diálogo de DialogHelper: o rótulo dá o texto do botão (sem rótulo, DialogHelper usa
 * o padrão do diálogo) e onClick, que por padrão só fecha o diálogo, a ação.
 */
public abstract class BaseOnClickListener implements DialogInterface.OnClickListener {

	private String label;

	public BaseOnClickListener() {
	}

	public BaseOnClickListener(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
