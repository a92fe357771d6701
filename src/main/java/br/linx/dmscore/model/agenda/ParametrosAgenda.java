package br.linx.dmscore.model.agenda;

import br.linx.dmscore.util.serializers.DateSerializer;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Parâmetros do quadro: intervalo mínimo de agendamento em minutos, horário de início e de fim,
 * e as situações de agenda com suas cores (legenda).
 */
public class ParametrosAgenda {

	@SerializedName("Intervalo")
	private int intervalo;

	@SerializedName("HoraInicio")
	@JsonAdapter(DateSerializer.class)
	private Date horaInicio;

	@SerializedName("HoraFim")
	@JsonAdapter(DateSerializer.class)
	private Date horaFim;

	@SerializedName("StatusAgenda")
	private List<StatusAgenda> statusAgenda = new ArrayList<>();

	public int getIntervalo() {
		return intervalo;
	}

	public void setIntervalo(int intervalo) {
		this.intervalo = intervalo;
	}

	public Date getHoraInicio() {
		return horaInicio;
	}

	public Date getHoraFim() {
		return horaFim;
	}

	public List<StatusAgenda> getStatusAgenda() {
		return statusAgenda;
	}
}
