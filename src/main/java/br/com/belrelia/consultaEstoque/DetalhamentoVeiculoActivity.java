/*
 * Shows one stock vehicle received in the launching intent, with its data fields, a photo gallery
 * and a large preview, and lets the user add, delete or set a cover photo and reserve the vehicle.
 * Each server call is a PostTask whose reply comes back to onTaskFinished, which sends photo
 * replies to processManterFoto and reservation replies to processManterReserva. The methods share
 * several fields: the vehicle's photo list, the selected index positionClique, the running task
 * fields, a deletion queued behind a cover change, and the camera URI and photo type. The camera
 * menu items must set the URI and type before onActivityResult reads them.
 */
package br.com.belrelia.consultaEstoque;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.api.model.consultaEstoque.Estoque;
import br.linx.dmscore.util.MediaUtil;
import br.linx.dmscore.util.takepicture.CameraUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Objects;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.Foto;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.consultaEstoque.ManterReservaVeiculoChamada;
import linx.lib.model.consultaEstoque.ManterReservaVeiculoResposta;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service.Operation;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the outcome of every PostTask it starts through onTaskFinished, because it passes
 * itself as the listener.
 */
public class DetalhamentoVeiculoActivity extends Activity implements OnPostTaskListener
{
	/**
	 * Progress texts passed to PostTask, one for each kind of request the screen sends.
	 */
	private static final String INCLUIR_FOTO_MSG = "Salvando foto...";
	private static final String EXCLUIR_FOTO_MSG = "Excluindo foto...";
	private static final String ALTERAR_FOTO_MSG = "Definindo foto como capa...";
	private static final String RESERVAR_VEICULO_MSG = "Reservando veículo...";

	/**
	 * Target size for the preview bitmap; every call passes it as height first, then width.
	 */
	private static final short IMAGEVIEW_WIDTH = 600;
	private static final short IMAGEVIEW_HEIGHT = 300;
	/**
	 * Request code for the camera launch; onActivityResult handles only this code with RESULT_OK.
	 */
	private static final int CAMERA_PIC_REQUEST = 1337;

	/**
	 * Kept so processManterReserva can remove the reserve item after a successful reservation.
	 */
	private Menu menu;

	private LinxDmsMobileApp ldmApp;
	/**
	 * Always this activity; given to every PostTask and to attach when retained tasks are
	 * reattached.
	 */
	private OnPostTaskListener listener;
	private FragmentManager fragManager;
	private ConsultaEstoqueDetalhamentoGalleryAdapter galleryAdapter;

	private Estoque veiculoDetalhado;

	/**
	 * Notifications item whose state NotificacaoController loads, marks as read and appends to.
	 */
	private MenuItem menuItem;

	private Context activityContext;

	/**
	 * Outer activity reference used inside the anonymous gallery listener, where this is the
	 * listener itself.
	 */
	private Activity detalhamentoVeiculoActivity;
	
	private TextView bandeira;
	private TextView familia;
	private TextView modelo;
	private TextView anoFabricacao;
	private TextView combustivel;
	private TextView preco;
	private TextView diasEstoque;
	private TextView quilometragem;
	private TextView corExterna;
	private TextView placa;
	private TextView chassi;
	private TextView opcionais;
	private TextView filialEstoque;
	private TextView vagaEstoque;
	private TextView situacao;
	private TextView disponibilidade;

	private ImageButton excluirFoto;
	private ImageButton capaFoto;

	private Gallery galeriaFotos;
	private ImageView imagemPrincipal;
	/**
	 * Bound to the same view id as imagemPrincipal in setupView, so both fields point to one
	 * preview; demo mode writes through iv and the network path through imagemPrincipal.
	 */
	private ImageView iv;

	/**
	 * Index into the vehicle's photo list of the photo in the preview. It starts at 0, changes on
	 * gallery taps and after inserts or deletions, and is read by the delete and cover listeners.
	 */
	private int positionClique;

	/**
	 * Current photo request. It is replaced by each new photo request and set to null in
	 * processManterFoto.
	 */
	private PostTask manterFotoTask;
	private PostTask manterReservaVeiculoTask;

	/**
	 * "M" for a model photo or "C" for a chassis photo. It is set before the camera opens and read
	 * in onActivityResult, so it is saved in the instance state.
	 */
	private String tipoFoto;

	/**
	 * Where the camera writes the new picture; it also becomes the URI and name of the inserted
	 * Foto.
	 */
	private Uri novaFotoUri;

	/**
	 * Deletion held back until the cover-change reply arrives; onTaskFinished sends it or discards
	 * it.
	 */
	private Foto excluirPendente;
	/**
	 * Login data read from the local database by carregarDadosLogin; onCreate reads its default
	 * branch flag.
	 */
	RespostaLogin respostaLoginActBar;
	private LinearLayout llAvisoMemoria;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout has to be set before setupView, because setupView looks up every view by id.
		setContentView(R.layout.consulta_estoque_detalhamento_activity);

		ldmApp = (LinxDmsMobileApp) getApplication();

		listener = this;
		fragManager = getFragmentManager();
		activityContext = this;
		detalhamentoVeiculoActivity= this;
		
		setupView();

		// Without this extra the labels keep their layout text, no adapter is set and no listeners
		// are attached.
		veiculoDetalhado = getIntent().getParcelableExtra("veiculoDetalhado");
		if (veiculoDetalhado != null)
		{
			bandeira.setText(veiculoDetalhado.getMarca());
			familia.setText(veiculoDetalhado.getFamilia());
			modelo.setText(veiculoDetalhado.getDescricaoModelo());

			// This value is never blank because the separator is always present; "2019 / 2020"
			// shows as "Ano Fabr/Mod:\n  2019 / 2020".
			processarCampo(anoFabricacao, "Ano Fabr/Mod", veiculoDetalhado.getAnoFabricacao() + " / " + veiculoDetalhado.getAnoModelo());
			processarCampo(combustivel, "Combustível", veiculoDetalhado.getCombustivel());
			processarCampo(preco, "Preço", TextFormatter.formatCurrency(veiculoDetalhado.getPreco().doubleValue()));
			// Picks the singular for exactly one day: 1 gives "1 dia", 3 gives "3 dias".
			processarCampo(diasEstoque, "Dias em Estoque", String.format(veiculoDetalhado.getDiasEmEstoque().intValue() == 1 ? "%s dia" : "%s dias", veiculoDetalhado.getDiasEmEstoque()));
			processarCampo(quilometragem, "Quilometragem", TextFormatter.formatNumber(veiculoDetalhado.getQuilometragem().intValue()) + " km");
			processarCampo(chassi, "Chassi", veiculoDetalhado.getChassi());
			processarCampo(corExterna, "Cor", veiculoDetalhado.getCorExterna());
			processarCampo(placa, "Placa", TextFormatter.formatPlaca(veiculoDetalhado.getPlaca()).toString());
			processarCampo(chassi, "Chassi", veiculoDetalhado.getChassi());

			// Each option is followed by a line separator, so ["Ar", "Som"] becomes "Ar\nSom\n".
			// With no options, processarCampo is not called and the field keeps its layout state.
			if (veiculoDetalhado.getOpcionais().size() > 0)
			{
				String texto = "";

				for (String op : veiculoDetalhado.getOpcionais())
				{
					texto = texto.concat(op);
					texto = texto.concat(System.getProperty("line.separator"));
				}

				processarCampo(opcionais, "Opcionais", texto);
			}

			processarCampo(filialEstoque, "Filial", veiculoDetalhado.getNomeFilial());
			processarCampo(vagaEstoque, "Vaga", veiculoDetalhado.getLocalizacao());
			processarCampo(situacao, "Situação", veiculoDetalhado.getSituacao());
			processarCampo(disponibilidade, "Disponibilidade", veiculoDetalhado.getDisponibilidade().getDescricao());

			// The adapter receives the vehicle's photo list; later changes to that list are
			// followed by notifyDataSetChanged.
			galleryAdapter = new ConsultaEstoqueDetalhamentoGalleryAdapter(getApplicationContext(), veiculoDetalhado.getFotosVeiculo(), this);
			galeriaFotos.setAdapter(galleryAdapter);

			if (veiculoDetalhado.getFotosVeiculo().size() > 0)
			{
				// Evicts the cached bitmap stored under the cover path before the first photo is
				// loaded into the preview.
				galleryAdapter.getImageLoader().removeBitmapFromCache(veiculoDetalhado.getFotoCapa());
				// Demo mode reads the first photo from the linx-dms-mobile folder on external
				// storage and falls back to the image loader when that file is missing; otherwise
				// the loader fetches it straight into the preview.
				if ( PreferenceHelper.isViewDemo(DetalhamentoVeiculoActivity.this) )
				{
					File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"+veiculoDetalhado.getFotosVeiculo().get(0));	
						try {
							BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
									file));
							iv.setImageBitmap(ImageUtilities.shrinkImage(buf,IMAGEVIEW_HEIGHT , IMAGEVIEW_WIDTH));

						} catch (FileNotFoundException e) {
							galleryAdapter.getImageLoader().loadImageDrawable(veiculoDetalhado.getFotosVeiculo().get(0), IMAGEVIEW_HEIGHT,IMAGEVIEW_WIDTH, iv, this);
						}
				} else {
					galleryAdapter.getImageLoader().loadImage(veiculoDetalhado.getFotosVeiculo().get(0), IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH, imagemPrincipal);
				}
			}
			else
			{
				// With no photos, the placeholder is shown and both buttons are hidden, because
				// their listeners index into the photo list at positionClique.
				imagemPrincipal.setImageBitmap(galleryAdapter.getImageLoader().getPlaceholder());

				excluirFoto.setVisibility(View.GONE);
				capaFoto.setVisibility(View.GONE);
			}

			setListeners();
		}


		carregarDadosLogin();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The default branch flag "SZK" gets a fixed blue bar; setBandeiraActionbar is then
		// applied for the flag of the current branch.
		if (respostaLoginActBar.getFilialPadrao().getBandeira().equals("SZK")) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));
		}

		actionBar.setTitle("Detalhamento de Veículo");

		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
		
	    if (PreferenceHelper.isViewDemo(getApplicationContext())) {
	    	actionBar.setSubtitle("DEMO");
		}

		// Reattaches the photo and reservation tasks retained across a configuration change so
		// their results reach this instance.
		Object retainedObject = getLastNonConfigurationInstance();
		if (retainedObject instanceof PostTask[])
		{
			// Index 0 holds the photo task and index 1 the reservation task, the order in which
			// onRetainNonConfigurationInstance builds the array; either may be null.
			PostTask[] retainedTasks = (PostTask[]) retainedObject;
			manterFotoTask = retainedTasks[0];
			manterReservaVeiculoTask = retainedTasks[1];
			if (manterFotoTask != null)
			{
				manterFotoTask.attach(this, listener);
			}
			if (manterReservaVeiculoTask != null)
			{
				manterReservaVeiculoTask.attach(this, listener);
			}
		}
	}

	/**
	 * Rebuilds the login reply from the data stored for the "efetuarLogin" operation. On a JSON
	 * error the error is shown and respostaLoginActBar keeps its previous value.
	 */
	private void carregarDadosLogin()
	{
		try
		{
			ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
			respostaLoginActBar = new RespostaLogin(validadeOperacao.getDados());

		} catch (JSONException e)
		{
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Brings back the camera URI and photo type that onSaveInstanceState stored, so
	 * onActivityResult can finish the insert after the activity is recreated while the camera is
	 * open.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState.containsKey("cameraImageUri"))
		{
			novaFotoUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
		}
		tipoFoto = savedInstanceState.getString("tipoFoto");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CAMERA_PIC_REQUEST && resultCode == Activity.RESULT_OK)
		{
			try
			{
				// Compresses the captured file in place. Outside demo mode the URI's path is used
				// as the file; demo mode rebuilds the file from the URI's last segment, because
				// that URI may be a FileProvider content URI.
				if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
					ImageUtilities.compressImage(new File(novaFotoUri.getPath()));
				} else {
					
					ImageUtilities.compressImage(ImageUtilities.getOutputImageFile(this,novaFotoUri.getLastPathSegment())); 
				}

				// Insert request ("I"). Model photos are keyed by model code and set the
				// search-refresh flag; chassis photos are keyed by chassis.
				Foto novaFoto = new Foto();
				novaFoto.setModo("I");

				if (tipoFoto.equals("M"))
				{
					novaFoto.setTipoFoto("M");
					novaFoto.setIdentificadorVeiculo(veiculoDetalhado.getModelo());
					
					//Seta o atualizar busca
					PreferenceHelper.setAtualizarBusca(DetalhamentoVeiculoActivity.this, true);
				}
				else
				{
					novaFoto.setTipoFoto("C");
					novaFoto.setIdentificadorVeiculo(veiculoDetalhado.getChassi());
				}

				novaFoto.setUriImagem(novaFotoUri);
				novaFoto.setNome(novaFotoUri.getPath());
				novaFoto.setCapa(false);
				novaFoto.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

				// The Foto goes with the task and comes back as onTaskFinished's object, so
				// processManterFoto can tell insert, delete and cover change apart by its mode. If
				// compression fails, no request is sent.
				manterFotoTask = new PostTask(this, listener, novaFoto, Operation.MANTER_FOTO_VEICULO, INCLUIR_FOTO_MSG);
				manterFotoTask.execute();
			} catch (IOException e)
			{
				// Não conseguiu comprimir, então não incluir a foto.
				ErrorHandler.handle(fragManager, e);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		if (novaFotoUri != null)
		{
			outState.putString("cameraImageUri", novaFotoUri.toString());
		}
		outState.putString("tipoFoto", tipoFoto);
	}

	/**
	 * Evicts every photo of the vehicle from the loader cache; galleryAdapter is null when no
	 * vehicle arrived.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		if (galleryAdapter != null)
		{
			for (String fotoVeiculo : veiculoDetalhado.getFotosVeiculo())
			{
				galleryAdapter.getImageLoader().removeBitmapFromCache(fotoVeiculo);
			}
		}

		galeriaFotos.setAdapter(null);
	}

	/**
	 * The reserve item stays only when the availability description is exactly "Disponível";
	 * Objects.equals also handles a null description.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.action_bar_detalhamento_veiculo_activity, menu);

		if (veiculoDetalhado != null)
		{
			if (!Objects.equals(veiculoDetalhado.getDisponibilidade().getDescricao(), "Disponível"))
			{
				menu.removeItem(R.id.reservar_actbar);
			}
		}

		// Stores the menu and the notifications item for later updates by other methods.
		this.menu = menu;

		menuItem = menu.findItem(R.id.notificacoes_actbar);

		return true;
	}

	/**
	 * Reloads the notification state from the database each time the menu is prepared;
	 * processManterFoto's invalidateOptionsMenu triggers this after an insert.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}

		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every branch returns true, including unknown items.
		switch (item.getItemId())
		{
		case R.id.ajuda_actbar:
			String quebra1 = System.getProperty("line.separator");

			String quebra = System.getProperty("line.separator");
			String msg = "Verifique as informações do veículo na coluna da esquerda." + quebra1
					+ "Insira mais fotos do veículo tocando no ícone da câmera na barra superior." + quebra + "Para reservar o veículo toque sobre o texto 'Reservar'.";

			ActionBarManager.help(fragManager, msg);
			break;

		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(), this, false);
			break;

		case R.id.sair_actbar:
			ActionBarManager.exit(ldmApp.getLoginClass(), this);
			break;

		// Names the output file after the current photo count, for example 3 photos give
		// "FotoDetalhamento3.jpg". In demo mode, API 24 and above get a FileProvider URI with
		// authority "<package>.provider"; older versions get a file URI. The camera opens only
		// when a URI was produced.
		case R.id.picture_modelo_actbar:
			if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
				novaFotoUri = ImageUtilities.getOutputImageFileUri(getApplicationContext(), "FotoDetalhamento" + String.valueOf(veiculoDetalhado.getFotosVeiculo().size()) + ".jpg");
			} else {
				File outputImageFile = ImageUtilities.getOutputImageFile(this, "FotoDetalhamento" + veiculoDetalhado.getFotosVeiculo().size() + ".jpg");
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
					novaFotoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outputImageFile);
				} else {
					novaFotoUri = Uri.fromFile(outputImageFile); 
				} 
			}
			
			tipoFoto = "M";
			
			if (novaFotoUri != null)
			{
				CameraUtil.takePicture(this, novaFotoUri, CAMERA_PIC_REQUEST, PreferenceHelper.useBuiltInCamera(getApplicationContext()));
			}

			break;

		// Same as the model capture, but tags the result as a chassis photo ("C").
		case R.id.picture_chassi_actbar:
			if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
				novaFotoUri = ImageUtilities.getOutputImageFileUri(getApplicationContext(), "FotoDetalhamento" + String.valueOf(veiculoDetalhado.getFotosVeiculo().size()) + ".jpg");
			} else {
				File outputImageFile = ImageUtilities.getOutputImageFile(this,"FotoDetalhamento" + veiculoDetalhado.getFotosVeiculo().size() + ".jpg");
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { 
					novaFotoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", outputImageFile);
				} else {
					novaFotoUri = Uri.fromFile(outputImageFile); 
				} 
			}
			
			tipoFoto = "C";
			
			if (novaFotoUri != null)
			{
				CameraUtil.takePicture(this, novaFotoUri, CAMERA_PIC_REQUEST, PreferenceHelper.useBuiltInCamera(getApplicationContext()));
			}

			break;

		// Shows a confirmation only; ReservarVeiculoListener sends the request when the user
		// confirms.
		case R.id.reservar_actbar:
			DialogHelper.showConfirmDialog(fragManager, null, "Tem certeza que deseja reservar este veículo?", new ReservarVeiculoListener(), null);

			// Registra esta tela como chamadora de ConfiguracaoActivity
			ConfiguracaoActivity.setChamador(getClass().getName());
			break;

		case R.id.notificacoes_actbar:
			try {
				NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}

			break;

		// Up navigation follows the same return path as the back button.
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}

		return true;
	}

	/**
	 * Returns the vehicle, with any photo and availability changes made here, to
	 * ConsultaEstoqueActivity, clearing activities above it. The result is RESULT_CANCELED only
	 * when no vehicle was loaded.
	 */
	@Override
	public void onBackPressed()
	{
		Intent intent = new Intent(this, ConsultaEstoqueActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("veiculoDetalhado", veiculoDetalhado);

		if (veiculoDetalhado == null)
		{
			setResult(Activity.RESULT_CANCELED, intent);
		}
		else
		{
			setResult(Activity.RESULT_OK, intent);
		}

		finish();
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Detaches the running photo and reservation tasks so they do not call back into the
		// activity being destroyed. onCreate picks them up again through
		// getLastNonConfigurationInstance and reattaches them.
		if (manterFotoTask != null)
		{
			manterFotoTask.detach();
		}
		if (manterReservaVeiculoTask != null)
		{
			manterReservaVeiculoTask.detach();
		}
		// Returns null when neither task is running, so the instanceof check in onCreate skips
		// reattachment.
		if (manterFotoTask != null || manterReservaVeiculoTask != null)
		{
			return new PostTask[] { manterFotoTask, manterReservaVeiculoTask };
		}

		return null;
	}

	@Override
	public void onTaskFinished(String response, Object object, Operation op, boolean status)
	{
		// The reservation task field is cleared before the reply is checked, so it is also cleared
		// on errors; the photo task field is cleared only in processManterFoto.
		if (op == Operation.MANTER_RESERVA_VEICULO)
		{
			manterReservaVeiculoTask = null;
		}

		if (response != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(response);
				// Every reply carries a "Resposta" object; an erro of 0 means success, and
				// anything else is shown as a ServiceException.
				Resposta resposta = new Resposta(jsonObj.getJSONObject("Resposta"));

				if (resposta.getErro() == 0)
				{
					switch (op)
					{
					case MANTER_FOTO_VEICULO:
						if (status)
						{
							processManterFoto((Foto) object, response);	
						}
						break;

					case MANTER_RESERVA_VEICULO:
						if (status)
						{
							processManterReserva(response);
						}

					default:
						break;
					}

					// A deletion queued behind a cover change is sent only here, after a reply
					// with erro 0. If the server reports an error or does not answer,
					// excluirPendente is cleared and nothing more is sent.
					if (excluirPendente != null)
					{
						manterFotoTask = new PostTask(this, listener, excluirPendente, Operation.MANTER_FOTO_VEICULO, EXCLUIR_FOTO_MSG);
						excluirPendente = null;
						manterFotoTask.execute();
					}
				}
				else
				{
					excluirPendente = null;
					ServiceException se = new ServiceException(resposta);
					ErrorHandler.handle(fragManager, se);
				}
			} catch (JSONException e)
			{
				ErrorHandler.handle(fragManager, e);
			}
		}
		else
		{
			excluirPendente = null;
			Exception e = new Exception("Sem resposta do servidor.");
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Locks the screen to landscape when the app is set to landscape only, binds every view field,
	 * and shows the low-memory warning only when memory is low and the built-in camera is not in
	 * use.
	 */
	private void setupView()
	{
		if(LinxDMSMobile.isLandscapeOnly(getApplicationContext())){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		imagemPrincipal = (ImageView) findViewById(R.id.ivPrincipal);
		bandeira = (TextView) findViewById(R.id.tvBandeira);
		familia = (TextView) findViewById(R.id.tvFamilia);
		modelo = (TextView) findViewById(R.id.tv_aprovacao_proposta_modelo);
		anoFabricacao = (TextView) findViewById(R.id.tvAnoFabricacao);
		combustivel = (TextView) findViewById(R.id.tvCombustivel);
		preco = (TextView) findViewById(R.id.tvPreco);
		diasEstoque = (TextView) findViewById(R.id.tvDiasEmEstoque);
		quilometragem = (TextView) findViewById(R.id.tvQuilometragem);
		corExterna = (TextView) findViewById(R.id.tvCorExterna);
		placa = (TextView) findViewById(R.id.tvPlaca);
		chassi = (TextView) findViewById(R.id.tvChassi);
		opcionais = (TextView) findViewById(R.id.tvDescricoesOpcionais);
		filialEstoque = (TextView) findViewById(R.id.tvFilialDeEstoque);
		vagaEstoque = (TextView) findViewById(R.id.tvVagaEstoque);
		situacao = (TextView) findViewById(R.id.tvDescricaoSituacao);
		disponibilidade = (TextView) findViewById(R.id.tvDescricaoDisponibilidade);

		excluirFoto = (ImageButton) findViewById(R.id.ibExcluirFoto);
		capaFoto = (ImageButton) findViewById(R.id.ibCapa);

		galeriaFotos = (Gallery) findViewById(R.id.gFotos);
		
		iv = (ImageView) findViewById(R.id.ivPrincipal);

		llAvisoMemoria = (LinearLayout) findViewById(R.id.ll_aviso_memoria);
		llAvisoMemoria.setVisibility(MediaUtil.isLowMemory(this) && !PreferenceHelper.useBuiltInCamera(getApplicationContext()) ? View.VISIBLE : View.GONE);
		
	}

	/**
	 * The gallery tap records the chosen index and shows that photo. The cover and delete buttons
	 * only open confirmation dialogs, whose listeners send the requests.
	 */
	private void setListeners()
	{
		galeriaFotos.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				positionClique = position;
				 if ( PreferenceHelper.isViewDemo(detalhamentoVeiculoActivity) )
				{
					File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"+veiculoDetalhado.getFotosVeiculo().get(position));	
						try {
							BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
									file));
							iv.setImageBitmap(ImageUtilities.shrinkImage(buf,IMAGEVIEW_HEIGHT , IMAGEVIEW_WIDTH));
 
						} catch (FileNotFoundException e) {
							galleryAdapter.getImageLoader().loadImageDrawable(veiculoDetalhado.getFotosVeiculo().get(position), IMAGEVIEW_HEIGHT,IMAGEVIEW_WIDTH, iv, detalhamentoVeiculoActivity);
						}
				} else {
					galleryAdapter.getImageLoader().loadImage(veiculoDetalhado.getFotosVeiculo().get(position), IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH, imagemPrincipal);
				}
			}
		});

		capaFoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogHelper.showConfirmDialog(fragManager, null, "Deseja definir esta foto como capa?", new AlterarFotoListener(), null);
			}
		});

		excluirFoto.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DialogHelper.showConfirmDialog(fragManager, null, "Deseja realmente remover esta foto?", new ExcluirFotoListener(), null);
			}
		});
	}

	/**
	 * Applies a successful photo reply to local state according to the mode of the Foto sent: "E"
	 * deletion, "A" cover change, "I" insert.
	 */
	private void processManterFoto(Foto foto, String response)
	{
		manterFotoTask = null;

		if (response != null)
		{
			if (foto.getModo().equals("E"))
			{
				// Deletion is applied only if the path is still in the list. The cached bitmap is
				// evicted, the entry removed, and the preview falls back to the first photo, or to
				// the generic car image with the cover cleared and both buttons hidden when none
				// remain.
				if (veiculoDetalhado.getFotosVeiculo().contains(foto.getCaminhoFoto()))
				{
					int indicePos = veiculoDetalhado.getFotosVeiculo().indexOf(foto.getCaminhoFoto());
					galleryAdapter.getImageLoader().removeBitmapFromCache(veiculoDetalhado.getFotosVeiculo().get(indicePos));
					veiculoDetalhado.getFotosVeiculo().remove(indicePos);

					if (veiculoDetalhado.getFotosVeiculo().size() > 0)
					{
						positionClique = 0;
						if ( PreferenceHelper.isViewDemo(DetalhamentoVeiculoActivity.this) )
						{
							File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"+veiculoDetalhado.getFotosVeiculo().get(0));	
								try {
									BufferedInputStream buf = new BufferedInputStream(new FileInputStream(
											file));
									iv.setImageBitmap(ImageUtilities.shrinkImage(buf,IMAGEVIEW_HEIGHT , IMAGEVIEW_WIDTH));
			 
								} catch (FileNotFoundException e) {
									galleryAdapter.getImageLoader().loadImageDrawable(veiculoDetalhado.getFotosVeiculo().get(0), IMAGEVIEW_HEIGHT,IMAGEVIEW_WIDTH, iv, this);
								}
						} else {
							galleryAdapter.getImageLoader().loadImage(veiculoDetalhado.getFotosVeiculo().get(0), IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH, imagemPrincipal);
						}
					} else {
						imagemPrincipal.setImageBitmap(ImageUtilities.shrinkImage(getApplicationContext().getResources().openRawResource(R.drawable.imagem_carro_generico_grande), IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH));
						veiculoDetalhado.setFotoCapa(null);
						excluirFoto.setVisibility(View.GONE);
						capaFoto.setVisibility(View.GONE);
					}

					// Notificação de sucesso
					StringBuilder msg = new StringBuilder();
					msg.append("Foto do veículo ").append(veiculoDetalhado.getDescricaoModelo()).append(" excluída com sucesso.");
					try {
						NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, msg.toString());
					} catch (JSONException e) {
						ErrorHandler.handle(fragManager, e);
					}

					galleryAdapter.notifyDataSetChanged();
				}
			}
			else if (foto.getModo().equals("A"))
			{
				// Only records the new cover path locally; the list and the preview are left as
				// they are.
				if (veiculoDetalhado.getFotosVeiculo().contains(foto.getCaminhoFoto()))
				{
					veiculoDetalhado.setFotoCapa(foto.getCaminhoFoto());

					StringBuilder msg = new StringBuilder();
					msg.append("Nova capa para o veículo ").append(veiculoDetalhado.getDescricaoModelo()).append(" selecionada.");
					try {
						NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, msg.toString());
					} catch (JSONException e) {
						ErrorHandler.handle(fragManager, e);
					}
				}
			}
			else if (foto.getModo().equals("I"))
			{
				try
				{
					JSONObject jsonObj = new JSONObject(response);

					// No modo demo guarda o nome do arquivo local
					if ( PreferenceHelper.isViewDemo(detalhamentoVeiculoActivity)) {
						// Demo mode stores the local file name, which the demo loaders look up
						// under the linx-dms-mobile folder; otherwise it stores the server path
						// from "CaminhoFoto".
						veiculoDetalhado.getFotosVeiculo().add(novaFotoUri.getLastPathSegment()); 
					} else {
						veiculoDetalhado.getFotosVeiculo().add(jsonObj.getString("CaminhoFoto"));
					}	
					
					// The first photo of a vehicle is made its cover: the same Foto is resent as
					// an "A" request with the server path, which chains a second photo reply.
					if (veiculoDetalhado.getFotosVeiculo().size() == 1)
					{
						foto.setModo("A");
						foto.setCaminhoFoto(jsonObj.getString("CaminhoFoto"));
						foto.setCapa(true);

						manterFotoTask = new PostTask(this, listener, foto, Operation.MANTER_FOTO_VEICULO, ALTERAR_FOTO_MSG);
						manterFotoTask.execute();
					
					}
					
				}
				catch (JSONException e)
				{
					ErrorHandler.handle(fragManager, e);
				}

				galleryAdapter.notifyDataSetChanged();

				// Selects and shows the photo just added; for example, going from 2 to 3 photos
				// sets positionClique to 2.
				positionClique = (veiculoDetalhado.getFotosVeiculo().size()-1);

				if ( PreferenceHelper.isViewDemo(DetalhamentoVeiculoActivity.this)) {
					File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"	+veiculoDetalhado.getFotosVeiculo().get(positionClique));
						try {
							BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
							iv.setImageBitmap(ImageUtilities.shrinkImage(buf, IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH));

						} catch (FileNotFoundException e) {
							galleryAdapter.getImageLoader().loadImageDrawable(veiculoDetalhado.getFotosVeiculo().get(positionClique),IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH, iv, this);
						}
				} else {
					galleryAdapter.getImageLoader().loadImage(veiculoDetalhado.getFotosVeiculo().get(positionClique), IMAGEVIEW_HEIGHT, IMAGEVIEW_WIDTH, imagemPrincipal);
				}

				positionClique = (veiculoDetalhado.getFotosVeiculo().size()-1);

				// Shown again because the list now has at least one photo to act on.
				excluirFoto.setVisibility(View.VISIBLE);
				capaFoto.setVisibility(View.VISIBLE);

				StringBuilder msg = new StringBuilder();
				msg.append("Foto do veículo ").append(veiculoDetalhado.getDescricaoModelo()).append(" salva com sucesso.");

				try {
					NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), msg.toString());
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}

				// Forces onPrepareOptionsMenu so the notifications item reloads after the new
				// notification.
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * On erro 0, shows the confirmation text, marks availability as "RESERVADO" with its color,
	 * refreshes the field, removes the reserve item and records a notification. Otherwise the
	 * reply is shown as a ServiceException.
	 */
	private void processManterReserva(String response)
	{
		if (response != null)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(response);
				ManterReservaVeiculoResposta manterReservaVeiculoResposta = new ManterReservaVeiculoResposta(jsonObj);

				Resposta resposta = manterReservaVeiculoResposta.getResposta();

				if (manterReservaVeiculoResposta.getResposta().getErro() == 0)
				{
					String msgSucesso = manterReservaVeiculoResposta.getMensagemConfirmacao();
					DialogHelper.showOkDialog(fragManager, null, msgSucesso, null);

					veiculoDetalhado.getDisponibilidade().setDescricao("RESERVADO");
					veiculoDetalhado.getDisponibilidade().setCor("#d0c70f");

					processarCampo(disponibilidade, "Disponibilidade", veiculoDetalhado.getDisponibilidade().getDescricao());

					menu.removeItem(R.id.reservar_actbar);
					NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, msgSucesso.toString());

				}
				else
				{

					StringBuilder msgErros = new StringBuilder();

					for (String msgErro : manterReservaVeiculoResposta.getResposta().getMensagens())
					{
						msgErros.append(msgErro);
						msgErros.append(System.getProperty("line.separator"));
					}

					ServiceException se = new ServiceException(resposta);
					ErrorHandler.handle(fragManager, se);
				}
			}
			catch (JSONException e)
			{
				ErrorHandler.handle(fragManager, e);
			} catch (Exception e) {
				ErrorHandler.handle(fragManager, e);
			}
		}
		else
		{
			Exception e = new Exception("Erro ao reservar o veículo.");
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Hides the field when the value is null or empty; otherwise writes "Nome:\n  valor" with
	 * wrap-content size and 10px right and bottom margins. For example, ("Cor", "Preto") shows
	 * "Cor:\n  Preto". The non-empty branch does not change visibility.
	 */
	private TextView processarCampo(TextView campo, String nome, String valor)
	{
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 10, 10);

		if (valor == null || valor.isEmpty() || valor.length() <= 0)
		{
			campo.setVisibility(View.GONE);
		}
		else
		{
			campo.setText(nome + ":\n  " + valor);
			campo.setLayoutParams(params);
		}

		return campo;
	}

	/**
	 * Joins company and dealer with a dot; 1 and 2 give "1.2". Sent as the branch code in the
	 * reservation request.
	 */
	private String getFilial()
	{
		return veiculoDetalhado.getEmpresa() + "." + veiculoDetalhado.getRevenda();
	}

	/* LISTENERS */
	private class ExcluirFotoListener extends BaseOnClickListener
	{
		/**
		 * Builds a delete ("E") request for the photo at positionClique. If that photo is the
		 * cover, a cover change is sent first and the deletion waits in excluirPendente until
		 * onTaskFinished gets a successful reply.
		 */
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			Foto foto = new Foto();
			foto.setModo("E");
			foto.setTipoFoto("C");
			foto.setCaminhoFoto(veiculoDetalhado.getFotosVeiculo().get(positionClique));
			foto.setIdentificadorVeiculo(veiculoDetalhado.getChassi());
			foto.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

			if (veiculoDetalhado.getFotosVeiculo().get(positionClique).equals(veiculoDetalhado.getFotoCapa()))
			{
				//Seta o atualizar busca
				PreferenceHelper.setAtualizarBusca(DetalhamentoVeiculoActivity.this.activityContext, true);
				// For a cover after the first position, the first photo becomes the new cover.
				if (positionClique > 0)
				{
					Foto capa = new Foto();
					capa.setModo("A");
					capa.setTipoFoto("C");
					capa.setCapa(true);
					capa.setCaminhoFoto(veiculoDetalhado.getFotosVeiculo().get(0));
					capa.setIdentificadorVeiculo(veiculoDetalhado.getChassi());
					capa.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

					manterFotoTask = new PostTask(DetalhamentoVeiculoActivity.this, listener, capa, Operation.MANTER_FOTO_VEICULO, ALTERAR_FOTO_MSG);
					manterFotoTask.execute();

					excluirPendente = foto;
				}
				else if (veiculoDetalhado.getFotosVeiculo().size() > 1)
				{
					Foto capa = new Foto();
					capa.setModo("A");

					//Verifica se o veiculo é novo ou usado 
					if (Boolean.TRUE.equals(veiculoDetalhado.getNovo()) )
					{
						capa.setTipoFoto("M");
						capa.setIdentificadorVeiculo(veiculoDetalhado.getModelo());
					}
					else 
					{
						capa.setTipoFoto("C");
						capa.setIdentificadorVeiculo(veiculoDetalhado.getChassi());
					}
					
					capa.setCapa(true);
					capa.setCaminhoFoto(veiculoDetalhado.getFotosVeiculo().get(positionClique + 1));
					capa.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

					manterFotoTask = new PostTask(DetalhamentoVeiculoActivity.this, listener, capa, Operation.MANTER_FOTO_VEICULO, ALTERAR_FOTO_MSG);
					manterFotoTask.execute();

					excluirPendente = foto;
				}
			}

			// Sends the deletion at once when no cover change was queued ahead of it.
			if (excluirPendente == null)
			{
				manterFotoTask = new PostTask(DetalhamentoVeiculoActivity.this, listener, foto, Operation.MANTER_FOTO_VEICULO, EXCLUIR_FOTO_MSG);
				manterFotoTask.execute();
			}
		}
	}

	private class AlterarFotoListener extends BaseOnClickListener
	{
		/**
		 * Sends the selected photo as the new cover, keyed by chassis and model joined with a
		 * comma, and sets the search-refresh flag.
		 */
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			Foto foto = new Foto();
			foto.setModo("A");
			foto.setTipoFoto("C");
			foto.setCaminhoFoto(veiculoDetalhado.getFotosVeiculo().get(positionClique));
			foto.setCapa(true);
			foto.setIdentificadorVeiculo(veiculoDetalhado.getChassi() + "," + veiculoDetalhado.getModelo());
			foto.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

			//Seta o atualizar busca
			PreferenceHelper.setAtualizarBusca(DetalhamentoVeiculoActivity.this.activityContext, true);
			
			manterFotoTask = new PostTask(DetalhamentoVeiculoActivity.this, listener, foto, Operation.MANTER_FOTO_VEICULO, ALTERAR_FOTO_MSG);
			manterFotoTask.execute();
		}
	}

	private class ReservarVeiculoListener extends BaseOnClickListener
	{
		/**
		 * Reads the user code from the stored login data and the flag and branch code from the
		 * current branch. It marks the vehicle "N" when new and "U" otherwise, and sends the call
		 * as a JSON string; JSON and other errors are shown without starting a task.
		 */
		@Override
		public void onClick(DialogInterface dialog, int id)
		{
			try
			{
				ValidadeOperacao validadeLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
				RespostaLogin resposta = new RespostaLogin(validadeLogin.getDados());
				Filial filialLogada = new Filial();
				filialLogada.setBandeira(LinxDMSMobile.getFilial().getBandeira());
				filialLogada.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

				ManterReservaVeiculoChamada manterReservaVeiculoChamada = new ManterReservaVeiculoChamada();
				manterReservaVeiculoChamada.setChassi(veiculoDetalhado.getChassi());

				manterReservaVeiculoChamada.setCodigoUsuario(resposta.getUsuario().getCodigoUsuario());
				manterReservaVeiculoChamada.setCodigoVeiculo(veiculoDetalhado.getVeiculo());
				manterReservaVeiculoChamada.setFilial(filialLogada);
				manterReservaVeiculoChamada.setCodigoFilial(getFilial());
				manterReservaVeiculoChamada.setNovoUsado(Boolean.TRUE.equals(veiculoDetalhado.getNovo()) ? "N" : "U");
				manterReservaVeiculoChamada.setPedidoFabrica(veiculoDetalhado.getPedidoFabrica());

				manterReservaVeiculoTask = new PostTask(DetalhamentoVeiculoActivity.this, listener, manterReservaVeiculoChamada.toJsonObject().toString(), Operation.MANTER_RESERVA_VEICULO, RESERVAR_VEICULO_MSG);
				manterReservaVeiculoTask.execute();
			}
			catch (JSONException e)
			{
				ErrorHandler.handle(fragManager, e);
			} catch (Exception e) {
				ErrorHandler.handle(fragManager, e);
			}
		}
	}

	/**
	 * Re-checks the low-memory warning on each resume, because memory and the camera setting can
	 * change while the screen is in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if(llAvisoMemoria != null){
			llAvisoMemoria.setVisibility(MediaUtil.isLowMemory(this) && !PreferenceHelper.useBuiltInCamera(getApplicationContext()) ? View.VISIBLE : View.GONE);
		}
	}
}
