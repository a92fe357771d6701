package linx.lib.model.agendaVisita;

/**
 * Last vehicle a client bought: type, brand and model.
 */
public class UltimaCompra {

	// |Atributos|

	private int id;
	private String tipo;
	private String marca;
	private String modelo;

	// |Construtor|

	public UltimaCompra() {

	}

	public UltimaCompra(int id, String tipo, String marca, String modelo) {
		this.id = id;
		this.tipo = tipo;
		this.marca = marca;
		this.modelo = modelo;
	}

}
