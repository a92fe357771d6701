package linx.lib.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.widget.PopupWindow;

public class PopupHandler {

	/**
	 * Dimensiona o popup em porcentagem da tela: largura e altura de 0 a 100. Um popup já
	 * exibido é redimensionado na hora.
	 */
	public static void definirTamanhoPopup(Activity activity, int largura, int altura, PopupWindow popup) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int larguraPx = metrics.widthPixels * largura / 100;
		int alturaPx = metrics.heightPixels * altura / 100;
		popup.setWidth(larguraPx);
		popup.setHeight(alturaPx);
		if (popup.isShowing()) {
			popup.update(larguraPx, alturaPx);
		}
	}
}
