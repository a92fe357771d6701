/*
 * Models one service of a diagnostic with its list of time entries, read from the server's JSON
 * and written back in a single shape for order and pre-order uploads. The JSON constructor fills
 * the service code, description, quantity, prices and time-control flag, and builds one
 * Apontamento per element of its array. The local id comes only through its setter. toJsonObject
 * writes the scalar fields and then each entry through that entry's own serializer.
 */
package linx.lib.model.atendimentoOs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A service of an OS diagnostic with its time entries. On a pre-OS it is a free-text service item
 * (id and descrServico only).
 */
public class Servico {

	/**
	 * Local row id; it is not in the server JSON, stays 0 until set, and is always uploaded as Id.
	 */
	private int id;
	/**
	 * The server's service code, read with getInt; on a pre-order item it is never set and is sent
	 * as 0.
	 */
	private int idServico;
	private String descrServico;
	private int quantidade;
	private double valorUnitario;
	private double valorDescontoUnitario;
	/**
	 * "S" when the service's time is controlled, "N" when not ("S/C" on the screen).
	 */
	private String controlaTempo;
	private String idOsCapa;
	/**
	 * Never null: the DAOs and screens iterate it and add to it.
	 */
	private List<Apontamento> apontamentos = new ArrayList<Apontamento>();

	public Servico() {}

	/**
	 * Reads a service of an OS as the server sends it; every key is required.
	 */
	public Servico(JSONObject json) throws JSONException {
		// The first absent key aborts with its name; IdServico and Quantidade must be readable as
		// ints and the two prices as doubles.
		if (!json.has(ServicoKeys.ID_SERVICO))
			throw new JSONException("Missing key: \"" + ServicoKeys.ID_SERVICO + "\".");
		setIdServico(json.getInt(ServicoKeys.ID_SERVICO));

		if (!json.has(ServicoKeys.DESCR_SERVICO))
			throw new JSONException("Missing key: \"" + ServicoKeys.DESCR_SERVICO + "\".");
		setDescrServico(json.getString(ServicoKeys.DESCR_SERVICO));

		if (!json.has(ServicoKeys.QUANTIDADE))
			throw new JSONException("Missing key: \"" + ServicoKeys.QUANTIDADE + "\".");
		setQuantidade(json.getInt(ServicoKeys.QUANTIDADE));

		if (!json.has(ServicoKeys.VALOR_UNITARIO))
			throw new JSONException("Missing key: \"" + ServicoKeys.VALOR_UNITARIO + "\".");
		setValorUnitario(json.getDouble(ServicoKeys.VALOR_UNITARIO));

		if (!json.has(ServicoKeys.VALOR_DESCONTO_UNITARIO))
			throw new JSONException("Missing key: \"" + ServicoKeys.VALOR_DESCONTO_UNITARIO + "\".");
		setValorDescontoUnitario(json.getDouble(ServicoKeys.VALOR_DESCONTO_UNITARIO));

		if (!json.has(ServicoKeys.CONTROLA_TEMPO))
			throw new JSONException("Missing key: \"" + ServicoKeys.CONTROLA_TEMPO + "\".");
		// Read as text, so a JSON null becomes the string "null" rather than S or N.
		setControlaTempo(json.getString(ServicoKeys.CONTROLA_TEMPO));

		if (!json.has(ServicoKeys.APONTAMENTOS))
			throw new JSONException("Missing key: \"" + ServicoKeys.APONTAMENTOS + "\".");
		// An empty Apontamentos array leaves the list empty; one bad entry makes the whole service
		// fail to load.
		JSONArray jsonApontamentos = json.getJSONArray(ServicoKeys.APONTAMENTOS);
		for (int i = 0; i < jsonApontamentos.length(); i++)
			apontamentos.add(new Apontamento(jsonApontamentos.getJSONObject(i)));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdServico() {
		return idServico;
	}

	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}

	public String getDescrServico() {
		return descrServico;
	}

	public void setDescrServico(String descrServico) {
		this.descrServico = descrServico;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public double getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public double getValorDescontoUnitario() {
		return valorDescontoUnitario;
	}

	public void setValorDescontoUnitario(double valorDescontoUnitario) {
		this.valorDescontoUnitario = valorDescontoUnitario;
	}

	public String getControlaTempo() {
		return controlaTempo;
	}

	public void setControlaTempo(String controlaTempo) {
		this.controlaTempo = controlaTempo;
	}

	public void setIdOsCapa(String idOsCapa) {
		this.idOsCapa = idOsCapa;
	}

	public List<Apontamento> getApontamentos() {
		return apontamentos;
	}

	public void setApontamentos(List<Apontamento> apontamentos) {
		this.apontamentos = apontamentos;
	}

	/**
	 * One form for OS services (with their time entries) and pre-OS items (Id and DescrServico);
	 * null texts are left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// For example, a pre-order item with id 3 and a description sends Id 3, IdServico 0,
		// Quantidade 0 and both prices as 0, leaves out ControlaTempo because it is null, and
		// sends an empty Apontamentos array.
		json.put(ServicoKeys.ID, id);
		json.put(ServicoKeys.ID_SERVICO, idServico);
		json.put(ServicoKeys.DESCR_SERVICO, descrServico);
		json.put(ServicoKeys.QUANTIDADE, quantidade);
		// put with a double throws JSONException for NaN or infinite prices.
		json.put(ServicoKeys.VALOR_UNITARIO, valorUnitario);
		json.put(ServicoKeys.VALOR_DESCONTO_UNITARIO, valorDescontoUnitario);
		json.put(ServicoKeys.CONTROLA_TEMPO, controlaTempo);

		// Apontamentos is always present, as an empty array when there are no entries.
		JSONArray jsonApontamentos = new JSONArray();
		for (Apontamento apontamento : apontamentos)
			jsonApontamentos.put(apontamento.toJsonObject());
		json.put(ServicoKeys.APONTAMENTOS, jsonApontamentos);
		return json;
	}

	private static class ServicoKeys {
		private static final String ID = "Id";
		private static final String ID_SERVICO = "IdServico";
		private static final String DESCR_SERVICO = "DescrServico";
		private static final String QUANTIDADE = "Quantidade";
		private static final String VALOR_UNITARIO = "ValorUnitario";
		private static final String VALOR_DESCONTO_UNITARIO = "ValorDescontoUnitario";
		private static final String CONTROLA_TEMPO = "ControlaTempo";
		private static final String APONTAMENTOS = "Apontamentos";
	}
}
