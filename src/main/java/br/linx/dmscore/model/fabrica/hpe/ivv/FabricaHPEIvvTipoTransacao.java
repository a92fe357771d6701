/*
 * Holds one transaction type string read by Gson from the TipoTransacao key, with no setter.
 */
package br.linx.dmscore.model.fabrica.hpe.ivv;

import com.google.gson.annotations.SerializedName;

public class FabricaHPEIvvTipoTransacao {

	@SerializedName("TipoTransacao")
	private String tipoTransacao;

	public String getTipoTransacao() {
		return tipoTransacao;
	}
}
