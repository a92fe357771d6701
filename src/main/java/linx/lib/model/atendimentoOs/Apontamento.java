package linx.lib.model.atendimentoOs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One time entry of an OS service: start and end as "yyyy-MM-dd HH:mm", the service state code and
 * "S" when it was filled in on the device. A running entry has no end date (null).
 */
public class Apontamento {

	private String dataInicial;
	private String dataFinal;
	private int estadoServ;
	private String preenchidoLocalmente;

	public Apontamento() {}

	/**
	 * DataInicial, DataFinal and EstadoServ are required. A JSON null date is kept as Java null, so
	 * an entry still running keeps getDataFinal() == null. Entries from the server are not local,
	 * so preenchidoLocalmente stays null.
	 */
	public Apontamento(JSONObject json) throws JSONException {
		if (!json.has(ApontamentoKeys.DATA_INICIAL))
			throw new JSONException("Missing key: \"" + ApontamentoKeys.DATA_INICIAL + "\".");
		setDataInicial(json.isNull(ApontamentoKeys.DATA_INICIAL) ? null : json.getString(ApontamentoKeys.DATA_INICIAL));

		if (!json.has(ApontamentoKeys.DATA_FINAL))
			throw new JSONException("Missing key: \"" + ApontamentoKeys.DATA_FINAL + "\".");
		setDataFinal(json.isNull(ApontamentoKeys.DATA_FINAL) ? null : json.getString(ApontamentoKeys.DATA_FINAL));

		if (!json.has(ApontamentoKeys.ESTADO_SERV))
			throw new JSONException("Missing key: \"" + ApontamentoKeys.ESTADO_SERV + "\".");
		setEstadoServ(json.getInt(ApontamentoKeys.ESTADO_SERV));
	}

	public String getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(String dataInicial) {
		this.dataInicial = dataInicial;
	}

	public String getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(String dataFinal) {
		this.dataFinal = dataFinal;
	}

	public int getEstadoServ() {
		return estadoServ;
	}

	public void setEstadoServ(int estadoServ) {
		this.estadoServ = estadoServ;
	}

	public String getPreenchidoLocalmente() {
		return preenchidoLocalmente;
	}

	public void setPreenchidoLocalmente(String preenchidoLocalmente) {
		this.preenchidoLocalmente = preenchidoLocalmente;
	}

	/**
	 * org.json drops a key whose value is null, so a running entry goes without DataFinal.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(ApontamentoKeys.DATA_INICIAL, dataInicial);
		json.put(ApontamentoKeys.DATA_FINAL, dataFinal);
		json.put(ApontamentoKeys.ESTADO_SERV, estadoServ);
		return json;
	}

	private static class ApontamentoKeys {
		private static final String DATA_INICIAL = "DataInicial";
		private static final String DATA_FINAL = "DataFinal";
		private static final String ESTADO_SERV = "EstadoServ";
	}
}
