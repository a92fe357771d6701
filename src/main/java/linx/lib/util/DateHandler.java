package linx.lib.util;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateHandler {

	/**
	 * Tempo de dataInicial até dataFinal na unidade dada, truncado.
	 */
	public static long retornaDiferencaEntreDatas(Date dataInicial, Date dataFinal, TimeUnit unidade) {
		return ParserHelper.getDiferencaEntreDatas(dataInicial, dataFinal, unidade);
	}

	/**
	 * true para um horário "H:mm" ou "HH:mm" de 00:00 a 23:59.
	 */
	public static boolean isTime24(String horario) {
		return horario != null && horario.matches("([01]?\\d|2[0-3]):[0-5]\\d");
	}
}
