/*
 * Builds the request JSON for loading repairs: the branch code and Bandeira nested under a Filial
 * object, with CodigoAvaliacaoSeminovo at the top level.
 */
package linx.lib.model.avaliacaoSeminovo;

import org.json.JSONException;
import org.json.JSONObject;

public class CarregarReparosChamada{
	private String codigoFilial;
	private String bandeira;
	private String codigoAvaliacaoSeminovo;
	
	public JSONObject toJsonObject() throws JSONException {
		
		JSONObject retorno = new JSONObject();
		JSONObject filial = new JSONObject();
		
		// org.json's put removes a key whose value is null, so an unset field is left out of the
		// output rather than written as null.
		filial.put("CodigoFilial", this.getCodigoFilial());
		filial.put("Bandeira", this.getBandeira());
		retorno.put("Filial", filial);
		
		retorno.put("CodigoAvaliacaoSeminovo", this.getCodigoAvaliacaoSeminovo());
		
		return retorno;
	}
	
	public String getCodigoFilial() {
		return codigoFilial;
	}
	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}
	public String getBandeira() {
		return bandeira;
	}
	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}
	public String getCodigoAvaliacaoSeminovo() {
		return codigoAvaliacaoSeminovo;
	}
	public void setCodigoAvaliacaoSeminovo(String codigoAvaliacaoSeminovo) {
		this.codigoAvaliacaoSeminovo = codigoAvaliacaoSeminovo;
	}
	
	
	

}
