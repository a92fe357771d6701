package linx.lib.util;

public class StringHandler {

	/**
	 * false para null, texto vazio ou só com espaços.
	 */
	public static boolean isNotEmpty(String texto) {
		return texto != null && !texto.trim().isEmpty();
	}
}
