package linx.lib.util;

import android.widget.EditText;

/**
 * Keeps only digits, at most 8, with a hyphen after the fifth: "12345678" becomes "12345-678".
 */
public class CepTextWatcher extends MascaraTextWatcher {

	public CepTextWatcher(EditText et) {
		super(et);
	}

	@Override
	protected String formatar(String texto) {
		return TextFormatter.mascaraCep(limitar(texto.replaceAll("\\D", ""), 8));
	}
}
