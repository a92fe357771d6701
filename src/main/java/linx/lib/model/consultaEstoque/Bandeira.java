package linx.lib.model.consultaEstoque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marca (bandeira) dos veículos usados no filtro da consulta de estoque; código "" não filtra.
 */
public class Bandeira {

	private String codigoBandeira;
	private String descricaoBandeira;

	public Bandeira(JSONObject jsonObject) throws JSONException {
		this.codigoBandeira = jsonObject.getString("CodigoBandeira");
		this.descricaoBandeira = jsonObject.getString("DescricaoBandeira");
	}

	public String getCodigoBandeira() {
		return codigoBandeira;
	}

	@Override
	public String toString() {
		return descricaoBandeira;
	}
}
