package linx.lib.util.quickAction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base de janelas popup: guarda a PopupWindow, a view de conteúdo e o WindowManager. Um toque
 * fora da janela a fecha. A subclasse posiciona e exibe a janela depois de preShow.
 */
public class JanelaPopup {

	protected PopupWindow mWindow;
	protected View mRootView;
	protected WindowManager mWindowManager;

	public JanelaPopup(Context context) {
		mWindow = new PopupWindow(context);
		mWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Prepara a janela para ser exibida: fundo transparente, tamanho do conteúdo, focável e
	 * fechada por um toque fora dela.
	 */
	protected void preShow() {
		if (mRootView == null) {
			throw new IllegalStateException("setContentView não foi chamado com a view a exibir.");
		}
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mWindow.setTouchable(true);
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setContentView(mRootView);
	}

	public void setContentView(View root) {
		mRootView = root;
		mWindow.setContentView(root);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	public void dismiss() {
		mWindow.dismiss();
	}
}
