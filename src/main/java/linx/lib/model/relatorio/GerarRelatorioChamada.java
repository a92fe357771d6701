/*
 * Holds a Filial, codigoUsuario, nomeRelatorio and a list of Parametro, filled through setters and
 * turned into one JSON object by toJson; with no JSON constructor, the class only builds outgoing
 * data.
 */
package linx.lib.model.relatorio;

import java.util.List;

import linx.lib.model.Filial;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GerarRelatorioChamada 
{
	private Filial filial;
	private String codigoUsuario;
	private String nomeRelatorio;
	private List<Parametro> parametros;
	
	public Filial getFilial() 
	{
		return filial;
	}
	public String getCodigoUsuario() 
	{
		return codigoUsuario;
	}
	public String getNomeRelatorio() 
	{
		return nomeRelatorio;
	}
	public List<Parametro> getParametros() 
	{
		return parametros;
	}
	public void setFilial(Filial filial) 
	{
		this.filial = filial;
	}
	public void setCodigoUsuario(String codigoUsuario) 
	{
		this.codigoUsuario = codigoUsuario;
	}
	public void setNomeRelatorio(String nomeRelatorio) 
	{
		this.nomeRelatorio = nomeRelatorio;
	}
	public void setParametros(List<Parametro> parametros) 
	{
		this.parametros = parametros;
	}
	
	/**
	 * filial and parametros must be set before this call because both are dereferenced; an empty
	 * list yields an empty Parametros array. Parameters are written in list order through
	 * Parametro.toJson, and the Filial through its toJsonObject.
	 */
	public JSONObject toJson() throws JSONException 
	{
		JSONArray jaParametros = new JSONArray();
		for (Parametro parametro : parametros) 
			jaParametros.put(parametro.toJson());
		
		JSONObject jo = new JSONObject();
		jo.put(GerarRelatorioChamadaKeys.FILIAL, 				filial.toJsonObject());
		jo.put(GerarRelatorioChamadaKeys.CODIGO_USUARIO, 		codigoUsuario);
		jo.put(GerarRelatorioChamadaKeys.NOME_RELATORIO, 		nomeRelatorio);
		jo.put(GerarRelatorioChamadaKeys.PARAMETROS,	jaParametros);
		
		return jo;
	}
	
	/**
	 * Key names of the outgoing object; changing one changes what the receiver gets.
	 */
	private static class GerarRelatorioChamadaKeys 
	{
		private static final String FILIAL				= "Filial";
		private static final String CODIGO_USUARIO		= "CodigoUsuario";
		private static final String NOME_RELATORIO		= "NomeRelatorio";
		private static final String PARAMETROS			= "Parametros";
	}
}
