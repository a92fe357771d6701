/*
 * Models one inventory part line: product, description, class, three counts and a movement count.
 * It can be built empty, from explicit values, or from a JSON object with capitalized keys. That
 * constructor requires every key and expects numbers encoded as text. Output through toJsonString
 * or toJsonObject uses lowercase keys, adds filial and leaves out classe, so output cannot be read
 * back by the JSON constructor.
 */
package linx.lib.model.inventarioPecas;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class PecaInventario {

	/**
	 * Neither non-empty constructor sets the branch, so it stays 0 until setFilial is called.
	 */
	private double filial;
	private String produto;
	private String descricaoProduto;
	private String classe;
	/**
	 * The three counts are stored as doubles and parsed from text by the JSON constructor.
	 */
	private double contagem1;
	private double contagem2;
	private double contagem3;
	private int movContag;
	//TODO Excpetion se receber valores incorreto (descrica, contagem...) rodar testes

	private static class PecaInventarioKeys {
		private static final String PRODUTO = "Produto";
		private static final String DESCRICAO_PRODUTO = "DescricaoProduto";
		private static final String CLASSE = "Classe";
		private static final String CONTAGEM1 = "Contagem1";
		private static final String CONTAGEM2 = "Contagem2";
		private static final String CONTAGEM3 = "Contagem3";
		private static final String MOVCONTAG = "MovContag";
	}

	public PecaInventario() {
		super();
	}

	/**
	 * Copies each argument into its field. filial is not among the parameters and keeps its
	 * default of 0.
	 */
	public PecaInventario(String produto,
			String descricaoProduto,
			String classe,
			double contagem1,
			double contagem2,
			double contagem3,
			int movContag, String distribuidoraCNPJ) {
		super();
		this.produto = produto;
		this.descricaoProduto = descricaoProduto;
		this.classe = classe;
		this.contagem1 = contagem1;
		this.contagem2 = contagem2;
		this.contagem3 = contagem3;
		this.movContag = movContag;
	}
	
	
	/**
	 * Checks the keys in a fixed order, Produto first and MovContag last. The first missing key
	 * raises a JSONException that names it, so no partially filled object reaches the caller.
	 */
	public PecaInventario(final JSONObject jsonObject) throws JSONException, ParseException {
		if (!jsonObject.has(PecaInventarioKeys.PRODUTO))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.PRODUTO + "\".");
		setProduto(jsonObject.getString(PecaInventarioKeys.PRODUTO));

		if (!jsonObject.has(PecaInventarioKeys.DESCRICAO_PRODUTO))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.DESCRICAO_PRODUTO + "\".");
		setDescricaoProduto(jsonObject.getString(PecaInventarioKeys.DESCRICAO_PRODUTO));

		if (!jsonObject.has(PecaInventarioKeys.CLASSE))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.CLASSE + "\".");
		setClasse(jsonObject.getString(PecaInventarioKeys.CLASSE));
		
		if (!jsonObject.has(PecaInventarioKeys.CONTAGEM1))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.CONTAGEM1 + "\".");
		// Each count is fetched as a string and converted with Double.parseDouble, for example
		// "12.5" gives 12.5. Text that is not a number throws the unchecked NumberFormatException,
		// not JSONException.
		setContagem1(Double.parseDouble(jsonObject.getString(PecaInventarioKeys.CONTAGEM1)));
		
		if (!jsonObject.has(PecaInventarioKeys.CONTAGEM2))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.CONTAGEM2 + "\".");
		setContagem2(Double.parseDouble(jsonObject.getString(PecaInventarioKeys.CONTAGEM2)));
		
		if (!jsonObject.has(PecaInventarioKeys.CONTAGEM3))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.CONTAGEM3 + "\".");
		setContagem3(Double.parseDouble(jsonObject.getString(PecaInventarioKeys.CONTAGEM3)));
		
		if (!jsonObject.has(PecaInventarioKeys.MOVCONTAG))
			throw new JSONException("Missing key: \"" + PecaInventarioKeys.MOVCONTAG + "\".");
		// Integer.parseInt needs whole-number text: "3" gives 3, but "3.0" or "" throws
		// NumberFormatException.
		setMovContag(Integer.parseInt(jsonObject.getString(PecaInventarioKeys.MOVCONTAG)));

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

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}

	public String getClasse() {
		return classe;
	}

	public void setClasse(String classe) {
		this.classe = classe;
	}

	public double getContagem1() {
		return contagem1;
	}

	public void setContagem1(double contagem1) {
		this.contagem1 = contagem1;
	}

	public double getContagem2() {
		return contagem2;
	}

	public void setContagem2(double contagem2) {
		this.contagem2 = contagem2;
	}

	public double getContagem3() {
		return contagem3;
	}

	public void setContagem3(double contagem3) {
		this.contagem3 = contagem3;
	}

	public int getMovContag() {
		return movContag;
	}

	public void setMovContag(int movContag) {
		this.movContag = movContag;
	}

	/**
	 * Writes the same keys as toJsonObject and returns them as text. The two methods must be kept
	 * in step by hand.
	 */
	public String toJsonString() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("produto", this.produto);
		json.put("descricaoProduto", this.descricaoProduto);
		json.put("contagem1", this.contagem1);
		json.put("contagem2", this.contagem2);
		json.put("contagem3", this.contagem3);
		json.put("movContag", this.movContag);
		json.put("filial", this.filial);
		return json.toString();
	}
	
	/**
	 * Returns the object itself so other requests can nest it. EntradaAtualizarPeca.toJsonString
	 * does this under "pecaInventario".
	 */
	public JSONObject toJsonObject() throws JSONException{
		JSONObject json = new JSONObject();
		json.put("produto", this.produto);
		json.put("descricaoProduto", this.descricaoProduto);
		json.put("contagem1", this.contagem1);
		json.put("contagem2", this.contagem2);
		json.put("contagem3", this.contagem3);
		json.put("movContag", this.movContag);
		json.put("filial", this.filial);
		return json;
	}

	/**
	 * Unlike the JSON output, this text includes classe.
	 */
	@Override
	public String toString() {
		return "PecaInventario [filial=" + filial + ", produto=" + produto
				+ ", descricaoProduto=" + descricaoProduto + ", classe="
				+ classe + ", contagem1=" + contagem1 + ", contagem2="
				+ contagem2 + ", contagem3=" + contagem3 + ", movContag="
				+ movContag + "]";
	}

}
