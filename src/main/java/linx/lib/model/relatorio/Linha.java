/*
 * Represents one report row: a list of string values, a destaque flag and an optional nested
 * Relatorio, so a row can carry a whole sub-report. The constructor reads these from JSON and
 * toJson writes them back under the same keys.
 */
package linx.lib.model.relatorio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Linha 
{
	private List<String> valores;
	private boolean destaque;
	private Relatorio relatorio;
	
	/**
	 * All three keys must exist, but Valores and Relatorio may hold JSON null or a value of the
	 * wrong kind; optJSONArray and optJSONObject then return null and the matching field stays
	 * null.
	 */
	public Linha(JSONObject jo) throws JSONException
	{
		if(!jo.has(LinhaKeys.VALORES))
			throw new JSONException("Missing key: \"" + LinhaKeys.VALORES + "\".");
		JSONArray ja = jo.optJSONArray(LinhaKeys.VALORES);
		if(ja != null)
			setValores(ja);
		
		if(!jo.has(LinhaKeys.DESTAQUE))
			throw new JSONException("Missing key: \"" + LinhaKeys.DESTAQUE+ "\".");
		setDestaque(jo.getBoolean(LinhaKeys.DESTAQUE));
		
		if(!jo.has(LinhaKeys.RELATORIO))
			throw new JSONException("Missing key: \"" + LinhaKeys.RELATORIO + "\".");
		JSONObject joRel = jo.optJSONObject(LinhaKeys.RELATORIO);
		if(joRel != null)
			setRelatorio(joRel);
	}
			
	public List<String> getValores() 
	{
		return valores;
	}
	
	public boolean isDestaque() 
	{
		return destaque;
	}
	
	public Relatorio getRelatorio() 
	{
		return relatorio;
	}

	public void setValores(List<String> valores) 
	{
		this.valores = valores;
	}

	/**
	 * Replaces any current list with a new one holding each array element read by getString, in
	 * array order.
	 */
	public void setValores(JSONArray ja) throws JSONException 
	{
		this.valores = new ArrayList<String>();
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.valores.add(ja.getString(i));
	}
	
	public void setDestaque(boolean destaque) 
	{
		this.destaque = destaque;
	}

	public void setRelatorio(Relatorio relatorio) 
	{
		this.relatorio = relatorio;
	}
	
	public void setRelatorio(JSONObject jo) throws JSONException	{
		Relatorio r = new Relatorio(jo);
		setRelatorio(r);
	}

	/**
	 * Always writes all three keys so the result passes the constructor's presence checks: a null
	 * valores becomes an empty array and a null relatorio becomes JSONObject.NULL.
	 */
	public JSONObject toJson() throws JSONException 
	{
		JSONArray ja = new JSONArray();
		
		if (valores != null)
		for (String s : valores) 
		{
			ja.put(s);
		}
		
		JSONObject jo = new JSONObject();
		jo.put(LinhaKeys.VALORES, ja);
		jo.put(LinhaKeys.DESTAQUE, destaque);
		jo.put(LinhaKeys.RELATORIO, relatorio != null ? relatorio.toJson(): JSONObject.NULL);
		
		return jo;
	}

	private static class LinhaKeys 
	{
		public static final String VALORES			= "Valores";
		public static final String DESTAQUE		= "Destaque";
		public static final String RELATORIO		= "Relatorio";
	}
}
