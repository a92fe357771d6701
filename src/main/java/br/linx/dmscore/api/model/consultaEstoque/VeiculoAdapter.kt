package br.linx.dmscore.api.model.consultaEstoque

/**
 * Dados de um veículo como a grade da consulta de estoque os mostra.
 */
class VeiculoAdapter(estoque: Estoque) {
	val nomeFilial: String? = estoque.nomeFilial
	val corDisponibilidade: String? = estoque.disponibilidade.cor
	val ano: Int? = estoque.anoModelo
	val descricaoModelo: String? = estoque.descricaoModelo
	val preco: Number? = estoque.preco
	val corExterna: String? = estoque.corExterna
	val quilometragemVeiculo: Int = estoque.quilometragem ?: 0
	val diasEmEstoque: Int = estoque.diasEmEstoque ?: 0
	val placaVeiculo: String? = estoque.placa
	val chassiVeiculo: String? = estoque.chassi
	val foto: String? = estoque.fotoCapa
}
