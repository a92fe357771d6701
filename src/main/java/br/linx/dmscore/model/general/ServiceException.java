package br.linx.dmscore.model.general;

/**
 * Erro informado pelo DMS na Resposta de uma chamada; a mensagem junta as mensagens da resposta.
 */
public class ServiceException extends Exception {

	private final Resposta resposta;

	public ServiceException(Resposta resposta) {
		super(resposta != null && resposta.getMensagens() != null ? String.join("\n", resposta.getMensagens()) : null);
		this.resposta = resposta;
	}

	public Resposta getResposta() {
		return resposta;
	}
}
