package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retangulo de uma parte do veiculo sobre o desenho da visao, em fracoes (0 a 1) da largura e da
 * altura da imagem: canto superior esquerdo (x, y), largura e altura.
 */
public class Regiao {

	private double x;
	private double y;
	private double largura;
	private double altura;

	public Regiao() {
	}

	/**
	 * As quatro chaves sao obrigatorias; getDouble lanca JSONException se faltar uma.
	 */
	public Regiao(JSONObject json) throws JSONException {
		setX(json.getDouble(RegiaoKeys.X));
		setY(json.getDouble(RegiaoKeys.Y));
		setLargura(json.getDouble(RegiaoKeys.LARGURA));
		setAltura(json.getDouble(RegiaoKeys.ALTURA));
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getLargura() {
		return largura;
	}

	public void setLargura(double largura) {
		this.largura = largura;
	}

	public double getAltura() {
		return altura;
	}

	public void setAltura(double altura) {
		this.altura = altura;
	}

	private static class RegiaoKeys {
		private static final String X = "X";
		private static final String Y = "Y";
		private static final String LARGURA = "Largura";
		private static final String ALTURA = "Altura";
	}
}
