/*
 * Loading, error or success state that PgsViewModel publishes for its status and panel loads.
 */
package br.linx.dmscore.views.pgs

import br.linx.dmscore.model.pgs.PgsResponse

sealed class StatePgs {
	object Loading : StatePgs()
	class Error(val exception: Exception) : StatePgs()
	class Success(val result: PgsResponse) : StatePgs()
}
