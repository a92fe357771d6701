/*
 * Parses a package-lookup response. The nested "Resposta" object goes to the RespostaServico
 * superclass, and each element of the "Pacotes" array becomes a Pacote in a list. NOME_OPERACAO
 * and VALIDADE_OPERACAO are public constants that this class does not read itself.
 */
package model.solicitacao;

import java.util.ArrayList;
import java.util.List;

import model.general.RespostaServico;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPacotesResposta extends RespostaServico {

	public static final String NOME_OPERACAO = "buscarPacotesResposta";
	public static final int VALIDADE_OPERACAO = 10;
	
	private List<Pacote> pacotes;
	
	private static class buscarPacotesRespostaKeys {
		private static final String PACOTES = "Pacotes";
	}

	public BuscarPacotesResposta(final JSONObject jsonObject) throws JSONException {
		// Throws JSONException if "Resposta" is missing or not an object, before "Pacotes" is
		// examined.
		super(jsonObject.getJSONObject("Resposta"));

		// A missing "Pacotes" key fails. A present key whose value is not an array, such as JSON
		// null, leaves pacotes null instead of empty.
		if (!jsonObject.has(buscarPacotesRespostaKeys.PACOTES))
			throw new JSONException("Missing key: \"" + buscarPacotesRespostaKeys.PACOTES + "\".");
		final JSONArray jsonArray = jsonObject.optJSONArray(buscarPacotesRespostaKeys.PACOTES);
		if (jsonArray != null)
			setPacotes(jsonArray);

	}

	public List<Pacote> getPacotes() {
		return pacotes;
	}

	public void setPacotes(List<Pacote> pacotes) {
		this.pacotes = pacotes;
	}
	
	/**
	 * Discards any previous list and builds a new one. A non-object element throws from
	 * getJSONObject partway through.
	 */
	public void setPacotes(JSONArray pacotes) throws JSONException{
		this.pacotes = new ArrayList<Pacote>();
		
		for (int i = 0, tam = pacotes.length(); i < tam; i++){
			this.pacotes.add(new Pacote(pacotes.getJSONObject(i)));
		}
	}

	@Override
	public String toString() {
		return "BuscarPacotesResposta [pacotes=" + pacotes + "]";
	}
	

}
