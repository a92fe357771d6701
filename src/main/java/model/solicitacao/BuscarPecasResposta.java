/*
 * Parses a part-lookup response. The nested "Resposta" object goes to the RespostaServico
 * superclass, and each element of the "Pecas" array becomes a Peca in a list. NOME_OPERACAO and
 * VALIDADE_OPERACAO are public constants that this class does not read itself.
 */
package model.solicitacao;

import java.util.ArrayList;
import java.util.List;

import model.general.RespostaServico;
import model.pecas.Peca;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscarPecasResposta extends RespostaServico {

	public static final String NOME_OPERACAO = "buscarPecasResposta";
	public static final int VALIDADE_OPERACAO = 10;
	
	private List<Peca> pecas;
	
	private static class buscarPecasRespostaKeys {
		private static final String PECAS = "Pecas";
	}

	public BuscarPecasResposta(final JSONObject jsonObject) throws JSONException {
		// getJSONObject throws JSONException when "Resposta" is missing or not an object, so that
		// check comes before the "Pecas" check.
		super(jsonObject.getJSONObject("Resposta"));

		// The "Pecas" key is required. If its value is not an array, such as JSON null,
		// optJSONArray returns null and pecas stays null.
		if (!jsonObject.has(buscarPecasRespostaKeys.PECAS))
			throw new JSONException("Missing key: \"" + buscarPecasRespostaKeys.PECAS + "\".");
		final JSONArray jsonArray = jsonObject.optJSONArray(buscarPecasRespostaKeys.PECAS);
		if (jsonArray != null)
			setPecas(jsonArray);

	}

	public List<Peca> getPecas() {
		return pecas;
	}

	public void setPecas(List<Peca> pecas) {
		this.pecas = pecas;
	}
	
	/**
	 * Replaces the list with a new one built in array order. A non-object element throws
	 * JSONException partway through.
	 */
	public void setPecas(JSONArray jsonArray) throws JSONException{
		this.pecas = new ArrayList<Peca>();
		
		for (int i = 0, tam = jsonArray.length(); i < tam; i++){
			this.pecas.add(new Peca(jsonArray.getJSONObject(i)));
		}
	}

	@Override
	public String toString() {
		return "BuscarPecasResposta [pecas=" + pecas + "]";
	}
		

}
