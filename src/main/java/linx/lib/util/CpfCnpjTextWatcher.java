package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only digits, at most 14. Up to 11 digits get the CPF mask ("123.456.789-01"), 12 to 14 the CNPJ mask ("12.345.678/0001-90").
 */
public class CpfCnpjTextWatcher implements TextWatcher {
	private EditText et;

	public CpfCnpjTextWatcher(EditText et) {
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
		if (str.length() > 14) {
			str = str.substring(0, 14);
		}
		String formatado = TextFormatter.mascaraCpfCnpj(str);
		et.setText(formatado);
		et.setSelection(formatado.length());

		et.addTextChangedListener(this);
	}
}
