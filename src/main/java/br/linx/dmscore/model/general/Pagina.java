package br.linx.dmscore.model.general;

import br.linx.dmscore.model.agenda.Celula;
import br.linx.dmscore.model.consultor.Consultor;

import java.util.ArrayList;
import java.util.List;

/**
 * Uma página do quadro de agendamentos: a linha do tempo (o marcador "timeline" seguido dos
 * horários), os consultores (linhas) e as células, consultor a consultor, um horário por célula.
 */
public class Pagina {

	private List<String> timeline = new ArrayList<>();
	private List<Consultor> consultores = new ArrayList<>();
	private final List<Celula> celulas = new ArrayList<>();

	public List<String> getTimeline() {
		return timeline;
	}

	public void setTimeline(List<String> timeline) {
		this.timeline = timeline;
	}

	public List<Consultor> getConsultores() {
		return consultores;
	}

	public void setConsultores(List<Consultor> consultores) {
		this.consultores = consultores;
	}

	public List<Celula> getCelulas() {
		return celulas;
	}

	public void addCelula(Celula celula) {
		celulas.add(celula);
	}

	public void addEmptyCelula() {
		celulas.add(Celula.createEmptyCelula());
	}

	/**
	 * Index, in getCelulas(), of the first cell holding an agenda whose client name or plate
	 * contains the text (ignoring case); -1 when none does.
	 */
	public int searchAgendaInCelula(String texto) {
		for (int i = 0; i < celulas.size(); i++) {
			if (celulas.get(i).containsAgenda(texto)) return i;
		}
		return -1;
	}
}
