package br.linx.dmscore.api

import com.google.gson.annotations.SerializedName

/**
 * Pedido paginado: a página pedida (1 é a primeira), quantos itens por página e os dados da busca.
 */
class WrapRequest<T>(
		@SerializedName("Pagina")	var pagina: Int,
		@SerializedName("Tamanho")	var tamanho: Int,
		@SerializedName("Dados")	var dados: T?
)
