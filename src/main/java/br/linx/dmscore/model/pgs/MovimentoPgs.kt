package br.linx.dmscore.model.pgs

/**
 * Tipo de movimentação de um passo do PGS (TipoMovimentacao do status): diz de quais passos um
 * veículo pode chegar a ele (regra em PgsViewModel.canMove).
 */
enum class MovimentoPgs(val codigo: Int) {
	/** Passo sem status cadastrado: não recebe veículos. */
	NAO_CADASTRADO(0),
	/** Aguardando serviço: recebe só veículos que estavam aguardando peças ou orçamento. */
	ENTRADA(1),
	/** Passos de execução (serviço, outro serviço, auditoria, limpeza, pré-entrega). */
	EXECUCAO(2),
	/** Aguardando peças ou orçamento: recebe veículos da entrada ou da execução. */
	AGUARDANDO(3),
	/** Entregue: recebe só veículos da execução; dele nenhum veículo sai. */
	ENTREGA(4);

	companion object {
		@JvmStatic
		fun fromCodigo(codigo: Int): MovimentoPgs = values().firstOrNull { it.codigo == codigo } ?: NAO_CADASTRADO
	}
}
