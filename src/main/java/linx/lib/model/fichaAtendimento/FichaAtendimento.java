/*
 * Collects the attendance form through setters and turns it into one JSON object with
 * toJsonObject. The only value that can be read back is the consultant code. Each of the 25 fields
 * maps to exactly one key, named like the field with a capital first letter.
 */
package linx.lib.model.fichaAtendimento;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ficha de atendimento enviada em MANTER_FICHA_ATENDIMENTO. Os campos "Toyota" só são preenchidos
 * pelas filiais de bandeira TOY; campos nulos ficam fora do JSON.
 */
public class FichaAtendimento {

	private String nomeCliente;
	private String sexo;
	private String telefone;
	private String celular;
	private String email;
	/**
	 * CPF or CNPJ is kept as a number, so leading zeros are lost: 01234567890 is sent as
	 * 1234567890. Being a primitive, it is sent as 0 when never set.
	 */
	private long cpfCnpj;
	/**
	 * The primitive booleans can never be null, so their keys always appear, false by default.
	 */
	private boolean clienteIndicouVendedor;
	private String telefoneComercial;
	private String ramal;
	/**
	 * A spinner placeholder code "" is not null, so it is sent as "" rather than left out.
	 */
	private String codigoFamiliaVeiculo;
	private String codigoOrigemTrafegoToyota;
	private String codigoFormaContatoToyota;
	private String clienteMarca;
	private String marcaVeiculoAtual;
	private String modeloVeiculoAtual;
	private boolean interesseVendaDireta;
	private String tipoCliente;
	private String codigoModeloVeiculo;
	private String codigoOrigemTrafego;
	private String codigoFormaContato;
	private String codigoSubTipoContato;
	private String observacao;
	private boolean interesseNovo;
	private String codigoConsultorVenda;
	/**
	 * Integer rather than int, so an unknown client can stay null; put then drops "CodigoCliente"
	 * instead of writing a value.
	 */
	private Integer codigoCliente;

	/**
	 * Builds a new object on each call from the current field values, so calling it again after a
	 * setter reflects the change.
	 */
	public JSONObject toJsonObject() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("NomeCliente", nomeCliente);
		jsonObject.put("Sexo", sexo);
		jsonObject.put("Telefone", telefone);
		jsonObject.put("Celular", celular);
		jsonObject.put("Email", email);
		// Goes through put(String, long), so the key holds a JSON number, not a string.
		jsonObject.put("CpfCnpj", cpfCnpj);
		jsonObject.put("ClienteIndicouVendedor", clienteIndicouVendedor);
		jsonObject.put("TelefoneComercial", telefoneComercial);
		jsonObject.put("Ramal", ramal);
		jsonObject.put("CodigoFamiliaVeiculo", codigoFamiliaVeiculo);
		jsonObject.put("CodigoOrigemTrafegoToyota", codigoOrigemTrafegoToyota);
		jsonObject.put("CodigoFormaContatoToyota", codigoFormaContatoToyota);
		jsonObject.put("ClienteMarca", clienteMarca);
		jsonObject.put("MarcaVeiculoAtual", marcaVeiculoAtual);
		jsonObject.put("ModeloVeiculoAtual", modeloVeiculoAtual);
		jsonObject.put("InteresseVendaDireta", interesseVendaDireta);
		jsonObject.put("TipoCliente", tipoCliente);
		jsonObject.put("CodigoModeloVeiculo", codigoModeloVeiculo);
		jsonObject.put("CodigoOrigemTrafego", codigoOrigemTrafego);
		jsonObject.put("CodigoFormaContato", codigoFormaContato);
		jsonObject.put("CodigoSubTipoContato", codigoSubTipoContato);
		jsonObject.put("Observacao", observacao);
		jsonObject.put("InteresseNovo", interesseNovo);
		jsonObject.put("CodigoConsultorVenda", codigoConsultorVenda);
		jsonObject.put("CodigoCliente", codigoCliente);
		return jsonObject;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setCpfCnpj(long cpfCnpj) {
		this.cpfCnpj = cpfCnpj;
	}

	public void setClienteIndicouVendedor(boolean clienteIndicouVendedor) {
		this.clienteIndicouVendedor = clienteIndicouVendedor;
	}

	public void setTelefoneComercial(String telefoneComercial) {
		this.telefoneComercial = telefoneComercial;
	}

	public void setRamal(String ramal) {
		this.ramal = ramal;
	}

	/**
	 * Takes the code string, such as FamiliaVeiculo.getCodigoFamiliaVeiculo, not the family
	 * object.
	 */
	public void setCodigoFamiliaVeiculo(String codigoFamiliaVeiculo) {
		this.codigoFamiliaVeiculo = codigoFamiliaVeiculo;
	}

	/**
	 * This setter and the next one fill separate keys from the general origin and contact codes;
	 * both sets are sent whenever they are non-null.
	 */
	public void setCodigoOrigemTrafegoToyota(String codigoOrigemTrafegoToyota) {
		this.codigoOrigemTrafegoToyota = codigoOrigemTrafegoToyota;
	}

	public void setCodigoFormaContatoToyota(String codigoFormaContatoToyota) {
		this.codigoFormaContatoToyota = codigoFormaContatoToyota;
	}

	public void setClienteMarca(String clienteMarca) {
		this.clienteMarca = clienteMarca;
	}

	public void setMarcaVeiculoAtual(String marcaVeiculoAtual) {
		this.marcaVeiculoAtual = marcaVeiculoAtual;
	}

	public void setModeloVeiculoAtual(String modeloVeiculoAtual) {
		this.modeloVeiculoAtual = modeloVeiculoAtual;
	}

	public void setInteresseVendaDireta(boolean interesseVendaDireta) {
		this.interesseVendaDireta = interesseVendaDireta;
	}

	public void setTipoCliente(String tipoCliente) {
		this.tipoCliente = tipoCliente;
	}

	public void setCodigoModeloVeiculo(String codigoModeloVeiculo) {
		this.codigoModeloVeiculo = codigoModeloVeiculo;
	}

	public void setCodigoOrigemTrafego(String codigoOrigemTrafego) {
		this.codigoOrigemTrafego = codigoOrigemTrafego;
	}

	public void setCodigoFormaContato(String codigoFormaContato) {
		this.codigoFormaContato = codigoFormaContato;
	}

	public void setCodigoSubTipoContato(String codigoSubTipoContato) {
		this.codigoSubTipoContato = codigoSubTipoContato;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public void setInteresseNovo(boolean interesseNovo) {
		this.interesseNovo = interesseNovo;
	}

	/**
	 * The only field that can be read back after it is set.
	 */
	public String getCodigoConsultorVenda() {
		return codigoConsultorVenda;
	}

	public void setCodigoConsultorVenda(String codigoConsultorVenda) {
		this.codigoConsultorVenda = codigoConsultorVenda;
	}

	/**
	 * Passing null keeps "CodigoCliente" out of the JSON entirely.
	 */
	public void setCodigoCliente(Integer codigoCliente) {
		this.codigoCliente = codigoCliente;
	}
}
