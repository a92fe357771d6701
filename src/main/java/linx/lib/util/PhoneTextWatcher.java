package linx.lib.util;

import android.widget.EditText;

/**
 * Keeps only digits, at most 11 (area code plus 8 or 9 digits): "11987654321" becomes "(11) 98765-4321" and "1123456789" becomes "(11) 2345-6789".
 */
public class PhoneTextWatcher extends MascaraTextWatcher {

	public PhoneTextWatcher(EditText et) {
		super(et);
	}

	@Override
	protected String formatar(String texto) {
		return TextFormatter.mascaraTelefone(limitar(texto.replaceAll("\\D", ""), 11));
	}
}
