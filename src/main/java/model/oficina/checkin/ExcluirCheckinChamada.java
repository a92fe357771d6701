package model.oficina.checkin;

import model.empresaRevenda.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chamada para a exclusão de check-in.
 * 
 * 
 *
 */
public class ExcluirCheckinChamada {

	private Filial filial;
	private Integer codigoCheckin;

	/**
	 * Método que retorna o JSON com os objetos contidos em ExcluirCheckinChamada.
	 * 
	 * @return jsonObj Objeto JSON para requisição web de exclusão do checkin
	 * @throws JSONException
	 * 
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObj = new JSONObject();

		// filial must be set before this call, or a NullPointerException is thrown.
		jsonObj.put(ExcluirCheckinChamadaKeys.FILIAL, filial.toJsonObject());
		// If codigoCheckin is null, org.json drops the key entirely instead of sending a JSON
		// null.
		jsonObj.put(ExcluirCheckinChamadaKeys.CODIGO_CHECKIN, codigoCheckin);

		return jsonObj;
	}

	public Integer getCodigoCheckin() {
		return codigoCheckin;
	}

	public void setCodigoCheckin(Integer codigoCheckin) {
		this.codigoCheckin = codigoCheckin;
	}

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	@Override
	public String toString() {
		return "ExcluirCheckinChamada [codigoCheckin=" + codigoCheckin + ", filial=" + filial + "]";
	}

	/**
	 * Classe interna utilizada para definir os atributos recebidos e enviados no JSON referentes a ExcluirCheckinChamada.
	 * 
	 * 
	 *
	 */
	private static class ExcluirCheckinChamadaKeys {

		private static final String FILIAL = "Filial";
		private static final String CODIGO_CHECKIN = "CodigoCheckin";

	}

}
