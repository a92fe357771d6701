/*
 * One sales invoice filled by Gson and exposed only through getters, since the class has no
 * setters or constructor taking values. Every field is a wrapper type, so any key missing from the
 * JSON comes back as null rather than 0 or false. Unboxing one without a check throws
 * NullPointerException. How the DataVenda text becomes a Date depends on how the Gson instance in
 * use handles dates.
 */
package br.linx.dmscore.model.fabrica.hpe.ivv;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Nota fiscal de venda de veículo para o registro de garantia.
 */
public class FabricaHPEIvvDadosNota {

	@SerializedName("Empresa") private Integer empresa;
	@SerializedName("Revenda") private Integer revenda;
	@SerializedName("NumeroNotaFiscal") private Long numeroNotaFiscal;
	@SerializedName("SerieNotaFiscal") private String serieNotaFiscal;
	@SerializedName("TipoTransacao") private String tipoTransacao;
	@SerializedName("Contador") private Integer contador;
	@SerializedName("DataVenda") private Date dataVenda;
	@SerializedName("Cliente") private Integer cliente;
	@SerializedName("NomeCliente") private String nomeCliente;
	@SerializedName("Placa") private String placa;
	@SerializedName("Chassi") private String chassi;
	/**
	 * Boolean, not boolean: null means the key was absent, which differs from false.
	 */
	@SerializedName("Enviado") private Boolean enviado;

	public Integer getEmpresa() { return empresa; }
	public Integer getRevenda() { return revenda; }
	public Long getNumeroNotaFiscal() { return numeroNotaFiscal; }
	public String getSerieNotaFiscal() { return serieNotaFiscal; }
	public String getTipoTransacao() { return tipoTransacao; }
	public Integer getContador() { return contador; }
	public Date getDataVenda() { return dataVenda; }
	public Integer getCliente() { return cliente; }
	public String getNomeCliente() { return nomeCliente; }
	public String getPlaca() { return placa; }
	public String getChassi() { return chassi; }
	public Boolean getEnviado() { return enviado; }
}
