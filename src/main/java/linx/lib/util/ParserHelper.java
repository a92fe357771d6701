package linx.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import linx.lib.model.TipoDado;

/**
 * Conversão entre datas e textos no formato dado (padrão de SimpleDateFormat).
 */
public class ParserHelper {

	private static final Locale PT_BR = new Locale("pt", "BR");

	/**
	 * Devolve null quando o texto não começa por uma data válida no formato.
	 */
	public static Date parseDate(String data, String formato) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formato, PT_BR);
			sdf.setLenient(false);
			return sdf.parse(data);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String parseDate(Date data, String formato) {
		return new SimpleDateFormat(formato, PT_BR).format(data);
	}

	/**
	 * Soma quantidade ao campo de Calendar (por exemplo Calendar.MINUTE, -40) da data dada no
	 * formato e devolve o resultado no mesmo formato.
	 */
	public static String getCalculoData(String data, String formato, int campo, int quantidade) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(formato, PT_BR);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(sdf.parse(data));
		calendar.add(campo, quantidade);
		return sdf.format(calendar.getTime());
	}

	/**
	 * Tempo de dataInicial até dataFinal na unidade dada, truncado.
	 */
	public static long getDiferencaEntreDatas(Date dataInicial, Date dataFinal, TimeUnit unidade) {
		return unidade.convert(dataFinal.getTime() - dataInicial.getTime(), TimeUnit.MILLISECONDS);
	}

	/**
	 * Valor de relatório conforme o tipo: DATA "dd/MM/yyyy", DATAHORA "dd/MM/yyyy HH:mm:ss"; null
	 * quando não está no formato. (Added by the sales helper for linx.lib.model.relatorio.)
	 */
	public static Date parseDate(String data, TipoDado tipoDado) {
		return parseDate(data, tipoDado == TipoDado.DATAHORA ? "dd/MM/yyyy HH:mm:ss" : "dd/MM/yyyy");
	}

	/**
	 * Número de relatório com ponto decimal; vírgulas são separadores de milhar ("1,234.50" dá
	 * 1234.5) e texto vazio dá 0.
	 */
	public static double parseDouble(String valor) {
		String numero = valor == null ? "" : valor.replace(",", "").trim();
		return numero.isEmpty() ? 0 : Double.parseDouble(numero);
	}
}
