/*
 * Status option received as JSON, made of a code, a description and a new/used category. The JSON
 * constructor reads the three keys in order through the setters, and the code and category setters
 * throw on null.
 */
package linx.lib.model.consultaEstoque;

import org.json.JSONObject;

public class Situacao {

	private String codigoSituacao;
	private String descricaoSituacao;
	private String novoUsado;

	@SuppressWarnings("unused")
	public Situacao() {

	}

	/**
	 * A missing key makes org.json's getString throw JSONException before the later setters run.
	 */
	public Situacao(JSONObject object) throws Exception {
		this.setCodigoSituacao(object.getString(SituacaoKeys.CODIGO_SITUACAO));
		this.setDescricaoSituacao(object.getString(SituacaoKeys.DESCRICAO_SITUACAO));
		this.setNovoUsado(object.getString(SituacaoKeys.NOVO_USADO));
	}

	public String getCodigoSituacao() {
		return codigoSituacao;
	}

	public String getDescricaoSituacao() {
		return descricaoSituacao;
	}

	public void setDescricaoSituacao(String descricaoSituacao) {
		this.descricaoSituacao = descricaoSituacao;
	}

	public String getNovoUsado() {
		return novoUsado;
	}

	/**
	 * Only null is rejected; an empty code is stored.
	 */
	public void setCodigoSituacao(String codigoSituacao) throws Exception {

		if (codigoSituacao != null) {

			this.codigoSituacao = codigoSituacao;

		} else {

			throw new Exception("O campo CodigoSituacao é nulo.");

		}

	}

	/**
	 * Unlike Ordenacao.setNovoUsado, this accepts the empty string and rejects only null.
	 */
	public void setNovoUsado(String novoUsado) throws Exception {

		if (novoUsado != null) {

			this.novoUsado = novoUsado;

		} else {

			throw new Exception("O campo NovoUsado é nulo.");

		}

	}

	private static class SituacaoKeys {

		private static final String CODIGO_SITUACAO = "CodigoSituacao";
		private static final String DESCRICAO_SITUACAO = "DescricaoSituacao";
		private static final String NOVO_USADO = "NovoUsado";
	}


}
