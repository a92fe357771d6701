/*
 * Pairs a traffic-origin code with its description, read from the CodigoOrigemTrafego and
 * DescricaoOrigemTrafego keys of a server object; toString returns the description.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Origem do tráfego (mídia de atração). A linha vazia da lista tem descrição " ".
 */
public class OrigemTrafego {

	private String codigoOrigemTrafego;
	private String descricaoOrigemTrafego;

	public OrigemTrafego(String codigoOrigemTrafego, String descricaoOrigemTrafego) {
		this.codigoOrigemTrafego = codigoOrigemTrafego;
		this.descricaoOrigemTrafego = descricaoOrigemTrafego;
	}

	public OrigemTrafego(JSONObject jsonObject) throws JSONException {
		// Both keys are required, and getString throws JSONException when either is missing, so a
		// malformed row fails instead of yielding a null code.
		this(jsonObject.getString("CodigoOrigemTrafego"), jsonObject.getString("DescricaoOrigemTrafego"));
	}

	public String getCodigoOrigemTrafego() {
		return codigoOrigemTrafego;
	}

	public String getDescricaoOrigemTrafego() {
		return descricaoOrigemTrafego;
	}

	@Override
	public String toString() {
		return descricaoOrigemTrafego;
	}
}
