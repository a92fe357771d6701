package br.linx.dmscore.views.pgs

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.linx.dmscore.model.pgs.VeiculoPgs

/**
 * Veículos do painel do PGS, um por linha: a descrição na coluna do rótulo e o carro (uma marca
 * com a placa) sob o passo do seu status. O carro é arrastado na horizontal até outro passo.
 *
 * @param colunaDescricao posição x e largura da coluna da descrição
 * @param centroPasso centro x do passo do status dado, relativo à lista (null: passo desconhecido)
 * @param aoPegar chamado quando um carro começa a ser arrastado
 * @param aoArrastar recebe a posição x do dedo na tela
 * @param aoSoltar recebe o veículo e a posição x na tela onde ele foi solto
 */
class PGSAdapter(
		private val colunaDescricao: () -> Pair<Float, Int>,
		private val centroPasso: (Int) -> Int?,
		private val aoPegar: (VeiculoPgs) -> Unit,
		private val aoArrastar: (Float) -> Unit,
		private val aoSoltar: (VeiculoPgs, Float) -> Unit
) : RecyclerView.Adapter<PGSAdapter.ViewHolder>(), Filterable {

	private var veiculos: List<VeiculoPgs> = emptyList()
	private var filtrados: List<VeiculoPgs> = emptyList()

	val totalItems: Int get() = veiculos.size
	val totalFilter: Int get() = filtrados.size

	@SuppressLint("NotifyDataSetChanged")
	fun setVeiculos(lista: List<VeiculoPgs>) {
		veiculos = lista
		filtrados = lista
		notifyDataSetChanged()
	}

	class ViewHolder(view: View, val descricao: TextView, val carro: TextView) : RecyclerView.ViewHolder(view)

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
		val contexto = parent.context
		val dp = contexto.resources.displayMetrics.density
		val linha = FrameLayout(contexto)
		linha.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (56 * dp).toInt())
		val descricao = TextView(contexto)
		descricao.textSize = 12f
		descricao.maxLines = 2
		linha.addView(descricao, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
		val carro = TextView(contexto)
		carro.gravity = Gravity.CENTER
		carro.textSize = 11f
		carro.setTextColor(Color.WHITE)
		carro.setBackgroundColor(Color.rgb(0x33, 0x66, 0x99))
		linha.addView(carro, FrameLayout.LayoutParams((64 * dp).toInt(), (32 * dp).toInt(), Gravity.CENTER_VERTICAL))
		return ViewHolder(linha, descricao, carro)
	}

	override fun getItemCount(): Int = filtrados.size

	@SuppressLint("ClickableViewAccessibility")
	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val veiculo = filtrados[position]
		val coluna = colunaDescricao()
		holder.descricao.text = veiculo.descricao()
		holder.descricao.x = coluna.first
		holder.descricao.layoutParams.width = coluna.second
		holder.carro.text = veiculo.placa
		val centro = centroPasso(veiculo.status)
		holder.carro.visibility = if (centro == null) View.INVISIBLE else View.VISIBLE
		holder.carro.translationX = 0f
		holder.carro.x = (centro ?: 0) - holder.carro.layoutParams.width / 2f
		var inicio = 0f
		holder.carro.setOnTouchListener { v, evento ->
			when (evento.actionMasked) {
				MotionEvent.ACTION_DOWN -> {
					v.parent.requestDisallowInterceptTouchEvent(true)
					inicio = evento.rawX - v.translationX
					aoPegar(veiculo)
				}
				MotionEvent.ACTION_MOVE -> {
					v.translationX = evento.rawX - inicio
					aoArrastar(evento.rawX)
				}
				MotionEvent.ACTION_UP -> aoSoltar(veiculo, evento.rawX)
				MotionEvent.ACTION_CANCEL -> aoSoltar(veiculo, Float.NaN)
			}
			true
		}
	}

	override fun getFilter(): Filter = object : Filter() {
		override fun performFiltering(texto: CharSequence?): FilterResults {
			val busca = texto?.toString()?.trim() ?: ""
			val lista = if (busca.isEmpty()) veiculos else veiculos.filter { it.descricao().contains(busca, ignoreCase = true) }
			return FilterResults().apply {
				values = lista
				count = lista.size
			}
		}

		@Suppress("UNCHECKED_CAST")
		@SuppressLint("NotifyDataSetChanged")
		override fun publishResults(texto: CharSequence?, resultado: FilterResults) {
			filtrados = resultado.values as List<VeiculoPgs>
			notifyDataSetChanged()
		}
	}
}
