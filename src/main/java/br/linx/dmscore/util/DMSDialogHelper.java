package br.linx.dmscore.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Diálogos das telas dmscore: progresso identificado por uma tag (fechado pela mesma tag),
 * confirmação, pergunta sim/não e o diálogo de busca do PGS.
 */
public final class DMSDialogHelper {

	/**
	 * Resposta de um botão da pergunta: recebe true para "Sim" e false para "Não".
	 */
	public interface RespostaListener {
		void onResposta(Object resposta);
	}

	private static final Map<String, ProgressDialog> PROGRESSOS = new HashMap<>();

	private DMSDialogHelper() {
	}

	/**
	 * Abre (ou troca) o diálogo de progresso da tag; o usuário pode fechá-lo com Voltar.
	 */
	public static void showProgressDialog(Activity activity, String mensagem, String titulo, String tag) {
		mostrarProgresso(activity, mensagem, titulo, tag, true);
	}

	/**
	 * Como showProgressDialog, mas só dismissProgressDialog com a mesma tag o fecha.
	 */
	public static void showProgressDialogNotClose(Activity activity, String mensagem, String titulo, String tag) {
		mostrarProgresso(activity, mensagem, titulo, tag, false);
	}

	private static void mostrarProgresso(Activity activity, String mensagem, String titulo, String tag, boolean cancelavel) {
		dismissProgressDialog(tag);
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(titulo);
		dialog.setMessage(mensagem);
		dialog.setIndeterminate(true);
		dialog.setCancelable(cancelavel);
		dialog.setCanceledOnTouchOutside(false);
		PROGRESSOS.put(tag, dialog);
		dialog.show();
	}

	/**
	 * Fecha o diálogo de progresso da tag; sem diálogo aberto, nada acontece.
	 */
	public static void dismissProgressDialog(String tag) {
		ProgressDialog dialog = PROGRESSOS.remove(tag);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public static void showConfirmDialog(Activity activity, String mensagem, String titulo) {
		new AlertDialog.Builder(activity)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
				.show();
	}

	/**
	 * Mensagem com um botão OK que, ao ser tocado, fecha o diálogo e chama o callback; não se
	 * fecha de outro jeito.
	 */
	public static void showConfirmDialogWithCallback(Context context, String mensagem, String titulo, Function0<Unit> callback) {
		new AlertDialog.Builder(context)
				.setTitle(titulo)
				.setMessage(mensagem)
				.setCancelable(false)
				.setPositiveButton("OK", (dialog, which) -> {
					dialog.dismiss();
					callback.invoke();
				})
				.show();
	}

	/**
	 * Pergunta sim/não que só se fecha por um dos botões; "Sim" chama sim com true e "Não" chama
	 * nao com false.
	 */
	public static void showQuestionDialog(Activity activity, String texto, RespostaListener sim, RespostaListener nao, String titulo) {
		new AlertDialog.Builder(activity)
				.setTitle(titulo)
				.setMessage(texto)
				.setCancelable(false)
				.setPositiveButton("Sim", (dialog, which) -> {
					dialog.dismiss();
					sim.onResposta(true);
				})
				.setNegativeButton("Não", (dialog, which) -> {
					dialog.dismiss();
					nao.onResposta(false);
				})
				.show();
	}

	/**
	 * Abre o diálogo de busca do PGS com o layout dado e o devolve já visível.
	 */
	public static AlertDialog showSearchPgs(Activity activity, View layout) {
		AlertDialog dialog = new AlertDialog.Builder(activity)
				.setView(layout)
				.setCancelable(true)
				.create();
		dialog.show();
		return dialog;
	}
}
