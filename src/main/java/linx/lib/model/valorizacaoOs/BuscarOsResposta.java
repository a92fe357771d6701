/*
 * Parses a search reply. The base class is handed the nested "Resposta" object, and then the
 * constructor reads the order list and the record count. Each list element becomes an OrdemServico
 * through its JSON constructor. A missing "OrdensServico" or "TotalRegistros" key throws
 * JSONException, and so does a list element that fails to parse.
 */
package linx.lib.model.valorizacaoOs;

import java.util.ArrayList;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarOsResposta extends RespostaServico
{
	public static final String NOME_OPERACAO = "buscarOsResposta";
	public static final int VALIDADE_OPERACAO = 10;

	private int totalRegistros;
	private ArrayList<OrdemServico> ordensServico;

	public int getTotalRegistros()
	{
		return totalRegistros;
	}

	public void setTotalRegistros(int totalRegistros)
	{
		this.totalRegistros = totalRegistros;
	}

	public ArrayList<OrdemServico> getOrdensServico()
	{
		return ordensServico;
	}

	public void setOrdensServico(ArrayList<OrdemServico> ordensServico)
	{
		this.ordensServico = ordensServico;
	}

	public BuscarOsResposta(JSONObject jsonRespostaBase) throws JSONException
	{
		super(jsonRespostaBase.getJSONObject("Resposta"));

		// The key has to be present, but its value may be something other than an array, such as
		// JSON null. optJSONArray then returns null instead of throwing, which leaves
		// ordensServico null, so callers of getOrdensServico must allow for that.
		if (!jsonRespostaBase.has(BuscarOsRespostaKeys.ORDENS_SERVICO))
		{
			throw new JSONException("Missing key: \"" + BuscarOsRespostaKeys.ORDENS_SERVICO + "\".");
		}

		JSONArray jsonOrdensDeServico = jsonRespostaBase.optJSONArray(BuscarOsRespostaKeys.ORDENS_SERVICO);

		if (jsonOrdensDeServico != null)
		{
			setOrdensServico(jsonOrdensDeServico);
		}

		if (!jsonRespostaBase.has(BuscarOsRespostaKeys.TOTAL_REGISTROS))
		{
			throw new JSONException("Missing key: \"" + BuscarOsRespostaKeys.TOTAL_REGISTROS + "\".");
		}

		// getInt also accepts a numeric string, but a non-numeric value throws JSONException.
		int totalRegistros = jsonRespostaBase.getInt(BuscarOsRespostaKeys.TOTAL_REGISTROS);
		setTotalRegistros(totalRegistros);

	}

	/**
	 * Builds a new list each time and replaces any earlier one. An element that is not a JSON
	 * object makes getJSONObject throw, which aborts the whole parse.
	 */
	public void setOrdensServico(JSONArray jsonOrdensDeServico) throws JSONException
	{
		ordensServico = new ArrayList<>();

		for (int i = 0, length = jsonOrdensDeServico.length(); i < length; i++)
		{
			OrdemServico ordemServico = new OrdemServico(jsonOrdensDeServico.getJSONObject(i));

			ordensServico.add(ordemServico);
		}

		// The argument is an ArrayList, so overload resolution picks the ArrayList setter; this is
		// not a recursive call.
		setOrdensServico(ordensServico);
	}

	private static class BuscarOsRespostaKeys
	{
		private static final String ORDENS_SERVICO = "OrdensServico";
		private static final String TOTAL_REGISTROS = "TotalRegistros";
	}
}
