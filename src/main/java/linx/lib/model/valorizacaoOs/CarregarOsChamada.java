/*
 * Request holding an order code and a branch, which toJson writes as a two-key JSONObject. filial
 * must be set first, because toJson calls its toJsonObject directly.
 */
package linx.lib.model.valorizacaoOs;

import linx.lib.model.Filial;

import org.json.JSONException;
import org.json.JSONObject;

public class CarregarOsChamada
{
	private String codigoOs;
	private Filial filial;

	public String getCodigoOs()
	{
		return codigoOs;
	}

	public Filial getFilial()
	{
		return filial;
	}

	public void setCodigoOs(String codigoOs)
	{
		this.codigoOs = codigoOs;
	}

	public void setFilial(Filial filial)
	{
		this.filial = filial;
	}

	public JSONObject toJson() throws JSONException
	{
		JSONObject json = new JSONObject();

		// A null codigoOs removes the key instead of writing null, because org.json put drops keys
		// whose value is null.
		json.put(CarregarOsChamadaKeys.CODIGO_OS, codigoOs);
		json.put(CarregarOsChamadaKeys.FILIAL, filial.toJsonObject());

		return json;
	}

	@Override
	public String toString()
	{
		return "CarregarOsChamada [codigoOs=" + codigoOs + ", filial=" + filial + "]";
	}

	private static class CarregarOsChamadaKeys
	{
		private static final String CODIGO_OS = "CodigoOs";
		private static final String FILIAL = "Filial";
	}
}
