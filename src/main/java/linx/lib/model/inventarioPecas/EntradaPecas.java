/*
 * Carries the values of one inventory count entry: branch, product, typed value, inventory type,
 * movement count and daily date. It serializes them to a JSON string with lowercase camelCase keys
 * that match the field names.
 */
package linx.lib.model.inventarioPecas;

import org.json.JSONException;
import org.json.JSONObject;

public class EntradaPecas {

	/**
	 * The branch is stored as a double, not a Filial, and is written to JSON as a plain number.
	 */
	private double filial;
	private String produto;
	private String digitacao;
	private String tpInventario;
	private int movContag;
	private String dataGeracaoDiaria;

	public String toJsonString() throws JSONException{
		JSONObject json = new JSONObject();
		// filial and movContag are primitives, so they are always written and default to 0. Any
		// string field left null is omitted, because org.json put removes the key for a null
		// value.
		json.put("filial", this.filial);
		json.put("produto", this.produto);
		json.put("digitacao", this.digitacao);
		json.put("tpInventario", this.tpInventario);
		json.put("movContag", this.movContag);
		json.put("dataGeracaoDiaria", this.dataGeracaoDiaria);
		return json.toString();
	}
	
	public double getFilial() {
		return filial;
	}

	public void setFilial(double filial) {
		this.filial = filial;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getDigitacao() {
		return digitacao;
	}

	public void setDigitacao(String digitacao) {
		this.digitacao = digitacao;
	}

	public String getTpInventario() {
		return tpInventario;
	}

	public void setTpInventario(String tpInventario) {
		this.tpInventario = tpInventario;
	}

	public int getMovContag() {
		return movContag;
	}

	public void setMovContag(int movContag) {
		this.movContag = movContag;
	}

	public String getDataGeracaoDiaria() {
		return dataGeracaoDiaria;
	}

	public void setDataGeracaoDiaria(String dataGeracaoDiaria) {
		this.dataGeracaoDiaria = dataGeracaoDiaria;
	}

}
