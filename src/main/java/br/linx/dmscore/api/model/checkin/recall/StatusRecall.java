package br.linx.dmscore.api.model.checkin.recall;

/**
 * Situação escolhida para um recall pendente: R realizado, N não realizado, A agendado.
 */
public enum StatusRecall {
	R, N, A
}
