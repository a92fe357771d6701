/*
 * Holds one service's ids, unit value, unit time, parts value and checked flag, all filled through
 * setters. toJsonObject turns it into one entry of a category's Itens array, and
 * InspecaoCategoria.toJsonObject calls it for each item in its list.
 */
package linx.lib.model.inspecao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One service of a maintenance-plan category: its value, time (TMO) and parts value, and whether
 * it was checked for the budget.
 */
public class InspecaoItem {

	private int idItem;
	private int idServico;
	private String descrItem;
	private double valorUnitario;
	private double tempoUnitario;
	private double valorPecas;
	/**
	 * idItem and checado are not written by toJsonObject, so which items reach the JSON depends
	 * only on what the category's list holds.
	 */
	private boolean checado;

	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}

	public int getIdServico() {
		return idServico;
	}

	public void setIdServico(int idServico) {
		this.idServico = idServico;
	}

	public String getDescrItem() {
		return descrItem;
	}

	public void setDescrItem(String descrItem) {
		this.descrItem = descrItem;
	}

	public double getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public double getTempoUnitario() {
		return tempoUnitario;
	}

	public void setTempoUnitario(double tempoUnitario) {
		this.tempoUnitario = tempoUnitario;
	}

	public double getValorPecas() {
		return valorPecas;
	}

	public void setValorPecas(double valorPecas) {
		this.valorPecas = valorPecas;
	}

	public boolean isChecado() {
		return checado;
	}

	public void setChecado(boolean checado) {
		this.checado = checado;
	}

	/**
	 * Item of the MANTER_INSPECAO body; a null description is left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Values go in as JSON numbers, not text: an int for IdServico and doubles for the rest,
		// so a tempoUnitario of 1.5 is written as 1.5.
		json.put(InspecaoItemKeys.ID_SERVICO, idServico);
		json.put(InspecaoItemKeys.DESCR_ITEM, descrItem);
		json.put(InspecaoItemKeys.TEMPO_UNITARIO, tempoUnitario);
		// put rejects a NaN or infinite double with JSONException, which toJsonObject passes on to
		// its caller.
		json.put(InspecaoItemKeys.VALOR_UNITARIO, valorUnitario);
		json.put(InspecaoItemKeys.VALOR_PECAS, valorPecas);
		return json;
	}

	private static class InspecaoItemKeys {
		private static final String ID_SERVICO = "IdServico";
		private static final String DESCR_ITEM = "DescrItem";
		private static final String TEMPO_UNITARIO = "TempoUnitario";
		private static final String VALOR_UNITARIO = "ValorUnitario";
		private static final String VALOR_PECAS = "ValorPecas";
	}
}
