/*
 * Holds one sales consultant's code, name, status and count, built either from plain values or
 * from JSON. toString returns the name, so a spinner or list of consultants shows names.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Consultor de vendas com o seu status ("1" disponível, "2" ocupado, "3" ausente) e o total de
 * atendimentos do dia.
 */
public class ConsultorVenda {

	private String codigoConsultorVenda;
	private String nomeConsultorVenda;
	private String status;
	private int totalAtendimentos;

	/**
	 * Leaves every string null and the count at 0.
	 */
	public ConsultorVenda() {
	}

	public ConsultorVenda(String codigoConsultorVenda, String nomeConsultorVenda, String status, int totalAtendimentos) {
		this.codigoConsultorVenda = codigoConsultorVenda;
		this.nomeConsultorVenda = nomeConsultorVenda;
		this.status = status;
		this.totalAtendimentos = totalAtendimentos;
	}

	/**
	 * Code and name are required and throw JSONException when absent. A missing status becomes "",
	 * and a missing or non-numeric count becomes 0.
	 */
	public ConsultorVenda(JSONObject jsonObject) throws JSONException {
		this.codigoConsultorVenda = jsonObject.getString("CodigoConsultorVenda");
		this.nomeConsultorVenda = jsonObject.getString("NomeConsultorVenda");
		this.status = jsonObject.optString("Status", "");
		this.totalAtendimentos = jsonObject.optInt("TotalAtendimentos", 0);
	}

	public String getCodigoConsultorVenda() {
		return codigoConsultorVenda;
	}

	public String getNomeConsultorVenda() {
		return nomeConsultorVenda;
	}

	public String getStatus() {
		return status;
	}

	public int getTotalAtendimentos() {
		return totalAtendimentos;
	}

	@Override
	public String toString() {
		return nomeConsultorVenda;
	}
}
