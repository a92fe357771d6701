package linx.lib.util.net;

import linx.lib.model.Resposta;

/**
 * An error the service answered with: the code of Resposta.Erro, and the first of its Mensagens as
 * the message.
 */
public class ServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private int error;

	public ServiceException() {
		super();
	}

	public ServiceException(Resposta resposta) {
		super(resposta.getMensagens() != null && !resposta.getMensagens().isEmpty() ? resposta.getMensagens().get(0) : null);
		this.error = resposta.getErro();
	}

	public int getError() {
		return error;
	}
}
