/*
 * Implements PgsRepository with expression bodies that hand each call to PgsService. The return
 * types are inferred from the service, so they stay Singles.
 */
package br.linx.dmscore.repositoryImp.pgs

import br.linx.dmscore.model.pgs.MovimentarVeiculoPgs
import br.linx.dmscore.repository.pgs.PgsRepository
import br.linx.dmscore.service.pgs.PgsService

class PgsRepositoryImpl(private val service: PgsService) : PgsRepository {
	override fun status() = service.status()
	override fun painel(empresa: Int, revenda: Int) = service.painel(empresa, revenda)
	override fun movimentar(movimento: MovimentarVeiculoPgs) = service.movimentar(movimento)
}
