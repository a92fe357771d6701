package br.linx.dmscore.model.consultor;

import br.linx.dmscore.model.general.Resposta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Consultores da revenda no dia, cada um com os check-ins de passantes (sem agenda) que já fez.
 */
public class CarregarPassantesResposta {

	@SerializedName("Resposta")
	private Resposta resposta;

	@SerializedName("Consultores")
	private List<Consultor> consultores = new ArrayList<>();

	public Resposta getResposta() {
		return resposta;
	}

	public List<Consultor> getConsultores() {
		return consultores;
	}
}
