package br.linx.dmscore.model.pgs

import com.google.gson.annotations.SerializedName

/** Pedido de troca de passo de um veículo do painel. */
class MovimentarVeiculoPgs(
		@SerializedName("Empresa") val empresa: Int,
		@SerializedName("Revenda") val revenda: Int,
		@SerializedName("Id") val id: Int,
		@SerializedName("StatusOrigem") val statusOrigem: Int,
		@SerializedName("StatusDestino") val statusDestino: Int
)
