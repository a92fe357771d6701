/*
 * Detailed order parsed from JSON: three string fields, a list of Reclamacao, and two ItemTotal
 * values. Each of the six keys must be present, or a JSONException naming it is thrown. The two
 * totals arrive as JSON text, which is read with getString and parsed again before ItemTotal
 * applies its own key checks. CarregarOsResponta hands this class the object it has already
 * parsed.
 */
package linx.lib.model.valorizacaoOs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdemServicoDetalhada
{
	private String dataEmissao;
	private String telefoneCliente;
	private String enderecoCliente;
	private ArrayList<Reclamacao> reclamacoes;
	private ItemTotal franquia;
	private ItemTotal icmsRetido;

	public String getDataEmissao()
	{
		return dataEmissao;
	}

	public void setDataEmissao(String dataEmissao)
	{
		this.dataEmissao = dataEmissao;
	}

	public String getTelefoneCliente()
	{
		return telefoneCliente;
	}

	public void setTelefoneCliente(String telefoneCliente)
	{
		this.telefoneCliente = telefoneCliente;
	}

	public String getEnderecoCliente()
	{
		return enderecoCliente;
	}

	public void setEnderecoCliente(String enderecoCliente)
	{
		this.enderecoCliente = enderecoCliente;
	}

	public ArrayList<Reclamacao> getReclamacoes()
	{
		return reclamacoes;
	}

	public void setReclamacoes(ArrayList<Reclamacao> reclamacoes)
	{
		this.reclamacoes = reclamacoes;
	}

	public ItemTotal getFranquia()
	{
		return franquia;
	}

	public void setFranquia(ItemTotal franquia)
	{
		this.franquia = franquia;
	}

	public ItemTotal getIcmsRetido()
	{
		return icmsRetido;
	}

	public void setIcmsRetido(ItemTotal icmsRetido)
	{
		this.icmsRetido = icmsRetido;
	}

	public OrdemServicoDetalhada(JSONObject jsonItem) throws JSONException
	{

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.DATA_EMISSAO))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.DATA_EMISSAO + "\".");
		}

		setDataEmissao(jsonItem.getString(OrdemServicoDetalhadaKeys.DATA_EMISSAO));

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.TELEFONE_CLIENTE))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.TELEFONE_CLIENTE + "\".");
		}

		setTelefoneCliente(jsonItem.getString(OrdemServicoDetalhadaKeys.TELEFONE_CLIENTE));

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.ENDERECO_CLIENTE))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.ENDERECO_CLIENTE + "\".");
		}

		setEnderecoCliente(jsonItem.getString(OrdemServicoDetalhadaKeys.ENDERECO_CLIENTE));

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.RECLAMACOES))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.RECLAMACOES + "\".");
		}

		// The key is required but its value need not be an array; any other value, such as JSON
		// null, leaves reclamacoes null because optJSONArray does not throw.
		JSONArray jsonReclamacoes = jsonItem.optJSONArray(OrdemServicoDetalhadaKeys.RECLAMACOES);

		if (jsonReclamacoes != null)
		{
			setReclamacoes(jsonReclamacoes);
		}

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.FRANQUIA))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.FRANQUIA + "\".");
		}

		// The value is read as a string and parsed again, so it must hold JSON object text;
		// malformed text throws JSONException here. ItemTotal then throws if one of its three keys
		// is missing.
		JSONObject jsonFranquia = new JSONObject(jsonItem.getString(OrdemServicoDetalhadaKeys.FRANQUIA));
		setFranquia(new ItemTotal(jsonFranquia));

		if (!jsonItem.has(OrdemServicoDetalhadaKeys.ICMS_RETIDO))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoDetalhadaKeys.ICMS_RETIDO + "\".");
		}

		JSONObject jsonIcmsRetido = new JSONObject(jsonItem.getString(OrdemServicoDetalhadaKeys.ICMS_RETIDO));
		setIcmsRetido(new ItemTotal(jsonIcmsRetido));

	}

	/**
	 * This private overload is separate from the public ArrayList setter. It builds a fresh list,
	 * and the first element that is not a JSON object throws, which aborts the whole constructor.
	 */
	private void setReclamacoes(JSONArray jsonReclamacoes) throws JSONException
	{
		reclamacoes = new ArrayList<Reclamacao>();

		for (int i = 0, length = jsonReclamacoes.length(); i < length; i++)
		{
			Reclamacao Reclamacao = new Reclamacao(jsonReclamacoes.getJSONObject(i));

			reclamacoes.add(Reclamacao);
		}
	}

	/**
	 * Nested values are printed through the list's toString and ItemTotal's toString; a null list
	 * or total prints as "null".
	 */
	@Override
	public String toString()
	{
		return "OrdemServicoDetalhada [dataEmissao=" + dataEmissao + ", telefoneCliente=" + telefoneCliente + ", enderecoCliente=" + enderecoCliente + ", reclamacoes=" + reclamacoes + ", franquia=" + franquia + ", icmsRetido=" + icmsRetido + "]";
	}

	private static class OrdemServicoDetalhadaKeys
	{
		public static final String DATA_EMISSAO = "DataEmissao";
		public static final String TELEFONE_CLIENTE = "TelefoneCliente";
		public static final String ENDERECO_CLIENTE = "EnderecoCliente";
		public static final String RECLAMACOES = "Reclamacoes";
		public static final String FRANQUIA = "Franquia";
		public static final String ICMS_RETIDO = "IcmsRetido";
	}
}
