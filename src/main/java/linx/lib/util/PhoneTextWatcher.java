package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only digits, at most 11 (area code plus 8 or 9 digits): "11987654321" becomes "(11) 98765-4321" and "1123456789" becomes "(11) 2345-6789".
 */
public class PhoneTextWatcher implements TextWatcher {
	private EditText et;

	public PhoneTextWatcher(EditText et) {
		this.et = et;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Detached during the rewrite so that setText does not re-enter this method.
		et.removeTextChangedListener(this);

		String str = s.toString().replaceAll("\\D", "");
		if (str.length() > 11) {
			str = str.substring(0, 11);
		}
		String formatado = TextFormatter.mascaraTelefone(str);
		et.setText(formatado);
		et.setSelection(formatado.length());

		et.addTextChangedListener(this);
	}
}
