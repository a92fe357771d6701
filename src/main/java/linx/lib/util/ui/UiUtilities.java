package linx.lib.util.ui;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class UiUtilities {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Desliza a view da posição atual até toY (fração da altura da própria view, 1 = uma altura
	 * inteira para baixo) em duracao milissegundos.
	 */
	public static Animation currentToYAnimation(int duracao, float toY) {
		return fromYToYAnimation(duracao, 0, toY);
	}

	/**
	 * Desliza a view de fromY até toY (frações da altura da própria view) em duracao
	 * milissegundos.
	 */
	public static Animation fromYToYAnimation(int duracao, float fromY, float toY) {
		TranslateAnimation animacao = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		animacao.setDuration(duracao);
		return animacao;
	}
}
