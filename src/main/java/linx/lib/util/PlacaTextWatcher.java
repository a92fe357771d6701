package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps only letters and digits, at most 7, in upper case, with a hyphen after the third:
 * "abc1d23" becomes "ABC-1D23" (8 characters).
 */
public class PlacaTextWatcher implements TextWatcher {
	private EditText et;

	public PlacaTextWatcher(EditText et) {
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

		String str = TextFormatter.formatPlacaServer(s.toString());
		if (str.length() > 7) {
			str = str.substring(0, 7);
		}
		String formatado = TextFormatter.formatPlaca(str).toString();
		et.setText(formatado);
		et.setSelection(formatado.length());

		et.addTextChangedListener(this);
	}
}
