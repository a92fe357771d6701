/*
 * Pairs a used-vehicle appraisal code with its data as a JSONObject, which can be given directly
 * or as JSON text parsed by setDados(String).
 */
package linx.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AvaliacaoSeminovoBancoLocal extends ModelBase{
	private String codigoAvaliacaoSemiNovo;
	private JSONObject dados;
	
	public AvaliacaoSeminovoBancoLocal(){}
	public AvaliacaoSeminovoBancoLocal(String codigoAvaliacaoSemiNovo, JSONObject dados){
		this.codigoAvaliacaoSemiNovo = codigoAvaliacaoSemiNovo;
		this.dados = dados;
	}
	public String getCodigoAvaliacaoSemiNovo() {
		return codigoAvaliacaoSemiNovo;
	}
	public void setCodigoAvaliacaoSemiNovo(String codigoAvaliacaoSemiNovo) {
		this.codigoAvaliacaoSemiNovo = codigoAvaliacaoSemiNovo;
	}
	public JSONObject getDados() {
		return dados;
	}
	public void setDados(JSONObject dados) {
		this.dados = dados;
	}
	/**
	 * Text that is not valid JSON leaves dados as an empty object instead of throwing, so a bad
	 * string such as "{" yields {}.
	 */
	public void setDados(String dados) {
		try {
			this.dados = new JSONObject(dados);
		} 
		catch (JSONException e) {
			this.dados = new JSONObject();
		}
	}
}
