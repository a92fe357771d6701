package linx.lib.model.consultaEstoque;

/**
 * Faixa de quilometragem do filtro: rótulo e quilometragem máxima.
 */
public class IntervaloQuilometragem {

	private String descricao;
	private int fimIntervalo;

	public IntervaloQuilometragem(String descricao, int fimIntervalo) {
		this.descricao = descricao;
		this.fimIntervalo = fimIntervalo;
	}

	public int getFimIntervalo() {
		return fimIntervalo;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
