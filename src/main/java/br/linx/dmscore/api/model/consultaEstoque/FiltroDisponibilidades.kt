package br.linx.dmscore.api.model.consultaEstoque

/**
 * Põe no filtro as disponibilidades marcadas, no lugar das anteriores.
 */
object FiltroDisponibilidades {
	/**
	 * Lança IllegalArgumentException (NumberFormatException) se um código não for numérico.
	 */
	@JvmStatic
	@Throws(IllegalArgumentException::class)
	fun fill(codigos: List<String>, filtro: Filtro) {
		filtro.disponibilidades = codigos.map { it.trim().toInt() }
	}
}
