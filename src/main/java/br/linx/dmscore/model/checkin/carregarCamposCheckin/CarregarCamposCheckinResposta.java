/*
 * Gson-filled reply with the check-in fields: a general Resposta status plus the lists of vehicle
 * types, service types and checklist categories. The lists start empty through field initialisers,
 * which run because the class has the implicit no-arg constructor, so a missing key gives an empty
 * list. resposta has no default and is null when absent.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import br.linx.dmscore.model.general.Resposta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Campos do check-in: tipos de veículo (com visões, partes e regiões), tipos de serviço e
 * categorias de checklist.
 */
public class CarregarCamposCheckinResposta {

	@SerializedName("Resposta")
	private Resposta resposta;

	@SerializedName("TiposVeiculos")
	private List<TipoVeiculo> tiposVeiculos = new ArrayList<>();

	@SerializedName("TiposServicos")
	private List<TipoServico> tiposServicos = new ArrayList<>();

	@SerializedName("ItensChecklistCategorias")
	private List<ItemChecklistCategoria> itensChecklistCategorias = new ArrayList<>();

	public Resposta getResposta() {
		return resposta;
	}

	public List<TipoVeiculo> getTiposVeiculos() {
		return tiposVeiculos;
	}

	public List<TipoServico> getTiposServicos() {
		return tiposServicos;
	}

	public List<ItemChecklistCategoria> getItensChecklistCategorias() {
		return itensChecklistCategorias;
	}
}
