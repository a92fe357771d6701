/*
 * Gson-filled vehicle part drawn on a sketch view, with a code, a description and the Regiao
 * rectangles that make it clickable. Code and description have setters and can be changed after
 * parsing. The region list has only a getter and starts empty, so a missing Regioes key gives an
 * empty list.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Parte do veículo (porta, capô...) com as regiões que ocupa no esboço.
 */
public class ParteVeiculo {

	@SerializedName("CodigoParteVeiculo")
	private int codigoParteVeiculo;

	@SerializedName("DescricaoParteVeiculo")
	private String descricaoParteVeiculo;

	@SerializedName("Regioes")
	private List<Regiao> regioes = new ArrayList<>();

	public int getCodigoParteVeiculo() {
		return codigoParteVeiculo;
	}

	public void setCodigoParteVeiculo(int codigoParteVeiculo) {
		this.codigoParteVeiculo = codigoParteVeiculo;
	}

	public String getDescricaoParteVeiculo() {
		return descricaoParteVeiculo;
	}

	public void setDescricaoParteVeiculo(String descricaoParteVeiculo) {
		this.descricaoParteVeiculo = descricaoParteVeiculo;
	}

	/**
	 * Returns the live list, so adding or removing through it changes this part.
	 */
	public List<Regiao> getRegioes() {
		return regioes;
	}
}
