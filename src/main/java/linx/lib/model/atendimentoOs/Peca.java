/*
 * Models one part of a diagnostic, read from the server's JSON and written back in a single shape
 * for both order and pre-order uploads. The JSON constructor fills the catalogue, quantity and
 * price fields. The local id, the applied flag and the pre-order link fields are not in that JSON
 * and are filled through setters. toJsonObject writes every field, so what the receiver gets
 * depends on which setters were called.
 */
package linx.lib.model.atendimentoOs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A part of an OS diagnostic. On a pre-OS it also carries the OS it comes from (idOsCapa,
 * ordemServ) and the diagnostic item number there (nroItem).
 */
public class Peca {

	/**
	 * Local row id; it is never read from JSON, so it stays 0 until set, but it is always uploaded
	 * as Id.
	 */
	private int id;
	private String produto;
	private String descrProduto;
	private int quantidade;
	/**
	 * Read from the server and sent back as is; nothing here compares it with quantidade, so any
	 * value passes through unchanged.
	 */
	private int quantidadeAplicada;
	private double valorUnitario;
	private double valorDescontoUnitario;
	private int romaneio;
	/**
	 * Not read from JSON; false until set, and always sent as Aplicada.
	 */
	private boolean aplicada;
	private String idOsCapa;
	private String ordemServ;
	private int nroItem;

	public Peca() {}

	/**
	 * Reads a part of an OS as the server sends it; every key is required. A JSON null text comes
	 * back as "null", which the DAO stores as SQL NULL.
	 */
	public Peca(JSONObject json) throws JSONException {
		// Romaneio is checked first; the first absent key aborts the read with its name, and
		// getInt or getDouble throw when a value is not numeric.
		if (!json.has(PecaKeys.ROMANEIO))
			throw new JSONException("Missing key: \"" + PecaKeys.ROMANEIO + "\".");
		setRomaneio(json.getInt(PecaKeys.ROMANEIO));

		if (!json.has(PecaKeys.PRODUTO))
			throw new JSONException("Missing key: \"" + PecaKeys.PRODUTO + "\".");
		setProduto(json.getString(PecaKeys.PRODUTO));

		if (!json.has(PecaKeys.DESCR_PRODUTO))
			throw new JSONException("Missing key: \"" + PecaKeys.DESCR_PRODUTO + "\".");
		setDescrProduto(json.getString(PecaKeys.DESCR_PRODUTO));

		if (!json.has(PecaKeys.QUANTIDADE))
			throw new JSONException("Missing key: \"" + PecaKeys.QUANTIDADE + "\".");
		setQuantidade(json.getInt(PecaKeys.QUANTIDADE));

		if (!json.has(PecaKeys.QUANTIDADE_APLICADA))
			throw new JSONException("Missing key: \"" + PecaKeys.QUANTIDADE_APLICADA + "\".");
		setQuantidadeAplicada(json.getInt(PecaKeys.QUANTIDADE_APLICADA));

		if (!json.has(PecaKeys.VALOR_UNITARIO))
			throw new JSONException("Missing key: \"" + PecaKeys.VALOR_UNITARIO + "\".");
		// getDouble also accepts integral JSON numbers, so a price sent as 15 reads back as 15.0.
		setValorUnitario(json.getDouble(PecaKeys.VALOR_UNITARIO));

		if (!json.has(PecaKeys.VALOR_DESCONTO_UNITARIO))
			throw new JSONException("Missing key: \"" + PecaKeys.VALOR_DESCONTO_UNITARIO + "\".");
		setValorDescontoUnitario(json.getDouble(PecaKeys.VALOR_DESCONTO_UNITARIO));
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProduto() {
		return produto;
	}

	public void setProduto(String produto) {
		this.produto = produto;
	}

	public String getDescrProduto() {
		return descrProduto;
	}

	public void setDescrProduto(String descrProduto) {
		this.descrProduto = descrProduto;
	}

	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public int getQuantidadeAplicada() {
		return quantidadeAplicada;
	}

	public void setQuantidadeAplicada(int quantidadeAplicada) {
		this.quantidadeAplicada = quantidadeAplicada;
	}

	public double getValorUnitario() {
		return valorUnitario;
	}

	public void setValorUnitario(double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	public double getValorDescontoUnitario() {
		return valorDescontoUnitario;
	}

	public void setValorDescontoUnitario(double valorDescontoUnitario) {
		this.valorDescontoUnitario = valorDescontoUnitario;
	}

	public int getRomaneio() {
		return romaneio;
	}

	public void setRomaneio(int romaneio) {
		this.romaneio = romaneio;
	}

	public boolean isAplicada() {
		return aplicada;
	}

	public void setAplicada(boolean aplicada) {
		this.aplicada = aplicada;
	}

	public String getIdOsCapa() {
		return idOsCapa;
	}

	public void setIdOsCapa(String idOsCapa) {
		this.idOsCapa = idOsCapa;
	}

	public String getOrdemServ() {
		return ordemServ;
	}

	public void setOrdemServ(String ordemServ) {
		this.ordemServ = ordemServ;
	}

	public int getNroItem() {
		return nroItem;
	}

	public void setNroItem(int nroItem) {
		this.nroItem = nroItem;
	}

	/**
	 * One form for OS and pre-OS uploads; null texts (e.g. ordemServ of an OS part) are left out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject json = new JSONObject();
		// Ints and the boolean are always written, so a part of an OS sends NroItem 0 and Id 0
		// when those were never set.
		json.put(PecaKeys.ID, id);
		json.put(PecaKeys.ID_OS_CAPA, idOsCapa);
		json.put(PecaKeys.ORDEM_SERV, ordemServ);
		json.put(PecaKeys.NRO_ITEM, nroItem);
		json.put(PecaKeys.ROMANEIO, romaneio);
		json.put(PecaKeys.PRODUTO, produto);
		json.put(PecaKeys.DESCR_PRODUTO, descrProduto);
		json.put(PecaKeys.QUANTIDADE, quantidade);
		json.put(PecaKeys.QUANTIDADE_APLICADA, quantidadeAplicada);
		// put with a double throws JSONException for NaN or infinite values, which aborts the
		// whole upload. For example, valorUnitario 12.5 and valorDescontoUnitario 2.0 are sent as
		// per-unit values 12.5 and 2; no totals are computed here.
		json.put(PecaKeys.VALOR_UNITARIO, valorUnitario);
		json.put(PecaKeys.VALOR_DESCONTO_UNITARIO, valorDescontoUnitario);
		json.put(PecaKeys.APLICADA, aplicada);
		return json;
	}

	/**
	 * Id, IdOsCapa, OrdemServ, NroItem and Aplicada are only written; the other keys are both read
	 * and written.
	 */
	private static class PecaKeys {
		private static final String ID = "Id";
		private static final String ID_OS_CAPA = "IdOsCapa";
		private static final String ORDEM_SERV = "OrdemServ";
		private static final String NRO_ITEM = "NroItem";
		private static final String ROMANEIO = "Romaneio";
		private static final String PRODUTO = "Produto";
		private static final String DESCR_PRODUTO = "DescrProduto";
		private static final String QUANTIDADE = "Quantidade";
		private static final String QUANTIDADE_APLICADA = "QuantidadeAplicada";
		private static final String VALOR_UNITARIO = "ValorUnitario";
		private static final String VALOR_DESCONTO_UNITARIO = "ValorDescontoUnitario";
		private static final String APLICADA = "Aplicada";
	}
}
