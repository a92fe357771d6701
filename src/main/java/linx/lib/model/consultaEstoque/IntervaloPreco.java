/*
 * Immutable price band built from a label and two int bounds, with toString returning the label
 * for display.
 */
package linx.lib.model.consultaEstoque;

/**
 * Faixa de preço do filtro: rótulo e limites inteiros (em reais).
 */
public class IntervaloPreco {

	private String descricao;
	/**
	 * The bounds are whole numbers, so a band such as 20000 to 40000 cannot carry cents.
	 */
	private int minimoIntervalo;
	private int maximoIntervalo;

	public IntervaloPreco(String descricao, int minimoIntervalo, int maximoIntervalo) {
		this.descricao = descricao;
		this.minimoIntervalo = minimoIntervalo;
		this.maximoIntervalo = maximoIntervalo;
	}

	public int getMinimoIntervalo() {
		return minimoIntervalo;
	}

	public int getMaximoIntervalo() {
		return maximoIntervalo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
