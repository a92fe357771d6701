/*
 * Declares three PGS calls, each a Single with one reply: status and painel yield PgsResponse, and
 * movimentar yields VeiculoPgs.
 */
package br.linx.dmscore.repository.pgs

import br.linx.dmscore.model.pgs.MovimentarVeiculoPgs
import br.linx.dmscore.model.pgs.PgsResponse
import br.linx.dmscore.model.pgs.VeiculoPgs
import io.reactivex.Single

interface PgsRepository {
	fun status(): Single<PgsResponse>
	fun painel(empresa: Int, revenda: Int): Single<PgsResponse>
	fun movimentar(movimento: MovimentarVeiculoPgs): Single<VeiculoPgs>
}
