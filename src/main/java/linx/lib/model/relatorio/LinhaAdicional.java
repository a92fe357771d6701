/*
 * Holds one extra report line as a list of strings, read from and written to a JSON object with a
 * single Valores key.
 */
package linx.lib.model.relatorio;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinhaAdicional 
{
	private List<String> valores;

	/**
	 * The key is required, but a null or non-array value leaves valores null.
	 */
	public LinhaAdicional(JSONObject jo) throws JSONException
	{
		if(!jo.has(LinhaAdicionalKeys.VALORES))
			throw new JSONException("Missing key: \"" + LinhaAdicionalKeys.VALORES + "\".");
		JSONArray ja = jo.optJSONArray(LinhaAdicionalKeys.VALORES);
		if(ja != null)
			setValores(ja);
	}

	public List<String> getValores() 
	{
		return valores;
	}

	public void setValores(List<String> valores) 
	{
		this.valores = valores;
	}
	
	public void setValores(JSONArray ja) throws JSONException 
	{
		this.valores = new ArrayList<String>();
		
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.valores.add(ja.getString(i));
	}

	/**
	 * A null valores is written as an empty array, so the key is always present and the
	 * constructor accepts the result.
	 */
	public JSONObject toJson() throws JSONException 
	{
		JSONArray ja = new JSONArray();
		if (valores != null)
		for (String v : valores) 
		{
			ja.put(v);
		}
		
		JSONObject jo = new JSONObject();
		jo.put(LinhaAdicionalKeys.VALORES, ja);
		return jo;
	}
	
	private static class LinhaAdicionalKeys 
	{
		public static final String VALORES			= "Valores";
	}
}
