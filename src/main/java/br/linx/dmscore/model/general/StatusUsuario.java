/*
 * Maps each user status to the integer it travels as and a display color. Through the annotation,
 * Gson uses StatusUsuarioSerializer for this type instead of enum names.
 */
package br.linx.dmscore.model.general;

import android.graphics.Color;

import br.linx.dmscore.util.serializers.StatusUsuarioSerializer;

import com.google.gson.annotations.JsonAdapter;

/**
 * Situação de um usuário (consultor) no quadro; trafega como inteiro.
 */
@JsonAdapter(StatusUsuarioSerializer.class)
public enum StatusUsuario {

	DISPONIVEL(0, Color.parseColor("#2E7D32")),
	OCUPADO(1, Color.parseColor("#C62828")),
	AUSENTE(2, Color.parseColor("#F9A825"));

	private final int value;
	private final int color;

	StatusUsuario(int value, int color) {
		this.value = value;
		this.color = color;
	}

	public int value() {
		return value;
	}

	public int color() {
		return color;
	}

	/**
	 * Valor desconhecido vira DISPONIVEL.
	 */
	public static StatusUsuario fromInt(int value) {
		// Linear scan over the three constants: fromInt(1) returns OCUPADO, while fromInt(7)
		// matches none and falls through to DISPONIVEL.
		for (StatusUsuario status : values()) {
			if (status.value == value) return status;
		}
		return DISPONIVEL;
	}
}
