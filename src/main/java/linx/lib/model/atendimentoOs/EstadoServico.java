/*
 * Holds one service state read from JSON: the constructor reads the code, description and final
 * flag and rejects the object when any of the three keys is absent. No method here writes it back
 * to JSON, so values reach it only through that constructor or the setters.
 */
package linx.lib.model.atendimentoOs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A state a service time entry can stop in (one element of "EstadosServico"). finalServ is "S" for
 * a state that ends the service and "N" otherwise.
 */
public class EstadoServico {

	private int estadoServ;
	private String descrEstado;
	private String finalServ;

	public EstadoServico() {}

	/**
	 * All three keys are required.
	 */
	public EstadoServico(JSONObject json) throws JSONException {
		// The first absent key aborts with its name; EstadoServ must also be readable as a number
		// by getInt, or the read fails there.
		if (!json.has(EstadoServicoKeys.ESTADO_SERV))
			throw new JSONException("Missing key: \"" + EstadoServicoKeys.ESTADO_SERV + "\".");
		setEstadoServ(json.getInt(EstadoServicoKeys.ESTADO_SERV));

		if (!json.has(EstadoServicoKeys.DESCR_ESTADO))
			throw new JSONException("Missing key: \"" + EstadoServicoKeys.DESCR_ESTADO + "\".");
		setDescrEstado(json.getString(EstadoServicoKeys.DESCR_ESTADO));

		if (!json.has(EstadoServicoKeys.FINAL_SERV))
			throw new JSONException("Missing key: \"" + EstadoServicoKeys.FINAL_SERV + "\".");
		setFinalServ(json.getString(EstadoServicoKeys.FINAL_SERV));
	}

	public int getEstadoServ() {
		return estadoServ;
	}

	public void setEstadoServ(int estadoServ) {
		this.estadoServ = estadoServ;
	}

	public String getDescrEstado() {
		return descrEstado;
	}

	public void setDescrEstado(String descrEstado) {
		this.descrEstado = descrEstado;
	}

	public String getFinalServ() {
		return finalServ;
	}

	public void setFinalServ(String finalServ) {
		this.finalServ = finalServ;
	}

	private static class EstadoServicoKeys {
		private static final String ESTADO_SERV = "EstadoServ";
		private static final String DESCR_ESTADO = "DescrEstado";
		private static final String FINAL_SERV = "FinalServ";
	}
}
