/*
 * One vehicle in an inventory. It can be built empty, from all ten values, or from a JSON object
 * that supplies six of them. toJsonObject writes all ten fields under lowercase keys, while the
 * JSON constructor reads capitalized keys. Because JSONObject.has is case-sensitive, output from
 * toJsonObject cannot be fed back into the JSON constructor.
 */
package linx.lib.model.inventarioVeiculos;

import org.json.JSONException;
import org.json.JSONObject;

public class VeiculoInventario {

	private int idVeic;
	private String chassi;
	private String placa;
	private int anoFabric;
	private int anoModelo;
	private String cor;
	private String modelo;
	private int local;
	private String especificacao;
	private int filial;

	/**
	 * Leaves the int fields at 0 and the String fields at null.
	 */
	public VeiculoInventario() {

	}

	public VeiculoInventario(int idVeic, String chassi, String placa, int anoFabric, int anoModelo, String cor,
			String modelo, int local, String especificacao, int filial) {
		this.idVeic = idVeic;
		this.chassi = chassi;
		this.placa = placa;
		this.anoFabric = anoFabric;
		this.anoModelo = anoModelo;
		this.cor = cor;
		this.modelo = modelo;
		this.local = local;
		this.especificacao = especificacao;
		this.filial = filial;

	}

	/**
	 * Keys are checked in the order Chassi, AnoFabric, AnoModelo, Placa, Modelo, Cor, and the
	 * first missing one throws JSONException naming it. idVeic, local, especificacao and filial
	 * are not read, so they stay at 0 or null.
	 */
	public VeiculoInventario(JSONObject object) throws JSONException {

		if (object.has(VeiculoInventarioKeys.CHASSI)) {
			this.setChassi(object.getString(VeiculoInventarioKeys.CHASSI));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.CHASSI + "\".");
		}

		if (object.has(VeiculoInventarioKeys.ANO_FABRIC)) {
			// The year is read as a string and then parsed. For example, "2019" becomes 2019,
			// while "abc" throws NumberFormatException instead of JSONException.
			this.setAnoFabric(Integer.parseInt(object.getString(VeiculoInventarioKeys.ANO_FABRIC)));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.ANO_FABRIC + "\".");
		}

		if (object.has(VeiculoInventarioKeys.ANO_MODELO)) {
			this.setAnoModelo(Integer.parseInt(object.getString(VeiculoInventarioKeys.ANO_MODELO)));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.ANO_MODELO + "\".");
		}

		if (object.has(VeiculoInventarioKeys.PLACA)) {
			this.setPlaca(object.getString(VeiculoInventarioKeys.PLACA));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.PLACA + "\".");
		}

		if (object.has(VeiculoInventarioKeys.MODELO)) {
			this.setModelo(object.getString(VeiculoInventarioKeys.MODELO));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.MODELO + "\".");
		}

		if (object.has(VeiculoInventarioKeys.COR)) {
			this.setCor(object.getString(VeiculoInventarioKeys.COR));
		} else {
			throw new JSONException("Missing key: \"" + VeiculoInventarioKeys.COR + "\".");
		}

	}

	/**
	 * Every field is written, so the int fields appear even when they are 0. String fields that
	 * are null are dropped by put.
	 */
	public JSONObject toJsonObject() throws JSONException {

		JSONObject json = new JSONObject();

		json.put("idVeic", this.getIdVeic());
		json.put("filial", this.getFilial());
		json.put("chassi", this.getChassi());
		json.put("placa", this.getPlaca());
		json.put("anoFabric", this.getAnoFabric());
		json.put("anoModelo", this.getAnoModelo());
		json.put("cor", this.getCor());
		json.put("modelo", this.getModelo());
		json.put("local", this.getLocal());
		json.put("especificacao", this.getEspecificacao());

		return json;
	}

	/**
	 * @return the idVeic
	 */
	public int getIdVeic() {
		return idVeic;
	}

	/**
	 * @param idVeic the idVeic to set
	 */
	public void setIdVeic(int idVeic) {
		this.idVeic = idVeic;
	}

	/**
	 * @return the chassi
	 */
	public String getChassi() {
		return chassi;
	}

	/**
	 * @param chassi the chassi to set
	 */
	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	/**
	 * @return the placa
	 */
	public String getPlaca() {
		return placa;
	}

	/**
	 * @param placa the placa to set
	 */
	public void setPlaca(String placa) {
		this.placa = placa;
	}

	/**
	 * @return the anoFabric
	 */
	public int getAnoFabric() {
		return anoFabric;
	}

	/**
	 * @param anoFabric the anoFabric to set
	 */
	public void setAnoFabric(int anoFabric) {
		this.anoFabric = anoFabric;
	}

	/**
	 * @return the anoModelo
	 */
	public int getAnoModelo() {
		return anoModelo;
	}

	/**
	 * @param anoModelo the anoModelo to set
	 */
	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	/**
	 * @return the cor
	 */
	public String getCor() {
		return cor;
	}

	/**
	 * @param cor the cor to set
	 */
	public void setCor(String cor) {
		this.cor = cor;
	}

	/**
	 * @return the modelo
	 */
	public String getModelo() {
		return modelo;
	}

	/**
	 * @param modelo the modelo to set
	 */
	public void setModelo(String modelo) {
		this.modelo = modelo;
	}

	/**
	 * @return the local
	 */
	public int getLocal() {
		return local;
	}

	/**
	 * @param local the local to set
	 */
	public void setLocal(int local) {
		this.local = local;
	}

	/**
	 * @return the especificacao
	 */
	public String getEspecificacao() {
		return especificacao;
	}

	/**
	 * @param especificacao the especificacao to set
	 */
	public void setEspecificacao(String especificacao) {
		this.especificacao = especificacao;
	}

	/**
	 * @return the filial
	 */
	public int getFilial() {
		return filial;
	}

	/**
	 * @param filial the filial to set
	 */
	public void setFilial(int filial) {
		this.filial = filial;
	}

	/**
	 * Capitalized key names, used only by the JSON constructor.
	 */
	private static class VeiculoInventarioKeys {

		private static final String CHASSI = "Chassi";
		private static final String ANO_FABRIC = "AnoFabric";
		private static final String ANO_MODELO = "AnoModelo";
		private static final String PLACA = "Placa";
		private static final String MODELO = "Modelo";
		private static final String COR = "Cor";
	}
}
