package linx.lib.model.atendimentoOs;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body of CARREGAR_ORDENS_SERVICO: the user whose OS are loaded and the branch.
 */
public class CarregarOrdensServicoChamada {

	private String codigoUsuario;
	private Filial filial;

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	/**
	 * {"CodigoUsuario":..., "Filial":{"CodigoFilial":..., "Bandeira":...}}; org.json leaves out
	 * null values, so a Filial with only its code sends only CodigoFilial.
	 */
	public String toJsonString() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(CarregarOrdensServicoChamadaKeys.CODIGO_USUARIO, codigoUsuario);
		json.put(CarregarOrdensServicoChamadaKeys.FILIAL, filial.toJsonObject());
		return json.toString();
	}

	private static class CarregarOrdensServicoChamadaKeys {
		private static final String CODIGO_USUARIO = "CodigoUsuario";
		private static final String FILIAL = "Filial";
	}
}
