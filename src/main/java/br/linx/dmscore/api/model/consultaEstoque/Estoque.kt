/*
 * Gson-mapped, parcelable stock vehicle returned by the vehicle search, with a nested
 * Disponibilidade and lists of option and photo strings. Every property is a var with a default.
 * The defaults hold when a key is missing from the JSON, so the lists and disponibilidade start
 * non-null. An explicit JSON null still replaces them. The companion turns a page of results into
 * the grid rows.
 */
package br.linx.dmscore.api.model.consultaEstoque

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Veículo do estoque devolvido pela busca de veículos. Um item com familia "loading" marca, no fim
 * da lista, que há mais páginas a carregar.
 */
@Parcelize
data class Estoque(
		@SerializedName("Empresa")			var empresa: Int? = null,
		@SerializedName("Revenda")			var revenda: Int? = null,
		@SerializedName("Veiculo")			var veiculo: String? = null,
		@SerializedName("Novo")				var novo: Boolean? = null,
		@SerializedName("PedidoFabrica")	var pedidoFabrica: String? = null,
		@SerializedName("Marca")			var marca: String? = null,
		@SerializedName("Familia")			var familia: String? = null,
		@SerializedName("Modelo")			var modelo: String? = null,
		@SerializedName("DescricaoModelo")	var descricaoModelo: String? = null,
		@SerializedName("AnoFabricacao")	var anoFabricacao: Int? = null,
		@SerializedName("AnoModelo")		var anoModelo: Int? = null,
		@SerializedName("Combustivel")		var combustivel: String? = null,
		@SerializedName("Preco")			var preco: Double? = null,
		@SerializedName("DiasEmEstoque")	var diasEmEstoque: Int? = null,
		@SerializedName("Quilometragem")	var quilometragem: Int? = null,
		@SerializedName("Chassi")			var chassi: String? = null,
		@SerializedName("Placa")			var placa: String? = null,
		@SerializedName("CorExterna")		var corExterna: String? = null,
		@SerializedName("Opcionais")		var opcionais: MutableList<String> = mutableListOf(),
		@SerializedName("NomeFilial")		var nomeFilial: String? = null,
		@SerializedName("Localizacao")		var localizacao: String? = null,
		@SerializedName("Situacao")			var situacao: String? = null,
		@SerializedName("Disponibilidade")	var disponibilidade: Disponibilidade = Disponibilidade(),
		@SerializedName("FotosVeiculo")		var fotosVeiculo: MutableList<String> = mutableListOf(),
		@SerializedName("FotoCapa")			var fotoCapa: String? = null
) : Parcelable {

	// Mapping is one to one and keeps the order. Each Estoque becomes one VeiculoAdapter, which
	// copies the fields the grid shows and turns a null quilometragem or diasEmEstoque into 0. An
	// empty input gives an empty list, and a "loading" marker item is converted like any other.
	companion object {
		/**
		 * Converte a lista para os itens da grade, na mesma ordem.
		 */
		@JvmStatic
		fun toVeiculosAdapter(estoques: List<Estoque>): List<VeiculoAdapter> = estoques.map { VeiculoAdapter(it) }
	}
}
