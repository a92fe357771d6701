/*
 * Models a tabular report parsed from JSON, made of a title, columns, rows, totals and extra
 * lines, and toJson writes the same structure back. Rows hold their values by column position, so
 * value i of a row belongs to colunas.get(i). orderColumn sorts the rows by one column, while
 * totalizeColumn and somarColunas sum a column only when its Coluna has geraGrafico set.
 */
package linx.lib.model.relatorio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import linx.lib.model.TipoDado;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import linx.lib.util.ParserHelper;
import linx.lib.util.TextFormatter;

public class Relatorio 
{
	private String titulo;
	private List<Coluna> colunas;
	private List<Linha> linhas;
	private List<String> totais;
	private List<LinhaAdicional> linhasAdicionais;
	
	/**
	 * Every key must be present. A JSON null or non-array for Colunas, Linhas or Totais leaves
	 * that list null, whereas LinhasAdicionais falls back to an immutable empty list.
	 */
	public Relatorio(JSONObject jo) throws JSONException
	{
		if(!jo.has(RelatorioKeys.TITULO))
			throw new JSONException("Missing key: \"" + RelatorioKeys.TITULO + "\".");
		setTitulo(jo.getString(RelatorioKeys.TITULO));
		
		if(!jo.has(RelatorioKeys.COLUNAS))
			throw new JSONException("Missing key: \"" + RelatorioKeys.COLUNAS + "\".");
		JSONArray jaColunas = jo.optJSONArray(RelatorioKeys.COLUNAS);
		if(jaColunas != null)
			setColunas(jaColunas);
		
		if(!jo.has(RelatorioKeys.LINHAS))
			throw new JSONException("Missing key: \"" + RelatorioKeys.LINHAS + "\".");
		JSONArray jaLinhas = jo.optJSONArray(RelatorioKeys.LINHAS);
		if(jaLinhas != null)
			setLinhas(jaLinhas);
		
		if(!jo.has(RelatorioKeys.TOTAIS))
			throw new JSONException("Missing key: \"" + RelatorioKeys.TOTAIS + "\".");
		JSONArray jaTotais = jo.optJSONArray(RelatorioKeys.TOTAIS);
		if(jaTotais != null)
			setTotais(jaTotais);
		
		if(!jo.has(RelatorioKeys.LINHAS_ADICIONAIS))
			throw new JSONException("Missing key: \"" + RelatorioKeys.LINHAS_ADICIONAIS + "\".");
		JSONArray joLinhasAdicionais = jo.optJSONArray(RelatorioKeys.LINHAS_ADICIONAIS);
		if(joLinhasAdicionais != null)
			setLinhasAdicionais(joLinhasAdicionais);
		else
			linhasAdicionais = Collections.emptyList();
	}
	
	public String getTitulo() 
	{
		return titulo;
	}
	public List<Coluna> getColunas() 
	{
		return colunas;
	}
	public List<Linha> getLinhas() 
	{
		return linhas;
	}
	public List<String> getTotais() 
	{
		return totais;
	}
	public List<LinhaAdicional> getLinhasAdicionais() 
	{
		return linhasAdicionais;
	}
	public void setTitulo(String titulo) 
	{
		this.titulo = titulo;
	}
	public void setColunas(List<Coluna> colunas) 
	{
		this.colunas = colunas;
	}
	public void setColunas(JSONArray ja) throws JSONException 
	{
		this.colunas = new ArrayList<Coluna>();
		
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.colunas.add(new Coluna(ja.getJSONObject(i)));
	}
	public void setLinhas(List<Linha> linhas) 
	{
		this.linhas = linhas;
	}
	public void setLinhas(JSONArray ja) throws JSONException 
	{
		this.linhas = new ArrayList<Linha>();
		
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.linhas.add(new Linha(ja.getJSONObject(i)));
	}
	public void setTotais(List<String> totais) 
	{
		this.totais = totais;
	}
	public void setTotais(JSONArray ja) throws JSONException 
	{
		this.totais = new ArrayList<String>();
		
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.totais.add(ja.getString(i));
	}
	public void setLinhasAdicionais(List<LinhaAdicional> linhasAdicionais) 
	{
		this.linhasAdicionais = linhasAdicionais;
	}
	public void setLinhasAdicionais(JSONArray ja) throws JSONException 
	{
		this.linhasAdicionais = new ArrayList<LinhaAdicional>();
		int size = ja.length();
		for(int i = 0; i < size; i++)
			this.linhasAdicionais.add(new LinhaAdicional(ja.getJSONObject(i)));
	}
	
	/**
	 * Null colunas, linhas or totais are written as empty arrays, so every key the constructor
	 * requires is present.
	 */
	public JSONObject toJson() throws JSONException 
	{
		JSONArray jaColunas = new JSONArray();
		if (colunas != null)
		for (Coluna c : colunas) 
		{
			jaColunas.put(c.toJson());
		}
		
		JSONArray jaLinhas = new JSONArray();
		if (linhas != null)
		for (Linha l : linhas) 
		{
			jaLinhas.put(l.toJson());
		}
		
		JSONArray jaTotais = new JSONArray();
		if (totais != null)
		for (String s : totais) 
		{
			 jaTotais.put(s);
		}
		
		JSONArray jaLinhasAdicionais = new JSONArray();
		for (LinhaAdicional l : linhasAdicionais) 
		{
			jaLinhasAdicionais.put(l.toJson());
		}
		
		JSONObject jo = new JSONObject();
		jo.put(RelatorioKeys.TITULO, titulo);
		jo.put(RelatorioKeys.COLUNAS, jaColunas);
		jo.put(RelatorioKeys.LINHAS, jaLinhas);
		jo.put(RelatorioKeys.TOTAIS, jaTotais);
		jo.put(RelatorioKeys.LINHAS_ADICIONAIS, jaLinhasAdicionais);
		
		return jo;
	}
	
	
	/**
	 * Sorts linhas in place by the value at index location, read as text, a date or a number
	 * according to tipoDado; orderUp true gives ascending order and false gives descending. Every
	 * row must have a value at location.
	 */
	public void orderColumn(final int location, final TipoDado tipoDado, final boolean orderUp) 
	{
		class Comparador implements Comparator<Linha>
		{
			private int location = 0;
			
			public Comparador(int location)
			{
				setLocation(location);
			}

			public int getLocation() 
			{
				return location;
			}

			public void setLocation(int location) 
			{
				this.location = location;
			}

			@Override
			public int compare(Linha linha1, Linha linha2) 
			{
				// Returns -1, 0 or 1, and descending order only swaps the signs. A tipoDado
				// outside the listed cases reaches the final return 0, so all rows compare equal
				// and the stable Collections.sort keeps their current order.
				int maior = -1;
				switch(tipoDado)
				{
					// Uses plain String.compareTo, so the order is by character code and
					// case-sensitive: ascending puts "Zeta" before "alfa" because 'Z' comes before
					// 'a'.
					case TEXTO:
						String s1 = linha1.getValores().get(this.getLocation());
						String s2 = linha2.getValores().get(this.getLocation());
						
						if (orderUp)
						{
							maior = 0;
							if (s1.compareTo(s2) < 0)
								maior = -1;
							else
							{
								if (s1.compareTo(s2) > 0)
									maior = 1;
							}
						}
						else
						{
							maior = 0;
							if (s1.compareTo(s2) < 0)
								maior = 1;
							else
							{
								if (s1.compareTo(s2) > 0)
									maior = -1;
							}
						}
						return maior;
					case DATA:
					case DATAHORA:
						Date date1 = ParserHelper.parseDate(linha1.getValores().get(this.getLocation()), tipoDado);
						Date date2 = ParserHelper.parseDate(linha2.getValores().get(this.getLocation()), tipoDado);
						
						if (orderUp)
						{
							maior = 0;
							if (date1.compareTo(date2) < 0)
								maior = -1;
							else
							{
								if (date1.compareTo(date2) > 0)
									maior = 1;
							}
						}
						else
						{
							maior = 0;
							if (date1.compareTo(date2) < 0)
								maior = 1;
							else
							{
								if (date1.compareTo(date2) > 0)
									maior = -1;
							}
						}
						return maior;
					case MOEDA:
					case PORCENTAGEM:
					case NUMERO:
						// Example, ascending: values "10" and "2.5" parse to 10 > 2.5, so compare
						// returns 1 and the 2.5 row comes first; compared as text, "10" would come
						// first.
						double v1 = ParserHelper.parseDouble(linha1.getValores().get(this.getLocation()));
						double v2 = ParserHelper.parseDouble(linha2.getValores().get(this.getLocation()));
						
						if (orderUp)
						{
							maior = 0;
							if (v1 < v2)
								maior = -1;
							else
							{
								if (v1 > v2)
									maior = 1;
							}
						}
						else
						{
							maior = 0;
							if (v1 < v2)
								maior = 1;
							else
							{
								if (v1 > v2)
									maior = -1;
							}
						}
						return maior;
				}
				return 0;
			}
		}
		
		Comparador c = new Comparador(location);
		Collections.sort(linhas, c);
	}
	
	/**
	 * Returns the formatted sum of column location, or "" when the column lacks geraGrafico or
	 * when location is past the end of colunas or of any row's values, because
	 * IndexOutOfBoundsException is caught. Null and empty values are skipped and commas are
	 * stripped first, so "1,234.50" adds 1234.5; any other non-numeric text throws
	 * NumberFormatException out of the method.
	 */
	public String totalizeColumn(int location)
	{
		try
		{
			Coluna column = colunas.get(location);
			if(column.isGeraGrafico())
			{
				double sum = 0.0f;
				for (Linha row : linhas) 
				{
					if(row.getValores().get(location) != null && !row.getValores().get(location).equals(""))
						sum += Double.parseDouble(row.getValores().get(location).replace(",", ""));
				}
				// The double passes through String.valueOf, so 1234.5 becomes "1234.5", before
				// TextFormatter.formatDataColumn applies the column's type.
				return  TextFormatter.formatDataColumn(String.valueOf(sum), column.getTipoDado());
			}
			else
				return "";
		}
		catch (IndexOutOfBoundsException e) {	return ""; }
	}
	
	/**
	 * Follows the same summing rules as totalizeColumn but returns the raw double and catches
	 * nothing, so a bad index throws; a column without geraGrafico gives 0.
	 */
	public double somarColunas(int index)
	{
		Coluna coluna = colunas.get(index);
		
		if(coluna.isGeraGrafico())
		{
			// Example for a MOEDA column: values "12.3456" and "1" sum to 13.3456, which is
			// formatted as "13.35" and parsed back to 13.35. Locale.US keeps the decimal separator
			// a point so that parseDouble can read it.
			double gambiarra = 0.0f;
			for (Linha row : linhas) 
			{
				if(row.getValores().get(index) != null && !row.getValores().get(index).equals(""))
					gambiarra += Double.parseDouble(row.getValores().get(index).replace(",", ""));
				
			}
			
			// Currency values are rounded to two decimal places
			if(gambiarra != 0.0 && coluna.getTipoDado() == TipoDado.MOEDA)
				return Double.parseDouble(String.format(Locale.US, "%.2f", gambiarra).replace(",", ""));
			else
				return gambiarra;
		}
		else
			return 0;
	}
	
	/**
	 * JSON key names shared by the constructor and toJson, so a change here alters both reading
	 * and writing.
	 */
	private static class RelatorioKeys 
	{
		public static final String TITULO					= "Titulo";
		public static final String COLUNAS					= "Colunas";
		public static final String LINHAS					= "Linhas";
		public static final String TOTAIS					= "Totais";
		public static final String LINHAS_ADICIONAIS		= "LinhasAdicionais";
	}

}
