/*
 * Declares one Retrofit POST that sends a WrapRequest of Filtro as the body and emits one
 * WrapPagination of Estoque, or an error on failure.
 */
package br.linx.dmscore.service.estoque

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Busca paginada de veículos do estoque.
 */
interface BuscaVeiculoService {
	@POST("api/Estoque/BuscarVeiculos")
	fun buscarVeiculos(@Body request: WrapRequest<Filtro>): Single<WrapPagination<Estoque>>
}
