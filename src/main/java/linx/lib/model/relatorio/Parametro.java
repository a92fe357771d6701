/*
 * Holds one report parameter, made of a name, a TipoDado and a value kept as a string, filled
 * through setters and serialized by toJson for a GerarRelatorioChamada request.
 */
package linx.lib.model.relatorio;

import linx.lib.model.TipoDado;

import org.json.JSONException;
import org.json.JSONObject;

public class Parametro 
{
	private String nomeParametro;
	private TipoDado tipoDado;
	private String valor;
	
	public String getNomeParametro() 
	{
		return nomeParametro;
	}
	public TipoDado getTipoDado() 
	{
		return tipoDado;
	}
	public String getValor() 
	{
		return valor;
	}
	public void setNomeParametro(String nomeParametro) 
	{
		this.nomeParametro = nomeParametro;
	}
	public void setTipoDado(TipoDado tipoDado) 
	{
		this.tipoDado = tipoDado;
	}
	public void setValor(String valor) 
	{
		this.valor = valor;
	}
	
	/**
	 * tipoDado must be set before this call because it is dereferenced; it is sent as its int
	 * value(), while the name and value go out as strings.
	 */
	public JSONObject toJson() throws JSONException 
	{
		JSONObject jo = new JSONObject();
		jo.put(ParametroKeys.NOME_PARAMETRO,	nomeParametro);
		jo.put(ParametroKeys.TIPO_DADO, 		tipoDado.value());
		jo.put(ParametroKeys.VALOR, 			valor);
		return jo;
	}
	
	private static class ParametroKeys 
	{
		private static final String NOME_PARAMETRO	= "NomeParametro";
		private static final String TIPO_DADO		= "TipoDado";
		private static final String VALOR			= "Valor";
	}

}
