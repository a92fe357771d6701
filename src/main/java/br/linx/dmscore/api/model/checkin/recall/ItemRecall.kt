/*
 * Parcelable model of one recall item, filled by Gson from JSON keys named in PascalCase through
 * the SerializedName annotations. Quantidade and QuantidadeAplicada are Ints, but
 * QuantidadeItemMaoObra is kept as text.
 */
package br.linx.dmscore.api.model.checkin.recall

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor.
 * Fields absent from the JSON then keep "" or 0.
 */
@Parcelize
data class ItemRecall (
		@SerializedName("CodigoRecallDpc")		var codigoRecallDpc:		String = "",
		@SerializedName("CodigoRecall")			var codigoRecall:			String = "",
		@SerializedName("TipoItem")				var tipoItem:				String = "",
		@SerializedName("DescricaoTipoItem")	var descricaoTipoItem:		String = "",
		@SerializedName("CodigoItem")			var codigoItem:				String = "",
		@SerializedName("Quantidade")			var quantidade:				Int = 0,
		@SerializedName("CodigoAplicada")		var codigoAplicada:			String = "",
		@SerializedName("QuantidadeAplicada")	var quantidadeAplicada:		Int = 0,
		@SerializedName("ItemMaoObra")			var itemMaoObra:			String = "",
		@SerializedName("QuantidadeItemMaoObra")	var quantidadeItemMaoObra: String = "",
		@SerializedName("ItemMaoObraComplementar")	var itemMaoObraComplementar: String = ""
) : Parcelable
