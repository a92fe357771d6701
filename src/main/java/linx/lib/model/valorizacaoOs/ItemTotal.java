/*
 * Holds a discount, tax and total triple parsed from a JSONObject. Each of the three keys must be
 * present, or a JSONException naming it is thrown. Unlike in ItemOrdemServico, all three values,
 * including TotalItem, turn an empty string into "0". OrdemServicoDetalhada builds two of these,
 * for franquia and icmsRetido.
 */
package linx.lib.model.valorizacaoOs;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemTotal
{

	private String valorDesconto;
	private String valorImposto;
	/**
	 * The field name starts with a capital letter; it is read and written through getTotalItem and
	 * setTotalItem, and toString labels it "TotalItem".
	 */
	private String TotalItem;

	public ItemTotal(JSONObject jsonItem) throws JSONException
	{
		if (!jsonItem.has(ItemTotalKeys.VALOR_DESCONTO))
		{
			throw new JSONException("Missing key: \"" + ItemTotalKeys.VALOR_DESCONTO + "\".");
		}

		setValorDesconto(jsonItem.getString(ItemTotalKeys.VALOR_DESCONTO).isEmpty()
				? BigDecimal.ZERO.toString() : jsonItem.getString(ItemTotalKeys.VALOR_DESCONTO));

		if (!jsonItem.has(ItemTotalKeys.VALOR_IMPOSTO))
		{
			throw new JSONException("Missing key: \"" + ItemTotalKeys.VALOR_IMPOSTO + "\".");
		}

		setValorImposto(jsonItem.getString(ItemTotalKeys.VALOR_IMPOSTO).isEmpty()
				? BigDecimal.ZERO.toString() : jsonItem.getString(ItemTotalKeys.VALOR_IMPOSTO));

		if (!jsonItem.has(ItemTotalKeys.TOTAL_ITEM))
		{
			throw new JSONException("Missing key: \"" + ItemTotalKeys.TOTAL_ITEM + "\".");
		}

		// For example, "" becomes "0" while "12.30" is stored unchanged. Values are never parsed,
		// so non-numeric text is kept as well.
		setTotalItem(jsonItem.getString(ItemTotalKeys.TOTAL_ITEM).isEmpty()
				? BigDecimal.ZERO.toString() : jsonItem.getString(ItemTotalKeys.TOTAL_ITEM));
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
		return TotalItem;
	}

	public void setTotalItem(String totalItem)
	{
		TotalItem = totalItem;
	}

	@Override
	public String toString()
	{
		return "ItemTotal [valorDesconto=" + valorDesconto + ", valorImposto=" + valorImposto + ", TotalItem=" + TotalItem + "]";
	}

	private static class ItemTotalKeys
	{
		public static final String VALOR_DESCONTO = "ValorDesconto";
		public static final String VALOR_IMPOSTO = "ValorImposto";
		public static final String TOTAL_ITEM = "TotalItem";
	}
}
