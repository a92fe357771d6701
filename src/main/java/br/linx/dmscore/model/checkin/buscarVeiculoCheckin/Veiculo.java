/*
 * Read-only customer vehicle filled by Gson from the vehicle search reply. The class has an
 * implicit no-arg constructor, so Gson runs the field initialisers. As a result, dataVenda and
 * dataUltServico start empty when their keys are absent, although an explicit JSON null still
 * replaces them. Dates are kept as text and are not parsed here.
 */
package br.linx.dmscore.model.checkin.buscarVeiculoCheckin;

import com.google.gson.annotations.SerializedName;

/**
 * Veículo do cliente como o DMS o devolve; as datas vêm como texto "dd/MM/yyyy" (ou "" quando não
 * há) e o código do cliente como texto numérico.
 */
public class Veiculo {

	@SerializedName("Placa")
	private String placa;

	@SerializedName("Chassi")
	private String chassi;

	@SerializedName("DataVenda")
	private String dataVenda = "";

	/**
	 * The year fields, quilometragem and codigoTipoVeiculo are primitives, so a missing or null
	 * key leaves 0.
	 */
	@SerializedName("AnoModelo")
	private int anoModelo;

	@SerializedName("AnoFabricacao")
	private int anoFabricacao;

	@SerializedName("DescricaoModelo")
	private String descricaoModelo;

	@SerializedName("CodigoModelo")
	private String codigoModelo;

	@SerializedName("DataUltServico")
	private String dataUltServico = "";

	@SerializedName("TipoCombustivel")
	private String tipoCombustivel;

	@SerializedName("TipoRevisao")
	private String tipoRevisao;

	@SerializedName("CorExterna")
	private String corExterna;

	@SerializedName("Quilometragem")
	private int quilometragem;

	@SerializedName("DescricaoUltimoServico")
	private String descricaoUltimoServico;

	/**
	 * Kept as text, unlike Cliente.getCodigoCliente, which is an Integer, so matching the two
	 * needs a conversion.
	 */
	@SerializedName("CodigoCliente")
	private String codigoCliente;

	@SerializedName("CodigoTipoVeiculo")
	private int codigoTipoVeiculo;

	public String getPlaca() {
		return placa;
	}

	public String getChassi() {
		return chassi;
	}

	public String getDataVenda() {
		return dataVenda;
	}

	public int getAnoModelo() {
		return anoModelo;
	}

	public int getAnoFabricacao() {
		return anoFabricacao;
	}

	public String getDescricaoModelo() {
		return descricaoModelo;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public String getDataUltServico() {
		return dataUltServico;
	}

	public String getTipoCombustivel() {
		return tipoCombustivel;
	}

	public String getTipoRevisao() {
		return tipoRevisao;
	}

	public String getCorExterna() {
		return corExterna;
	}

	public int getQuilometragem() {
		return quilometragem;
	}

	public String getDescricaoUltimoServico() {
		return descricaoUltimoServico;
	}

	public String getCodigoCliente() {
		return codigoCliente;
	}

	public int getCodigoTipoVeiculo() {
		return codigoTipoVeiculo;
	}
}
