package br.linx.dmscore.model.checkin.carregarCamposCheckin;

import br.linx.dmscore.util.serializers.TipoChecklistEnumSerializer;

import com.google.gson.annotations.JsonAdapter;

/**
 * Forma de marcar um item de checklist: caixa simples ou OK / Reparar.
 */
@JsonAdapter(TipoChecklistEnumSerializer.class)
public enum TipoChecklistEnum {
	CHECKBOX(1), OK_REPARAR(2);

	private final int value;

	TipoChecklistEnum(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}

	/**
	 * Valor desconhecido vira CHECKBOX.
	 */
	public static TipoChecklistEnum fromInt(int value) {
		for (TipoChecklistEnum tipo : values()) {
			if (tipo.value == value) return tipo;
		}
		return CHECKBOX;
	}
}
