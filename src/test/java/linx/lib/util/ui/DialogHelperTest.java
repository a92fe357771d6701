package linx.lib.util.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	/** A task shows the progress dialog and closes it when its reply arrives, then reports with an Ok dialog. */
	@Test
	public void progressoFechaEOkChamaOListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		DialogHelper.showProgressDialog(activity.getFragmentManager(), "Carregando...");
		Dialog progresso = ShadowDialog.getLatestDialog();
		assertTrue(progresso.isShowing());
		// the reply can arrive before the dialog's transaction would have run on its own
		DialogHelper.dismissProgressDialog(activity.getFragmentManager());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progresso.isShowing());

		final boolean[] clicado = {false};
		DialogHelper.showOkDialog(activity.getFragmentManager(), "Sucesso!", "Veículo cadastrado.", new BaseOnClickListener("Continuar") {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				clicado[0] = true;
			}
		});
		AlertDialog ok = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Continuar", ok.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		ok.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(clicado[0]);
	}
}
