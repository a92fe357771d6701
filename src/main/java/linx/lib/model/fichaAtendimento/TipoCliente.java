package linx.lib.model.fichaAtendimento;

/**
 * Tipo de cliente da venda direta (código de uma letra e descrição).
 */
public class TipoCliente {

	private String codigoTipoCliente;
	private String descricaoTipoCliente;

	public TipoCliente(String codigoTipoCliente, String descricaoTipoCliente) {
		this.codigoTipoCliente = codigoTipoCliente;
		this.descricaoTipoCliente = descricaoTipoCliente;
	}

	public String getCodigoTipoCliente() {
		return codigoTipoCliente;
	}

	@Override
	public String toString() {
		return descricaoTipoCliente;
	}
}
