/*
 * Home screen shown after login. It rebuilds the login response from the locally stored
 * "efetuarLogin" record, then fills a grid of feature tiles and a branch spinner from it, and each
 * tap on a tile starts that tile's activity. Choosing a branch enables that branch's feature ids,
 * rewrites the stored record with the new default branch and recreates the activity; a saved
 * spinner position keeps the selection fired during layout from looping. A background thread
 * compares the built-in app version, the database version held by the login screen and a number
 * returned by the update server, and offers an APK download popup when an update is due. Menu
 * actions cover exit, notifications, help, settings and a manual update check that repeats the
 * same comparison.
 */
package br.com.belrelia.dashboard;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.aprovacaoProposta.AprovacaoPropostaActivity;
import br.com.belrelia.avaliacaoSeminovo.AvaliacaoSeminovoListaActivity;
import br.com.belrelia.checkin.CarregamentoCamposCheckinActivity;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.consultaEstoque.ConsultaEstoqueActivity;
import br.com.belrelia.fichaAtendimento.BuscaClienteFichaAtendimentoActivity;
import br.com.belrelia.fichaAtendimento.LeadDigitalActivity;
import br.com.belrelia.inventarioPecas.InventarioPecasActivity;
import br.com.belrelia.login.LoginActivity;
import br.com.belrelia.registroGarantia.RegistroGarantiaActivity;
import br.com.belrelia.relatorio.RelatorioActivity;
import br.com.belrelia.valorizacaoOs.BuscarValorizacaoActivity;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.IOUtilities;

import com.example.updatelib.DownloadUpdate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.dashboard.Funcionalidade;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.csharp.HttpRequestC;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends Activity {
	/**
	 * Branch code that criarMapaDeFuncionalidades compares against to choose which activity tile 1
	 * opens.
	 */
	private static final String BANDEIRA_TOYOTA = "TOY";

	/**
	 * Application object; it supplies the database manager and the login and settings classes used
	 * by the menu actions.
	 */
	private LinxDmsMobileApp ldmApp;

	private DashboardGridAdapter dashboardGridAdapter;
	private GridView gvFuncionalidades;
	private Spinner sFiliais;
	private TextView tvUsuario;
	private ListView lvApk;
	private List<String> apkList;
	private Dialog enviaDialog;
	private FragmentManager fragManager;
	private Activity activity;
	private Context context;
	/**
	 * Notifications item captured in onCreateOptionsMenu. Later menu callbacks pass it to
	 * NotificacaoController, so it is null until the menu has been created.
	 */
	private MenuItem menuItem;

	/**
	 * Login data rebuilt from the stored record, with the user name, the branch list and the
	 * default branch. If it can't be built, onCreate returns early and nothing after that point is
	 * wired.
	 */
	private RespostaLogin respostaLogin;

	/**
	 * Update downloader; a fresh instance replaces it each time the user accepts the update popup.
	 */
	private DownloadUpdate update;

	/**
	 * Request code sent along with the permission request.
	 */
	private int REQUEST_PERMISSIONS_CODE = 120;

	/**
	 * Bundle key under which previousSpinnerPosition is saved and restored across recreation.
	 */
	static String PREVIOUS_SPINNER_POSITION = "0";
	/**
	 * Last branch position this activity reacted to. onItemSelected compares against it to decide
	 * whether to recreate.
	 */
	private int previousSpinnerPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The permission prompt is asynchronous, so onCreate carries on without waiting for the
		// user's answer.
		requestPermissions();

		// Restoring the saved position stops a recreate loop: after recreate, the automatic
		// onItemSelected arrives with the same position and no longer differs from this value.
		if (savedInstanceState != null) previousSpinnerPosition = savedInstanceState.getInt(PREVIOUS_SPINNER_POSITION);
		else previousSpinnerPosition = 0;

		update = new DownloadUpdate(this, this, "br.com.belrelia.hpe");

		// Verifica se aplicativo é para rodar somente em landscape
		if (LinxDMSMobile.isLandscapeOnly(this.getApplicationContext()))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		this.setContentView(R.layout.dashboard_activity);

		ldmApp = (LinxDmsMobileApp) getApplication();

		fragManager = getFragmentManager();

		activity = this;

		context = this;

		// The stored login response is the only source of user and branches here. A missing record
		// or unparsable JSON is reported and leaves respostaLogin null.
		ValidadeOperacao validadeEfetuarLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");

		if (validadeEfetuarLogin != null) {
			try {
				respostaLogin = new RespostaLogin(validadeEfetuarLogin.getDados());
			} catch (JSONException jsx) {
				ErrorHandler.handle(fragManager, jsx);
			}
		} else ErrorHandler.handle(fragManager, new Exception("Erro na leitura do banco de dados."));
		// Returning here leaves the layout inflated, but the action bar, grid items and listeners
		// are not set up.
		if (respostaLogin == null) {
			return;
		}

		// Configura Action Bar
		ActionBar actionBar = this.getActionBar();
		actionBar.setCustomView(this.getLayoutInflater().inflate(R.layout.dashboard_actionbar, null));
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Cor e tema da bandeira Suzuki
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));

			this.setTheme(R.style._AppThemeSuzuki);
		}

		// Seta ícone da bandeira
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

		actionBar.setTitle("Linx DMS Mobile");

		// Shows the custom view, title and home icon together; these flags replace any earlier
		// display options.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);

		// Cria o grid de funcionalidades
		gvFuncionalidades = (GridView) this.findViewById(R.id.gvFuncionalidades);

		try {
			dashboardGridAdapter = new DashboardGridAdapter(this, criarMapaDeFuncionalidades());
		} catch (Exception ex) {
			ErrorHandler.handle(fragManager, ex);
		}

		gvFuncionalidades.setAdapter(dashboardGridAdapter);

		// Each tap opens the Activity class held by the tapped Funcionalidade. The adapter is read
		// back from the parent view, so the map currently in the adapter is the one used.
		gvFuncionalidades.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DashboardGridAdapter dashboardGridAdapter = (DashboardGridAdapter) parent.getAdapter();
				Funcionalidade item = (Funcionalidade) dashboardGridAdapter.getItem(position);

				Intent intent = new Intent(view.getContext(), item.getActivity());

				startActivity(intent);
			}
		});

		// Seta usuário
		tvUsuario = (TextView) this.findViewById(R.id.tvUsuario);
		tvUsuario.setText(respostaLogin.getUsuario().getNomeUsuario());

		sFiliais = (Spinner) this.findViewById(R.id.sFiliais);
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			ArrayAdapter<Filial> adapter = new ArrayAdapter<Filial>(this, R.layout.spinner_white_list_item_suzuki, respostaLogin.getFiliais());
			sFiliais.setAdapter(adapter);
		} else {
			ArrayAdapter<Filial> adapter = new ArrayAdapter<Filial>(this, R.layout.spinner_white_list_item, respostaLogin.getFiliais());
			sFiliais.setAdapter(adapter);
		}
		// Restores the branch chosen earlier, kept in a static field that outlives recreation.
		// This selection triggers onItemSelected once layout runs.
		sFiliais.setSelection(LinxDMSMobile.PosicaoSpinnerFilial);

		// Carrega as funcionalidades disponíveis para a Filial
		Filial filial = respostaLogin.getFilialPadrao();
		List<Integer> filialFuncionalidades = new ArrayList<Integer>();
		filialFuncionalidades.addAll(filial.getFuncionalidades());
		dashboardGridAdapter.setHabilitados(filialFuncionalidades);
		dashboardGridAdapter.notifyDataSetChanged();

		/**
		 * Warning: Indiferente do que esteja escrito no Spinner sFiliais, ao abrir a Activity DashboardActivity é ativado
		 * automaticamente o evento onItemSelected.
		 * Solution: Bloquear a troca de bandeira atraves da checagem de bandeira antes de setar os icones.
		 */
		sFiliais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The position indexes the same list the spinner adapter was built from, so the
				// two stay aligned.
				Filial filial = respostaLogin.getFiliais().get(position);
				// Only branch codes "SZK", "MIT" and "HPE" are accepted. For any other code, the
				// alert's OK restores the features and the spinner selection of the previously
				// stored position.
				if (!filial.getBandeira().equals("SZK") && !filial.getBandeira().equals("MIT") && !filial.getBandeira().equals("HPE")) {
					AlertDialog.Builder alerta = new AlertDialog.Builder(DashboardActivity.this);
					alerta.setTitle("Atenção");
					alerta.setMessage("Filial não possui bandeira Mitsubishi e/ou Suzuki.");
					alerta.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									atualizarListaFuncionalidades(LinxDMSMobile.PosicaoSpinnerFilial);
									sFiliais.setSelection(LinxDMSMobile.PosicaoSpinnerFilial);
								}
							});
					alerta.show();
				} else {

					// Altera o ícone da actionbar conforme a bandeira da filial escolhida
					if (filial.getBandeira().equals("SZK")) actionBar.setIcon(R.drawable.szk_logo);
					else if (filial.getBandeira().equals("MIT")) actionBar.setIcon(R.drawable.mit_logo);
					else actionBar.setIcon(R.drawable.hibrido_logo);

					atualizarListaFuncionalidades(position);

					// The chosen branch and its position go into static fields, so other screens
					// and the next onCreate see them.
					LinxDMSMobile.FilialOnline = respostaLogin.getFiliais().get(position);

					DMSErrorHandler.setInfo(respostaLogin.getFilialPadrao().getCodigoFilial(), respostaLogin.getFilialPadrao().getNomeFilial(), respostaLogin.getFilialPadrao().getBandeira(), respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.getUsuario().getNomeUsuario());

					LinxDMSMobile.PosicaoSpinnerFilial = position;

					// Atualiza a filial padrão do login
					Calendar calendar = new GregorianCalendar();
					// The record is saved with a date ten days from now.
					calendar.add(Calendar.DAY_OF_YEAR, 10);

					// Branches equal to the chosen one are flagged as default and all others are
					// cleared before serializing, so the stored record carries the new choice.
					for (Filial f : respostaLogin.getFiliais())
						if (f.equals(filial)) f.setPadrao(true);
						else f.setPadrao(false);

					try {
						// Overwrites the "efetuarLogin" record that onCreate reads, now tagged
						// with the chosen branch code. It then rebuilds the tile map, because tile
						// 1 depends on connectivity and branch.
						ValidadeOperacao validadeEfetuarLogin = new ValidadeOperacao("efetuarLogin", respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.toJsonObject(), calendar.getTime(), filial.getCodigoFilial());
						ldmApp.getDatabaseManager().updateValidadeOperacao(validadeEfetuarLogin);
						dashboardGridAdapter.setFuncionalidades(criarMapaDeFuncionalidades());
					} catch (Exception ex) {
						ErrorHandler.handle(fragManager, ex);
					}
				}

				// Caso a posicao atual do spinner seja diferente da posicao anterior, deve atualizar o activity
				if (previousSpinnerPosition != position) {
					previousSpinnerPosition = position;
					// recreate keeps the saved-state bundle; the other path restarts the same
					// intent with transition animations disabled.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) DashboardActivity.this.recreate();
					else {
						Intent intent = DashboardActivity.this.getIntent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						DashboardActivity.this.finish();
						DashboardActivity.this.overridePendingTransition(0, 0);
						DashboardActivity.this.startActivity(intent);
						DashboardActivity.this.overridePendingTransition(0, 0);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});
		// Verifica se tem nova versão do aplicativo
		if (!PreferenceHelper.isViewDemo(context)) {
			new Thread(() -> {
				try {
					atualizaApk();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}).start();
		}

		Intent intent = getIntent();
        // A "crashed" extra set to true shows the recovery notice; if the extra is absent or
        // false, nothing is shown.
        if(intent != null && intent.hasExtra("crashed")) {
            boolean crashed = intent.getBooleanExtra("crashed", false);
            if(crashed) {
                DialogHelper.showOkDialog(fragManager, "Atenção", "O aplicativo se recuperou de um erro inesperado e teve que ser reinicializado.\n\nSe o problema persitir, entre em contato com o suporte.", null);
            }
        }

	}

	private void requestPermissions() {
		String[] PERMISSIONS = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA,
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE
		};

		ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS_CODE);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saved so the recreated instance can compare the next automatic selection against it.
		savedInstanceState.putInt(PREVIOUS_SPINNER_POSITION, previousSpinnerPosition);

		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Monta o mapa de funcionalidades do grid.
	 * 
	 * Se online e bandeira Toyota exibe a tela LeadDigitalActivity, caso contrário mostra BuscaClienteFichaAtendimentoActivity.
	 */
	public Map<Integer, Funcionalidade> criarMapaDeFuncionalidades() throws Exception {
		// Keys are feature ids, the same numbers that appear in a branch's feature list and are
		// passed to setHabilitados. Ids 1 to 7, 12 and 16 are defined here.
		Map<Integer, Funcionalidade> funcionalidades = new HashMap<Integer, Funcionalidade>();
		Funcionalidade funcionalidade;

		// Tile 1 opens LeadDigitalActivity only when a network is active and the current branch
		// code equals BANDEIRA_TOYOTA. When offline, or for any other branch, it opens the client
		// search instead.
		if (isOnline() && LinxDMSMobile.getFilial().getBandeira().equals(BANDEIRA_TOYOTA)) {

			funcionalidade = new Funcionalidade(1, "Ficha de Atendimento", R.drawable.icone_ficha_atendimento, LeadDigitalActivity.class);

			funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		} else {
			funcionalidade = new Funcionalidade(1, "Ficha de Atendimento", R.drawable.icone_ficha_atendimento, BuscaClienteFichaAtendimentoActivity.class);

			funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);
		}

		funcionalidade = new Funcionalidade(2, "Consulta de Estoque", R.drawable.icone_consulta_estoque, ConsultaEstoqueActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(3, "Avaliação de Seminovos", R.drawable.icone_avaliacao_seminovo, AvaliacaoSeminovoListaActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(4, "Relatório de Faturamento", R.drawable.icone_relatorio_faturamento, RelatorioActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(5, "Check-In de Oficina", R.drawable.icone_checkin, CarregamentoCamposCheckinActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(6, "Aprovação de Proposta", R.drawable.icone_aprovacao_proposta, AprovacaoPropostaActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(7, "Valorização de OS", R.drawable.icone_valorizacao, BuscarValorizacaoActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(12, "Inventário de Peças", R.drawable.icone_inventario_pecas, InventarioPecasActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		funcionalidade = new Funcionalidade(16, "Registro de Garantia", R.drawable.icone_registro_garantia, RegistroGarantiaActivity.class);
		funcionalidades.put(funcionalidade.getIdFuncionalidade(), funcionalidade);

		return funcionalidades;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Atualiza a lista de funcionalidades ao trocar a filial.
	 */
	private void atualizarListaFuncionalidades(int posicao) {
		try {
			// The branch's ids are copied into a new list, so adding 16 leaves the Filial's own
			// list untouched.
			List<Integer> filialFuncionalidades = new ArrayList<Integer>();
			// A position out of range, or any other failure, is reported and leaves the grid as it
			// was.
			Filial filial = respostaLogin.getFiliais().get(posicao);
			filialFuncionalidades.addAll(filial.getFuncionalidades());
			// Registro de Garantia fica sempre habilitado
			filialFuncionalidades.add(16);

			dashboardGridAdapter.setHabilitados(filialFuncionalidades);
			dashboardGridAdapter.notifyDataSetChanged();
		} catch (Exception ex) {
			ErrorHandler.handle(fragManager, ex);
		}
	}

	// ///////////////////////////////////
	// OVERRIDES DA ACTIVITY DAS COISAS. //
	// ///////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.action_bar_dashboard, menu);

		// Kept for onPrepareOptionsMenu and the notifications action.
		menuItem = menu.findItem(R.id.notificacoes_actbar);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Runs each time the menu is about to be shown, so notification state is reloaded from
			// the database at that moment.
			NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException jsx) {
			ErrorHandler.handle(fragManager, jsx);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {

			case R.id.sair_actbar:

				ActionBarManager.exit(ldmApp.getLoginClass(), this);

				break;
			// Tapping notifications marks them as read in the database and updates the same menu
			// item.
			case R.id.notificacoes_actbar:

				try {
					NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
				} catch (JSONException jsx) {
					ErrorHandler.handle(fragManager, jsx);
				}

				break;
			case R.id.ajuda_actbar:

				ActionBarManager.help(fragManager, "Clique no ícone da aplicação desejada para acessar a mesma.");
				break;

			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), this, false);
				// Seta o chamador da activity
				ConfiguracaoActivity.setChamador(this.getClass().getName());
				break;

			case R.id.atualiza_actbar:
				// Manual check: it sends the same request and applies the same comparison as
				// atualizaApk, but it also tells the user when no update exists and includes the
				// exception in its error text.
				new Thread(() -> {
					HttpRequestC requisicao;
					JSONObject jsonObj;
					String respostaVersao;
					// Built-in version; only the part before the space is used. "5.14.2" splits
					// into major 5, release 14 and patch 2.
					String versao = "5.14.2 03/04/2024";
					String[] valorVersao = versao.split(" ");
					String []verValorVersao = valorVersao[0].split("\\.");
					int verBdMobile;
					int verAppMobile;
					int verAppReleaseBdMobile;
					int verAppReleaseAppMobile;

					requisicao = new HttpRequestC(this);
					jsonObj = new JSONObject();

					try {
						String aplicativo = "hpe";
						jsonObj.put("aplicativo", aplicativo);
						// The database version comes from a static field of the login screen. It
						// is sent as "versao" and also serves as the base for the comparison.
						String versaoBd = LoginActivity.versaoBanco.getCodigoVersaoBD();
						jsonObj.put("versao", versaoBd);
						String url = PreferenceHelper.getUrlAtualizacao(this) + "/VersaoAndroid/RetornaVersaoAndroid.php";
						requisicao.execute(url, "POST", jsonObj.toString());

						respostaVersao = requisicao.get();
						String codigoVersaoBd = versaoBd;

						IOUtilities.logger(this,"Resposta RetornaVersaoAndroid: "+respostaVersao);
						IOUtilities.logger(this,"CodigoVersaoBd: "+codigoVersaoBd);

						// The database version is read as major.release; for example, "5.14" gives
						// 5 and 14.
						verBdMobile = Integer.parseInt(codigoVersaoBd.split("\\.")[0]);
						verAppMobile = Integer.parseInt(verValorVersao[0]);
						verAppReleaseBdMobile = Integer.parseInt(codigoVersaoBd.split("\\.")[1]);
						verAppReleaseAppMobile = Integer.parseInt(verValorVersao[1]);

						// Compara a versão do app com a versão do banco e a resposta do servidor
						if ((verAppMobile == verBdMobile ) && (verAppReleaseAppMobile == verAppReleaseBdMobile) && ((Integer.parseInt(verValorVersao[2])+1) < Integer.parseInt(respostaVersao)) || (verAppMobile < verBdMobile) || ((verAppMobile == verBdMobile) && (verAppReleaseAppMobile < verAppReleaseBdMobile))) {
							runOnUiThread(this::buildPopupAtualiza);
						} else {
							runOnUiThread(() -> DialogHelper.showOkDialog(this.getFragmentManager(), "Atualização", "Não existem atualizações para o Linx DMS HPE Mobile", null));
						}

					} catch (JSONException|InterruptedException|ExecutionException|NumberFormatException|NullPointerException e) {
						e.printStackTrace();
						IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
						runOnUiThread(() -> DialogHelper.showOkDialog(fragManager, "Atualização", "Não foi possível verificar as atualizações automáticas.\n\nCausa: " +e.getClass().getName() + ": " + e.getMessage()+".\n\n Se o problema persistir, entre em contato com o suporte linx.", null));
					}
				}).start();

				break;

			// Other items, including the up button enabled in onCreate, do nothing here; true is
			// returned for every item.
			default:
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation instead of finishing; confirming sends the user to the home
		// screen.
		DialogHelper.showConfirmDialog(this.fragManager, "Sair do Linx DMS Mobile", "Deseja sair da aplicação? (Você continuará com o login ativo)", new SairListener(), null);
	}

	private class SairListener extends BaseOnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sair();
		}
	}

	/**
	 * Sends the user to the launcher. This activity is not finished, so its screen and state
	 * remain as they were.
	 */
	public void sair() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}
	// Verifica se tem nova versão do app; roda fora da thread de UI, e os diálogos voltam a ela
	private void atualizaApk() throws InterruptedException {
		// Same version parse as the manual check: major, release and patch.
		String versao = "5.14.2 03/04/2024";
		String[] valorVersao = versao.split(" ");
		String []verValorVersao = valorVersao[0].split("\\.");

		HttpRequestC requisicao;
		JSONObject jsonObj;
		String respostaVersao;
		requisicao = new HttpRequestC(this);
		jsonObj = new JSONObject();
		int verBdMobile;
		int verAppMobile;
		int verAppReleaseBdMobile;
		int verAppReleaseAppMobile;
		try {
			String aplicativo = "hpe";
			jsonObj.put("aplicativo", aplicativo);
			String versaoBd = LoginActivity.versaoBanco.getCodigoVersaoBD();
			jsonObj.put("versao", versaoBd);
			String url = PreferenceHelper.getUrlAtualizacao(this) + "/VersaoAndroid/RetornaVersaoAndroid.php";
			// get() below waits for this request's response, which is why callers run this method
			// off the main thread.
			requisicao.execute(url, "POST", jsonObj.toString());

			respostaVersao = requisicao.get();
			String codigoVersaoBd = versaoBd;

			IOUtilities.logger(this,"Resposta RetornaVersaoAndroid: "+respostaVersao);
			IOUtilities.logger(this,"CodigoVersaoBd: "+codigoVersaoBd);

			verBdMobile = Integer.parseInt(codigoVersaoBd.split("\\.")[0]);
			verAppMobile = Integer.parseInt(verValorVersao[0]);
			verAppReleaseBdMobile = Integer.parseInt(codigoVersaoBd.split("\\.")[1]);
			verAppReleaseAppMobile = Integer.parseInt(verValorVersao[1]);

			// Compara a versão do app com a versão do banco e a resposta do servidor
			if (((verAppMobile == verBdMobile ) && (verAppReleaseAppMobile == verAppReleaseBdMobile) && ((Integer.parseInt(verValorVersao[2])+1) < Integer.parseInt(respostaVersao))) || verAppMobile < verBdMobile || ((verAppMobile == verBdMobile) && (verAppReleaseAppMobile < verAppReleaseBdMobile))) {
				runOnUiThread(this::buildPopupAtualiza);
			}

		} catch (JSONException|InterruptedException|ExecutionException|NumberFormatException|NullPointerException e) {
			e.printStackTrace();
			IOUtilities.logger(this, e.getClass().getName() + ": " + e.getMessage());
			// Unlike the manual check, this failure message leaves out the exception details.
			runOnUiThread(() -> DialogHelper.showOkDialog(fragManager, "Atualização", "Não foi possível verificar as atualizações automáticas.", null));
		}
	}

	// Apresenta o popup de atualização
	public void buildPopupAtualiza() {
		// A new dialog is built on each call; the field holds the latest one so the button
		// listeners dismiss the dialog they belong to.
		this.enviaDialog = new Dialog(this);
		enviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		enviaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		enviaDialog.setContentView(R.layout.atualizacao_popup);

		Button atualizaSim = (Button) enviaDialog.findViewById(R.id.bt_atualiza_sim);
		Button atualizaNao = (Button) enviaDialog.findViewById(R.id.bt_atualiza_nao);

		atualizaSim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				File SDCardRoot = Environment.getExternalStorageDirectory();

				File wallpaperDirectory = new File(SDCardRoot,"HPEMobile.apk");

				// Removes any earlier file with the same name at the external storage root before
				// the download starts.
				if(wallpaperDirectory.exists()) wallpaperDirectory.delete();

				DashboardActivity.this.update = new DownloadUpdate(DashboardActivity.this, DashboardActivity.this, "br.com.belrelia.hpe");
				// The URL is built from the database version: with "5.14" it ends in
				// "/mobile/versao0514/release/HPEMobile_v5.14.apk", since replace removes every
				// dot literally. The second argument is the same file name deleted above.
				DashboardActivity.this.update.execute(	PreferenceHelper.getUrlDownloadAtualizacao(DashboardActivity.this) + "/mobile/versao0"
						+ LoginActivity.versaoBanco.getCodigoVersaoBD().replace(".", "")
						+ "/release/HPEMobile_v"
						+ LoginActivity.versaoBanco.getCodigoVersaoBD() +".apk", "HPEMobile.apk");
				enviaDialog.dismiss();

			}
		});

		atualizaNao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				enviaDialog.dismiss();
			}
		});
		enviaDialog.show();
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo returns null and the result is false; a
		// network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) return true;
		return false;
	}
}
