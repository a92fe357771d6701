package linx.lib.model.inspecao;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A client row of the older inspection list (BuscaClienteInspecaoAdapter): name, model code,
 * company, inspection dates and status ("E", "F" or "P"). It is passed on as the Parcelable extra
 * "cliente".
 */
public class ClienteInspecao implements Parcelable {

	public static final Parcelable.Creator<ClienteInspecao> CREATOR = new Parcelable.Creator<ClienteInspecao>() {
		@Override
		public ClienteInspecao createFromParcel(Parcel in) {
			return new ClienteInspecao(in);
		}

		@Override
		public ClienteInspecao[] newArray(int size) {
			return new ClienteInspecao[size];
		}
	};

	private String nomeCliente;
	private String codigoModelo;
	private String nomeEmpresa;
	private String dataInicio;
	private String dataFim;
	private String status;

	/**
	 * Fields are read in the order writeToParcel writes them.
	 */
	protected ClienteInspecao(Parcel in) {
		nomeCliente = in.readString();
		codigoModelo = in.readString();
		nomeEmpresa = in.readString();
		dataInicio = in.readString();
		dataFim = in.readString();
		status = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(nomeCliente);
		dest.writeString(codigoModelo);
		dest.writeString(nomeEmpresa);
		dest.writeString(dataInicio);
		dest.writeString(dataFim);
		dest.writeString(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public String getNomeEmpresa() {
		return nomeEmpresa;
	}

	public String getDataInicio() {
		return dataInicio;
	}

	public String getDataFim() {
		return dataFim;
	}

	public String getStatus() {
		return status;
	}
}
