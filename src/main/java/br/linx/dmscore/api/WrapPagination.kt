package br.linx.dmscore.api

import com.google.gson.annotations.SerializedName

/**
 * Uma página de resultados. proximaPagina é 0 quando não há mais páginas.
 */
class WrapPagination<T>(
		@SerializedName("Pagina")			var pagina: Int = 0,
		@SerializedName("ProximaPagina")	var proximaPagina: Int = 0,
		@SerializedName("TotalRegistros")	var totalRegistros: Int = 0,
		@SerializedName("Itens")			var itens: List<T> = emptyList()
)
