package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

/** Classe IntervaloResultado é referente ao intervalo de uma lista de resultados
**/
public class IntervaloResultado{

	/**
	 * Kept as strings and sent as JSON strings, not numbers.
	 */
	private String	inicio,
					quantidade;

	public IntervaloResultado(){

	}

	/**
	 * Both "Inicio" and "Quantidade" are required; getString throws JSONException if either is
	 * absent.
	 */
	public IntervaloResultado(JSONObject jsonObject) throws JSONException, Exception{

		this.setInicio(jsonObject.getString("Inicio"));
		this.setQuantidade(jsonObject.getString("Quantidade"));
	}

	public IntervaloResultado(String inicio, String quantidade){

		this.setInicio(inicio);
		this.setQuantidade(quantidade);
	}

	public JSONObject toJsonObject() throws JSONException{
		JSONObject jo = new JSONObject();
		jo.put("Inicio", this.getInicio());
		jo.put("Quantidade", this.getQuantidade());
		
		return jo;
	}

	/**
	 * @return the inicio
	 */
	public String getInicio() {
		return inicio;
	}

	/**
	 * @param inicio the inicio to set
	 */
	public void setInicio(String inicio) {
		this.inicio = inicio;
	}

	/**
	 * @return the quantidade
	 */
	public String getQuantidade() {
		return quantidade;
	}

	/**
	 * @param quantidade the quantidade to set
	 */
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}	
}
