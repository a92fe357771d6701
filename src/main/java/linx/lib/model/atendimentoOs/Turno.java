/*
 * Holds one shift of the agent's weekly schedule, read from a JSON object by the constructor and
 * otherwise reached through plain getters and setters. The constructor checks each key before
 * reading it, so a missing field fails with a message naming that key rather than a generic
 * library error. Every time and date field keeps the server's text format unchanged, and nothing
 * here parses or validates hours or dates.
 */
package linx.lib.model.atendimentoOs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A work shift of the agent (one element of "TurnosAgente"). diaSemana runs from 0 (Sunday) to 6
 * (Saturday); the hours are "HH:mm:ss"; dataIntervaloDiferenciado is a "dd-MM-yyyy" date for a
 * shift tied to one day, or the text "null".
 */
public class Turno {

	/**
	 * Day index as given by the server; no range check is done, so a value outside 0 to 6 is
	 * stored as is.
	 */
	private int diaSemana;
	/**
	 * Shift start, kept as HH:mm:ss text and never parsed here.
	 */
	private String horaInicio;
	private String horaFim;
	/**
	 * Break start and end inside the shift, also kept as unparsed text.
	 */
	private String horaInicioIntervalo;
	private String horaFimIntervalo;
	/**
	 * Either a date text or the literal "null", so callers compare with "null" rather than test
	 * for a Java null.
	 */
	private String dataIntervaloDiferenciado;

	public Turno() {}

	/**
	 * All six keys are required. getString turns a JSON null into the text "null", which is what
	 * the DAO tests for.
	 */
	public Turno(JSONObject json) throws JSONException {
		// Each key is checked with has before its getter so the exception names the missing key;
		// getInt also accepts a numeric string such as "3".
		if (!json.has(TurnoKeys.DIA_SEMANA))
			throw new JSONException("Missing key: \"" + TurnoKeys.DIA_SEMANA + "\".");
		setDiaSemana(json.getInt(TurnoKeys.DIA_SEMANA));

		if (!json.has(TurnoKeys.HORA_INICIO))
			throw new JSONException("Missing key: \"" + TurnoKeys.HORA_INICIO + "\".");
		setHoraInicio(json.getString(TurnoKeys.HORA_INICIO));

		if (!json.has(TurnoKeys.HORA_FIM))
			throw new JSONException("Missing key: \"" + TurnoKeys.HORA_FIM + "\".");
		setHoraFim(json.getString(TurnoKeys.HORA_FIM));

		if (!json.has(TurnoKeys.HORA_INICIO_INTERVALO))
			throw new JSONException("Missing key: \"" + TurnoKeys.HORA_INICIO_INTERVALO + "\".");
		setHoraInicioIntervalo(json.getString(TurnoKeys.HORA_INICIO_INTERVALO));

		if (!json.has(TurnoKeys.HORA_FIM_INTERVALO))
			throw new JSONException("Missing key: \"" + TurnoKeys.HORA_FIM_INTERVALO + "\".");
		setHoraFimIntervalo(json.getString(TurnoKeys.HORA_FIM_INTERVALO));

		if (!json.has(TurnoKeys.DATA_INTERVALO_DIFERENCIADO))
			throw new JSONException("Missing key: \"" + TurnoKeys.DATA_INTERVALO_DIFERENCIADO + "\".");
		setDataIntervaloDiferenciado(json.getString(TurnoKeys.DATA_INTERVALO_DIFERENCIADO));
	}

	public int getDiaSemana() {
		return diaSemana;
	}

	public void setDiaSemana(int diaSemana) {
		this.diaSemana = diaSemana;
	}

	public String getHoraInicio() {
		return horaInicio;
	}

	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}

	public String getHoraFim() {
		return horaFim;
	}

	public void setHoraFim(String horaFim) {
		this.horaFim = horaFim;
	}

	public String getHoraInicioIntervalo() {
		return horaInicioIntervalo;
	}

	public void setHoraInicioIntervalo(String horaInicioIntervalo) {
		this.horaInicioIntervalo = horaInicioIntervalo;
	}

	public String getHoraFimIntervalo() {
		return horaFimIntervalo;
	}

	public void setHoraFimIntervalo(String horaFimIntervalo) {
		this.horaFimIntervalo = horaFimIntervalo;
	}

	public String getDataIntervaloDiferenciado() {
		return dataIntervaloDiferenciado;
	}

	public void setDataIntervaloDiferenciado(String dataIntervaloDiferenciado) {
		this.dataIntervaloDiferenciado = dataIntervaloDiferenciado;
	}

	/**
	 * Key names shared by the constructor's has checks and reads, so each name is written once.
	 */
	private static class TurnoKeys {
		private static final String DIA_SEMANA = "DiaSemana";
		private static final String HORA_INICIO = "HoraInicio";
		private static final String HORA_FIM = "HoraFim";
		private static final String HORA_INICIO_INTERVALO = "HoraInicioIntervalo";
		private static final String HORA_FIM_INTERVALO = "HoraFimIntervalo";
		private static final String DATA_INTERVALO_DIFERENCIADO = "DataIntervaloDiferenciado";
	}
}
