package br.linx.dmscore.api.model.consultaEstoque

/**
 * Fonte dos itens da grade da consulta de estoque.
 */
interface ListEstoqueGrid {
	fun listVeiculoAdapter(): List<VeiculoAdapter>
}
