package linx.lib.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Rewrites the field's text with the subclass's mask after every change, cursor at the end.
 */
public abstract class MascaraTextWatcher implements TextWatcher {
	private EditText et;

	protected MascaraTextWatcher(EditText et) {
		this.et = et;
	}

	/**
	 * The masked form of the typed text.
	 */
	protected abstract String formatar(String texto);

	/**
	 * At most limite characters of texto.
	 */
	static String limitar(String texto, int limite) {
		return texto.length() > limite ? texto.substring(0, limite) : texto;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		// Detached during the rewrite so that setText does not re-enter this method.
		et.removeTextChangedListener(this);

		String formatado = formatar(s.toString());
		et.setText(formatado);
		et.setSelection(formatado.length());

		et.addTextChangedListener(this);
	}
}
