package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Retângulo de uma parte no esboço, em frações (0 a 1) da largura e da altura; os valores chegam
 * como texto, com ponto ou vírgula decimal.
 */
public class Regiao {

	@SerializedName("X")
	private String x;

	@SerializedName("Y")
	private String y;

	@SerializedName("Largura")
	private String largura;

	@SerializedName("Altura")
	private String altura;

	public double getXParsed() {
		return parse(x);
	}

	public double getYParsed() {
		return parse(y);
	}

	public double getLarguraParsed() {
		return parse(largura);
	}

	public double getAlturaParsed() {
		return parse(altura);
	}

	/**
	 * Vazio ou nulo vale 0.
	 */
	private static double parse(String valor) {
		if (valor == null || valor.trim().isEmpty()) return 0;
		return Double.parseDouble(valor.trim().replace(",", "."));
	}
}
