package br.linx.dmscore.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversões de data usadas nas telas: data brasileira "dd/MM/yyyy" e hora "HH:mm".
 */
public final class ParseHelper {

	private static final String FORMATO_DATA = "dd/MM/yyyy";
	private static final String FORMATO_HORA = "HH:mm";

	private ParseHelper() {
	}

	/**
	 * Null vira texto vazio.
	 */
	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(FORMATO_DATA, Locale.US).format(date);
	}

	/**
	 * Texto nulo ou vazio vira null; texto fora do formato lança ParseException.
	 */
	public static Date parseDate(String text) throws ParseException {
		if (text == null || text.trim().isEmpty()) return null;
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATO_DATA, Locale.US);
		sdf.setLenient(false);
		return sdf.parse(text.trim());
	}

	public static String formatTime(Date date) {
		return date == null ? "" : new SimpleDateFormat(FORMATO_HORA, Locale.US).format(date);
	}
}
