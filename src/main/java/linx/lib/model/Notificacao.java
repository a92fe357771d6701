/*
 * Holds one notification's text, the code of the user it belongs to and whether it was read; the
 * row id comes from ModelBase.
 */
package linx.lib.model;

/**
 * Notificacao local de um usuario (tabela Notificacao).
 */
public class Notificacao extends ModelBase {

	private String notificacao;
	private String codigoUsuario;
	/**
	 * A boolean here, while the Notificacao table stores lida as an INTEGER column.
	 */
	private boolean lida;

	public Notificacao() {
	}

	public String getNotificacao() {
		return notificacao;
	}

	public void setNotificacao(String notificacao) {
		this.notificacao = notificacao;
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public boolean isLida() {
		return lida;
	}

	public void setLida(boolean lida) {
		this.lida = lida;
	}
}
