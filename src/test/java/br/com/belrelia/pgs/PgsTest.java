/*
 * Drives the PGS board in a Robolectric activity and checks the move rule of its view model. The
 * first test logs in and waits until the board's RecyclerView has bound its four rows. It then
 * feeds raw touch events to a car view, dragging it from the centre of one step to the centre of
 * the next. The change is confirmed by reading the vehicle's status back through the server and by
 * the toast. The second test builds the view model directly on the repository and service, and
 * asks canMove about allowed and refused pairs once the status list has loaded.
 */
package br.com.belrelia.pgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.linx.dmscore.model.pgs.MovimentoPgs;
import br.linx.dmscore.repositoryImp.pgs.PgsRepositoryImpl;
import br.linx.dmscore.service.pgs.PgsService;
import br.linx.dmscore.views.PassoPgs;
import br.linx.dmscore.views.pgs.PGSAdapter;
import br.linx.dmscore.views.pgs.PgsViewModel;
import br.linx.dmscore.views.pgs.StatePgs;
import linx.lib.util.PreferenceHelper;
import stub.PgsOps;

/** PGS board: steps and vehicles from the stand-in; a car dragged to the next step is stored; the move rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class PgsTest extends VendasTestSupport {

	/**
	 * Midpoint of the step's horizontal range, used as the x coordinate of a touch that should
	 * land on that step; for a range of 100 to 300 it gives 200.
	 */
	private static float centro(PassoPgs passo) {
		return (passo.range().getStart() + passo.range().getEndInclusive()) / 2;
	}

	/**
	 * Sends one touch event of the given action at x, with y fixed at 10, straight to the view's
	 * dispatchTouchEvent. The event is recycled afterwards because MotionEvent.obtain takes it
	 * from a shared pool.
	 */
	private static void tocar(View v, int acao, float x) {
		long agora = SystemClock.uptimeMillis();
		MotionEvent evento = MotionEvent.obtain(agora, agora, acao, x, 10, 0);
		v.dispatchTouchEvent(evento);
		evento.recycle();
	}

	@Test
	public void veiculoArrastadoParaOProximoPassoFicaGuardado() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		PGSActivity activity = Robolectric.buildActivity(PGSActivity.class).setup().get();
		RecyclerView rc = activity.findViewById(R.id.rc_pgs);
		// Waits for both four adapter items and four laid-out children, since
		// findViewHolderForAdapterPosition below only returns holders that are already bound.
		esperar(() -> rc.getAdapter() != null && ((PGSAdapter) rc.getAdapter()).getTotalItems() == 4 && rc.getChildCount() == 4);

		PassoPgs aguardando = activity.findViewById(R.id.aguardando_pgs);
		PassoPgs servico = activity.findViewById(R.id.servico_pgs);
		assertEquals("Aguardando serviço", aguardando.getText().toString());
		assertEquals("Aguardando orçamento", ((TextView) activity.findViewById(R.id.orcamento_pgs)).getText().toString());

		// Row 0 is vehicle 1 (ABC1D23), waiting for service: its car sits under that step.
		View linha = rc.findViewHolderForAdapterPosition(0).itemView;
		// Child 1 of the row is the car's TextView, which holds the plate.
		View carro = ((android.view.ViewGroup) linha).getChildAt(1);
		assertEquals("ABC1D23", ((TextView) carro).getText().toString());
		tocar(carro, MotionEvent.ACTION_DOWN, centro(aguardando));
		tocar(carro, MotionEvent.ACTION_MOVE, centro(servico));
		// While the car hovers over the service step, that step is scaled to 1.1 as the drop
		// highlight.
		assertEquals(1.1f, servico.getScaleX(), 0.001f);
		tocar(carro, MotionEvent.ACTION_UP, centro(servico));

		// Status 2 stored for vehicle 1 shows that the drop was sent and saved; the toast then
		// shows that success was reported to the user.
		esperar(() -> Integer.valueOf(2).equals(PgsOps.de(server).statusDoVeiculo(1)));
		esperar(() -> "Status do veículo alterado.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void regraDeMovimentacaoSegueOsTiposDosPassos() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		PgsViewModel viewModel = new PgsViewModel(new PgsRepositoryImpl(
				PgsService.getInstance(app, PreferenceHelper.getBaseUrl(app), false)));
		// canMove consults the loaded statuses, so the checks wait for a Success state first.
		esperar(() -> viewModel.getStatusState().getValue() instanceof StatePgs.Success);

		assertTrue(viewModel.canMove(MovimentoPgs.EXECUCAO, 1));     // aguardando serviço → serviço
		assertTrue(viewModel.canMove(MovimentoPgs.AGUARDANDO, 2));   // serviço → peças
		assertTrue(viewModel.canMove(MovimentoPgs.ENTRADA, 8));      // peças → aguardando serviço
		assertTrue(viewModel.canMove(MovimentoPgs.ENTREGA, 6));      // pré-entrega → entregue
		assertFalse(viewModel.canMove(MovimentoPgs.ENTREGA, 1));     // skips the work
		assertFalse(viewModel.canMove(MovimentoPgs.ENTRADA, 2));     // no way back from work
		assertFalse(viewModel.canMove(MovimentoPgs.AGUARDANDO, 9));  // waiting → waiting
		assertFalse(viewModel.canMove(MovimentoPgs.EXECUCAO, 7));    // delivered vehicles stay
		// An unregistered movement type, a null type and an origin status of 0 are all refused.
		assertFalse(viewModel.canMove(MovimentoPgs.NAO_CADASTRADO, 1));
		assertFalse(viewModel.canMove(null, 1));
		assertFalse(viewModel.canMove(MovimentoPgs.EXECUCAO, 0));    // unknown origin
	}
}
