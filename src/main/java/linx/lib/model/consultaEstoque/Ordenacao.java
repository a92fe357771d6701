package linx.lib.model.consultaEstoque;

import org.json.JSONObject;

/**
 * Sort option received as JSON, made of a numeric code, a description and a new/used category. The
 * JSON constructor goes through the checking setters, so bad input throws while the object is
 * being built. toString returns the description and getValue returns the code.
 */
public class Ordenacao {

	private int codigoOrdenacao;
	private String descricaoOrdenacao;
	private String novoUsado;

	@SuppressWarnings("unused")
	public Ordenacao() {

	}

	public Ordenacao(JSONObject object) throws Exception {
		this.setCodigoOrdenacao(object.getInt(OrdenacaoKeys.CODIGO_ORDENACAO));
		this.setDescricaoOrdenacao(object.getString(OrdenacaoKeys.DESCRICAO_ORDENACAO));
		this.setNovoUsado(object.getString(OrdenacaoKeys.NOVO_USADO));
	}

	public int getCodigoOrdenacao() {
		return codigoOrdenacao;
	}

	/**
	 * Accepts any value of -1 or more. For example, -1 and 0 are stored, while -2 throws.
	 */
	public void setCodigoOrdenacao(int codigoOrdenacao) throws Exception {

		if (codigoOrdenacao >= -1) {

			this.codigoOrdenacao = codigoOrdenacao;

		} else {

			throw new Exception("O campo 'CodigoOrdenacao' é menor que zero.");

		}

	}

	public String getDescricaoOrdenacao() {
		return descricaoOrdenacao;
	}

	public void setDescricaoOrdenacao(String descricaoOrdenacao) {
		this.descricaoOrdenacao = descricaoOrdenacao;
	}

	public String getNovoUsado() {
		return novoUsado;
	}

	/**
	 * Both null and "" are rejected here.
	 */
	public void setNovoUsado(String novoUsado) throws Exception {

		if (novoUsado != null && novoUsado.length() > 0) {

			this.novoUsado = novoUsado;

		} else {

			throw new Exception("O campo 'NovoUsado' é nulo vou vazio.");

		}

	}

	/**
	 * Returns the same number as getCodigoOrdenacao.
	 */
	public int getValue() {
		return codigoOrdenacao;
	}

	@Override
	public String toString() {
		return descricaoOrdenacao;
	}

	private static class OrdenacaoKeys {

		private static final String CODIGO_ORDENACAO = "CodigoOrdenacao";
		private static final String DESCRICAO_ORDENACAO = "DescricaoOrdenacao";
		private static final String NOVO_USADO = "NovoUsado";
	}


}
