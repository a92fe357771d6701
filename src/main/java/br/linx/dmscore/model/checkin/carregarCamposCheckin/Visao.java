package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Uma visão do veículo: o esboço (caminho da imagem) e as partes clicáveis sobre ele.
 */
public class Visao {

	@SerializedName("DescricaoVisaoVeiculo")
	private String descricaoVisaoVeiculo;

	@SerializedName("CaminhoFoto")
	private String caminhoFoto;

	@SerializedName("PartesVeiculo")
	private List<ParteVeiculo> partesVeiculo = new ArrayList<>();

	public String getDescricaoVisaoVeiculo() {
		return descricaoVisaoVeiculo;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public List<ParteVeiculo> getPartesVeiculo() {
		return partesVeiculo;
	}
}
