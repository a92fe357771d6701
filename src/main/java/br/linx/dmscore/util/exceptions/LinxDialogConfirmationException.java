package br.linx.dmscore.util.exceptions;

/**
 * The server asks the user a yes/no question before going on: the question text and a tag
 * (InformacoesComplementares) naming the parameter the answer sets.
 */
public class LinxDialogConfirmationException extends Exception {

	private final String textoConfirmacao;
	private final String informacoesComplementares;

	public LinxDialogConfirmationException(String textoConfirmacao, String informacoesComplementares) {
		super(textoConfirmacao);
		this.textoConfirmacao = textoConfirmacao;
		this.informacoesComplementares = informacoesComplementares;
	}

	public String getTextoConfirmacao() {
		return textoConfirmacao;
	}

	public String getInformacoesComplementares() {
		return informacoesComplementares;
	}
}
