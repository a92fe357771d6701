/*
 * Holds a user-facing message and hint, resolved from string resources through the Erro enum,
 * together with an optional complement and an inner exception. It is not a Throwable. A single
 * static slot holds the pending instance, which ErrorHandler reads and then clears with
 * setException(null).
 */
package linx.lib.util;

import android.content.Context;

import linx.lib.R;

public class LDMException {
	
	/**
	 * One slot per process: each setException overwrites the previous instance, and null means
	 * nothing is pending.
	 */
	private static LDMException exception;
	
	private Exception excecaoInterna;
	private String mensagem;
	private String dica;
	private String complemento;
	
	/**
	 * Resolves both strings immediately with context.getString, so the context and erro must be
	 * non-null. The resource ids are read once and the text is stored.
	 */
	public LDMException(Context context, Erro erro, Exception excecaoInterna, String complemento){
		super();
		this.excecaoInterna = excecaoInterna;
		this.mensagem = context.getString(erro.getMsg());
		this.dica = context.getString(erro.getDica());
		this.complemento = complemento;
	}
	
	public static LDMException getException() {
		return exception;
	}
	public static void setException(LDMException exception1) {
		exception = exception1;
	}
	public Exception getExcecaoInterna() {
		return excecaoInterna;
	}
	public void setExcecaoInterna(Exception excecaoInterna) {
		this.excecaoInterna = excecaoInterna;
	}
	public String getMensagem() {
		return mensagem;
	}
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	public String getDica() {
		return dica;
	}
	public void setDica(String dica) {
		this.dica = dica;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}
	
	/**
	 * Each constant pairs a message string resource id with a hint string resource id, in that
	 * order.
	 */
	public static enum Erro{
		CONEXAO_RECUSADA(R.string.MSG_CONEXAO_RECUSADA, R.string.DICA_CONEXAO_RECUSADA),
		SEM_ROTA(R.string.MSG_SEM_ROTA, R.string.DICA_SEM_ROTA),
		SEM_CONEXAO(R.string.MSG_SEM_CONEXAO, R.string.DICA_SEM_CONEXAO),
		SEM_DMS(R.string.MSG_SEM_DMS, R.string.DICA_SEM_DMS),
		SEM_DMS_CONFIGURACAO(R.string.MSG_SEM_DMS_CONFIGURACAO, R.string.DICA_SEM_DMS_CONFIGURACAO),
		SERVICO_NAO_ENCONTRADO(R.string.MSG_SERVICO_NAO_ENCONTRADO, R.string.DICA_SERVICO_NAO_ENCONTRADO),
		ENDERECO_NAO_ENCONTRADO(R.string.MSG_ENDERECO_NAO_ENCONTRADO, R.string.DICA_ENDERECO_NAO_ENCONTRADO);
		
		Erro(int msg, int dica){
			this.msg = msg;
			this.dica = dica;
		}
		
		private int msg;
		private int dica;
		
		public int getMsg() {
			return msg;
		}
		/**
		 * Enum constants are single shared instances, so this changes the id for every
		 * LDMException built from the constant afterwards.
		 */
		public void setMsg(int msg) {
			this.msg = msg;
		}
		public int getDica() {
			return dica;
		}
		public void setDica(int dica) {
			this.dica = dica;
		}
		
	}
}
