/*
 * One kit read by Gson, with getters that return the lists themselves. Pecas and Servicos start
 * empty, so a kit without either key yields an empty list. kit and valorTotal are boxed and come
 * back null when absent.
 */
package br.linx.dmscore.model.solicitacao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Um kit (pacote): peças e serviços com o valor total.
 */
public class ObterKitsResposta {

	@SerializedName("Kit")
	private Integer kit;

	@SerializedName("Descricao")
	private String descricao;

	@SerializedName("ValorTotal")
	private Double valorTotal;

	@SerializedName("Pecas")
	private List<PecasKit> pecas = new ArrayList<>();

	@SerializedName("Servicos")
	private List<ServicosKit> servicos = new ArrayList<>();

	public Integer getKit() {
		return kit;
	}

	public String getDescricao() {
		return descricao;
	}

	public Double getValorTotal() {
		return valorTotal;
	}

	public List<PecasKit> getPecas() {
		return pecas;
	}

	public List<ServicosKit> getServicos() {
		return servicos;
	}
}
