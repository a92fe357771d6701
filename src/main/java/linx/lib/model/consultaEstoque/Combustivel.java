/*
 * Holds a fuel code and description read from a JSON object. toString returns the description, so
 * a spinner built from these shows the label, while getCodigoCombustivel gives the code to filter
 * on.
 */
package linx.lib.model.consultaEstoque;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Combustível do filtro da consulta de estoque e do pedido de avaliação; código "" não filtra.
 */
public class Combustivel {

	private String codigoCombustivel;
	private String descricaoCombustivel;

	public Combustivel() {
	}

	/**
	 * getString throws JSONException when either key is missing, so one bad item fails the whole
	 * parse.
	 */
	public Combustivel(JSONObject jsonObject) throws JSONException {
		this.codigoCombustivel = jsonObject.getString("CodigoCombustivel");
		this.descricaoCombustivel = jsonObject.getString("DescricaoCombustivel");
	}

	public String getCodigoCombustivel() {
		return codigoCombustivel;
	}

	public void setCodigoCombustivel(String codigoCombustivel) {
		this.codigoCombustivel = codigoCombustivel;
	}

	public void setDescricaoCombustivel(String descricaoCombustivel) {
		this.descricaoCombustivel = descricaoCombustivel;
	}

	@Override
	public String toString() {
		return descricaoCombustivel;
	}
}
