/*
 * Read-only pair of problem code and description, built either directly from values or from a
 * server JSON object in which both keys are required.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Problema que uma regra de checklist associa a um item (para o checkout).
 */
public class SolicitacaoAssociada {

	private int codigoProblema;
	private String descricaoProblema;

	public SolicitacaoAssociada(int codigoProblema, String descricaoProblema) {
		this.codigoProblema = codigoProblema;
		this.descricaoProblema = descricaoProblema;
	}

	/**
	 * CodigoProblema and DescricaoProblema are required.
	 */
	public SolicitacaoAssociada(JSONObject json) throws JSONException {
		if (!json.has(SolicitacaoAssociadaKeys.CODIGO_PROBLEMA)) throw new JSONException("Missing key: \"" + SolicitacaoAssociadaKeys.CODIGO_PROBLEMA + "\".");
		// getInt accepts a numeric string such as "7" and throws JSONException when the value
		// can't be read as an integer.
		codigoProblema = json.getInt(SolicitacaoAssociadaKeys.CODIGO_PROBLEMA);
		if (!json.has(SolicitacaoAssociadaKeys.DESCRICAO_PROBLEMA)) throw new JSONException("Missing key: \"" + SolicitacaoAssociadaKeys.DESCRICAO_PROBLEMA + "\".");
		// A JSON null description comes back as the text "null", since getString converts any
		// value to text.
		descricaoProblema = json.getString(SolicitacaoAssociadaKeys.DESCRICAO_PROBLEMA);
	}

	public int getCodigoProblema() {
		return codigoProblema;
	}

	public String getDescricaoProblema() {
		return descricaoProblema;
	}

	private static class SolicitacaoAssociadaKeys {
		private static final String CODIGO_PROBLEMA = "CodigoProblema";
		private static final String DESCRICAO_PROBLEMA = "DescricaoProblema";
	}
}
