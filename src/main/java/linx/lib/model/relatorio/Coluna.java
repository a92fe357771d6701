/*
 * Describes one report column, read from a JSON object and written back with the same four keys,
 * so the output of toJson is accepted again by the constructor. The data type is stored as a
 * TipoDado but travels as an int: TipoDado.fromInt converts it on the way in and value() converts
 * it on the way out.
 */
package linx.lib.model.relatorio;

import linx.lib.model.TipoDado;

import org.json.JSONException;
import org.json.JSONObject;

public class Coluna 
{
	private String nomeColuna;
	private TipoDado tipoDado;
	private int largura;
	private boolean geraGrafico;	
	
	/**
	 * Each key must be present or a JSONException naming that key is thrown; the keys are checked
	 * in this order, so the first missing one is the one reported.
	 */
	public Coluna(JSONObject jo) throws JSONException
	{
		if(!jo.has(ColunaKeys.NOME_COLUNA))
			throw new JSONException("Missing key: \"" + ColunaKeys.NOME_COLUNA + "\".");
		setNomeColuna(jo.getString(ColunaKeys.NOME_COLUNA));
		
		if (!jo.has(ColunaKeys.TIPO_DADO))
			throw new JSONException("Missing key: \"" + ColunaKeys.TIPO_DADO + "\".");
		setTipoDado(jo.getInt(ColunaKeys.TIPO_DADO));
		
		if(!jo.has(ColunaKeys.LARGURA))
			throw new JSONException("Missing key: \"" + ColunaKeys.LARGURA + "\".");
		setLargura(jo.getInt(ColunaKeys.LARGURA));
		
		if(!jo.has(ColunaKeys.GERA_GRAFICO))
			throw new JSONException("Missing key: \"" + ColunaKeys.GERA_GRAFICO + "\".");
		setGeraGrafico(jo.getBoolean(ColunaKeys.GERA_GRAFICO));
	}
	
	public String getNomeColuna() 
	{
		return nomeColuna;
	}

	public TipoDado getTipoDado() 
	{
		return tipoDado;
	}

	public int getLargura() 
	{
		return largura;
	}

	public boolean isGeraGrafico() 
	{
		return geraGrafico;
	}

	public void setNomeColuna(String nomeColuna) 
	{
		this.nomeColuna = nomeColuna;
	}

	/**
	 * Takes the int sent in the JSON rather than the enum, which is why the constructor can pass
	 * jo.getInt straight through.
	 */
	public void setTipoDado(int tipoDado) 
	{
		this.tipoDado = TipoDado.fromInt(tipoDado);
	}

	public void setLargura(int largura) 
	{
		this.largura = largura;
	}

	public void setGeraGrafico(boolean geraGrafico) 
	{
		this.geraGrafico = geraGrafico;
	}
	

	public JSONObject toJson() throws JSONException 
	{
		JSONObject jo = new JSONObject();
		jo.put(ColunaKeys.NOME_COLUNA, nomeColuna);
		jo.put(ColunaKeys.TIPO_DADO, tipoDado.value());
		jo.put(ColunaKeys.LARGURA, largura);
		jo.put(ColunaKeys.GERA_GRAFICO, geraGrafico);
		
		return jo;
	}

	private static class ColunaKeys 
	{
		private static final String NOME_COLUNA 	= "NomeColuna";
		private static final String TIPO_DADO		= "TipoDado";
		private static final String LARGURA 		= "Largura";
		private static final String GERA_GRAFICO 	= "GeraGrafico";
	}

}
