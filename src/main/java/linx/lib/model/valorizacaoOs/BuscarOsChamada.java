/*
 * Mutable request object whose setters are filled in first, after which toJson turns it into a
 * JSONObject under the fixed key names in the nested key class. toJson calls toJsonObject on
 * filial and intervaloResultado directly, so both must be set before it is called. The three
 * string fields are written as they are.
 */
package linx.lib.model.valorizacaoOs;

import linx.lib.model.Filial;
import linx.lib.model.IntervaloResultado;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscarOsChamada
{
	private String nomeCliente;
	private String codigoOs;
	private String placa;
	private Filial filial;
	private IntervaloResultado intervaloResultado;

	public IntervaloResultado getIntervaloResultado()
	{
		return intervaloResultado;
	}

	public void setIntervaloResultado(IntervaloResultado intervaloResultado)
	{
		this.intervaloResultado = intervaloResultado;
	}

	public String getNomeCliente()
	{
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente)
	{
		this.nomeCliente = nomeCliente;
	}

	public String getCodigoOs()
	{
		return codigoOs;
	}

	public void setCodigoOs(String codigoOs)
	{
		this.codigoOs = codigoOs;
	}

	public String getPlaca()
	{
		return placa;
	}

	public void setPlaca(String placa)
	{
		this.placa = placa;
	}

	public Filial getFilial()
	{
		return filial;
	}

	public void setFilial(Filial filial)
	{
		this.filial = filial;
	}

	/**
	 * With org.json, put with a null value removes the key, so a null nomeCliente, codigoOs or
	 * placa is left out of the JSON rather than written as null. A null filial or
	 * intervaloResultado throws NullPointerException at the matching put.
	 */
	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();

		json.put(BuscarOsChamadaKeys.NOME_CLIENTE, nomeCliente);
		json.put(BuscarOsChamadaKeys.CODIGO_OS, codigoOs);
		json.put(BuscarOsChamadaKeys.PLACA, placa);
		json.put(BuscarOsChamadaKeys.FILIAL, filial.toJsonObject());
		json.put(BuscarOsChamadaKeys.INTERVALO_RESULTADO, intervaloResultado.toJsonObject());

		return json;
	}

	/**
	 * These strings are the exact, case-sensitive field names in the JSON that is sent, so
	 * renaming one changes the request format.
	 */
	private static class BuscarOsChamadaKeys
	{
		private static final String NOME_CLIENTE = "NomeCliente";
		private static final String CODIGO_OS = "CodigoOs";
		private static final String PLACA = "Placa";
		private static final String FILIAL = "Filial";
		private static final String INTERVALO_RESULTADO = "IntervaloResultado";
	}
}
