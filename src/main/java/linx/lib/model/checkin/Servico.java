/*
 * Read-only service entry parsed from one server JSON object. Each required key is checked before
 * it is read, so a missing one fails with a JSONException naming that key.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serviço encontrado na busca da solicitação (BUSCAR_SERVICOS_CHECKIN); valor como texto decimal,
 * quantidade em unidades de tempo.
 */
public class Servico {

	private String codigoServico;
	private String codigoServicoPublico;
	private String descricao;
	private String valorUnitario;
	private double quantidadeItem;

	/**
	 * CodigoServico, Descricao and ValorUnitario are required; QuantidadeItem defaults to 1.
	 */
	public Servico(JSONObject json) throws JSONException {
		if (!json.has(ServicoKeys.CODIGO_SERVICO)) throw new JSONException("Missing key: \"" + ServicoKeys.CODIGO_SERVICO + "\".");
		codigoServico = json.getString(ServicoKeys.CODIGO_SERVICO);
		// A missing public code falls back to the internal code, so {"CodigoServico":"S1"} gives
		// "S1" for both getters.
		codigoServicoPublico = json.optString(ServicoKeys.CODIGO_SERVICO_PUBLICO, codigoServico);
		if (!json.has(ServicoKeys.DESCRICAO)) throw new JSONException("Missing key: \"" + ServicoKeys.DESCRICAO + "\".");
		descricao = json.getString(ServicoKeys.DESCRICAO);
		if (!json.has(ServicoKeys.VALOR_UNITARIO)) throw new JSONException("Missing key: \"" + ServicoKeys.VALOR_UNITARIO + "\".");
		// getString turns a numeric ValorUnitario into its text, so 85.5 is kept as "85.5".
		valorUnitario = json.getString(ServicoKeys.VALOR_UNITARIO);
		// The default 1 applies both when the key is missing and when its value can't be read as a
		// number, so a bad quantity does not throw here.
		quantidadeItem = json.optDouble(ServicoKeys.QUANTIDADE_ITEM, 1);
	}

	public String getCodigoServico() {
		return codigoServico;
	}

	public String getCodigoServicoPublico() {
		return codigoServicoPublico;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getValorUnitario() {
		return valorUnitario;
	}

	public double getQuantidadeItem() {
		return quantidadeItem;
	}

	private static class ServicoKeys {
		private static final String CODIGO_SERVICO = "CodigoServico";
		private static final String CODIGO_SERVICO_PUBLICO = "CodigoServicoPublico";
		private static final String DESCRICAO = "Descricao";
		private static final String VALOR_UNITARIO = "ValorUnitario";
		private static final String QUANTIDADE_ITEM = "QuantidadeItem";
	}
}
