/*
 * Carries a check-in vehicle between the server and the app, through JSON and through a Parcel.
 * Dates are Date objects in memory, read from and written as "dd/MM/yyyy" text by parseData and
 * formatarData; a missing or unreadable date becomes null. toJsonObject replaces each null text
 * with "" and a null mileage with 0, so every key is written. The Parcel form keeps nulls apart
 * from empty values, using -1 for a missing date and a nullable value for the mileage.
 */
package linx.lib.model.checkin;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Veículo do cliente no check-in (busca, cadastro e o VeiculoCliente do check-in). Datas trafegam
 * como "dd/MM/yyyy" ("" quando não há).
 */
public class VeiculoCheckin implements Parcelable {

	private String placa;
	private Date dataVenda;
	private int anoModelo;
	private String descModelo;
	private String chassi;
	private String codigoModelo;
	private int anoFabricacao;
	private Date dataUltServico;
	private String tipoCombustivel;
	private String tipoRevisao;
	private String corExterna;
	/**
	 * Boxed so no mileage (null) stays distinct from 0 in memory and across a Parcel; only
	 * toJsonObject folds null into 0.
	 */
	private Integer quilometragem;
	private String descricaoUltimoServico;
	private int codigoCliente;
	private String nomeCliente;

	public VeiculoCheckin() {
	}

	/**
	 * Sets every field except nomeCliente, which stays null until setnomeCliente is called.
	 */
	public VeiculoCheckin(String placa, Date dataVenda, int anoModelo, String descModelo, String chassi, String codigoModelo, int anoFabricacao, Date dataUltServico, String tipoCombustivel, String tipoRevisao, String corExterna, Integer quilometragem, String descricaoUltimoServico, int codigoCliente) {
		this.placa = placa;
		this.dataVenda = dataVenda;
		this.anoModelo = anoModelo;
		this.descModelo = descModelo;
		this.chassi = chassi;
		this.codigoModelo = codigoModelo;
		this.anoFabricacao = anoFabricacao;
		this.dataUltServico = dataUltServico;
		this.tipoCombustivel = tipoCombustivel;
		this.tipoRevisao = tipoRevisao;
		this.corExterna = corExterna;
		this.quilometragem = quilometragem;
		this.descricaoUltimoServico = descricaoUltimoServico;
		this.codigoCliente = codigoCliente;
	}

	/**
	 * Every key is optional; missing numbers are 0 and missing texts null.
	 */
	public VeiculoCheckin(JSONObject json) throws JSONException {
		// Each text field is read only when present and not JSON null, because getString would
		// turn a JSON null into the text "null".
		if (json.has("Placa") && !json.isNull("Placa")) placa = json.getString("Placa");
		// optString gives "" for a missing key, which parseData turns into null; a well-formed
		// dd/MM/yyyy value becomes a Date at local midnight, and a malformed one also becomes null
		// instead of failing the whole vehicle.
		dataVenda = parseData(json.optString("DataVenda", ""));
		// optInt with default 0 also yields 0 for a JSON null or non-numeric value, so missing,
		// null and unreadable years all end up as 0.
		anoModelo = json.optInt("AnoModelo", 0);
		if (json.has("DescModelo") && !json.isNull("DescModelo")) descModelo = json.getString("DescModelo");
		if (json.has("Chassi") && !json.isNull("Chassi")) chassi = json.getString("Chassi");
		if (json.has("CodigoModelo") && !json.isNull("CodigoModelo")) codigoModelo = json.getString("CodigoModelo");
		anoFabricacao = json.optInt("AnoFabricacao", 0);
		dataUltServico = parseData(json.optString("DataUltServico", ""));
		if (json.has("TipoCombustivel") && !json.isNull("TipoCombustivel")) tipoCombustivel = json.getString("TipoCombustivel");
		if (json.has("TipoRevisao") && !json.isNull("TipoRevisao")) tipoRevisao = json.getString("TipoRevisao");
		if (json.has("CorExterna") && !json.isNull("CorExterna")) corExterna = json.getString("CorExterna");
		// getInt throws JSONException on a non-numeric mileage, so unlike the years a bad value
		// here fails the whole parse.
		if (json.has("Quilometragem") && !json.isNull("Quilometragem")) quilometragem = json.getInt("Quilometragem");
		if (json.has("DescricaoUltimoServico") && !json.isNull("DescricaoUltimoServico")) descricaoUltimoServico = json.getString("DescricaoUltimoServico");
		codigoCliente = json.optInt("CodigoCliente", 0);
		if (json.has("NomeCliente") && !json.isNull("NomeCliente")) nomeCliente = json.getString("NomeCliente");
	}

	public String getPlaca() {
		return placa;
	}

	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public Date getDataVenda() {
		return dataVenda;
	}

	public void setDataVenda(Date dataVenda) {
		this.dataVenda = dataVenda;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public void setAnoModelo(int anoModelo) {
		this.anoModelo = anoModelo;
	}

	public String getDescModelo() {
		return descModelo;
	}

	public void setDescModelo(String descModelo) {
		this.descModelo = descModelo;
	}

	public String getChassi() {
		return chassi;
	}

	public void setChassi(String chassi) {
		this.chassi = chassi;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public int getAnoFabricacao() {
		return anoFabricacao;
	}

	public void setAnoFabricacao(int anoFabricacao) {
		this.anoFabricacao = anoFabricacao;
	}

	public Date getDataUltServico() {
		return dataUltServico;
	}

	public void setDataUltServico(Date dataUltServico) {
		this.dataUltServico = dataUltServico;
	}

	public String getTipoCombustivel() {
		return tipoCombustivel;
	}

	public void setTipoCombustivel(String tipoCombustivel) {
		this.tipoCombustivel = tipoCombustivel;
	}

	public String getTipoRevisao() {
		return tipoRevisao;
	}

	public void setTipoRevisao(String tipoRevisao) {
		this.tipoRevisao = tipoRevisao;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public void setCorExterna(String corExterna) {
		this.corExterna = corExterna;
	}

	public Integer getQuilometragem() {
		return quilometragem;
	}

	public void setQuilometragem(Integer quilometragem) {
		this.quilometragem = quilometragem;
	}

	public String getDescricaoUltimoServico() {
		return descricaoUltimoServico;
	}

	public void setDescricaoUltimoServico(String descricaoUltimoServico) {
		this.descricaoUltimoServico = descricaoUltimoServico;
	}

	public int getCodigoCliente() {
		return codigoCliente;
	}

	public void setCodigoCliente(int codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	public String getnomeCliente() {
		return nomeCliente;
	}

	public void setnomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Null texts become "" so the key is still written, since org.json's put removes a key
		// whose value is null.
		json.put("Placa", placa != null ? placa : "");
		// A null date goes out as "", which the JSON constructor reads back as null; only the day
		// survives the round trip, and the time of day is lost.
		json.put("DataVenda", formatarData(dataVenda));
		json.put("AnoModelo", anoModelo);
		json.put("DescModelo", descModelo != null ? descModelo : "");
		json.put("Chassi", chassi != null ? chassi : "");
		json.put("CodigoModelo", codigoModelo != null ? codigoModelo : "");
		json.put("AnoFabricacao", anoFabricacao);
		json.put("DataUltServico", formatarData(dataUltServico));
		json.put("TipoCombustivel", tipoCombustivel != null ? tipoCombustivel : "");
		json.put("TipoRevisao", tipoRevisao != null ? tipoRevisao : "");
		json.put("CorExterna", corExterna != null ? corExterna : "");
		// A null mileage goes out as 0, so after a JSON round trip it comes back as 0, not null.
		json.put("Quilometragem", quilometragem != null ? quilometragem : 0);
		json.put("DescricaoUltimoServico", descricaoUltimoServico != null ? descricaoUltimoServico : "");
		json.put("CodigoCliente", codigoCliente);
		json.put("NomeCliente", nomeCliente != null ? nomeCliente : "");
		return json;
	}

	/**
	 * A fresh formatter per call means no SimpleDateFormat instance is shared between threads. It
	 * uses the device's default time zone, so the same Date can format to different days on
	 * devices in different zones.
	 */
	private static String formatarData(Date data) {
		return data == null ? "" : new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(data);
	}

	/**
	 * Null or blank text gives null, and surrounding spaces are trimmed. parse reads from the
	 * start and ignores trailing text, so "01/02/2003 10:00" still parses; SimpleDateFormat is
	 * lenient by default, so a day of 32 rolls into the next month.
	 */
	private static Date parseData(String texto) {
		if (texto == null || texto.trim().isEmpty()) return null;
		try {
			return new SimpleDateFormat("dd/MM/yyyy", Locale.US).parse(texto.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; a stored -1 restores a null date.
	 */
	protected VeiculoCheckin(Parcel in) {
		placa = in.readString();
		long dataVendaMillis = in.readLong();
		dataVenda = dataVendaMillis == -1 ? null : new Date(dataVendaMillis);
		anoModelo = in.readInt();
		descModelo = in.readString();
		chassi = in.readString();
		codigoModelo = in.readString();
		anoFabricacao = in.readInt();
		long dataUltServicoMillis = in.readLong();
		dataUltServico = dataUltServicoMillis == -1 ? null : new Date(dataUltServicoMillis);
		tipoCombustivel = in.readString();
		tipoRevisao = in.readString();
		corExterna = in.readString();
		// readValue returns null when writeValue was given null, so a missing mileage stays
		// missing.
		quilometragem = (Integer) in.readValue(Integer.class.getClassLoader());
		descricaoUltimoServico = in.readString();
		codigoCliente = in.readInt();
		nomeCliente = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(placa);
		// -1 stands for a null date, since writeLong cannot carry null.
		dest.writeLong(dataVenda != null ? dataVenda.getTime() : -1);
		dest.writeInt(anoModelo);
		dest.writeString(descModelo);
		dest.writeString(chassi);
		dest.writeString(codigoModelo);
		dest.writeInt(anoFabricacao);
		dest.writeLong(dataUltServico != null ? dataUltServico.getTime() : -1);
		dest.writeString(tipoCombustivel);
		dest.writeString(tipoRevisao);
		dest.writeString(corExterna);
		dest.writeValue(quilometragem);
		dest.writeString(descricaoUltimoServico);
		dest.writeInt(codigoCliente);
		dest.writeString(nomeCliente);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<VeiculoCheckin> CREATOR = new Creator<VeiculoCheckin>() {
		@Override
		public VeiculoCheckin createFromParcel(Parcel in) {
			return new VeiculoCheckin(in);
		}

		@Override
		public VeiculoCheckin[] newArray(int size) {
			return new VeiculoCheckin[size];
		}
	};
}
