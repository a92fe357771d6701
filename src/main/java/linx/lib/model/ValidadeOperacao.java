package linx.lib.model;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resultado guardado de uma operacao (tabela ValidadeOperacao): os dados recebidos, ate quando
 * valem e para qual usuario e filial.
 */
public class ValidadeOperacao extends ModelBase {

	private String operacao;
	private String codigoUsuario;
	private JSONObject dados;
	private Date validade;
	private String codigoFilial;

	public ValidadeOperacao() {
	}

	public ValidadeOperacao(String operacao, String codigoUsuario, JSONObject dados, Date validade, String codigoFilial) {
		this.operacao = operacao;
		this.codigoUsuario = codigoUsuario;
		this.dados = dados;
		this.validade = validade;
		this.codigoFilial = codigoFilial;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public String getCodigoUsuario() {
		return codigoUsuario;
	}

	public void setCodigoUsuario(String codigoUsuario) {
		this.codigoUsuario = codigoUsuario;
	}

	public JSONObject getDados() {
		return dados;
	}

	/**
	 * Texto que nao e um JSON valido deixa um objeto vazio.
	 */
	public void setDados(String dados) {
		try {
			this.dados = new JSONObject(dados);
		} catch (JSONException e) {
			this.dados = new JSONObject();
		}
	}

	public Date getValidade() {
		return validade;
	}

	public void setValidade(Date validade) {
		this.validade = validade;
	}

	public String getCodigoFilial() {
		return codigoFilial;
	}

	public void setCodigoFilial(String codigoFilial) {
		this.codigoFilial = codigoFilial;
	}
}
