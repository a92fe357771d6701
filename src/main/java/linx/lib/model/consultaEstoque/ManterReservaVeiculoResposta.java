/*
 * Holds the reply to a reservation request, read from a JSON object with keys Resposta, Reservado,
 * MensagemConfirmacao, DescricaoDisponibilidade and CorDisponibilidade. The JSON constructor fills
 * every field through the plain setters, which do no checking of their own. The no-argument
 * constructor leaves all fields null so they can be filled one by one.
 */
package linx.lib.model.consultaEstoque;

import linx.lib.model.Resposta;

import org.json.JSONObject;

public class ManterReservaVeiculoResposta {

	private Resposta resposta;
	private Boolean reservado;
	private String mensagemConfirmacao;
	private String descricaoDisponibilidade;
	private String corDisponibilidade;

	@SuppressWarnings("unused")
	public ManterReservaVeiculoResposta() {

	}

	/**
	 * All five keys are required. org.json's getJSONObject, getBoolean and getString throw
	 * JSONException when a key is missing or holds an incompatible value, so the constructor fails
	 * at the first such key and no object is built. getBoolean also accepts the strings "true" and
	 * "false".
	 */
	public ManterReservaVeiculoResposta(JSONObject object) throws Exception {
		JSONObject respJsonObject = object.getJSONObject(ManterReservaVeiculoRespostaKeys.RESPOSTA);
		if (respJsonObject != null) {
			// The nested reply object is parsed by Resposta's own JSON constructor before the flat
			// fields are read.
			this.setResposta(new Resposta(respJsonObject));
		}

		this.setReservado(object.getBoolean(ManterReservaVeiculoRespostaKeys.RESERVADO));
		this.setMensagemConfirmacao(object.getString(ManterReservaVeiculoRespostaKeys.MENSAGEM_CONFIRMACAO));
		this.setDescricaoDisponibilidade(object.getString(ManterReservaVeiculoRespostaKeys.DESCRICAO_DISPONIBILIDADE));
		this.setCorDisponibilidade(object.getString(ManterReservaVeiculoRespostaKeys.COR_DISPONIBILIDADE));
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
	 * @return the reservado
	 */
	public Boolean getReservado() {
		return reservado;
	}

	/**
	 * @param reservado the reservado to set
	 */
	public void setReservado(Boolean reservado) {
		this.reservado = reservado;
	}

	/**
	 * @return the mensagemConfirmacao
	 */
	public String getMensagemConfirmacao() {
		return mensagemConfirmacao;
	}

	/**
	 * @param mensagemConfirmacao the mensagemConfirmacao to set
	 */
	public void setMensagemConfirmacao(String mensagemConfirmacao) {
		this.mensagemConfirmacao = mensagemConfirmacao;
	}

	/**
	 * @return the descricaoDisponibilidade
	 */
	public String getDescricaoDisponibilidade() {
		return descricaoDisponibilidade;
	}

	/**
	 * @param descricaoDisponibilidade the descricaoDisponibilidade to set
	 */
	public void setDescricaoDisponibilidade(String descricaoDisponibilidade) {
		this.descricaoDisponibilidade = descricaoDisponibilidade;
	}

	/**
	 * @return the corDisponibilidade
	 */
	public String getCorDisponibilidade() {
		return corDisponibilidade;
	}

	/**
	 * @param corDisponibilidade the corDisponibilidade to set
	 */
	public void setCorDisponibilidade(String corDisponibilidade) {
		this.corDisponibilidade = corDisponibilidade;
	}

	private static class ManterReservaVeiculoRespostaKeys {

		private static final String RESPOSTA = "Resposta";
		private static final String RESERVADO = "Reservado";
		private static final String MENSAGEM_CONFIRMACAO = "MensagemConfirmacao";
		private static final String DESCRICAO_DISPONIBILIDADE = "DescricaoDisponibilidade";
		private static final String COR_DISPONIBILIDADE = "CorDisponibilidade";
	}

}
