/*
 * Runs the edit screen for one evidence, whose data arrives as an EvidenciaMultipart extra and is
 * changed in place. A capture writes a new file under the evidence folder; onActivityResult
 * records its name and file Uri, and mostrarEvidencia shows a thumbnail. Saving or deleting goes
 * through enviar, which posts a fresh copy and remembers the requested mode in modoEnviado.
 * onTaskFinished then writes that mode and any new sequence back into the evidence before
 * returning it. The capture path is saved across recreation, so the camera result can still be
 * matched to its file.
 */
package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.util.takepicture.CameraUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ManterEvidenciaCheckinResposta;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manutenção de uma evidência do check-in (foto, vídeo, documentação ou assinatura) de uma parte
 * do veículo. Recebe "evidencia_multipart": INCLUIR (sequência 0 = foto, -1 = vídeo) ou ALTERAR.
 * Captura a foto/vídeo com a câmera em /linx-dms-mobile/, grava a observação e envia a evidência
 * (MANTER_EVIDENCIA_CHECKIN); em ALTERAR também exclui. Devolve RESULT_OK com
 * "evidencia_multipart" no modo feito, o nome do arquivo, a observação, a sequência gravada e a
 * posição recebida.
 */
public class ManutencaoEvidenciaActivity extends Activity implements OnPostTaskListener {

	public static final String EXTRA_EVIDENCIA_MULTIPART = "evidencia_multipart";
	public static final String PASTA_EVIDENCIAS = "/linx-dms-mobile/";

	private static final int CAPTURA_REQUEST = 1;
	private static final int PIC_HEIGHT = 250;
	private static final int PIC_WIDTH = 444;
	private static final String MSG_SALVAR = "Salvando evidência...";
	private static final String MSG_EXCLUIR = "Excluindo evidência...";

	private EvidenciaMultipart evidenciaMultipart;
	private ModoOperacao modoEnviado;
	private File arquivoCapturado;

	private ImageView ivEvidencia;
	private EditText etObservacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is switched before setContentView so the inflated layout picks it up.
		if (LinxDMSMobile.getFilial() != null && "SZK".equals(LinxDMSMobile.getFilial().getBandeira())) {
			setTheme(R.style._AppThemeSuzuki);
		}
		evidenciaMultipart = getIntent().getParcelableExtra(EXTRA_EVIDENCIA_MULTIPART);
		// Restores the pending capture path when the activity was recreated while the camera was
		// open; without it the result would be discarded as having no file.
		if (savedInstanceState != null && savedInstanceState.getString("arquivo_capturado") != null) {
			arquivoCapturado = new File(savedInstanceState.getString("arquivo_capturado"));
		}
		setContentView(R.layout.checkin_manutencao_evidencia_activity);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(isVideo() ? "Evidência - Vídeo" : "Evidência - Imagem");
			if (LinxDMSMobile.getFilial() != null) {
				BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
			}
		}

		((TextView) findViewById(R.id.tvParteVeiculoEvidencia)).setText(evidenciaMultipart.getDescricaoParteVeiculo());
		ivEvidencia = (ImageView) findViewById(R.id.ivEvidencia);
		etObservacao = (EditText) findViewById(R.id.etObservacaoEvidencia);
		etObservacao.setText(evidenciaMultipart.getObservacao());

		Button btCapturar = (Button) findViewById(R.id.btCapturarEvidencia);
		btCapturar.setText(isVideo() ? "Gravar vídeo" : "Tirar foto");
		btCapturar.setOnClickListener(v -> capturar());
		findViewById(R.id.btSalvarEvidencia).setOnClickListener(v -> salvar());
		Button btExcluir = (Button) findViewById(R.id.btExcluirEvidencia);
		// Delete is offered only for an existing evidence (ALTERAR).
		btExcluir.setVisibility(evidenciaMultipart.getMode() == ModoOperacao.ALTERAR ? View.VISIBLE : View.GONE);
		btExcluir.setOnClickListener(v -> confirmarExclusao());

		mostrarEvidencia();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (arquivoCapturado != null) outState.putString("arquivo_capturado", arquivoCapturado.getPath());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * A video is a new evidence with sequence -1 or a file whose name ends in "4" (.mp4).
	 */
	private boolean isVideo() {
		String nome = evidenciaMultipart.getImageName();
		// A stored name decides the type, e.g. "x.mp4" is a video and "x.jpg" is not. Only when
		// there is no name yet does sequence -1 mark a video.
		if (nome != null && !nome.isEmpty()) return nome.endsWith("4");
		return evidenciaMultipart.getSequenciaEvidencia() == -1;
	}

	static File arquivoEvidencia(String nome) {
		// Evidence files live in the evidence folder at the external storage root; the same path
		// is used to write captures and to read them back.
		return new File(Environment.getExternalStorageDirectory() + PASTA_EVIDENCIAS + nome);
	}

	private void capturar() {
		// For checkin 12 and part 3 this gives "evidencia_12_3_<millis>.jpg"; the timestamp keeps
		// repeated captures from overwriting each other.
		String nome = "evidencia_" + evidenciaMultipart.getCodigoCheckin() + "_" + evidenciaMultipart.getCodigoParteVeiculo() + "_"
				+ System.currentTimeMillis() + (isVideo() ? ".mp4" : ".jpg");
		arquivoCapturado = arquivoEvidencia(nome);
		// Creates the folder before the camera is asked to write into it.
		arquivoCapturado.getParentFile().mkdirs();
		Uri uri = uriParaCamera(arquivoCapturado);
		if (isVideo()) {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			// The grant flags let the camera app write to, and read, a content Uri that belongs to
			// this app.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivityForResult(intent, CAPTURA_REQUEST);
		} else {
			CameraUtil.takePicture(this, uri, CAPTURA_REQUEST, PreferenceHelper.useBuiltInCamera(getApplicationContext()));
		}
	}

	/**
	 * The app's file provider ("<package>.provider") when declared; a plain file Uri otherwise.
	 */
	private Uri uriParaCamera(File arquivo) {
		try {
			// getUriForFile throws IllegalArgumentException when no provider with that authority
			// covers the file, so the plain file Uri is the fallback.
			return FileProvider.getUriForFile(this, getPackageName() + ".provider", arquivo);
		} catch (IllegalArgumentException e) {
			return Uri.fromFile(arquivo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURA_REQUEST) {
			// Accepts the capture only if the camera reported success and the file really exists.
			if (resultCode == RESULT_OK && arquivoCapturado != null && arquivoCapturado.exists()) {
				evidenciaMultipart.setImageName(arquivoCapturado.getName());
				// The file Uri is what enviar later sends as the file to upload.
				evidenciaMultipart.setImageUri(Uri.fromFile(arquivoCapturado));
				mostrarEvidencia();
			} else {
				// On cancel or a missing file, the evidence keeps its previous name and Uri.
				arquivoCapturado = null;
			}
		}
	}

	private void mostrarEvidencia() {
		String nome = evidenciaMultipart.getImageName();
		if (nome == null || nome.isEmpty()) {
			ivEvidencia.setImageResource(isVideo() ? R.drawable.new_video : R.drawable.new_picture);
			return;
		}
		File arquivo = arquivoEvidencia(nome);
		if (nome.endsWith("4")) {
			// createVideoThumbnail may give no bitmap, and a missing file skips it; both fall back
			// to the play icon.
			Bitmap miniatura = arquivo.exists() ? ThumbnailUtils.createVideoThumbnail(arquivo.getPath(), MediaStore.Video.Thumbnails.MINI_KIND) : null;
			if (miniatura != null) ivEvidencia.setImageBitmap(miniatura);
			else ivEvidencia.setImageResource(R.drawable.play);
		} else if (arquivo.exists()) {
			// The local image is read and shrunk to PIC_HEIGHT by PIC_WIDTH before display; a read
			// error goes to ErrorHandler.
			try (BufferedInputStream entrada = new BufferedInputStream(new FileInputStream(arquivo))) {
				ivEvidencia.setImageBitmap(ImageUtilities.shrinkImage(entrada, PIC_HEIGHT, PIC_WIDTH));
			} catch (IOException e) {
				ErrorHandler.handle(getFragmentManager(), e);
			}
		} else {
			// A named image that is not stored locally is handed by name to ImageLoader.
			new ImageLoader(this).loadImageDrawable(nome, PIC_HEIGHT, PIC_WIDTH, ivEvidencia, this);
		}
	}

	private void salvar() {
		// Saving needs a captured or existing file name; otherwise the user is told to capture
		// first and nothing is sent.
		if (evidenciaMultipart.getImageName() == null || evidenciaMultipart.getImageName().isEmpty()) {
			DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", isVideo() ? "Grave o vídeo antes de salvar." : "Tire a foto antes de salvar.", null);
			return;
		}
		// The observation is stored trimmed on the shared evidence, so it is also returned to the
		// caller.
		evidenciaMultipart.setObservacao(etObservacao.getText().toString().trim());
		enviar(evidenciaMultipart.getMode(), MSG_SALVAR);
	}

	private void confirmarExclusao() {
		new AlertDialog.Builder(this)
				.setTitle("Atenção!")
				.setMessage("A evidência será excluída. Continuar?")
				.setPositiveButton("Sim", (dialog, which) -> enviar(ModoOperacao.EXCLUIR, MSG_EXCLUIR))
				.setNegativeButton("Não", null)
				.show();
	}

	private void enviar(ModoOperacao modo, String mensagem) {
		// Remembered for onTaskFinished, which must know whether a save or a delete succeeded.
		modoEnviado = modo;
		// A separate request object is built so that a delete does not change evidenciaMultipart's
		// mode unless the server confirms it.
		EvidenciaMultipart envio = new EvidenciaMultipart();
		envio.setMode(modo);
		envio.setCodigoCheckin(evidenciaMultipart.getCodigoCheckin());
		envio.setCodigoFilial(evidenciaMultipart.getCodigoFilial());
		envio.setCodigoTipoVeiculo(evidenciaMultipart.getCodigoTipoVeiculo());
		envio.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
		envio.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
		envio.setSequenciaEvidencia(evidenciaMultipart.getSequenciaEvidencia());
		envio.setObservacao(evidenciaMultipart.getObservacao());
		envio.setNroOS(evidenciaMultipart.getNroOS());
		envio.setPosition(evidenciaMultipart.getPosition());
		envio.setImageName(evidenciaMultipart.getImageName());
		// The file goes only when a new one was captured here.
		envio.setImageUri(modo != ModoOperacao.EXCLUIR ? evidenciaMultipart.getImageUri() : null);
		new PostTask(this, this, envio, Service.Operation.MANTER_EVIDENCIA_CHECKIN, mensagem).execute();
	}

	@Override
	public void onTaskFinished(String resposta, Object object, Service.Operation operation, boolean sucesso) {
		if (!sucesso || resposta == null) {
			// A failed task returns without an error of its own here; a success with no body is
			// reported as "Sem resposta do servidor."
			if (sucesso) ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
			return;
		}
		try {
			ManterEvidenciaCheckinResposta manterEvidenciaResposta = new ManterEvidenciaCheckinResposta(new JSONObject(resposta));
			if (!manterEvidenciaResposta.getResposta().isOk()) {
				ErrorHandler.handle(getFragmentManager(), new ServiceException(manterEvidenciaResposta.getResposta()));
				return;
			}
			// The evidence is marked with the mode that was actually sent, so the caller can tell
			// an insert, an edit and a delete apart.
			evidenciaMultipart.setMode(modoEnviado);
			// The sequence is replaced only for a save that returns a positive value. Example: a
			// new photo sent with 0, answered with 7, goes back with 7, while a delete keeps its
			// original sequence.
			if (modoEnviado != ModoOperacao.EXCLUIR && manterEvidenciaResposta.getSequenciaEvidencia() > 0) {
				evidenciaMultipart.setSequenciaEvidencia(manterEvidenciaResposta.getSequenciaEvidencia());
			}
			Intent resultado = new Intent();
			resultado.putExtra(EXTRA_EVIDENCIA_MULTIPART, evidenciaMultipart);
			setResult(RESULT_OK, resultado);
			finish();
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
	}
}
