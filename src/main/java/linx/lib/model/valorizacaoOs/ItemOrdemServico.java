/*
 * One line item of an order, built only from a JSONObject. The constructor checks eleven keys in a
 * fixed order and throws a JSONException naming the first one that is missing. Every value is kept
 * as a string. Only the discount and tax values are normalized: an empty string becomes "0".
 * toString prints all eleven fields.
 */
package linx.lib.model.valorizacaoOs;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemOrdemServico
{
	private String codigo;
	private String descricao;
	private String romaneio;
	private String data;
	private String solicitante;
	/**
	 * Numeric values such as quantity, prices and totals are kept as the text received; they are
	 * never parsed, so any number format passes through unchanged.
	 */
	private String quantidade;
	private String valorUnitario;
	private String porcentagemDesconto;
	private String valorDesconto;
	private String valorImposto;
	private String totalItem;

	/**
	 * The checks run in the order the fields are declared, which decides which key the error names
	 * when several are missing. For example, with both "Data" and "Quantidade" missing, the
	 * message names "Data", because that check comes first.
	 */
	public ItemOrdemServico(JSONObject jsonItem) throws JSONException
	{
		if (!jsonItem.has(ItemOrdemServicoKeys.CODIGO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.CODIGO + "\".");
		}

		setCodigo(jsonItem.getString(ItemOrdemServicoKeys.CODIGO));

		if (!jsonItem.has(ItemOrdemServicoKeys.DESCRICAO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.DESCRICAO + "\".");
		}

		setDescricao(jsonItem.getString(ItemOrdemServicoKeys.DESCRICAO));

		if (!jsonItem.has(ItemOrdemServicoKeys.ROMANEIO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.ROMANEIO + "\".");
		}

		setRomaneio(jsonItem.getString(ItemOrdemServicoKeys.ROMANEIO));

		if (!jsonItem.has(ItemOrdemServicoKeys.DATA))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.DATA + "\".");
		}

		setData(jsonItem.getString(ItemOrdemServicoKeys.DATA));

		if (!jsonItem.has(ItemOrdemServicoKeys.SOLICITANTE))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.SOLICITANTE + "\".");
		}

		setSolicitante(jsonItem.getString(ItemOrdemServicoKeys.SOLICITANTE));

		if (!jsonItem.has(ItemOrdemServicoKeys.QUANTIDADE))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.QUANTIDADE + "\".");
		}

		setQuantidade(jsonItem.getString(ItemOrdemServicoKeys.QUANTIDADE));

		if (!jsonItem.has(ItemOrdemServicoKeys.VALOR_UNITARIO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.VALOR_UNITARIO + "\".");
		}

		setValorUnitario(jsonItem.getString(ItemOrdemServicoKeys.VALOR_UNITARIO));

		if (!jsonItem.has(ItemOrdemServicoKeys.PORCENTAGEM_DESCONTO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.PORCENTAGEM_DESCONTO + "\".");
		}

		setPorcentagemDesconto(jsonItem.getString(ItemOrdemServicoKeys.PORCENTAGEM_DESCONTO));

		if (!jsonItem.has(ItemOrdemServicoKeys.VALOR_DESCONTO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.VALOR_DESCONTO + "\".");
		}

		// Only an empty ValorDesconto is replaced, by BigDecimal.ZERO.toString(), which is "0". A
		// value such as "5.00" is kept as it is, and a value of blanks only is not empty, so it
		// also passes through unchanged.
		setValorDesconto(jsonItem.getString(ItemOrdemServicoKeys.VALOR_DESCONTO)
				.isEmpty() ? BigDecimal.ZERO.toString() :
						jsonItem.getString(ItemOrdemServicoKeys.VALOR_DESCONTO));

		if (!jsonItem.has(ItemOrdemServicoKeys.VALOR_IMPOSTO))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.VALOR_IMPOSTO + "\".");
		}

		// The same rule applies to tax. TotalItem, ValorUnitario and the other fields get no such
		// replacement, so an empty value there stays empty.
		setValorImposto(jsonItem.getString(ItemOrdemServicoKeys.VALOR_IMPOSTO)
				.isEmpty() ? BigDecimal.ZERO.toString() :
						jsonItem.getString(ItemOrdemServicoKeys.VALOR_IMPOSTO));

		if (!jsonItem.has(ItemOrdemServicoKeys.TOTAL_ITEM))
		{
			throw new JSONException("Missing key: \"" + ItemOrdemServicoKeys.TOTAL_ITEM + "\".");
		}

		// This is the last check; once it passes, all eleven fields are set.
		setTotalItem(jsonItem.getString(ItemOrdemServicoKeys.TOTAL_ITEM));
	}

	public String getCodigo()
	{
		return codigo;
	}

	public void setCodigo(String codigo)
	{
		this.codigo = codigo;
	}

	public String getDescricao()
	{
		return descricao;
	}

	public void setDescricao(String descricao)
	{
		this.descricao = descricao;
	}

	public String getRomaneio()
	{
		return romaneio;
	}

	public void setRomaneio(String romaneio)
	{
		this.romaneio = romaneio;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

	public String getSolicitante()
	{
		return solicitante;
	}

	public void setSolicitante(String solicitante)
	{
		this.solicitante = solicitante;
	}

	public String getQuantidade()
	{
		return quantidade;
	}

	public void setQuantidade(String quantidade)
	{
		this.quantidade = quantidade;
	}

	public String getValorUnitario()
	{
		return valorUnitario;
	}

	public void setValorUnitario(String valorUnitario)
	{
		this.valorUnitario = valorUnitario;
	}

	public String getPorcentagemDesconto()
	{
		return porcentagemDesconto;
	}

	public void setPorcentagemDesconto(String porcentagemDesconto)
	{
		this.porcentagemDesconto = porcentagemDesconto;
	}

	public String getValorDesconto()
	{
		return valorDesconto;
	}

	public void setValorDesconto(String valorDesconto)
	{
		this.valorDesconto = valorDesconto;
	}

	public String getValorImposto()
	{
		return valorImposto;
	}

	public void setValorImposto(String valorImposto)
	{
		this.valorImposto = valorImposto;
	}

	public String getTotalItem()
	{
		return totalItem;
	}

	public void setTotalItem(String totalItem)
	{
		this.totalItem = totalItem;
	}

	@Override
	public String toString()
	{
		return "ItemOrdemServico [codigo=" + codigo + ", descricao=" + descricao + ", romaneio=" + romaneio + ", data=" + data + ", solicitante=" + solicitante + ", quantidade=" + quantidade + ", valorUnitario=" + valorUnitario + ", porcentagemDesconto=" + porcentagemDesconto + ", valorDesconto=" + valorDesconto + ", valorImposto=" + valorImposto + ", totalItem=" + totalItem + "]";
	}

	/**
	 * These are the exact, case-sensitive JSON field names; the constructor depends on them
	 * matching the reply.
	 */
	private static class ItemOrdemServicoKeys
	{
		public static final String CODIGO = "Codigo";
		public static final String DESCRICAO = "Descricao";
		public static final String ROMANEIO = "Romaneio";
		public static final String DATA = "Data";
		public static final String SOLICITANTE = "Solicitante";
		public static final String QUANTIDADE = "Quantidade";
		public static final String VALOR_UNITARIO = "ValorUnitario";
		public static final String PORCENTAGEM_DESCONTO = "PorcentagemDesconto";
		public static final String VALOR_DESCONTO = "ValorDesconto";
		public static final String VALOR_IMPOSTO = "ValorImposto";
		public static final String TOTAL_ITEM = "TotalItem";
	}
}
