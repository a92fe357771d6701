/*
 * Holds the request data for changing a vehicle's owner: a chassis and the client's code and name.
 * toJson turns it into a JSON object.
 */
package linx.lib.model.checkin;

import org.json.JSONException;
import org.json.JSONObject;

public class TrocarProprietarioVeiculoChamada {

	private String chassi;
	/**
	 * This is a primitive int, so when the setter has not been called it is sent as 0 rather than
	 * left out.
	 */
	private int codigoCliente;
	private String nomeCliente;

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public int getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	/**
	 * Under org.json, putting a null value removes the key, so a null chassi or nomeCliente is
	 * left out of the output instead of being sent as null.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(TrocarProprietarioVeiculoChamadaKeys.CHASSI, chassi);
		json.put(TrocarProprietarioVeiculoChamadaKeys.CODIGO_CLIENTE, codigoCliente);
		json.put(TrocarProprietarioVeiculoChamadaKeys.NOME_CLIENTE, nomeCliente);
		return json;
	}

	@Override
	public String toString() {
		return "TrocarProprietarioVeiculoChamada [chassi=" + chassi + ", codigoCliente=" + codigoCliente + ", nomeCliente=" + nomeCliente + "]";
	}

	private static class TrocarProprietarioVeiculoChamadaKeys {
		private static final String CHASSI = "Chassi";
		private static final String CODIGO_CLIENTE = "CodigoCliente";
		private static final String NOME_CLIENTE = "NomeCliente";
	}
}
