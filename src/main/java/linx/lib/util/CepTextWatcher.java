package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only digits, at most 8, with a hyphen after the fifth: "12345678" becomes "12345-678".
 */
public class CepTextWatcher implements TextWatcher {
	private EditText et;

	public CepTextWatcher(EditText et) {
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
		if (str.length() > 8) {
			str = str.substring(0, 8);
		}
		String formatado = TextFormatter.mascaraCep(str);
		et.setText(formatado);
		et.setSelection(formatado.length());

		et.addTextChangedListener(this);
	}
}
