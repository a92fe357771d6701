/*
 * Models one diagnostic of a service order or pre-order and converts it between JSON and objects.
 * The JSON constructor fills the number, type, text and the nested parts and services, building
 * each Peca and Servico from its array element. The start and end times and the closed flag are
 * not read there and come only through the setters. toJsonObject writes the same fields back and
 * recurses into each part's and service's own toJsonObject, so those classes decide their own
 * keys.
 */
package linx.lib.model.atendimentoOs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A diagnostic (complaint) of an OS or pre-OS with its parts and services. On a pre-OS it also
 * holds the diagnosis time: dates and hours of start and end.
 */
public class Diagnostico {

	/**
	 * Item number of the diagnostic within its order, read with getInt and always written, as 0
	 * when never set.
	 */
	private int nroItem;
	private String diagnostico;
	private String tipoDiagnostico;
	/**
	 * Never null: the DAOs test isEmpty() on both lists.
	 */
	private List<Peca> pecas = new ArrayList<Peca>();
	private List<Servico> servicos = new ArrayList<Servico>();
	private String dataInicio;
	private String horaInicio;
	private String dataFim;
	private String horaFim;
	/**
	 * Not read by the JSON constructor and not written by toJsonObject; it is carried only through
	 * its getter and setter.
	 */
	private boolean encerrada;

	public Diagnostico() {}

	/**
	 * Reads a diagnostic of an OS as the server sends it; every key is required.
	 */
	public Diagnostico(JSONObject json) throws JSONException {
		// Keys are checked in this order, and the first absent one aborts the whole read with its
		// name in the message; a key that is present but not numeric still fails inside getInt.
		if (!json.has(DiagnosticoKeys.NRO_ITEM))
			throw new JSONException("Missing key: \"" + DiagnosticoKeys.NRO_ITEM + "\".");
		setNroItem(json.getInt(DiagnosticoKeys.NRO_ITEM));

		if (!json.has(DiagnosticoKeys.TIPO_DIAGNOSTICO))
			throw new JSONException("Missing key: \"" + DiagnosticoKeys.TIPO_DIAGNOSTICO + "\".");
		setTipoDiagnostico(json.getString(DiagnosticoKeys.TIPO_DIAGNOSTICO));

		if (!json.has(DiagnosticoKeys.DIAGNOSTICO))
			throw new JSONException("Missing key: \"" + DiagnosticoKeys.DIAGNOSTICO + "\".");
		setDiagnostico(json.getString(DiagnosticoKeys.DIAGNOSTICO));

		if (!json.has(DiagnosticoKeys.PECAS))
			throw new JSONException("Missing key: \"" + DiagnosticoKeys.PECAS + "\".");
		// An empty array is accepted and leaves the list empty; a failure in any one part's
		// constructor propagates, so the diagnostic is not built at all.
		JSONArray jsonPecas = json.getJSONArray(DiagnosticoKeys.PECAS);
		for (int i = 0; i < jsonPecas.length(); i++)
			pecas.add(new Peca(jsonPecas.getJSONObject(i)));

		if (!json.has(DiagnosticoKeys.SERVICOS))
			throw new JSONException("Missing key: \"" + DiagnosticoKeys.SERVICOS + "\".");
		JSONArray jsonServicos = json.getJSONArray(DiagnosticoKeys.SERVICOS);
		for (int i = 0; i < jsonServicos.length(); i++)
			servicos.add(new Servico(jsonServicos.getJSONObject(i)));
	}

	public int getNroItem() {
		return nroItem;
	}

	public void setNroItem(int nroItem) {
		this.nroItem = nroItem;
	}

	public String getDiagnostico() {
		return diagnostico;
	}

	public void setDiagnostico(String diagnostico) {
		this.diagnostico = diagnostico;
	}

	public String getTipoDiagnostico() {
		return tipoDiagnostico;
	}

	public void setTipoDiagnostico(String tipoDiagnostico) {
		this.tipoDiagnostico = tipoDiagnostico;
	}

	public List<Peca> getPecas() {
		return pecas;
	}

	public void setPecas(List<Peca> pecas) {
		this.pecas = pecas;
	}

	public List<Servico> getServicos() {
		return servicos;
	}

	public void setServicos(List<Servico> servicos) {
		this.servicos = servicos;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public void setDataInicio(String dataInicio) {
		this.dataInicio = dataInicio;
	}

	public String getHoraInicio() {
		return horaInicio;
	}

	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public void setDataFim(String dataFim) {
		this.dataFim = dataFim;
	}

	public String getHoraFim() {
		return horaFim;
	}

	public void setHoraFim(String horaFim) {
		this.horaFim = horaFim;
	}

	public boolean isEncerrada() {
		return encerrada;
	}

	public void setEncerrada(boolean encerrada) {
		this.encerrada = encerrada;
	}

	/**
	 * One form for OS and pre-OS uploads. The pre-OS times (dates as yyyy-MM-dd, hours as HH:mm)
	 * are null on an OS and are then left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(DiagnosticoKeys.NRO_ITEM, nroItem);
		json.put(DiagnosticoKeys.TIPO_DIAGNOSTICO, tipoDiagnostico);
		json.put(DiagnosticoKeys.DIAGNOSTICO, diagnostico);
		// org.json's put removes the key when the value is null, so these four keys appear only
		// once the setters have filled them, as on a pre-OS diagnostic.
		json.put(DiagnosticoKeys.DATA_INICIO, dataInicio);
		json.put(DiagnosticoKeys.HORA_INICIO, horaInicio);
		json.put(DiagnosticoKeys.DATA_FIM, dataFim);
		json.put(DiagnosticoKeys.HORA_FIM, horaFim);

		// Pecas and Servicos are always written, as an empty array when the list is empty, so the
		// receiver sees both keys even for a diagnostic with no items.
		JSONArray jsonPecas = new JSONArray();
		for (Peca peca : pecas)
			jsonPecas.put(peca.toJsonObject());
		json.put(DiagnosticoKeys.PECAS, jsonPecas);

		JSONArray jsonServicos = new JSONArray();
		for (Servico servico : servicos)
			jsonServicos.put(servico.toJsonObject());
		json.put(DiagnosticoKeys.SERVICOS, jsonServicos);
		return json;
	}

	private static class DiagnosticoKeys {
		private static final String NRO_ITEM = "NroItem";
		private static final String TIPO_DIAGNOSTICO = "TipoDiagnostico";
		private static final String DIAGNOSTICO = "Diagnostico";
		private static final String DATA_INICIO = "DataInicio";
		private static final String HORA_INICIO = "HoraInicio";
		private static final String DATA_FIM = "DataFim";
		private static final String HORA_FIM = "HoraFim";
		private static final String PECAS = "Pecas";
		private static final String SERVICOS = "Servicos";
	}
}
