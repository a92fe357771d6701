package br.linx.dmscore.api.model.consultaEstoque

import com.google.gson.annotations.SerializedName

/**
 * Uma filial (empresa e revenda) incluída na busca de veículos.
 */
data class FiliaisEmpresaRevenda(
		@SerializedName("Empresa")	val empresa: Int,
		@SerializedName("Revenda")	val revenda: Int
) {
	companion object {
		/**
		 * Acrescenta ao filtro a filial de código "empresa.revenda" (ex.: "1.2"), uma vez só.
		 * Lança IllegalArgumentException se o código não tiver esse formato.
		 */
		@JvmStatic
		@Throws(IllegalArgumentException::class)
		fun createByFiliais(codigoFilial: String, filtro: Filtro) {
			val partes = codigoFilial.split(".")
			require(partes.size == 2) { "Código de filial inválido: $codigoFilial" }
			val filial = FiliaisEmpresaRevenda(partes[0].trim().toInt(), partes[1].trim().toInt())
			if (!filtro.filiais.contains(filial)) filtro.filiais.add(filial)
		}
	}
}
