/*
 * Parses a lead from the response, lets the screen fill or change its fields through setters, and
 * writes it back with toJsonObject for the ficha request. Apart from IdLead, every text key read
 * from JSON falls back to "" when missing, so such a lead still parses.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lead digital recebida em CARREGAR_LEADS_MOBILE e devolvida em GERAR_FICHA_POR_LEAD_MOBILE. Datas:
 * DataHoraCriacao "yyyy-MM-dd'T'HH:mm:ss", DataCriacao "yyyy-MM-dd", HoraCriacao "HH:mm"; campos
 * vazios são preenchidos na tela.
 */
public class LeadDigital {

	/**
	 * The only key read with getString: a lead without "IdLead" throws and aborts the whole list.
	 */
	private String idLead;
	private String dataHoraCriacao;
	private String dataCriacao;
	private String horaCriacao;
	private String nomeCliente;
	/**
	 * lojaInteresse and usadoComoPagamentoDescricao have no setters, so they are sent back exactly
	 * as received.
	 */
	private String lojaInteresse;
	private String codigoModelo;
	private String descricaoModelo;
	private String usadoComoPagamentoDescricao;
	/**
	 * The color codes have setters but no getters. Code and description are stored separately, so
	 * both setters are needed to keep them matching.
	 */
	private String codigoCorExterna;
	private String descricaoCorExterna;
	private String codigoCorInterna;
	private String descricaoCorInterna;
	/**
	 * Long rather than long, so a lead without a seller stays null.
	 */
	private Long idVendedor;
	/**
	 * Neither this field nor dataHoraGeracaoFicha is read from JSON; both stay null until their
	 * setters are called.
	 */
	private Long codigoUsuarioLogado;
	private String dataHoraGeracaoFicha;

	public LeadDigital(JSONObject jsonObject) throws JSONException {
		this.idLead = jsonObject.getString("IdLead");
		// The three creation fields are independent strings. Setting one does not update the
		// others, so a caller changing the date must set all three to keep them consistent.
		this.dataHoraCriacao = jsonObject.optString("DataHoraCriacao", "");
		this.dataCriacao = jsonObject.optString("DataCriacao", "");
		this.horaCriacao = jsonObject.optString("HoraCriacao", "");
		this.nomeCliente = jsonObject.optString("NomeCliente", "");
		this.lojaInteresse = jsonObject.optString("LojaInteresse", "");
		this.codigoModelo = jsonObject.optString("CodigoModelo", "");
		this.descricaoModelo = jsonObject.optString("DescricaoModelo", "");
		this.usadoComoPagamentoDescricao = jsonObject.optString("UsadoComoPagamentoDescricao", "");
		this.codigoCorExterna = jsonObject.optString("CodigoCorExterna", "");
		this.descricaoCorExterna = jsonObject.optString("DescricaoCorExterna", "");
		this.codigoCorInterna = jsonObject.optString("CodigoCorInterna", "");
		this.descricaoCorInterna = jsonObject.optString("DescricaoCorInterna", "");
		// isNull is true both when the key is missing and when it holds JSON null, so either case
		// gives null. A value that cannot be read as a number makes getLong throw.
		this.idVendedor = jsonObject.isNull("IdVendedor") ? null : jsonObject.getLong("IdVendedor");
	}

	/**
	 * Writes all 16 fields into a new object. Fields read with optString are at worst "" and
	 * always appear. A null value, from the three nullable fields or from a setter given null,
	 * leaves its key out.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("IdLead", idLead);
		jsonObject.put("DataHoraCriacao", dataHoraCriacao);
		jsonObject.put("DataCriacao", dataCriacao);
		jsonObject.put("HoraCriacao", horaCriacao);
		jsonObject.put("NomeCliente", nomeCliente);
		jsonObject.put("LojaInteresse", lojaInteresse);
		jsonObject.put("CodigoModelo", codigoModelo);
		jsonObject.put("DescricaoModelo", descricaoModelo);
		jsonObject.put("UsadoComoPagamentoDescricao", usadoComoPagamentoDescricao);
		jsonObject.put("CodigoCorExterna", codigoCorExterna);
		jsonObject.put("DescricaoCorExterna", descricaoCorExterna);
		jsonObject.put("CodigoCorInterna", codigoCorInterna);
		jsonObject.put("DescricaoCorInterna", descricaoCorInterna);
		// With idVendedor null the key "IdVendedor" is absent, not written as JSON null.
		jsonObject.put("IdVendedor", idVendedor);
		jsonObject.put("CodigoUsuarioLogado", codigoUsuarioLogado);
		jsonObject.put("DataHoraGeracaoFicha", dataHoraGeracaoFicha);
		return jsonObject;
	}

	public String getDataHoraCriacao() {
		return dataHoraCriacao;
	}

	public void setDataHoraCriacao(String dataHoraCriacao) {
		this.dataHoraCriacao = dataHoraCriacao;
	}

	public String getDataCriacao() {
		return dataCriacao;
	}

	public void setDataCriacao(String dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public String getHoraCriacao() {
		return horaCriacao;
	}

	public void setHoraCriacao(String horaCriacao) {
		this.horaCriacao = horaCriacao;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public String getLojaInteresse() {
		return lojaInteresse;
	}

	public String getCodigoModelo() {
		return codigoModelo;
	}

	public void setCodigoModelo(String codigoModelo) {
		this.codigoModelo = codigoModelo;
	}

	public String getDescricaoModelo() {
		return descricaoModelo;
	}

	public void setDescricaoModelo(String descricaoModelo) {
		this.descricaoModelo = descricaoModelo;
	}

	public String getUsadoComoPagamentoDescricao() {
		return usadoComoPagamentoDescricao;
	}

	public void setCodigoCorExterna(String codigoCorExterna) {
		this.codigoCorExterna = codigoCorExterna;
	}

	public String getDescricaoCorExterna() {
		return descricaoCorExterna;
	}

	public void setDescricaoCorExterna(String descricaoCorExterna) {
		this.descricaoCorExterna = descricaoCorExterna;
	}

	public void setCodigoCorInterna(String codigoCorInterna) {
		this.codigoCorInterna = codigoCorInterna;
	}

	public String getDescricaoCorInterna() {
		return descricaoCorInterna;
	}

	public void setDescricaoCorInterna(String descricaoCorInterna) {
		this.descricaoCorInterna = descricaoCorInterna;
	}

	public Long getIdVendedor() {
		return idVendedor;
	}

	public void setIdVendedor(Long idVendedor) {
		this.idVendedor = idVendedor;
	}

	/**
	 * Must be called before toJsonObject for "CodigoUsuarioLogado" to be sent; otherwise the key
	 * is omitted.
	 */
	public void setCodigoUsuarioLogado(Long codigoUsuarioLogado) {
		this.codigoUsuarioLogado = codigoUsuarioLogado;
	}

	public void setDataHoraGeracaoFicha(String dataHoraGeracaoFicha) {
		this.dataHoraGeracaoFicha = dataHoraGeracaoFicha;
	}
}
