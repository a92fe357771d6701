/*
 * Models one used-vehicle appraisal request as exchanged with the server. The JSON constructor
 * requires only the request code and gives every other text field an empty-string default and the
 * vehicle type a default of 0, so a sparse response still builds an object. toJsonObject writes
 * back a subset of the fields. solicitante and estadoPedido can only be filled from JSON, as they
 * have getters and no setters.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pedido de avaliação de um seminovo. EstadoPedido: "P" pendente, "I" iniciado.
 */
public class AvaliacaoSeminovo {

	/**
	 * Request code, the one key whose absence makes the JSON constructor throw.
	 */
	private String codigoAvaliacaoSeminovo;
	private String solicitante;
	private String placa;
	private String descricaoModelo;
	private String corExterna;
	private String anoModelo;
	/**
	 * Vehicle type code; 0 when the key is missing or not numeric.
	 */
	private int codigoTipoVeiculo;
	private String codigoCombustivel;
	private String codigoMarca;
	/**
	 * Request state letter; read-only here and empty when absent.
	 */
	private String estadoPedido;

	public AvaliacaoSeminovo() {
	}

	public AvaliacaoSeminovo(JSONObject jsonObject) throws JSONException {
		// getString throws JSONException when CodigoAvaliacaoSeminovo is missing, stopping the
		// whole build; every later read uses an opt method with a fallback and cannot fail.
		this.codigoAvaliacaoSeminovo = jsonObject.getString("CodigoAvaliacaoSeminovo");
		this.solicitante = jsonObject.optString("Solicitante", "");
		this.placa = jsonObject.optString("Placa", "");
		this.descricaoModelo = jsonObject.optString("DescricaoModelo", "");
		this.corExterna = jsonObject.optString("CorExterna", "");
		this.anoModelo = jsonObject.optString("AnoModelo", "");
		this.codigoTipoVeiculo = jsonObject.optInt("CodigoTipoVeiculo", 0);
		this.codigoCombustivel = jsonObject.optString("CodigoCombustivel", "");
		this.codigoMarca = jsonObject.optString("CodigoMarca", "");
		this.estadoPedido = jsonObject.optString("EstadoPedido", "");
	}

	/**
	 * The fields the request form sends; the server keeps solicitante and estadoPedido.
	 */
	public JSONObject toJsonObject() throws JSONException {
		// Solicitante and EstadoPedido are left out, so a round trip through this method drops
		// them; a field still null from the empty constructor is not written, since put with a
		// null value removes the name.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("CodigoAvaliacaoSeminovo", codigoAvaliacaoSeminovo);
		jsonObject.put("Placa", placa);
		jsonObject.put("DescricaoModelo", descricaoModelo);
		jsonObject.put("CorExterna", corExterna);
		jsonObject.put("AnoModelo", anoModelo);
		// Written as a JSON number, while the code fields beside it stay strings.
		jsonObject.put("CodigoTipoVeiculo", codigoTipoVeiculo);
		jsonObject.put("CodigoCombustivel", codigoCombustivel);
		jsonObject.put("CodigoMarca", codigoMarca);
		return jsonObject;
	}

	public String getCodigoAvaliacaoSeminovo() {
		return codigoAvaliacaoSeminovo;
	}

	public void setCodigoAvaliacaoSeminovo(String codigoAvaliacaoSeminovo) {
		this.codigoAvaliacaoSeminovo = codigoAvaliacaoSeminovo;
	}

	public String getSolicitante() {
		return solicitante;
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getDescricaoModelo() {
		return descricaoModelo;
	}

	public void setDescricaoModelo(String descricaoModelo) {
		this.descricaoModelo = descricaoModelo;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public void setCorExterna(String corExterna) {
		this.corExterna = corExterna;
	}

	public String getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(String anoModelo) {
		this.anoModelo = anoModelo;
	}

	public int getCodigoTipoVeiculo() {
		return codigoTipoVeiculo;
	}

	public void setCodigoTipoVeiculo(int codigoTipoVeiculo) {
		this.codigoTipoVeiculo = codigoTipoVeiculo;
	}

	public String getCodigoCombustivel() {
		return codigoCombustivel;
	}

	public void setCodigoCombustivel(String codigoCombustivel) {
		this.codigoCombustivel = codigoCombustivel;
	}

	public String getCodigoMarca() {
		return codigoMarca;
	}

	public void setCodigoMarca(String codigoMarca) {
		this.codigoMarca = codigoMarca;
	}

	public String getEstadoPedido() {
		return estadoPedido;
	}
}
