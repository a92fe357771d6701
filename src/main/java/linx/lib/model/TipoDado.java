package linx.lib.model;

/**
 * Tipo de dado de uma coluna ou parâmetro de relatório; trafega como o número de value().
 */
public enum TipoDado {
	TEXTO(0),
	DATA(1),
	DATAHORA(2),
	MOEDA(3),
	PORCENTAGEM(4),
	NUMERO(5);

	private final int value;

	TipoDado(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Unknown numbers are read as TEXTO.
	 */
	public static TipoDado fromInt(int value) {
		for (TipoDado tipoDado : values()) {
			if (tipoDado.value == value)
				return tipoDado;
		}
		return TEXTO;
	}
}
