package br.linx.dmscore.api.model.consultaEstoque

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Disponibilidade de um veículo do estoque e a sua cor "#RRGGBB".
 */
@Parcelize
data class Disponibilidade(
		@SerializedName("Codigo")		var codigo: String? = null,
		@SerializedName("Descricao")	var descricao: String? = null,
		@SerializedName("Cor")			var cor: String? = null
) : Parcelable
