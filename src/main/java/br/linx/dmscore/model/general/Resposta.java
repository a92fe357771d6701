package br.linx.dmscore.model.general;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Situação de uma chamada do DMS: Erro 0 é sucesso; as mensagens explicam o erro.
 */
public class Resposta {

	@SerializedName("Erro")
	private int erro;

	@SerializedName("Mensagens")
	private List<String> mensagens = new ArrayList<>();

	public Resposta() {
	}

	public Resposta(int erro, List<String> mensagens) {
		this.erro = erro;
		this.mensagens = mensagens;
	}

	public boolean isOk() {
		return erro == 0;
	}

	public int getErro() {
		return erro;
	}

	public List<String> getMensagens() {
		return mensagens;
	}
}
