/*
 * Builds a service type from a JSON object by checking that each required key exists and then
 * reading it as a string through the setters. After that, the values are read or replaced through
 * plain accessors, and toString prints both.
 */
package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service type read from JSON. It can only be built from a JSON object.
 */
public class TipoServico {
	
	/**
	 * Gson field names match the strings in TipoServicoKeys, so the Gson mapping and the
	 * constructor read the same JSON keys.
	 */
	@SerializedName("CodigoTipoServico")
	private String codigoTipoServico;
	@SerializedName("DescricaoTipoServico")
	private String descricaoTipoServico;
	
	
	/**
	 * Both CodigoTipoServico and DescricaoTipoServico are required. A missing key throws a
	 * JSONException that names it.
	 */
	public TipoServico(JSONObject jsonObject) throws JSONException {
		// Keys are checked in this order, so when both are missing the exception names
		// CodigoTipoServico.
		if (!jsonObject.has(TipoServicoKeys.CODIGO_TIPO_SERVICO)) throw new JSONException("Missing key: \"" + TipoServicoKeys.CODIGO_TIPO_SERVICO + "\".");
		setCodigoTipoServico(jsonObject.getString(TipoServicoKeys.CODIGO_TIPO_SERVICO));
		if (!jsonObject.has(TipoServicoKeys.DESCRICAO_TIPO_SERVICO)) throw new JSONException("Missing key: \"" + TipoServicoKeys.DESCRICAO_TIPO_SERVICO + "\".");
		setDescricaoTipoServico(jsonObject.getString(TipoServicoKeys.DESCRICAO_TIPO_SERVICO));
	}
	
	public String getCodigoTipoServico() {
		return codigoTipoServico;
	}

	public void setCodigoTipoServico(String codigoTipoServico) {
		this.codigoTipoServico = codigoTipoServico;
	}

	public String getDescricaoTipoServico() {
		return descricaoTipoServico;
	}

	public void setDescricaoTipoServico(String descricaoTipoServico) {
		this.descricaoTipoServico = descricaoTipoServico;
	}

	@Override
	public String toString() {
		return "TipoServico [codigoTipoServico=" + codigoTipoServico
				+ ", descricaoTipoServico=" + descricaoTipoServico + "]";
	}
	
	/**
	 * Key names used only by the constructor; renaming a JSON key means changing both these and
	 * the SerializedName values.
	 */
	private static class TipoServicoKeys {
		public static final String CODIGO_TIPO_SERVICO = "CodigoTipoServico"; 
		public static final String DESCRICAO_TIPO_SERVICO = "DescricaoTipoServico"; 
	}
}
