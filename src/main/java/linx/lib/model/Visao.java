package linx.lib.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uma visao (foto/desenho) de um tipo de veiculo com as partes marcadas nela.
 */
public class Visao {

	private String descricaoVisaoVeiculo;
	private String caminhoFoto;
	private List<ParteVeiculo> partesVeiculo;

	/**
	 * Deixa partesVeiculo null ate setPartesVeiculo.
	 */
	public Visao() {
	}

	/**
	 * As tres chaves sao obrigatorias; a falta de uma lanca JSONException. As partes mantem a
	 * ordem do array.
	 */
	public Visao(JSONObject json) throws JSONException {
		setDescricaoVisaoVeiculo(json.getString(VisaoKeys.DESCRICAO_VISAO_VEICULO));
		setCaminhoFoto(json.getString(VisaoKeys.CAMINHO_FOTO));
		JSONArray jsonArray = json.getJSONArray(VisaoKeys.PARTES_VEICULO);
		partesVeiculo = new ArrayList<ParteVeiculo>();
		for (int i = 0, size = jsonArray.length(); i < size; i++) {
			partesVeiculo.add(new ParteVeiculo(jsonArray.getJSONObject(i)));
		}
	}

	public String getDescricaoVisaoVeiculo() {
		return descricaoVisaoVeiculo;
	}

	public void setDescricaoVisaoVeiculo(String descricaoVisaoVeiculo) {
		this.descricaoVisaoVeiculo = descricaoVisaoVeiculo;
	}

	public String getCaminhoFoto() {
		return caminhoFoto;
	}

	public void setCaminhoFoto(String caminhoFoto) {
		this.caminhoFoto = caminhoFoto;
	}

	public List<ParteVeiculo> getPartesVeiculo() {
		return partesVeiculo;
	}

	public void setPartesVeiculo(List<ParteVeiculo> partesVeiculo) {
		this.partesVeiculo = partesVeiculo;
	}

	private static class VisaoKeys {
		private static final String DESCRICAO_VISAO_VEICULO = "DescricaoVisaoVeiculo";
		private static final String CAMINHO_FOTO = "CaminhoFoto";
		private static final String PARTES_VEICULO = "PartesVeiculo";
	}
}
