package br.linx.dmscore.model.pgs

import com.google.gson.annotations.SerializedName

/** Um veículo do painel do PGS; status é o id do passo em que ele está. */
class VeiculoPgs(
		@SerializedName("Id") val id: Int = 0,
		@SerializedName("NroOS") val nroOS: Int = 0,
		@SerializedName("Placa") val placa: String? = null,
		@SerializedName("DescricaoModelo") val descricaoModelo: String? = null,
		@SerializedName("NomeCliente") val nomeCliente: String? = null,
		@SerializedName("NomeConsultor") val nomeConsultor: String? = null,
		@SerializedName("Status") var status: Int = 0
) {
	/** Texto da linha do painel, também usado pela busca. */
	fun descricao(): String = "${placa ?: ""} - ${descricaoModelo ?: ""}\nOS $nroOS - ${nomeCliente ?: ""} (${nomeConsultor ?: ""})"
}
