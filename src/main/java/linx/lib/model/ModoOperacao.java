/*
 * Maps the one-letter operation codes "A", "E" and "I" to enum values and back.
 */
package linx.lib.model;

import java.util.LinkedHashMap;
import java.util.Map;

public enum ModoOperacao {

	ALTERAR("A"),
	EXCLUIR("E"),
	INCLUIR("I");
	
	private final String modo;
	
	ModoOperacao(String modo) {
		this.modo = modo;
	}
	
	public String modo() {
		return this.modo;
	}
	
	/**
	 * This map is filled by the static block below, which runs after the map is created.
	 * fromString returns null for any code that is not listed, including null or a lower-case "a".
	 */
	private static final Map<String, ModoOperacao> stringToEnum = new LinkedHashMap<String, ModoOperacao>();
	
	static { 
		for (ModoOperacao o : values()) {
			stringToEnum.put(o.modo, o);
		}
	}
	
	public static ModoOperacao fromString(String modo) {
		return stringToEnum.get(modo);
	}
}
