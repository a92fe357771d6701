/*
 * Models a schedule status as a description plus fill and border colour strings. It is built
 * either from a JSON object or through setters, and two prebuilt shared instances cover cases that
 * have no status from the server. The Gson names on the fields match the keys the JSON constructor
 * reads, so Gson and org.json produce the same field values.
 */
package br.linx.dmscore.model.agenda;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusAgenda {
	
	/**
	 * These two instances are built once in the static block below and shared by every caller.
	 * They are neither final nor immutable, so a setter call on one changes it everywhere.
	 */
	public static StatusAgenda NO_SCHEDULE;
	public static StatusAgenda CHECKIN_IMPORTADO;
	
	static {
		// status "veiculo sem agenda"
		NO_SCHEDULE = new StatusAgenda();
		NO_SCHEDULE.setBorda("#000000");
		NO_SCHEDULE.setCor("#FFFFFF");
		NO_SCHEDULE.setDescricao("SEM AGENDA");
		
		// status "veiculo com checkin importado"
		CHECKIN_IMPORTADO = new StatusAgenda();
		CHECKIN_IMPORTADO.setBorda("#000000");
		CHECKIN_IMPORTADO.setCor("#FFFFFF");
		CHECKIN_IMPORTADO.setDescricao("CHECKIN IMPORTADO");
	}
	
	@SerializedName("Descricao")
	private String descricao;
	@SerializedName("Cor")
	private String cor;
	@SerializedName("Borda")
	private String borda;
	
	
	public StatusAgenda() {
	}

	/**
	 * Reads the description first, then the colour, then the border. It stops with a JSONException
	 * that names the first key it finds missing, leaving the later fields unread.
	 */
	public StatusAgenda(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.has(StatusAgendaKeys.DESCRICAO)) throw new JSONException("Missing key: \"" + StatusAgendaKeys.DESCRICAO + "\".");
		setDescricao(jsonObject.getString(StatusAgendaKeys.DESCRICAO));
		if (!jsonObject.has(StatusAgendaKeys.COR)) throw new JSONException("Missing key: \"" + StatusAgendaKeys.COR + "\".");
		setCor(jsonObject.getString(StatusAgendaKeys.COR));
		if (!jsonObject.has(StatusAgendaKeys.BORDA)) throw new JSONException("Missing key: \"" + StatusAgendaKeys.BORDA + "\".");
		setBorda(jsonObject.getString(StatusAgendaKeys.BORDA));
	}
	
	private static class StatusAgendaKeys {
		private static final String DESCRICAO = "Descricao";
		private static final String COR = "Cor";
		private static final String BORDA = "Borda";
	}

	public String getDescricao() {
		return descricao;
	}

	public String getCor() {
		return cor;
	}

	public String getBorda() {
		return borda;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setCor(String cor) {
		this.cor = cor;
	}

	public void setBorda(String borda) {
		this.borda = borda;
	}

	@Override
	public String toString() {
		return "StatusAgenda [descricao=" + descricao + ", cor=" + cor
				+ ", borda=" + borda + "]";
	}

}
