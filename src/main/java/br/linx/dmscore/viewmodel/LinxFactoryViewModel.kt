package br.linx.dmscore.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Cria o ViewModel pedido passando os repositórios ao construtor dele cujos parâmetros os
 * aceitam, na ordem dada.
 */
class LinxFactoryViewModel(private val repositorios: Array<out Any>) : ViewModelProvider.Factory {

	override fun <T : ViewModel> create(modelClass: Class<T>): T {
		val construtor = modelClass.constructors.firstOrNull { c ->
			c.parameterTypes.size == repositorios.size && c.parameterTypes.indices.all { c.parameterTypes[it].isInstance(repositorios[it]) }
		} ?: throw IllegalArgumentException("Nenhum construtor de ${modelClass.name} recebe os repositórios dados.")
		return modelClass.cast(construtor.newInstance(*repositorios))!!
	}
}
