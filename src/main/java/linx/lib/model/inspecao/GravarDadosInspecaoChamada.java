/*
 * Serializes a branch code and a budget into one JSONObject, and the budget's own toJsonObject
 * nests its categories and their items under PlanoManutencao.
 */
package linx.lib.model.inspecao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body of MANTER_INSPECAO: the branch and one finished budget.
 */
public class GravarDadosInspecaoChamada {

	private String codigoFilial;
	private PlanoManutencao planoManutencao;

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public void setPlanoManutencao(PlanoManutencao planoManutencao) {
		this.planoManutencao = planoManutencao;
	}

	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(GravarDadosInspecaoChamadaKeys.CODIGO_FILIAL, codigoFilial);
		// planoManutencao is used without a null check, so setPlanoManutencao must come before
		// toJson; a null codigoFilial only drops the CodigoFilial key.
		json.put(GravarDadosInspecaoChamadaKeys.PLANO_MANUTENCAO, planoManutencao.toJsonObject());
		return json;
	}

	private static class GravarDadosInspecaoChamadaKeys {
		private static final String CODIGO_FILIAL = "CodigoFilial";
		private static final String PLANO_MANUTENCAO = "PlanoManutencao";
	}
}
