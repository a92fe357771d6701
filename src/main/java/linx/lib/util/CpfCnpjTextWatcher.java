package linx.lib.util;

import android.widget.EditText;

/**
 * Keeps only digits, at most 14. Up to 11 digits get the CPF mask ("123.456.789-01"), 12 to 14 the CNPJ mask ("12.345.678/0001-90").
 */
public class CpfCnpjTextWatcher extends MascaraTextWatcher {

	public CpfCnpjTextWatcher(EditText et) {
		super(et);
	}

	@Override
	protected String formatar(String texto) {
		return TextFormatter.mascaraCpfCnpj(limitar(texto.replaceAll("\\D", ""), 14));
	}
}
