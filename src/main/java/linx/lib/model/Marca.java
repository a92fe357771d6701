/*
 * Plain holder of a brand's code and description, both null until their setters run.
 */
package linx.lib.model;

/**
 * Marca de veiculo (Codigo, Descricao), como listada em CarregarCamposPedidoAvaliacao.
 */
public class Marca {

	private String codigo;
	private String descricao;

	public Marca() {
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		// Returns only the description, so it is null if setDescricao was never called.
		return descricao;
	}
}
