/*
 * Gson-filled reply of the schedule load, with the general Resposta status, the board parameters
 * and one AgendaRecepcao per consultant. No field has a default or a setter, so any key absent
 * from the JSON makes its getter return null, agendasRecepcao included.
 */
package br.linx.dmscore.model.agenda;

import br.linx.dmscore.model.general.Resposta;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Resposta de carregarAgendas: parâmetros do quadro e a agenda de cada consultor.
 */
public class CarregarAgendasResposta {

	@SerializedName("Resposta")
	private Resposta resposta;

	@SerializedName("ParametrosAgenda")
	private ParametrosAgenda parametrosAgenda;

	@SerializedName("AgendasRecepcao")
	private List<AgendaRecepcao> agendasRecepcao;

	public Resposta getResposta() {
		return resposta;
	}

	public ParametrosAgenda getParametrosAgenda() {
		return parametrosAgenda;
	}

	public List<AgendaRecepcao> getAgendasRecepcao() {
		return agendasRecepcao;
	}
}
