package linx.lib.model.agendaVisita;

/**
 * Tyre of a fleet vehicle: axle (D, T or K), quantity, serial number and retread flag.
 */
public class Pneu {

	// |Atributos|

	private int id;
	private String eixo;
	private int quantidade;
	private String numeroSerie;
	private String recapado;
	private int idFrota;

	// |Construtor|

	public Pneu() {

	}

	public Pneu(int id, String eixo, int quantidade, String numeroSerie, String recapado, int idFrota) {
		this.id = id;
		this.eixo = eixo;
		this.quantidade = quantidade;
		this.numeroSerie = numeroSerie;
		this.recapado = recapado;
		this.idFrota = idFrota;
	}

}
