/*
 * Search filter that only goes out as JSON. It is filled once through the constructor and has no
 * getters. Every field is a wrapper, so a caller can pass null for any criterion, and Gson's
 * default settings leave null fields out of the request entirely.
 */
package br.linx.dmscore.model.fabrica.hpe.ivv;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

/**
 * Filtro da busca de notas fiscais do registro de garantia; campos nulos não filtram.
 */
public class FabricaHPEIvvObterNotasFiltro {

	@SerializedName("Empresa") private Integer empresa;
	@SerializedName("Revenda") private Integer revenda;
	@SerializedName("TipoTransacao") private String tipoTransacao;
	/**
	 * Held as a Long, so the document goes out as bare digits, with no punctuation and no leading
	 * zeros.
	 */
	@SerializedName("CpfCnpj") private Long cpfCnpj;
	@SerializedName("DataVenda") private Date dataVenda;
	@SerializedName("Cliente") private Integer cliente;
	@SerializedName("Placa") private String placa;
	@SerializedName("Chassi") private String chassi;
	@SerializedName("NomeCliente") private String nomeCliente;
	@SerializedName("NumeroNotaFiscal") private Long numeroNotaFiscal;

	public FabricaHPEIvvObterNotasFiltro(Integer empresa, Integer revenda, String tipoTransacao, Long cpfCnpj, Date dataVenda,
			Integer cliente, String placa, String chassi, String nomeCliente, Long numeroNotaFiscal) {
		this.empresa = empresa;
		this.revenda = revenda;
		this.tipoTransacao = tipoTransacao;
		this.cpfCnpj = cpfCnpj;
		this.dataVenda = dataVenda;
		this.cliente = cliente;
		this.placa = placa;
		this.chassi = chassi;
		this.nomeCliente = nomeCliente;
		this.numeroNotaFiscal = numeroNotaFiscal;
	}
}
