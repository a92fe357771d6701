package br.linx.dmscore.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import br.linx.dmscore.model.pgs.MovimentoPgs

/**
 * Um passo do painel do PGS: mostra a descrição do status e fica verde enquanto um veículo que
 * pode ir para ele é arrastado.
 */
class PassoPgs @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: TextView(context, attrs, defStyleAttr) {

	/** Movimentação do status do passo; null enquanto o status não foi carregado. */
	var tipoMovimentacao: MovimentoPgs? = null

	/** Id do status mostrado no passo. */
	var idStatus: Int = 0

	/** Se um veículo no status dado pode vir para este passo. */
	var aceita: (Int) -> Boolean = { false }

	/** Pinta o passo de verde quando um veículo no status dado pode vir para ele. */
	fun handleGreen(status: Int) {
		setBackgroundColor(if (status != idStatus && aceita(status)) VERDE else Color.TRANSPARENT)
	}

	/** Faixa horizontal do passo na tela (pixels). */
	fun range(): ClosedRange<Float> {
		val posicao = IntArray(2)
		getLocationOnScreen(posicao)
		return posicao[0].toFloat()..(posicao[0] + width).toFloat()
	}

	companion object {
		private val VERDE = Color.rgb(0x8B, 0xC3, 0x4A)
	}
}
