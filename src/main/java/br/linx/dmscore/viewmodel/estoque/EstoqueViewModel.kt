package br.linx.dmscore.viewmodel.estoque

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import br.linx.dmscore.api.WrapPagination
import br.linx.dmscore.api.WrapRequest
import br.linx.dmscore.api.model.consultaEstoque.Estoque
import br.linx.dmscore.api.model.consultaEstoque.Filtro
import br.linx.dmscore.repositoryImp.estoque.BuscaVeiculosRepositoryImp
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Lista paginada de veículos da consulta de estoque. Quando há mais páginas, o último item da lista
 * é um Estoque "loading" (familia e nomeFilial), que a tela usa para pedir a próxima página.
 */
class EstoqueViewModel(private val repository: BuscaVeiculosRepositoryImp) : ViewModel() {

	/** Página pedida na próxima busca; a tela a ajusta (1 para nova busca, ProximaPagina depois). */
	@JvmField
	var pagina: Int = 1

	private val veiculos: MutableList<Estoque> = mutableListOf()
	private val loading = MutableLiveData<Boolean>()
	private val disposables = CompositeDisposable()

	fun getVeiculos(): MutableList<Estoque> = veiculos

	fun getLoading(): LiveData<Boolean> = loading

	/**
	 * Busca a página [pagina] com [filtro]. [proximaPagina] acrescenta o resultado à lista (no lugar
	 * do item "loading"); senão a lista é trocada. [todos] busca todas as páginas de uma vez.
	 */
	fun carregarBusca(wrap: WrapRequest<Filtro>, filtro: Filtro, proximaPagina: Boolean, todos: Boolean,
					  onError: (Exception) -> Unit, onSuccess: (WrapPagination<Estoque>) -> Unit) {
		wrap.pagina = pagina
		wrap.dados = filtro
		loading.value = true
		val busca = if (todos) buscarTodas(wrap.pagina, wrap.tamanho, filtro) else repository.buscarVeiculos(wrap)
		disposables.add(busca
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe({ resposta ->
					loading.value = false
					if (proximaPagina) veiculos.removeAll { it.familia == LOADING } else veiculos.clear()
					veiculos.addAll(resposta.itens)
					if (resposta.proximaPagina > 0) veiculos.add(Estoque(familia = LOADING, nomeFilial = LOADING))
					onSuccess(resposta)
				}, { erro ->
					loading.value = false
					onError(erro as? Exception ?: Exception(erro))
				}))
	}

	private fun buscarTodas(pagina: Int, tamanho: Int, filtro: Filtro): Single<WrapPagination<Estoque>> =
			repository.buscarVeiculos(WrapRequest(pagina, tamanho, filtro)).flatMap { resposta ->
				if (resposta.proximaPagina > 0)
					buscarTodas(resposta.proximaPagina, tamanho, filtro).map { resto ->
						WrapPagination(pagina, resto.proximaPagina, resposta.totalRegistros, resposta.itens + resto.itens)
					}
				else Single.just(resposta)
			}

	/** Troca o veículo da posição pelo que voltou do detalhamento. */
	fun changeVeiculoByDetalhes(posicao: Int, veiculo: Estoque) {
		veiculos[posicao] = veiculo
	}

	override fun onCleared() {
		disposables.clear()
	}

	class Factory(private val repository: BuscaVeiculosRepositoryImp) : ViewModelProvider.Factory {
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T = EstoqueViewModel(repository) as T
	}

	companion object {
		const val LOADING = "loading"
	}
}
