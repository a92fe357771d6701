/*
 * Passes a wrapped Filtro request straight to BuscaVeiculoService and returns its Single of one
 * paginated Estoque reply. Unlike the other repositories here, it implements no interface.
 */
package br.linx.dmscore.repositoryImp.estoque

import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import br.linx.dmscore.service.estoque.BuscaVeiculoService
import io.reactivex.Single

class BuscaVeiculosRepositoryImp(private val service: BuscaVeiculoService) {

	fun buscarVeiculos(request: WrapRequest<Filtro>): Single<WrapPagination<Estoque>> =
			service.buscarVeiculos(request)
}
