package br.linx.dmscore.model.solicitacao;

import br.linx.dmscore.util.serializers.TipoItemSerializer;

import com.google.gson.annotations.JsonAdapter;

/**
 * Tipo de um item de solicitação; trafega pelo código.
 */
@JsonAdapter(TipoItemSerializer.class)
public enum TipoItem {
	PECA("PCA"), SERVICO("SRV"), MODELO_VEICULO("MVO");

	private final String type;

	TipoItem(String type) {
		this.type = type;
	}

	public String type() {
		return type;
	}

	/**
	 * Código desconhecido ou nulo dá null.
	 */
	public static TipoItem fromString(String symbol) {
		for (TipoItem tipo : values()) {
			if (tipo.type.equals(symbol)) return tipo;
		}
		return null;
	}
}
