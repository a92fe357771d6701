package linx.lib.model.agendaVisita;

/**
 * Field of the visit preparation form: its type and value.
 */
public class CampoPreparacao {

	// |Atributos|

	private int id;
	private String tipo;
	private String valor;

	// |Construtor|

	public CampoPreparacao() {

	}

	public CampoPreparacao(int id, String tipo, String valor) {
		this.id = id;
		this.tipo = tipo;
		this.valor = valor;
	}

	// |Encapsulamento|

	public int getId() {
		return id;
	}

	public String getTipo() {
		return tipo;
	}

	public String getValor() {
		return valor;
	}

}
