/*
 * Parses a service-lookup response in two steps. The nested "Resposta" object goes to the
 * RespostaServico superclass, then each element of the "Servicos" array becomes a Servico in a
 * list. NOME_OPERACAO and VALIDADE_OPERACAO are public constants that this class does not read
 * itself.
 */
package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

import linx.lib.model.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarServicosResposta extends RespostaServico {

	public static final String NOME_OPERACAO = "buscarServicosResposta";
	public static final int VALIDADE_OPERACAO = 10;
	
	private List<Servico> servicos;

	private static class buscarServicosRespostaKeys {
		private static final String SERVICOS = "Servicos";
	}

	public BuscarServicosResposta(final JSONObject jsonObject) throws JSONException {
		// getJSONObject throws JSONException if "Resposta" is missing or is not an object, so this
		// fails before "Servicos" is checked.
		super(jsonObject.getJSONObject("Resposta"));

		// The key must exist. If it holds something other than an array, such as JSON null,
		// optJSONArray gives null and servicos stays null rather than an empty list.
		if (!jsonObject.has(buscarServicosRespostaKeys.SERVICOS))
			throw new JSONException("Missing key: \"" + buscarServicosRespostaKeys.SERVICOS + "\".");
		final JSONArray jsonArray = jsonObject.optJSONArray(buscarServicosRespostaKeys.SERVICOS);
		if (jsonArray != null)
			setServicos(jsonArray);

	}

	public List<Servico> getServicos() {
		return servicos;
	}

	public void setServicos(List<Servico> servicos) {
		this.servicos = servicos;
	}
	
	/**
	 * Always replaces the current list. If an element is not an object, getJSONObject throws
	 * partway through the loop.
	 */
	public void setServicos(JSONArray jsonArray) throws JSONException{
		this.servicos = new ArrayList<Servico>();
		
		for (int i = 0, tam = jsonArray.length(); i < tam; i++){
			this.servicos.add(new Servico(jsonArray.getJSONObject(i)));
		}
	}

	@Override
	public String toString() {
		return "BuscarServicosResposta [servicos=" + servicos + "]";
	}

}
