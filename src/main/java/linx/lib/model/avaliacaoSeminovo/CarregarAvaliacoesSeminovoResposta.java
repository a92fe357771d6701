package linx.lib.model.avaliacaoSeminovo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resposta de BUSCAR_AVALIACOES_SEMINOVO: uma página de pedidos de avaliação, o total de pedidos e
 * se o usuário é avaliador (ou vendedor, que mantém os próprios pedidos).
 */
public class CarregarAvaliacoesSeminovoResposta {

	private List<AvaliacaoSeminovo> avaliacoesSeminovos;
	private int totalRegistros;
	private boolean avaliador;

	public CarregarAvaliacoesSeminovoResposta(JSONObject jsonObject) throws JSONException {
		avaliacoesSeminovos = new ArrayList<AvaliacaoSeminovo>();
		JSONArray ja = jsonObject.getJSONArray("AvaliacoesSeminovos");
		for (int i = 0; i < ja.length(); i++) {
			avaliacoesSeminovos.add(new AvaliacaoSeminovo(ja.getJSONObject(i)));
		}
		totalRegistros = jsonObject.getInt("TotalRegistros");
		avaliador = jsonObject.optBoolean("Avaliador", false);
	}

	public List<AvaliacaoSeminovo> getAvaliacoesSeminovos() {
		return avaliacoesSeminovos;
	}

	public int getTotalRegistros() {
		return totalRegistros;
	}

	public boolean isAvaliador() {
		return avaliador;
	}
}
