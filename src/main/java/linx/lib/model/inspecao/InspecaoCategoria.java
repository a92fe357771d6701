package linx.lib.model.inspecao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A category (symptom) of the maintenance plan with its services, their total value and time, and
 * whether it was checked for the budget.
 */
public class InspecaoCategoria {

	private int idCategoria;
	private String sintoma;
	private String descrCategoria;
	/**
	 * Never null: the screens add a header item at position 0 and iterate it.
	 */
	private List<InspecaoItem> itensInspecaoCategoria = new ArrayList<InspecaoItem>();
	private double valorTotal;
	private double tempoTotal;
	private boolean checado;

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public String getSintoma() {
		return sintoma;
	}

	public void setSintoma(String sintoma) {
		this.sintoma = sintoma;
	}

	public String getDescrCategoria() {
		return descrCategoria;
	}

	public void setDescrCategoria(String descrCategoria) {
		this.descrCategoria = descrCategoria;
	}

	public List<InspecaoItem> getItensInspecaoCategoria() {
		return itensInspecaoCategoria;
	}

	public void setItensInspecaoCategoria(List<InspecaoItem> itensInspecaoCategoria) {
		this.itensInspecaoCategoria = itensInspecaoCategoria;
	}

	public double getValorTotal() {
		return valorTotal;
	}

	public void setValorTotal(double valorTotal) {
		this.valorTotal = valorTotal;
	}

	public void setTempoTotal(double tempoTotal) {
		this.tempoTotal = tempoTotal;
	}

	public boolean isChecado() {
		return checado;
	}

	public void setChecado(boolean checado) {
		this.checado = checado;
	}

	/**
	 * Category of the MANTER_INSPECAO body with all its items.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		json.put(InspecaoCategoriaKeys.SINTOMA, sintoma);
		json.put(InspecaoCategoriaKeys.DESCR_CATEGORIA, descrCategoria);

		JSONArray jsonItens = new JSONArray();
		for (InspecaoItem item : itensInspecaoCategoria)
			jsonItens.put(item.toJsonObject());
		json.put(InspecaoCategoriaKeys.ITENS, jsonItens);
		return json;
	}

	private static class InspecaoCategoriaKeys {
		private static final String SINTOMA = "Sintoma";
		private static final String DESCR_CATEGORIA = "DescrCategoria";
		private static final String ITENS = "Itens";
	}
}
