package linx.lib.model.agendaVisita;

import java.util.List;

/**
 * Visit sheet: the visit and the negotiations of its agenda.
 */
public class FichaVisita {

	// |Atributos|

	private Visita visita;
	private List<Negociacao> negociacoes;

	// |Construtor|

	public FichaVisita() {

	}

	// |Encapsulamento|

	public void setVisita(Visita visita) {
		this.visita = visita;
	}

	public void setNegociacoes(List<Negociacao> negociacoes) {
		this.negociacoes = negociacoes;
	}

}
