/*
 * Immutable value built by its constructor from already-parsed values, with no JSON or Parcel
 * handling of its own.
 */
package linx.lib.model.checkin;

/**
 * Peça encontrada na busca da solicitação; o valor unitário fica como texto decimal.
 */
public class Peca {

	private String codigoPeca;
	private String codigoPecaPublico;
	private String descricao;
	private String valorUnitario;
	private int quantidade;

	public Peca(String codigoPeca, String codigoPecaPublico, String descricao, Double valorUnitario, int quantidade) {
		this.codigoPeca = codigoPeca;
		this.codigoPecaPublico = codigoPecaPublico;
		this.descricao = descricao;
		// A null price becomes "" rather than "null"; otherwise String.valueOf gives Double's
		// text, so 12.5 becomes "12.5" and 10 becomes "10.0".
		this.valorUnitario = valorUnitario != null ? String.valueOf(valorUnitario) : "";
		this.quantidade = quantidade;
	}

	public String getCodigoPeca() {
		return codigoPeca;
	}

	public String getCodigoPecaPublico() {
		return codigoPecaPublico;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public int getQuantidade() {
		return quantidade;
	}
}
