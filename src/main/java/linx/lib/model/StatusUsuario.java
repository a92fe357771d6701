package linx.lib.model;

import android.util.SparseArray;

/**
 * Situacao de um consultor, trafegada como numero (StatusConsultor).
 */
public enum StatusUsuario {

	DISPONIVEL(0);

	private final int value;
	private final static SparseArray<StatusUsuario> intToEnum = new SparseArray<>();
	static {
		for (StatusUsuario statusUsuario : values()) {
			intToEnum.put(statusUsuario.value, statusUsuario);
		}
	}

	StatusUsuario(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Retorna null para um codigo sem situacao correspondente.
	 */
	public static StatusUsuario fromInt(int i) {
		return intToEnum.get(i);
	}
}
