package linx.lib.model.inventarioVeiculos;

import linx.lib.model.Resposta;

public class VeiculoResposta {

	Resposta resposta;
	VeiculoInventario veiculoInventario;

	/**
	 * Both members start as fresh objects, so the getters return non-null until a setter is given
	 * null.
	 */
	public VeiculoResposta() {
		this.resposta = new Resposta();
		this.veiculoInventario = new VeiculoInventario();
	}

	/**
	 * @return the resposta
	 */
	public Resposta getResposta() {
		return resposta;
	}

	/**
	 * @param resposta the resposta to set
	 */
	public void setResposta(Resposta resposta) {
		this.resposta = resposta;
	}

	/**
	 * @return the veiculoInventario
	 */
	public VeiculoInventario getVeiculoInventario() {
		return veiculoInventario;
	}

	/**
	 * @param veiculoInventario the veiculoInventario to set
	 */
	public void setVeiculoInventario(VeiculoInventario veiculoInventario) {
		this.veiculoInventario = veiculoInventario;
	}
}
