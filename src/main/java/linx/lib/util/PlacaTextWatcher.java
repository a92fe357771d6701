package linx.lib.util;

import android.widget.EditText;

/**
 * Keeps only letters and digits, at most 7, in upper case, with a hyphen after the third:
 * "abc1d23" becomes "ABC-1D23" (8 characters).
 */
public class PlacaTextWatcher extends MascaraTextWatcher {

	public PlacaTextWatcher(EditText et) {
		super(et);
	}

	@Override
	protected String formatar(String texto) {
		return TextFormatter.formatPlaca(limitar(TextFormatter.formatPlacaServer(texto), 7)).toString();
	}
}
