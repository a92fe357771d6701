/*
 * Stores a client contact's id, name, phones, role, e-mail and other details, all assigned at once
 * by the nine-argument constructor; the no-argument one leaves id at 0 and every string null.
 */
package linx.lib.model.agendaVisita;

/**
 * Contact person of a client.
 */
public class Contato {

	// |Atributos|

	private int id;
	private String nome;
	private String telefone;
	private String celular;
	private String cargo;
	private String email;
	private String hobby;
	private String time;
	private String departamento;

	// |Construtor|

	public Contato() {

	}

	public Contato(int id, String nome, String telefone, String celular, String cargo, String email, String hobby, String time, String departamento) {
		this.id = id;
		this.nome = nome;
		this.telefone = telefone;
		this.celular = celular;
		this.cargo = cargo;
		this.email = email;
		this.hobby = hobby;
		this.time = time;
		this.departamento = departamento;
	}

}
