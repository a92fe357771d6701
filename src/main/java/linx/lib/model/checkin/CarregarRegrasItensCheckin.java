package linx.lib.model.checkin;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido das regras dos itens de checklist para o veículo e a quilometragem atual.
 */
public class CarregarRegrasItensCheckin {

	private Filial filial;
	private String chassi;
	private int kmAtual;

	public Filial getFilial() {
		return filial;
	}

	public void setFilial(Filial filial) {
		this.filial = filial;
	}

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public int getKmAtual() {
		return kmAtual;
	}

	public void setKmAtual(int kmAtual) {
		this.kmAtual = kmAtual;
	}

	/**
	 * filial must be set first.
	 */
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("Filial", filial.toJsonObject());
		json.put("Chassi", chassi);
		json.put("KmAtual", kmAtual);
		return json;
	}
}
