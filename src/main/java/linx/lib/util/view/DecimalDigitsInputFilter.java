package linx.lib.util.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Aceita só números com ponto decimal e no máximo as casas decimais dadas: com 2, "12", "12."
 * e "12.34" passam; "12.345", "1,5" e "." não.
 */
public class DecimalDigitsInputFilter implements InputFilter {

	private final Pattern pattern;

	public DecimalDigitsInputFilter(int casasDecimais) {
		pattern = Pattern.compile("(\\d+(\\.\\d{0," + casasDecimais + "})?)?");
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String resultado = dest.subSequence(0, dstart).toString()
				+ source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		// null keeps the change; "" drops it.
		return pattern.matcher(resultado).matches() ? null : "";
	}
}
