package linx.lib.model.agendaVisita;

import java.util.Calendar;
import java.util.Date;

/**
 * Time grid of the visit schedule: the time the day starts and the length of each slot in
 * minutes. The schedule has no settings of its own: the grid starts at 08:00 with 30-minute slots,
 * the two slots per hour that AgendasInternasDAO groups agendas into.
 */
public class ParametrosAgenda {

	// |Atributos|

	private Date horaInicio;
	private int intervalo;

	// |Construtor|

	public ParametrosAgenda() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(Calendar.HOUR_OF_DAY, 8);
		this.horaInicio = calendar.getTime();
		this.intervalo = 30;
	}

	// |Encapsulamento|

	public Date getHoraInicio() {
		return horaInicio;
	}

	public int getIntervalo() {
		return intervalo;
	}
}
