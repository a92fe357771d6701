/*
 * Robolectric tests of check-in evidence. One test adds a photo from a vehicle part in the sketch
 * tab; the other edits and deletes evidence from the summary grid, next to the customer's
 * signature. Each test opens a check-in from an agenda and moves between tabs with aba. The
 * evidence screen runs through manter, which builds the activity the check-in started for a
 * result, drives it and hands its result back. Outcomes are checked on the views, on the
 * check-in's evidence list, and on the server copy read through evidenciasNoServidor.
 */
package br.com.belrelia.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;

/** Evidence on the vehicle sketch, its maintenance screen, the summary grid and the signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class EvidenciasTest extends CheckinTestSupport {

	private CheckinActivity abrir(String data, String codigoAgenda) {
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, agenda(data, codigoAgenda)).setup().get();
		// Both a check-in code and four tabs are needed before the tabs can be selected.
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		return activity;
	}

	/**
	 * Running the pending fragment transactions right after selecting the tab makes the tab's
	 * views exist, so findViewById finds them at once.
	 */
	private void aba(CheckinActivity activity, int posicao) {
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(posicao));
		activity.getFragmentManager().executePendingTransactions();
		esperar(() -> true);
	}

	/** Runs the evidence screen the fragment started and hands its result back to the check-in. */
	private EvidenciaMultipart manter(CheckinActivity checkin, java.util.function.Consumer<ManutencaoEvidenciaActivity> acao) {
		// Takes the next Intent started for a result, so manter must be called right after the
		// action that opens the evidence screen.
		ShadowActivity.IntentForResult iniciada = shadowOf(checkin).getNextStartedActivityForResult();
		ManutencaoEvidenciaActivity tela = Robolectric.buildActivity(ManutencaoEvidenciaActivity.class, iniciada.intent).setup().get();
		acao.accept(tela);
		// The result code and Intent are read only once the screen is finishing, after it has set
		// them.
		esperar(tela::isFinishing);
		Intent resultado = shadowOf(tela).getResultIntent();
		shadowOf(checkin).receiveResult(iniciada.intent, shadowOf(tela).getResultCode(), resultado);
		esperar(() -> true);
		// The returned evidence comes from the "evidencia_multipart" extra of the same result
		// Intent passed back to the check-in.
		return resultado.getParcelableExtra("evidencia_multipart");
	}

	private JSONArray evidenciasNoServidor(int codigoCheckin) throws Exception {
		return operacao("CARREGAR_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoCheckin\":" + codigoCheckin + "}")
				.getJSONObject("Checkin").getJSONArray("Evidencias");
	}

	@Test
	public void fotoDeUmaParteFicaVermelhaNoEsbocoENoResumo() throws Exception {
		prepararCheckin();
		CheckinActivity checkin = abrir("2025-03-10", "3001");
		aba(checkin, 2);
		RelativeLayout sketch = checkin.findViewById(R.id.rlSketchContainer);
		View cacamba = null;
		// Sketch part views carry a ParteVeiculo tag; the loop keeps the last child whose tag has
		// code 40.
		for (int i = 0; i < sketch.getChildCount(); i++)
			if (sketch.getChildAt(i).getTag() instanceof ParteVeiculo && ((ParteVeiculo) sketch.getChildAt(i).getTag()).getCodigoParteVeiculo() == 40)
				cacamba = sketch.getChildAt(i);
		assertNotNull(cacamba);
		// Before any evidence the part is drawn in black.
		assertEquals(Color.BLACK, ((ColorDrawable) cacamba.getBackground()).getColor());

		// The part's popup offers a new image; the screen takes the photo and sends it.
		cacamba.performClick();
		ViewGroup trilha = null;
		// The part's popup is a separate window, so its tracks view is searched over all window
		// roots, and child 1 is clicked for a new image.
		for (String nome : WindowManagerGlobal.getInstance().getViewRootNames()) {
			View tracks = WindowManagerGlobal.getInstance().getRootView(nome).findViewById(R.id.tracks);
			if (tracks != null) trilha = (ViewGroup) tracks;
		}
		trilha.getChildAt(1).performClick();
		EvidenciaMultipart salva = manter(checkin, tela -> {
			tela.findViewById(R.id.btCapturarEvidencia).performClick();
			Intent camera = shadowOf(tela).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The camera writes where the provider's "external" root points (external storage).
			String caminho = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().replaceFirst("^/external/", "");
			try (OutputStream foto = new java.io.FileOutputStream(new java.io.File(android.os.Environment.getExternalStorageDirectory(), caminho))) {
				// A small 8x8 JPEG is enough to give the screen a real image file to send.
				android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, foto);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			// The result data is null because the photo is already at the EXTRA_OUTPUT location.
			shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);
			((EditText) tela.findViewById(R.id.etObservacaoEvidencia)).setText("Amassado na caçamba");
			tela.findViewById(R.id.btSalvarEvidencia).performClick();
		});
		assertEquals(ModoOperacao.INCLUIR, salva.getMode());
		// After the evidence is saved, the same part is redrawn in #CC0000.
		assertEquals(Color.parseColor("#CC0000"), ((ColorDrawable) cacamba.getBackground()).getColor());
		JSONObject noServidor = evidenciasNoServidor(checkin.getCodigoCheckin()).getJSONObject(0);
		assertEquals(40, noServidor.getInt("CodigoParteVeiculo"));
		// The server keeps the image name as CaminhoFoto.
		assertEquals(salva.getImageName(), noServidor.getString("CaminhoFoto"));

		aba(checkin, 3);
		GridView resumo = checkin.findViewById(R.id.gvResumoCheckin);
		assertEquals(1, resumo.getAdapter().getCount());
	}

	@Test
	public void assinaturaChegaAoServidorEOResumoAlteraEExcluiAEvidenciaCerta() throws Exception {
		prepararCheckin();
		CheckinActivity checkin = abrir("2025-03-12", "3006");
		// Agenda 3006 opens a check-in that already has two evidences.
		assertEquals(2, checkin.getEvidencias().size());
		aba(checkin, 2);
		aba(checkin, 3);
		GridView resumo = checkin.findViewById(R.id.gvResumoCheckin);
		// The grid shows one item although the check-in holds two evidences; the signature, first
		// in the list, is not shown in the grid.
		assertEquals(1, resumo.getAdapter().getCount());

		// The signature is drawn and sent again: the server keeps one signature, with the new file.
		checkin.findViewById(R.id.bt_checkin_assinatura_cliente).performClick();
		AlertDialog assinatura = (AlertDialog) ShadowDialog.getLatestDialog();
		esperar(() -> true);
		assinatura.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The signature must be both present and with a non-zero size on the server before the
		// test goes on.
		esperar(() -> tamanhoAssinatura(checkin.getCodigoCheckin()) > 0);

		// Editing the grid's only item changes the photo, not the signature before it in the list.
		resumo.performItemClick(null, 0, 0);
		EvidenciaMultipart alterada = manter(checkin, tela -> {
			((EditText) tela.findViewById(R.id.etObservacaoEvidencia)).setText("Amassado e riscado");
			tela.findViewById(R.id.btSalvarEvidencia).performClick();
		});
		// Grid position 0 maps to list position 1, because the signature comes before it in the
		// list; only that entry changes.
		assertEquals(1, alterada.getPosition());
		assertEquals("Amassado e riscado", checkin.getEvidencias().get(1).getObservacao());
		assertEquals("Assinatura", checkin.getEvidencias().get(0).getObservacao());
		assertEquals("Amassado e riscado", evidenciasNoServidor(checkin.getCodigoCheckin()).getJSONObject(1).getString("Observacao"));

		resumo.performItemClick(null, 0, 0);
		manter(checkin, tela -> {
			tela.findViewById(R.id.btExcluirEvidencia).performClick();
			alerta("A evidência será excluída").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		});
		assertEquals(1, checkin.getEvidencias().size());
		assertEquals("Assinatura", checkin.getEvidencias().get(0).getObservacao());
		JSONArray restantes = evidenciasNoServidor(checkin.getCodigoCheckin());
		assertEquals(1, restantes.length());
		// The evidence left after the deletion is the one with part code 182, the signature.
		assertEquals(182, restantes.getJSONObject(0).getInt("CodigoParteVeiculo"));
		assertTrue(((GridView) checkin.findViewById(R.id.gvResumoCheckin)).getAdapter().getCount() == 0);
	}

	/**
	 * Asserts that the server has two evidences, with the signature first and named "assinatura"
	 * plus the check-in code plus ".jpg", and returns its TamanhoArquivo, or 0 when it is absent,
	 * so the wait goes on until a size is recorded. JSON errors are wrapped in
	 * IllegalStateException.
	 */
	private int tamanhoAssinatura(int codigoCheckin) {
		try {
			JSONArray evidencias = evidenciasNoServidor(codigoCheckin);
			assertEquals(2, evidencias.length());
			JSONObject assinatura = evidencias.getJSONObject(0);
			assertEquals("assinatura" + codigoCheckin + ".jpg", assinatura.getString("CaminhoFoto"));
			return assinatura.has("TamanhoArquivo") ? assinatura.getInt("TamanhoArquivo") : 0;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
