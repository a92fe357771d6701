package br.linx.dmscore.model.pgs

import com.google.gson.annotations.SerializedName

/**
 * Resposta do PGS: os status (passos de 1 a 7 em Status, 8 e 9 em StatusAguardando) ou, no
 * painel, os veículos da filial.
 */
class PgsResponse(
		@SerializedName("Status") val status: List<StatusPgs> = emptyList(),
		@SerializedName("StatusAguardando") val statusAguardando: List<StatusPgs> = emptyList(),
		@SerializedName("Veiculos") val veiculos: List<VeiculoPgs> = emptyList()
)
