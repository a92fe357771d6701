/*
 * Request body for the vehicle stock search, written by Gson under the PascalCase keys shown.
 * Nullable scalars start null and lists start empty. filiais is the one mutable list and is grown
 * entry by entry by FiliaisEmpresaRevenda.createByFiliais. disponibilidades is replaced whole by
 * FiltroDisponibilidades.fill.
 */
package br.linx.dmscore.api.model.consultaEstoque

import com.google.gson.annotations.SerializedName

/**
 * Filtro da busca de veículos do estoque. Campos nulos não filtram.
 */
class Filtro {
	@SerializedName("Modelo")			var modelo: String? = null
	@SerializedName("FinalPlacas")		var finalPlacas: List<String> = emptyList()
	/**
	 * Starts as 'N'. Gson writes a Char as a one-character string.
	 */
	@SerializedName("NovoUsado")		var novoUsado: Char = 'N'
	@SerializedName("Quilometragem")	var quilometragem: Int? = null
	@SerializedName("AnoModeloMin")		var anoModeloMin: Int? = null
	@SerializedName("AnoModeloMax")		var anoModeloMax: Int? = null
	@SerializedName("PrecoMin")			var precoMin: Int? = null
	@SerializedName("PrecoMax")			var precoMax: Int? = null
	@SerializedName("Marca")			var marca: String? = null
	@SerializedName("Familia")			var familia: Int? = null
	@SerializedName("Ordenacao")		var ordenacao: Int? = null
	@SerializedName("Combustivel")		var combustivel: String? = null
	@SerializedName("Situacoes")		var situacoes: List<String> = emptyList()
	@SerializedName("Disponibilidades")	var disponibilidades: List<Int> = emptyList()
	@SerializedName("Filiais")			var filiais: MutableList<FiliaisEmpresaRevenda> = mutableListOf()
}
