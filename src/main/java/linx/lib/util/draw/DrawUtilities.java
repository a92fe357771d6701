package linx.lib.util.draw;

import android.content.Context;

public class DrawUtilities {

	/**
	 * dp em pixels na densidade da tela, arredondado: 1 dp na densidade 2.0 dá 2 px.
	 */
	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
