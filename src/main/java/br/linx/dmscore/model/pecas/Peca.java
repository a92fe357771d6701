/*
 * Holds one part: its code, public code, description, quantity and unit price, filled either by
 * Gson through the SerializedName fields or from an org.json JSONObject by the first constructor.
 * The JSON constructor requires four keys and throws JSONException naming the missing one, while
 * the quantity is optional and stays 0 when absent. toString lists all five fields.
 */
package br.linx.dmscore.model.pecas;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Peca {
	
	@SerializedName("CodigoPeca")
	private String codigoPeca;
	@SerializedName("CodigoPecaPublico")
	private String codigoPecaPublico;
	@SerializedName("Descricao")
	private String descricao;
	@SerializedName("Quantidade")
	private int quantidade;
	/**
	 * The unit price is kept as the text received and is never parsed into a number here.
	 */
	@SerializedName("ValorUnitario")
	private String valorUnitario;
	
	/**
	 * Key names read by the JSON constructor; they match the SerializedName values, plus
	 * QtdDisponivel, which only the JSON constructor reads.
	 */
	private static class PecaKeys {
		public static final String CODIGO_PECA = "CodigoPeca";
		public static final String CODIGO_PECA_PUBLICO = "CodigoPecaPublico";
		public static final String DESCRICAO = "Descricao";
		public static final String QUANTIDADE = "Quantidade";
		//TODO Remover  e unificar
		public static final String QUANTIDADE_DISPONIVEL = "QtdDisponivel";
		public static final String VALOR_UNITARIO = "ValorUnitario";
	}

	public Peca(final JSONObject jsonObject) throws JSONException {
		// Required keys are checked in this order: part code, public code, description, unit
		// price. An object missing several of them reports only the first one missing, and the
		// fields set before the throw are lost with the half-built object.
		if (!jsonObject.has(PecaKeys.CODIGO_PECA))
			throw new JSONException("Missing key: \"" + PecaKeys.CODIGO_PECA + "\".");
		setCodigoPeca(jsonObject.getString(PecaKeys.CODIGO_PECA));
		
		if (!jsonObject.has(PecaKeys.CODIGO_PECA_PUBLICO))
			throw new JSONException("Missing key: \"" + PecaKeys.CODIGO_PECA_PUBLICO + "\".");
		setCodigoPecaPublico(jsonObject.getString(PecaKeys.CODIGO_PECA_PUBLICO));
		
		if (!jsonObject.has(PecaKeys.DESCRICAO))
			throw new JSONException("Missing key: \"" + PecaKeys.DESCRICAO + "\".");
		setDescricao(jsonObject.getString(PecaKeys.DESCRICAO));
		
		if (!jsonObject.has(PecaKeys.VALOR_UNITARIO))
			throw new JSONException("Missing key: \"" + PecaKeys.VALOR_UNITARIO + "\".");
		setValorUnitario(jsonObject.getString(PecaKeys.VALOR_UNITARIO));
		
		// The amount of products should be returned either in the Quantidade key or QtdDisponivel key
		if (jsonObject.has(PecaKeys.QUANTIDADE))
			setQuantidade(jsonObject.getInt(PecaKeys.QUANTIDADE));
		// When both quantity keys are present, QtdDisponivel wins because it is read second; for
		// example, Quantidade 3 with QtdDisponivel 5 leaves quantity 5.
		if (jsonObject.has(PecaKeys.QUANTIDADE_DISPONIVEL))
			setQuantidade(jsonObject.getInt(PecaKeys.QUANTIDADE_DISPONIVEL));
	}
	
	/**
	 * Builds a part without JSON; quantity keeps its default of 0 until setQuantidade is called.
	 */
	public Peca(final String codigoPeca, final String codigoPecaPublico, final String descricao, final String valorUnitario) throws JSONException {
		super();
		setCodigoPeca(codigoPeca);
		setCodigoPecaPublico(codigoPecaPublico);
		setDescricao(descricao);
		setValorUnitario(valorUnitario);
	}

	public String getCodigoPeca() {
		return codigoPeca;
	}

	public void setCodigoPeca(String codPeca) {
		this.codigoPeca = codPeca;
	}

	public String getCodigoPecaPublico() {
		return codigoPecaPublico;
	}

	public void setCodigoPecaPublico(String codPecaPublico) {
		this.codigoPecaPublico = codPecaPublico;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(String valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public int getQuantidade() {
		return quantidade;
	}
	
	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public String toString() {
		return "Peca [codigoPeca=" + codigoPeca + ", codigoPecaPublico="
				+ codigoPecaPublico + ", descricao=" + descricao
				+ ", valorUnitario=" + valorUnitario + ", quantidade=" + quantidade + "]";
	}
}
