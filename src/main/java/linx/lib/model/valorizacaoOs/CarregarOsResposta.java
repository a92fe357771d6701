/*
 * Parses the reply to a load request. The base class is handed the nested "Resposta" object, and
 * the constructor then builds a single OrdemServicoDetalhada from the "OrdemServicoDetalhada" key.
 * A missing key, or a value that is not valid JSON text, throws JSONException.
 */
package linx.lib.model.valorizacaoOs;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

public class CarregarOsResposta extends RespostaServico
{
	public static final String NOME_OPERACAO = "carregarOsResposta";
	public static final int VALIDADE_OPERACAO = 10;

	public OrdemServicoDetalhada ordemServicoDetalhada;

	public OrdemServicoDetalhada getOrdemServicoDetalhada()
	{
		return ordemServicoDetalhada;
	}

	public void setOrdemServicoDetalhada(OrdemServicoDetalhada ordemServicoDetalhada)
	{
		this.ordemServicoDetalhada = ordemServicoDetalhada;
	}

	public CarregarOsResposta(JSONObject jsonRespostaBase) throws JSONException
	{
		super(jsonRespostaBase.getJSONObject("Resposta"));

		if (!jsonRespostaBase.has(CarregarOsRespostaKeys.ORDENS_SERVICO_DETALHADAS))
		{
			throw new JSONException("Missing key: \"" + CarregarOsRespostaKeys.ORDENS_SERVICO_DETALHADAS + "\".");
		}

		// The value is read as a string and then parsed again with new JSONObject, so the reply is
		// expected to carry the detailed order as JSON text. OrdemServicoDetalhada then enforces
		// its own required keys.
		String ordensServicoDetalhadasString = jsonRespostaBase.getString(CarregarOsRespostaKeys.ORDENS_SERVICO_DETALHADAS);
		setOrdemServicoDetalhada(new OrdemServicoDetalhada(new JSONObject(ordensServicoDetalhadasString)));
	}

	@Override
	public String toString()
	{
		return "CarregarOsResposta [ordemServicoDetalhada=" + ordemServicoDetalhada + "]";
	}

	private static class CarregarOsRespostaKeys
	{
		private static final String ORDENS_SERVICO_DETALHADAS = "OrdemServicoDetalhada";
	}
}
