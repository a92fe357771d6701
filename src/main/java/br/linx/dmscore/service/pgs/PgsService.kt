/*
 * Declares the PGS endpoints for Retrofit, and in its companion builds them against the demo API
 * class or the regular one, chosen by the demo flag. The paths are relative to the base URL given
 * there.
 */
package br.linx.dmscore.service.pgs

import android.content.Context
import br.linx.dmscore.api.ApiLinxDMS
import br.linx.dmscore.api.ApiLinxDMSDemo
import br.linx.dmscore.model.pgs.MovimentarVeiculoPgs
import br.linx.dmscore.model.pgs.PgsResponse
import br.linx.dmscore.model.pgs.VeiculoPgs
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Endpoints do PGS.
 */
interface PgsService {

	@GET("api/Pgs/Status")
	fun status(): Single<PgsResponse>

	@GET("api/Pgs/Painel")
	fun painel(@Query("empresa") empresa: Int, @Query("revenda") revenda: Int): Single<PgsResponse>

	@POST("api/Pgs/Movimentar")
	fun movimentar(@Body movimento: MovimentarVeiculoPgs): Single<VeiculoPgs>

	companion object {
		// @JvmStatic lets Java callers write PgsService.getInstance(...) directly instead of going
		// through Companion.
		@JvmStatic
		fun getInstance(context: Context, baseUrl: String, demo: Boolean): PgsService {
			// Both branches pass the same base URL, path literal and true; only the demo one also
			// takes the Context.
			val api = if (demo) ApiLinxDMSDemo(baseUrl, "/LinxDms/", context, true) else ApiLinxDMS(baseUrl, "/LinxDms/", true)
			return api.createService(PgsService::class.java)
		}
	}
}
