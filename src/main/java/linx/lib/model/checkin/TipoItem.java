/*
 * Maps each item kind to a three-letter code and allows a reverse lookup from code to constant,
 * using a map filled once when the class loads.
 */
package linx.lib.model.checkin;

import java.util.LinkedHashMap;
import java.util.Map;

public enum TipoItem {
	PECA("PCA"), SERVICO("SRV"), MODELO_VEICULO("MVO");

	private final String type;

	TipoItem(String t) {
		this.type = t;
	}

	public String type() {
		return this.type;
	}

	private static final Map<String, TipoItem> stringToEnum = new LinkedHashMap<String, TipoItem>();
	static {
		for (TipoItem t : values()) {
			stringToEnum.put(t.type(), t);
		}
	}

	/**
	 * Returns null for a code that is not one of the three, or for null.
	 */
	public static TipoItem fromString(String symbol) {
		return stringToEnum.get(symbol);
	}
}
