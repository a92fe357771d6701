package linx.lib.model.checkin;

import java.util.ArrayList;
import java.util.List;

/**
 * Pacote (kit) de peças e serviços que se adiciona inteiro a uma solicitação.
 */
public class Pacote {

	private String codigoPacote;
	private String descricao;
	private Double valor;
	private final List<ItemSolicitacao> itensSolicitacao = new ArrayList<>();

	public String getCodigoPacote() {
		return codigoPacote;
	}

	/**
	 * The items take the package code too, so they can be removed together.
	 */
	public void setCodigoPacote(String codigoPacote) {
		this.codigoPacote = codigoPacote;
		for (ItemSolicitacao item : itensSolicitacao) item.setCodigoPacote(codigoPacote);
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Double getValor() {
		return valor;
	}

	public void setValor(Double valor) {
		this.valor = valor;
	}

	public List<ItemSolicitacao> getItensSolicitacao() {
		return itensSolicitacao;
	}
}
