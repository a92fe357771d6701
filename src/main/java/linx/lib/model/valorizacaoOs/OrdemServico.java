/*
 * Summary of one order with eight string fields. It is built either from JSON, where the
 * constructor requires all eight keys, or from an Android Parcel, so that instances can be passed
 * between Android components. CREATOR rebuilds instances through the Parcel constructor. That
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package linx.lib.model.valorizacaoOs;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrdemServico implements Parcelable
{
	/**
	 * Android finds the Parcelable factory through this public static field named CREATOR;
	 * renaming it or making it non-static would break unparceling.
	 */
	public static final Parcelable.Creator<OrdemServico> CREATOR = new Parcelable.Creator<OrdemServico>()
	{
		@Override
		public OrdemServico[] newArray(int size)
		{
			return new OrdemServico[size];
		}

		@Override
		public OrdemServico createFromParcel(Parcel in)
		{
			return new OrdemServico(in);
		}
	};

	private String nomeCliente;
	private String codigoOs;
	private String nomeConsultor;
	private String placa;
	private String veiculo;
	private String anoFabricacaoModelo;
	/**
	 * The total is kept as the text received from the JSON and is never parsed.
	 */
	private String total;
	private String cliente;

	/**
	 * Fields are read in the same order writeToParcel writes them. If a new field is added in a
	 * different position here than there, every later value shifts by one. For example, inserting
	 * a field after placa in only one of the two methods makes veiculo receive that field's value.
	 */
	public OrdemServico(Parcel in)
	{
		nomeCliente = in.readString();
		codigoOs = in.readString();
		nomeConsultor = in.readString();
		placa = in.readString();
		veiculo = in.readString();
		anoFabricacaoModelo = in.readString();
		total = in.readString();
		cliente = in.readString();
	}

	/**
	 * writeString and readString keep null values, so a null field comes back as null after
	 * unparceling.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(nomeCliente);
		dest.writeString(codigoOs);
		dest.writeString(nomeConsultor);
		dest.writeString(placa);
		dest.writeString(veiculo);
		dest.writeString(anoFabricacaoModelo);
		dest.writeString(total);
		dest.writeString(cliente);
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

	public String getNomeConsultor()
	{
		return nomeConsultor;
	}

	public void setNomeConsultor(String nomeConsultor)
	{
		this.nomeConsultor = nomeConsultor;
	}

	public String getPlaca()
	{
		return placa;
	}

	public void setPlaca(String placa)
	{
		this.placa = placa;
	}

	public String getVeiculo()
	{
		return veiculo;
	}

	public void setVeiculo(String veiculo)
	{
		this.veiculo = veiculo;
	}

	public String getAnoFabricacaoModelo()
	{
		return anoFabricacaoModelo;
	}

	public void setAnoFabricacaoModelo(String anoFabricacaoModelo)
	{
		this.anoFabricacaoModelo = anoFabricacaoModelo;
	}

	public String getTotal()
	{
		return total;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}

	public String getCliente()
	{
		return cliente;
	}

	public void setCliente(String cliente)
	{
		this.cliente = cliente;
	}

	/**
	 * The checks follow the field order, and the first missing key stops construction with a
	 * JSONException that names it. Key presence is the only check; values are taken with
	 * getString.
	 */
	public OrdemServico(JSONObject jsonOrdemServico) throws JSONException
	{
		if (!jsonOrdemServico.has(OrdemServicoKeys.NOME_CLIENTE))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.NOME_CLIENTE + "\".");
		}

		setNomeCliente(jsonOrdemServico.getString(OrdemServicoKeys.NOME_CLIENTE));

		if (!jsonOrdemServico.has(OrdemServicoKeys.CODIGO_OS))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.CODIGO_OS + "\".");
		}

		setCodigoOs(jsonOrdemServico.getString(OrdemServicoKeys.CODIGO_OS));

		if (!jsonOrdemServico.has(OrdemServicoKeys.NOME_CONSULTOR))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.NOME_CONSULTOR + "\".");
		}

		setNomeConsultor(jsonOrdemServico.getString(OrdemServicoKeys.NOME_CONSULTOR));

		if (!jsonOrdemServico.has(OrdemServicoKeys.PLACA))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.PLACA + "\".");
		}

		setPlaca(jsonOrdemServico.getString(OrdemServicoKeys.PLACA));

		if (!jsonOrdemServico.has(OrdemServicoKeys.VEICULO))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.VEICULO + "\".");
		}

		setVeiculo(jsonOrdemServico.getString(OrdemServicoKeys.VEICULO));

		if (!jsonOrdemServico.has(OrdemServicoKeys.ANO_FABRICACAO_MODELO))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.ANO_FABRICACAO_MODELO + "\".");
		}

		setAnoFabricacaoModelo(jsonOrdemServico.getString(OrdemServicoKeys.ANO_FABRICACAO_MODELO));

		if (!jsonOrdemServico.has(OrdemServicoKeys.TOTAL))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.TOTAL + "\".");
		}

		setTotal(jsonOrdemServico.getString(OrdemServicoKeys.TOTAL));

		if (!jsonOrdemServico.has(OrdemServicoKeys.CLIENTE))
		{
			throw new JSONException("Missing key: \"" + OrdemServicoKeys.CLIENTE + "\".");
		}

		setCliente(jsonOrdemServico.getString(OrdemServicoKeys.CLIENTE));
	}

	/**
	 * Returns 0 because only strings are written and no file descriptors are involved.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * These are the exact, case-sensitive JSON field names for the summary, and both CodigoOs and
	 * NomeCliente match the request key names.
	 */
	private static class OrdemServicoKeys
	{
		public static final String NOME_CLIENTE = "NomeCliente";
		public static final String CODIGO_OS = "CodigoOs";
		public static final String NOME_CONSULTOR = "NomeConsultor";
		public static final String PLACA = "Placa";
		public static final String VEICULO = "Veiculo";
		public static final String ANO_FABRICACAO_MODELO = "AnoFabricacaoModelo";
		public static final String TOTAL = "Total";
		public static final String CLIENTE = "Cliente";
	}
}
