package linx.lib.model.fichaAtendimento;

/**
 * Resposta de VERIFICAR_CADASTRO_CLIENTE_LEAD: se o cliente já tem ficha em aberto ou venda perdida
 * como lead digital.
 */
public class RetornoVerificarClienteLead {

	private boolean existeFichaEmAberto;
	private boolean existeVendaPerdida;

	public boolean isExisteFichaEmAberto() {
		return existeFichaEmAberto;
	}

	public void setExisteFichaEmAberto(boolean existeFichaEmAberto) {
		this.existeFichaEmAberto = existeFichaEmAberto;
	}

	public boolean isExisteVendaPerdida() {
		return existeVendaPerdida;
	}

	public void setExisteVendaPerdida(boolean existeVendaPerdida) {
		this.existeVendaPerdida = existeVendaPerdida;
	}
}
