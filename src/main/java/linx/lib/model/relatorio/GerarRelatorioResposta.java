/*
 * Parses a report response: the nested Resposta object goes to the RespostaServico constructor,
 * then a required Timestamp string is parsed into a Date and a required Relatorio object into a
 * Relatorio.
 */
package linx.lib.model.relatorio;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import linx.lib.model.RespostaServico;

import org.json.JSONException;
import org.json.JSONObject;

public class GerarRelatorioResposta extends RespostaServico
{
	private Date timestamp;
	private Relatorio relatorio;
	
	/**
	 * The superclass call runs first, so a missing Resposta object fails in getJSONObject before
	 * the Timestamp and Relatorio checks are reached.
	 */
	public GerarRelatorioResposta(JSONObject jo) throws JSONException, ParseException
	{
		super(jo.getJSONObject("Resposta"));
		
		if(!jo.has(GerarRelatorioRespostaKeys.TIMESTAMP))
			throw new JSONException("Missing key: \"" + GerarRelatorioRespostaKeys.TIMESTAMP + "\".");
		setTimestamp(jo.getString(GerarRelatorioRespostaKeys.TIMESTAMP));
		
		if(!jo.has(GerarRelatorioRespostaKeys.RELATORIO))
			throw new JSONException("Missing key: \"" + GerarRelatorioRespostaKeys.RELATORIO + "\".");
		setRelatorio(jo.getJSONObject(GerarRelatorioRespostaKeys.RELATORIO));
	}

	public Date getTimestamp() 
	{
		return timestamp;
	}
	
	public Relatorio getRelatorio() 
	{
		return relatorio;
	}

	public void setTimestamp(Date timestamp) 
	{
		this.timestamp = timestamp;
	}
	
	/**
	 * Expects day/month/year followed by 24-hour time, read in the default time zone; text that
	 * does not match throws ParseException, which the constructor passes on to its caller.
	 */
	public void setTimestamp(String timestamp) throws ParseException
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		setTimestamp(sdf.parse(timestamp));
	}

	public void setRelatorio(Relatorio relatorio) 
	{
		this.relatorio = relatorio;
	}
	
	public void setRelatorio(JSONObject jo) throws JSONException	{
		Relatorio r = new Relatorio(jo);
		setRelatorio(r);
	}
	private static class GerarRelatorioRespostaKeys 
	{
		public static final String TIMESTAMP 		= "Timestamp";
		public static final String RELATORIO 		= "Relatorio";
	}
	
}
