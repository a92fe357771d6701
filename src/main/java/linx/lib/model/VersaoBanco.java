package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Versao do banco/servicos informada pelo servidor (BUSCA_VERSAO_BD), no formato
 * "major.minor[.build]". O Dashboard a compara com a versao do app.
 */
public class VersaoBanco {

	private String codigoVersaoBD;

	/**
	 * "CodigoVersaoBD" e obrigatorio; sem ele lanca JSONException.
	 */
	public VersaoBanco(JSONObject json) throws JSONException {
		if (!json.has(VersaoBancoKeys.CODIGO_VERSAO_BD))
			throw new JSONException("Missing key: \"" + VersaoBancoKeys.CODIGO_VERSAO_BD + "\".");
		setCodigoVersaoBD(json.getString(VersaoBancoKeys.CODIGO_VERSAO_BD));
	}

	public String getCodigoVersaoBD() {
		return codigoVersaoBD;
	}

	public void setCodigoVersaoBD(String codigoVersaoBD) {
		this.codigoVersaoBD = codigoVersaoBD;
	}

	private static class VersaoBancoKeys {
		private static final String CODIGO_VERSAO_BD = "CodigoVersaoBD";
	}
}
