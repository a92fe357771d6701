package br.linx.dmscore.views.pgs

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import br.linx.dmscore.model.pgs.MovimentarVeiculoPgs
import br.linx.dmscore.model.pgs.MovimentoPgs
import br.linx.dmscore.model.pgs.PgsResponse
import br.linx.dmscore.model.pgs.VeiculoPgs
import br.linx.dmscore.repository.pgs.PgsRepository
import br.linx.dmscore.util.DMSErrorHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Estado do PGS: os status (passos) e o painel de veículos da filial. Os status começam a ser
 * carregados assim que o ViewModel é criado.
 */
class PgsViewModel(private val repository: PgsRepository) : ViewModel() {

	/** Mensagens e identificadores dos diálogos de progresso. */
	val CARREGANDO_STATUS = "Carregando status do PGS..."
	val CARREGANDO_PGS = "Carregando painel do PGS..."

	/** Ids dos passos, na ordem do painel (também as posições 1 a 9 da tela). */
	val PRIMEIRO = 1
	val SEGUNDO = 2
	val TERCEIRO = 3
	val QUARTO = 4
	val QUINTO = 5
	val SEXTO = 6
	val SETIMO = 7
	val OITAVO = 8
	val NONO = 9

	private val status = MutableLiveData<StatePgs>()
	private val pgs = MutableLiveData<StatePgs>()
	private val disposables = CompositeDisposable()
	/** Os últimos status carregados; a tela ajusta o tipo de movimentação dos de espera neles. */
	private var statusCarregados: PgsResponse? = null

	val statusState: LiveData<StatePgs> get() = status
	val pgsState: LiveData<StatePgs> get() = pgs

	init {
		callStatusPgs()
	}

	fun callStatusPgs() {
		status.value = StatePgs.Loading
		disposables.add(repository.status()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ resposta ->
					statusCarregados = resposta
					status.value = StatePgs.Success(resposta)
				}, { erro -> status.value = StatePgs.Error(DMSErrorHandler.CheckErrorResponse(erro)) }))
	}

	fun callPgsPainel(empresa: Int, revenda: Int) {
		pgs.value = StatePgs.Loading
		disposables.add(repository.painel(empresa, revenda)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ resposta -> pgs.value = StatePgs.Success(resposta) },
						{ erro -> pgs.value = StatePgs.Error(DMSErrorHandler.CheckErrorResponse(erro)) }))
	}

	/** Esvazia o painel. */
	fun clearPgs() {
		pgs.value = StatePgs.Success(PgsResponse())
	}

	/**
	 * Se um veículo no passo [status] pode ir para um passo com a movimentação [destino]: a
	 * entrada só recebe de quem aguarda peças/orçamento; a execução, da entrada, da execução ou da
	 * espera; a espera, da entrada ou da execução; a entrega, só da execução. Passos sem status
	 * (ou status desconhecido) não movimentam.
	 */
	fun canMove(destino: MovimentoPgs?, status: Int): Boolean {
		val origem = movimentoDoStatus(status)
		return when (destino) {
			MovimentoPgs.ENTRADA -> origem == MovimentoPgs.AGUARDANDO
			MovimentoPgs.EXECUCAO -> origem == MovimentoPgs.ENTRADA || origem == MovimentoPgs.EXECUCAO || origem == MovimentoPgs.AGUARDANDO
			MovimentoPgs.AGUARDANDO -> origem == MovimentoPgs.ENTRADA || origem == MovimentoPgs.EXECUCAO
			MovimentoPgs.ENTREGA -> origem == MovimentoPgs.EXECUCAO
			else -> false
		}
	}

	private fun movimentoDoStatus(id: Int): MovimentoPgs {
		val carregados = statusCarregados ?: return MovimentoPgs.NAO_CADASTRADO
		val item = (carregados.status + carregados.statusAguardando).firstOrNull { it.id == id }
		return if (item == null) MovimentoPgs.NAO_CADASTRADO else MovimentoPgs.fromCodigo(item.tipoMovimentacao)
	}

	/**
	 * Leva o veículo ao passo [destino] no servidor; [aoTerminar] recebe se deu certo e, em seguida,
	 * o painel é recarregado.
	 */
	fun moverVeiculo(veiculo: VeiculoPgs, destino: Int, empresa: Int, revenda: Int, aoTerminar: (Boolean) -> Unit) {
		disposables.add(repository.movimentar(MovimentarVeiculoPgs(empresa, revenda, veiculo.id, veiculo.status, destino))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({
					aoTerminar(true)
					callPgsPainel(empresa, revenda)
				}, {
					aoTerminar(false)
					callPgsPainel(empresa, revenda)
				}))
	}

	override fun onCleared() {
		disposables.clear()
	}
}
