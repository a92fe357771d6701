/*
 * Plain holder for one visit preparation, with no JSON conversion and no validation of the values
 * it stores.
 */
package linx.lib.model.agendaVisita;

/**
 * Preparation of a visit: four check flags ("S"/"N") and two free-text answers.
 */
public class Preparacao {

	// |Atributos|

	private int id;
	/**
	 * Nothing here restricts the checks to "S" or "N"; any String, including null, is kept.
	 */
	private String check1;
	private String check2;
	private String check3;
	private String check4;
	private String pergunta1;
	private String pergunta2;

	// |Construtor|

	public Preparacao() {

	}

	/**
	 * Six of the seven arguments are Strings, taken in check1 to check4, pergunta1, pergunta2
	 * order, so swapped arguments compile unnoticed.
	 */
	public Preparacao(int id, String check1, String check2, String check3, String check4, String pergunta1, String pergunta2) {
		this.id = id;
		this.check1 = check1;
		this.check2 = check2;
		this.check3 = check3;
		this.check4 = check4;
		this.pergunta1 = pergunta1;
		this.pergunta2 = pergunta2;
	}

	// |Encapsulamento|

	public int getId() {
		// No setter exists for id, so it stays 0 for objects built with the no-argument
		// constructor.
		return id;
	}

	public String getCheck1() {
		return check1;
	}

	public void setCheck1(String check1) {
		this.check1 = check1;
	}

	public String getCheck2() {
		return check2;
	}

	public void setCheck2(String check2) {
		this.check2 = check2;
	}

	public String getCheck3() {
		return check3;
	}

	public void setCheck3(String check3) {
		this.check3 = check3;
	}

	public String getCheck4() {
		return check4;
	}

	public void setCheck4(String check4) {
		this.check4 = check4;
	}

	public String getPergunta1() {
		return pergunta1;
	}

	public void setPergunta1(String pergunta1) {
		this.pergunta1 = pergunta1;
	}

	public String getPergunta2() {
		return pergunta2;
	}

	public void setPergunta2(String pergunta2) {
		this.pergunta2 = pergunta2;
	}

}
