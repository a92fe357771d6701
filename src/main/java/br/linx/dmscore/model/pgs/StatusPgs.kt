package br.linx.dmscore.model.pgs

import com.google.gson.annotations.SerializedName

/** Um status (passo) do PGS: o id é a posição do passo no painel (1 a 9). */
class StatusPgs(
		@SerializedName("Id") val id: Int = 0,
		@SerializedName("Descricao") val descricao: String? = null,
		@SerializedName("TipoMovimentacao") var tipoMovimentacao: Int = 0
)
