/*
 * Drives sign-in. It reads the credentials, takes an online or offline path, stores the session
 * and then opens the dashboard, loading local lookup tables first when needed. A click on the
 * enter button checks the configured backend. In demo mode it posts the login directly; otherwise
 * it posts a connection check, and onTaskFinished uses that reply to choose between an offline
 * login from the local DAO and the real login post. An accepted login registers offline users,
 * picks the active branch, saves preferences and requests an access token over Rx; the token goes
 * to AppPreferences and a single-thread scheduler refreshes it. inicializarApp then either opens
 * the dashboard or sends the lookup requests through MultiPostTask, and onMultiTaskFinished writes
 * their results to the database, with the reply, default branch and previous database instance
 * kept in fields between these callbacks.
 */
package br.com.belrelia.login;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings.Secure;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.Api;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.api.ApiLinxDMSDemo;
import br.linx.dmscore.model.token.TokenResponse;
import br.linx.dmscore.repository.monitorsql.MonitorsqlRepository;
import br.linx.dmscore.repository.token.TokenRepository;
import br.linx.dmscore.repositoryImp.monitorsql.MonitorsqlRepositoryImpl;
import br.linx.dmscore.repositoryImp.token.TokenRepositoryImpl;
import br.linx.dmscore.service.monitorsql.MonitorsqlService;
import br.linx.dmscore.service.token.TokenService;
import br.linx.dmscore.util.DMSErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.model.EntradaLogin;
import linx.lib.model.Filial;
import linx.lib.model.InstanciaBd;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.VersaoBanco;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.AdequacoesWSJava;
import linx.lib.util.net.HttpRequest;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces, so single posts report back to onTaskFinished and the
 * lookup batch reports to onMultiTaskFinished; every task here gets this activity as its listener.
 */
public class LoginActivity extends Activity implements OnPostTaskListener, OnMultiPostTaskListener {
    /**
     * A single worker thread used only for the periodic token refresh; onDestroy stops it with
     * shutdownNow, which also drops any pending refresh runs.
     */
    private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    /**
     * Handle of the current refresh schedule, kept so that a new schedule after a later login
     * cancels the old one instead of running alongside it.
     */
    private ScheduledFuture<?> refreshTokenFuture;
	/**
	 * Filled from the BUSCA_VERSAO_BD reply in onTaskFinished. Being static, it outlives this
	 * activity instance, and it stays null until such a reply parses.
	 */
	public static VersaoBanco versaoBanco;
	/**
	 * Type codes passed to guardarDadosTipos to say which lookup table a reply fills. They are a
	 * separate code space from the feature codes further down, even though the values 8, 9 and 10
	 * appear in both.
	 */
	private static final int TIPO_AGENDA = 1;
	private static final int TIPO_VEICULO = 2;
	private static final int TIPO_ATIVIDADE = 3;
	private static final int TIPO_RESVISITA = 4;
	private static final int TIPO_CORES = 5;
	private static final int TIPO_LOCAL_INVENTARIO_VEICULOS = 6;
	private static final int TIPO_CULTURA = 7;
	private static final int TIPO_ESPECIE = 8;
	private static final int TIPO_OS = 9;
	private static final int TIPO_COMBUSTIVEL = 10;

	/**
	 * The error code that getResposta().getErro() returns for a plain successful login in
	 * processEfetuarLogin.
	 */
	public static final int RESPONSE_OK = 0;

	/**
	 * Operation name under which onMultiTaskFinished stores a validity record after a lookup load,
	 * and under which inicializarApp looks that record up to decide whether to load again.
	 */
	public static final String NOME_OPERACAO = "carregarTabelasAuxiliares";

	/**
	 * The device's ANDROID_ID, read once in onCreate and sent with every login post.
	 */
	private String codigoDispositivo;
	private Button btEntrar;
	private CheckBox cbLogin;
	private EditText etLogin;
	private EditText etSenha;
	private ImageView ivLogo;
	/**
	 * Feature codes checked against a branch's getFuncionalidades() list, both when registering
	 * offline users and when choosing which lookup tables to request.
	 */
	private static final int AGENDA_VISITAS = 8;
	private static final int INVENTARIO_VEICULOS = 9;
	private static final int INSPECAO = 10;
	private static final int ATENDIMENTO_OS = 11;
	private static final String EFETUAR_LOGIN_MSG = "Efetuando login...";
	private static final String MSG_CARREGAR_SERVICE = "Carregando tabelas auxiliares. Este processo pode levar alguns minutos...";
	

	/**
	 * The same object as this, kept so anonymous classes and tasks can refer to the activity
	 * without a qualified this.
	 */
	private Activity loginActivity;
	private Filial filialPadrao;
	private FragmentManager fragManager;
	private InspecaoManutencaoDAO inspecaoDAO;
	private AtendimentoOsManutencaoDAO atendimentoOsManutencaoDAO;
	/**
	 * The database instance captured before the lookup load starts; onMultiTaskFinished compares
	 * it with the newly stored one to decide whether to clear the inspection and service-order
	 * tables.
	 */
	private InstanciaBd instanciaAnterior;
	private OnPostTaskListener listener;
	private OnMultiPostTaskListener listenerMulti;
	private LinxDmsMobileApp ldmApp;
	/**
	 * Read from the launching intent's crashed extra and passed on to the dashboard in one of the
	 * inicializarApp paths.
	 */
	private boolean crashed;
	/**
	 * Lookup requests built by carregarTabelasInternas; the list is recreated for each load so
	 * requests from an earlier batch are not sent again.
	 */
	private List<OperationContent> requests;
	/**
	 * Login reply shared by the later steps. Either the online login parse or the offline DAO
	 * lookup sets it, and succeedLogin, inicializarApp, carregarTabelasInternas and
	 * onMultiTaskFinished read it.
	 */
	private RespostaLogin respostaLogin;
	private TabelasAuxiliaresDao tabelasAuxiliaresDAO;
	/**
	 * Only efetuarLoginTask survives a configuration change; the connection check and version
	 * tasks are not retained.
	 */
	private PostTask efetuarLoginTask, verificarConexaoTask, versaoBancoTask;
	/**
	 * Both repositories are built in initServices and stay null if building the Api throws
	 * IllegalArgumentException on the first call.
	 */
	private MonitorsqlRepository monitorsqlRepository;
	private TokenRepository tokenRepository;
	/**
	 * Collects every Rx subscription made here so that onDestroy can cancel them together.
	 */
	CompositeDisposable compositeDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll turns off the StrictMode thread checks for the main thread, so network or disk
		// calls made from UI callbacks here are not reported by StrictMode.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		ActionBar bar = getActionBar();
		bar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bfbfbf")));

		ldmApp = (LinxDmsMobileApp) getApplication();
		loginActivity = this;
		fragManager = getFragmentManager();
		listener = this;
		listenerMulti = this;
		codigoDispositivo = Secure.getString(getContentResolver(), Secure.ANDROID_ID);
		tabelasAuxiliaresDAO = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
		inspecaoDAO = ldmApp.getDatabaseManager().getInspecaoManutencaoDAO();
		atendimentoOsManutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
		ConfiguracaoActivity.setChamador(getClass().getName());

		// Created before any listener is set, because any later click can add subscriptions to it.
		compositeDisposable = new CompositeDisposable();

		initServices();

		if (getResources().getBoolean(R.bool.portrait_only))
			super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setupView();
		setListeners();
		// After a rotation, the login task returned by onRetainNonConfigurationInstance comes back
		// here. It is reattached so its reply reaches this new instance rather than the destroyed
		// one. Any other retained object or operation is ignored.
		Object ultimoAcesso = getLastNonConfigurationInstance();
		if (ultimoAcesso instanceof PostTask) {
			PostTask task = (PostTask) ultimoAcesso;
			switch (task.getOperation()) {
					case EFETUAR_LOGIN:
						efetuarLoginTask = task;
						task.attach(loginActivity, listener);
						break;
					default:
				}
		}
	}

	/**
	 * Builds the monitor-SQL and token repositories on the base URL from preferences, switching to
	 * the demo Api when demo viewing is on. An IllegalArgumentException during the build is
	 * swallowed, and any repository not yet reassigned keeps its previous value, which is null on
	 * the first call.
	 */
	private void initServices() {
		try {
			Api api = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);
			if (PreferenceHelper.isViewDemo(getApplicationContext())) {
				api = new ApiLinxDMSDemo(PreferenceHelper.getBaseUrl(this), "/LinxDms/", getApplicationContext(), true);
			}
			monitorsqlRepository = new MonitorsqlRepositoryImpl(api.createService(MonitorsqlService.class));
			tokenRepository = new TokenRepositoryImpl(api.createService(TokenService.class));
		} catch (IllegalArgumentException e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The logo is chosen again on every resume, so a change to the demo flag made while this
		// screen was hidden shows up.
		if (PreferenceHelper.isViewDemo(getApplicationContext()))
			ivLogo.setImageResource(R.drawable.logo_demo);
		else
			ivLogo.setImageResource(R.drawable.logo);
		// With auto-login on, the saved credentials are refilled and a click is simulated. This
		// starts the full login flow on every resume, including the first one after onCreate.
		if (PreferenceHelper.isAutoLogin(getApplicationContext())) {
			etLogin.setText(PreferenceHelper.getUsername(getApplicationContext()));
			etSenha.setText(PreferenceHelper.getPassword(getApplicationContext()));
			btEntrar.performClick();
		}
		// Rebuilds the repositories on each resume, so a base URL changed while the activity was
		// paused is used for the token and monitor-SQL calls.
		initServices();
	}

	@Override
	protected void onDestroy() {
		// Cancels the Rx subscriptions first so their callbacks are dropped, then stops the
		// refresh scheduler; shutdownNow also interrupts a refresh that is already running.
		compositeDisposable.dispose();
		scheduler.shutdownNow();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Help shows a fixed instruction text. Both menu branches consume the event by returning
		// true.
		switch (item.getItemId()) {
			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), loginActivity, true);
				ConfiguracaoActivity.setChamador(getClass().getName());
				break;

			case R.id.ajuda_actbar:
				ActionBarManager.help(fragManager, "Insira Login e Senha e clique no botão de 'Entrar'");
				break;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		// Back launches the home screen instead of calling super, so this activity is not finished
		// and the user cannot go back past the login screen.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Positive-button handler for the expiry warning dialog; login goes on to succeedLogin only
	 * after the user confirms.
	 */
	private class ExpirationWarningListener extends BaseOnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			succeedLogin();
		}
	}

	/**
	 * Single callback for every PostTask reply, dispatched on the operation. A login reply goes to
	 * processEfetuarLogin, a connection check reply chooses between offline login and the real
	 * login post, and a version reply fills versaoBanco. The login and connection branches require
	 * resultReceived; the version branch only requires a non-null result.
	 */
	public void onTaskFinished(String result, Object arg, Service.Operation operation, boolean resultReceived) {
		if ((operation == Service.Operation.EFETUAR_LOGIN) && resultReceived) {
			processEfetuarLogin(result);
		} else if ((operation == Service.Operation.VERIFICAR_CONEXAO) && resultReceived) {
			// The offline path is taken when the reply text contains connect failed or the device
			// reports no active network, and never in demo mode. Example: in airplane mode
			// isOnline is false, so the typed credentials are checked against the local DAO
			// instead of the server.
			if ((result.contains("connect failed") || !isOnline()) && !PreferenceHelper.isViewDemo(this)) {
				try {
					// Offline login reads the users that verificarFuncionalidadesOffline
					// registered in the same DAO after an earlier online login. Any exception
					// shows an error and stops here.
					respostaLogin = tabelasAuxiliaresDAO.loginOffline(LoginActivity.this, etLogin.getText().toString(), etSenha.getText().toString());
				} catch (Exception e) {
					ErrorHandler.handle(fragManager, e);
					return;
				}
				// The offline reply is accepted only if it has a user, at least one branch, and a
				// non-null feature list on the first branch; otherwise the dialog below says
				// offline entry failed.
				if ((respostaLogin != null) && (respostaLogin.getUsuario() != null) && (respostaLogin.getFiliais() != null) && !respostaLogin.getFiliais().isEmpty() && (respostaLogin.getFiliais().get(0).getFuncionalidades() != null)) {
					// The locally stored database instance is attached to the reply before the
					// reply is serialized into the validity record.
					InstanciaBd bd = tabelasAuxiliaresDAO.retornaInstancia(loginActivity);
					respostaLogin.setInstanciaBd(bd);
					try {
						// Stores the reply as an efetuarLogin validity record dated now under the
						// default branch, as succeedLogin does online. A JSON failure is reported,
						// but the offline login still continues.
						ValidadeOperacao operacao = new ValidadeOperacao("efetuarLogin", respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.toJsonObject(), new Date(), respostaLogin.getFilialPadrao().getCodigoFilial());
						ldmApp.getDatabaseManager().updateValidadeOperacao(operacao);
					} catch (JSONException e) {
						ErrorHandler.handle(fragManager, e);
					}

					// Unlike succeedLogin, the offline path always makes the default branch active
					// and stores the credentials whatever the checkbox says. indexOf gives -1 if
					// the default branch is not in the list.
					LinxDMSMobile.FilialOnline = respostaLogin.getFilialPadrao();
					PreferenceHelper.setCodigoUsuarioLogado(LoginActivity.this, respostaLogin.getUsuario().getCodigoUsuario());
					LinxDMSMobile.PosicaoSpinnerFilial = respostaLogin.getFiliais().indexOf(respostaLogin.getFilialPadrao());
					PreferenceHelper.setUsername(getApplicationContext(), etLogin.getText().toString());
					PreferenceHelper.setPassword(getApplicationContext(), etSenha.getText().toString());
					AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
					// The dialog cannot be cancelled, so the user must press OK. That button is
					// the only way this path opens the dashboard, with modoOffline set to true.
					builder.setMessage("Você está sem conexão acesso a rede. Por esse motivo você está entrando no modo Offline.").setCancelable(false).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intentInspecao = new Intent(loginActivity, DashboardActivity.class);
									intentInspecao.putExtra("modoOffline", true);
									startActivity(intentInspecao);
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				} else {
					DialogHelper.showOkDialog(fragManager, "Atenção!", "Não foi possível entrar no modo Offline com o usuário e senha informados. Conecte na rede para habilitar o acesso.", null);

				}

			} else {
				// With a network available, the real login is posted, built the same way as the
				// demo path in efetuarLogin; its reply comes back as EFETUAR_LOGIN.
				try {
					EntradaLogin entradaLogin = new EntradaLogin();
					entradaLogin.setLogin(etLogin.getText().toString());
					entradaLogin.setSenha(etSenha.getText().toString());
					entradaLogin.setCodigoDispositivo(codigoDispositivo);
					efetuarLoginTask = new PostTask(loginActivity, listener, entradaLogin.toJsonObject().toString(), Service.Operation.EFETUAR_LOGIN, EFETUAR_LOGIN_MSG);
					efetuarLoginTask.execute();
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}
			}
		} else if ((operation == Service.Operation.BUSCA_VERSAO_BD) && (result != null)) {
			// A version reply that is not valid JSON leaves versaoBanco unchanged and shows the
			// error.
			try {
				LoginActivity.versaoBanco = new VersaoBanco(new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
				ErrorHandler.handle(fragManager, e);
			}
		}
	}

	/**
	 * Inflates the layout and fills the fields from preferences. The crashed flag is read only
	 * when the intent has that extra, so otherwise it stays false.
	 */
	private void setupView() {
		setContentView(R.layout.login_activity);
		// Keeps the soft keyboard hidden when the screen opens, even though etLogin may request
		// focus below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		Intent intent = getIntent();
		if (intent != null)
			if (intent.hasExtra("crashed"))
				crashed = intent.getBooleanExtra("crashed", false);
		btEntrar = (Button) findViewById(R.id.btEntrar);
		cbLogin = (CheckBox) findViewById(R.id.cbLogin);
		etLogin = (EditText) findViewById(R.id.etLogin);
		etSenha = (EditText) findViewById(R.id.etSenha);
		ivLogo = (ImageView) findViewById(R.id.ivLogo);

		// With auto-login on, the saved credentials are shown; otherwise both fields are cleared
		// and focus goes to the login field. The checkbox mirrors the same preference, and
		// succeedLogin writes it back.
		if (PreferenceHelper.isAutoLogin(getApplicationContext())) {
			etLogin.setText(PreferenceHelper.getUsername(getApplicationContext()));
			etSenha.setText(PreferenceHelper.getPassword(getApplicationContext()));
		} else {
			etLogin.setText("");
			etLogin.requestFocus();
			etSenha.setText("");
		}
		cbLogin.setChecked(PreferenceHelper.isAutoLogin(getApplicationContext()));

		
	}

	private void setListeners() {
		// The version lookup runs first and only outside demo mode. Its checked exceptions are
		// only printed, so efetuarLogin always runs afterwards.
		btEntrar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if (!PreferenceHelper.isViewDemo(LoginActivity.this))
						getVersaoTask();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				efetuarLogin();
			}
		});
	}

	/**
	 * Starts login once setaAdequacoesAndroid accepts the configured backend. Demo mode posts the
	 * login directly; otherwise a connection check is posted first, and onTaskFinished uses its
	 * reply to choose offline or online login. When the backend check fails nothing more happens,
	 * because that method has already shown the settings error.
	 */
	private void efetuarLogin() {
		if (setaAdequacoesAndroid()) {
			if (PreferenceHelper.isViewDemo(this)) {
				try {
					EntradaLogin entradaLogin = new EntradaLogin();
					entradaLogin.setLogin(etLogin.getText().toString());
					entradaLogin.setSenha(etSenha.getText().toString());
					entradaLogin.setCodigoDispositivo(codigoDispositivo);
					efetuarLoginTask = new PostTask(loginActivity, listener, entradaLogin.toJsonObject().toString(), Service.Operation.EFETUAR_LOGIN, EFETUAR_LOGIN_MSG);
					efetuarLoginTask.execute();
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}
			} else {
				verificarConexaoTask = new PostTask(loginActivity, listener, "", Service.Operation.VERIFICAR_CONEXAO, EFETUAR_LOGIN_MSG);
				verificarConexaoTask.execute();
			}
		}
	}

	/**
	 * Clearing the task first means a later rotation no longer retains a finished login. A null
	 * result means the post produced nothing and leads the user toward settings.
	 */
	private void processEfetuarLogin(String result) {
		efetuarLoginTask = null;
		if (result == null)
			ErrorHandler.handleSetting(fragManager, new ServiceException(), ldmApp.getConfigClass(), loginActivity);
		else {
			try {
				// Outcome by server error code. 0 proceeds at once. For 2031, whose fallback text
				// says the mobile services release key will expire soon, the server's first
				// message or that text is shown, and succeedLogin runs when OK is pressed. Any
				// other code shows the server reply as an error. Both accepting cases register
				// offline users first.
				respostaLogin = new RespostaLogin(new JSONObject(result));
				switch (respostaLogin.getResposta().getErro()) {
					case RESPONSE_OK:
						verificarFuncionalidadesOffline();
						succeedLogin();
						break;
					case 2031:
						verificarFuncionalidadesOffline();
						if (respostaLogin.getResposta().getMensagens().size() > 0)
							DialogHelper.showOkDialog(fragManager, "Atenção!", respostaLogin.getResposta().getMensagens().get(0), new ExpirationWarningListener());
						else
							DialogHelper.showOkDialog(fragManager, "Atenção!", "A chave de liberação dos serviços mobile irá expirar em breve.", new ExpirationWarningListener());
						break;
					default:
						ErrorHandler.handle(fragManager, new ServiceException(respostaLogin.getResposta()));
						break;
				}
			} catch (JSONException e) {
				Exception exception = new Exception(result);
				ErrorHandler.handle(fragManager, exception);
			}
		}
	}

	/**
	 * Registers the user locally for each branch that has at least one offline-capable feature,
	 * listing feature names in a fixed order. Example: a branch with codes 8 and 10 is stored with
	 * [AgendaVisitas, Inspecao], and a branch with none of 8, 10 or 11 is skipped. Login and
	 * password are trimmed before storing.
	 */
	private void verificarFuncionalidadesOffline() throws JSONException {
		for (Filial filial : respostaLogin.getFiliais()) {
			boolean cadastrar = false;
			List<String> funcionalidades = new ArrayList<String>();
			if (filial.getFuncionalidades().contains(AGENDA_VISITAS)) {
				funcionalidades.add("AgendaVisitas");
				cadastrar = true;
			}
			if (filial.getFuncionalidades().contains(ATENDIMENTO_OS)) {
				funcionalidades.add("AtendimentoOs");
				cadastrar = true;
			}

			if (filial.getFuncionalidades().contains(INSPECAO)) {
				funcionalidades.add("Inspecao");
				cadastrar = true;
			}
			if (cadastrar) {
				tabelasAuxiliaresDAO = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
				tabelasAuxiliaresDAO.inserirUsuario(respostaLogin.getUsuario().getCodigoUsuario(), etLogin.getText().toString().trim(), etSenha.getText().toString().trim(), filial.toJson().toString(), funcionalidades, this);
			}
		}

	}

    /**
     * Requests a token with the fixed first argument password, the trimmed login and the password
     * as typed, running on an IO thread and handling the reply on the main thread. On success the
     * token is stored before the refresh schedule reads its expiry, and only then does
     * inicializarApp continue. On error the progress dialog is closed and a non-Exception
     * Throwable is wrapped for ErrorHandler.
     */
    private void obterTokenLogin() {
        DialogHelper.showProgressDialog(getFragmentManager(), "Obtendo token de acesso...");
        compositeDisposable.add(tokenRepository.token("password", etLogin.getText().toString().trim(),
                etSenha.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    guardarTokenLogin(response);
                    inicializarSchedulerRefreshToken();
                    inicializarApp();
                }, e -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                    if (e instanceof Exception)
                        ErrorHandler.handle(getFragmentManager(), (Exception) e);
                    else
                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }));
    }

    /**
     * Copies the reply into the shared AppPreferences singleton. The expiry stored here is what
     * the refresh schedule reads for its delay, so this must run before scheduling.
     */
    private void guardarTokenLogin(TokenResponse response) {
        AppPreferences.INSTANCE.setToken(response.getAccess_token());
        AppPreferences.INSTANCE.setToken_type(response.getToken_type());
        AppPreferences.INSTANCE.setExpires_token_in(response.getExpires_token_in());
    }

    // Renova o token periodicamente, 120 segundos antes de expirar
    private void inicializarSchedulerRefreshToken() {
        // Initial delay and period are both the expiry minus 120, in seconds. Example: an expiry
        // of 3600 gives a first refresh after 3480 seconds and then one every 3480 seconds. An
        // expiry of 120 or less gives a period of zero or below, which scheduleAtFixedRate rejects
        // with IllegalArgumentException.
        Runnable refreshToken = new Runnable() {
            public void run() {
                refreshToken();
            }
        };

        // Cancelling with false lets a refresh that is already running finish, while stopping
        // further runs of the old schedule.
        if (refreshTokenFuture != null)
            refreshTokenFuture.cancel(false);
        refreshTokenFuture = scheduler.scheduleAtFixedRate(refreshToken, AppPreferences.INSTANCE.getExpires_token_in() - 120, AppPreferences.INSTANCE.getExpires_token_in() - 120, TimeUnit.SECONDS);
    }

    /**
     * Runs on the scheduler thread and repeats the token request using the credentials
     * succeedLogin put in AppPreferences, not the text fields, which may have changed since. Only
     * the stored token is replaced; the schedule keeps its original period even if the new expiry
     * differs. Errors are shown on the main thread.
     */
    private void refreshToken() {
        compositeDisposable.add(tokenRepository.token("password", AppPreferences.INSTANCE.getUsername(),
                AppPreferences.INSTANCE.getPassword())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    guardarTokenLogin(response);
                }, e -> {
                    if (e instanceof Exception)
                        ErrorHandler.handle(getFragmentManager(), (Exception) e);
                    else
                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                }));
    }

    /**
     * Runs after the token is stored. When monitor SQL is on and no id is stored yet, the id is
     * fetched in the background without waiting for it. When the DMS setting equals the fixed
     * value tested below, the dashboard opens directly with the crashed flag; otherwise the lookup
     * tables are reused or reloaded.
     */
    private void inicializarApp() {
		if (AppPreferences.INSTANCE.getMonitor_sql()) {
			if (AppPreferences.INSTANCE.getId_seq_monitor_sql() == null) obterIdSeqMonitorSql(respostaLogin.getUsuario().getCodigoUsuario());
		}
        if (PreferenceHelper.getDevDms(getApplicationContext()).equals("Apollo")) {
            Intent intent = new Intent(loginActivity, DashboardActivity.class);
            intent.putExtra("crashed", crashed);
            startActivity(intent);
        } else {
            // Tables are reused and the dashboard opens online when a load validity record exists,
            // its user code is not the fixed value tested, and the stored database instance
            // matches the reply's; demo mode always reuses them. Because && binds tighter than ||,
            // the demo test stands on its own. Otherwise the requests are built and sent as one
            // MultiPostTask.
            ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(NOME_OPERACAO);
            InstanciaBd instanciaAtual = respostaLogin.getInstanciaBd();
            // Saved in the field before the reload, so onMultiTaskFinished can still compare
            // against the old instance after it overwrites the stored one.
            instanciaAnterior = tabelasAuxiliaresDAO.retornaInstancia(loginActivity);
            if ((validadeOperacao != null) && (!validadeOperacao.getCodigoUsuario().equals("LINX")) && instanciaAnterior.getInstancia().equals(instanciaAtual.getInstancia())
                    || (PreferenceHelper.isViewDemo(getApplicationContext()))) {
                Intent intent = new Intent(loginActivity, DashboardActivity.class);
                intent.putExtra("modoOffline", false);
                startActivity(intent);
            } else {
                requests = new ArrayList<OperationContent>();
                try {
                    // A JSON failure while building the list is reported, but the batch is still
                    // sent with whatever requests were added before the failure.
                    carregarTabelasInternas();
                } catch (JSONException e) {
                    Exception exception = new Exception(e);
                    ErrorHandler.handle(fragManager, exception);
                }
                new MultiPostTask(loginActivity, listenerMulti, requests, MSG_CARREGAR_SERVICE).execute();
            }
        }
    }

	/**
	 * Decides whether login may go on for the configured backend. Demo mode passes without
	 * touching the web service flag, and both known DMS keys turn that flag off and pass. Any
	 * other value, including an unset one, records an IOException through HttpRequest, shows the
	 * settings error and returns false.
	 */
	private boolean setaAdequacoesAndroid() {
		if (PreferenceHelper.isViewDemo(getApplicationContext()))
			return true;
		else if (PreferenceHelper.getDevDms(getApplicationContext()).equals(Set.DMS_APOLLO.key())) {
			AdequacoesWSJava.setWsJava(false);
			return true;
		} else if (PreferenceHelper.getDevDms(getApplicationContext()).equals(Set.DMS_SISDIA.key())) {
			AdequacoesWSJava.setWsJava(false);
			return true;
		}
		IOException e = new IOException("DMS não informado.");
		HttpRequest.setaLDMException(getApplicationContext(), e);
		ErrorHandler.handleSetting(fragManager, new ServiceException(), ldmApp.getConfigClass(), loginActivity);

		return false;
	}

	/**
	 * Completes an accepted login. When the reply has no default branch, nothing happens beyond
	 * storing the user code. Outside demo mode the user needs at least one branch that passes
	 * verificaFiliais, or a warning ends the flow. After that the reply is stored as a validity
	 * record, the active branch is chosen, preferences are saved and the token request starts.
	 */
	private void succeedLogin() {
		try {
			PreferenceHelper.setCodigoUsuarioLogado(this, respostaLogin.getUsuario().getCodigoUsuario());
			AppPreferences.INSTANCE.setCod_user(respostaLogin.getUsuario().getCodigoUsuario());
			Date dataAtual = new Date();
			filialPadrao = respostaLogin.getFilialPadrao();
			List<Filial> filiais = respostaLogin.getFiliais();
			if (filialPadrao != null) {
				if (!PreferenceHelper.isViewDemo(this) && !verificaFiliais()) {
					DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Usuário não cadastrado em filial Mitsubishi e/ou Suzuki!", null);
				} else {
					ValidadeOperacao validadeOperacao = new ValidadeOperacao("efetuarLogin", respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.toJsonObject(), dataAtual,
							filialPadrao.getCodigoFilial());
					ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOperacao);
					// If the default branch's flag is not one of the three listed, the first
					// branch becomes active at spinner position 0 and DMSErrorHandler gets the
					// default branch details. A listed flag keeps the default branch active at its
					// own index; for example, branches [A, B] with a listed default B give
					// position 1.
					if (!(filialPadrao.getBandeira().equals("MIT") || filialPadrao.getBandeira().equals("SZK") || filialPadrao.getBandeira().equals("HPE"))) {
						LinxDMSMobile.FilialOnline = filiais.get(0);
						LinxDMSMobile.PosicaoSpinnerFilial = 0;
						DMSErrorHandler.setInfo(respostaLogin.getFilialPadrao().getCodigoFilial(), respostaLogin.getFilialPadrao().getNomeFilial(), respostaLogin.getFilialPadrao().getBandeira(),
								respostaLogin.getUsuario().getCodigoUsuario(), respostaLogin.getUsuario().getNomeUsuario());
					} else {
						LinxDMSMobile.FilialOnline = filialPadrao;
						LinxDMSMobile.PosicaoSpinnerFilial = filiais.indexOf(filialPadrao);
					}
					// The checkbox decides what is remembered: checked saves the typed credentials
					// for auto-login, and unchecked overwrites them with the preference defaults.
					PreferenceHelper.setAutoLogin(getApplicationContext(), cbLogin.isChecked());
					PreferenceHelper.setUsername(getApplicationContext(), cbLogin.isChecked() ? etLogin.getText().toString() : Set.USERNAME.defValue());
					PreferenceHelper.setPassword(getApplicationContext(), cbLogin.isChecked() ? etSenha.getText().toString() : Set.PASSWORD.defValue());

                    // AppPreferences always gets the typed credentials, whatever the checkbox
                    // says, because refreshToken reads them from there; this must happen before
                    // obterTokenLogin schedules any refresh.
                    AppPreferences.INSTANCE.setUsername(etLogin.getText().toString());
                    AppPreferences.INSTANCE.setPassword(etSenha.getText().toString());
                    obterTokenLogin();
				}
			}
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

    /**
     * Fetches the monitor SQL sequence id for the numeric user code and stores it in
     * AppPreferences, so inicializarApp asks for it only while no value is stored.
     * Integer.parseInt throws NumberFormatException for a non-numeric code before any request is
     * made.
     */
    private void obterIdSeqMonitorSql(String codUser) {
        compositeDisposable.add(monitorsqlRepository.monitorSql(Integer.parseInt(codUser))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(id_seq_monitor_sql -> {
                    AppPreferences.INSTANCE.setId_seq_monitor_sql(id_seq_monitor_sql);
                }, e -> {
                    if (e instanceof Exception)
                        ErrorHandler.handle(getFragmentManager(), (Exception) e);
                    else
                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                }));
    }

    /**
     * Appends one request per lookup table to requests, chosen from the default branch's features.
     * It needs filialPadrao from succeedLogin, which the vehicle locations and inspection requests
     * use. Example: features 8 and 11 outside demo mode give six agenda tables, three
     * service-order tables, colors, models and vehicle types, twelve requests in all. Inspection
     * tables are added whatever the demo flag is.
     */
    private void carregarTabelasInternas() throws JSONException {
		OperationContent request;
		if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
			if (respostaLogin.getFilialPadrao().getFuncionalidades().contains(AGENDA_VISITAS)) {
				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_TIPOS_CULTURA);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_TIPOS_ESPECIE);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_DADOS_TPAGENDA);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_DADOS_ATIVIDADES);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_DADOS_RESULVIS);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_DADOS_CIDADES);
				request.setRequestContent("");
				requests.add(request);
			}
			if (respostaLogin.getFilialPadrao().getFuncionalidades().contains(INVENTARIO_VEICULOS)) {
				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_LOCAIS_VEICULOS);
				request.setRequestContent(filialPadrao.toJsonString());
				requests.add(request);
			}
			if (respostaLogin.getFilialPadrao().getFuncionalidades().contains(ATENDIMENTO_OS)) {
				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_ESTADOS_SERVICOS);
				request.setRequestContent("");
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_TIPOS_OS);
				request.setRequestContent(respostaLogin.getFilialPadrao().getBandeira());
				requests.add(request);

				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_TIPOS_COMBUSTIVEL);
				request.setRequestContent("");
				requests.add(request);
			}
			// Colors are requested once when either service orders or vehicle inventory is
			// enabled, so a branch with both features does not add them twice.
			if (respostaLogin.getFilialPadrao().getFuncionalidades().contains(ATENDIMENTO_OS) || respostaLogin.getFilialPadrao().getFuncionalidades().contains(INVENTARIO_VEICULOS)) {
				request = new OperationContent();
				request.setOperation(Service.Operation.BUSCAR_CORES_VEICULOS);
				request.setRequestContent("");
				requests.add(request);

			}
			// Models and vehicle types are requested on every non-demo load; the vehicle types
			// reply is the one that opens the dashboard in onMultiTaskFinished.
			request = new OperationContent();
			request.setOperation(Service.Operation.BUSCAR_MODELOS_VEICULOS);
			request.setRequestContent("");
			requests.add(request);

			request = new OperationContent();
			request.setOperation(Service.Operation.BUSCAR_DADOS_TPVEIC);
			request.setRequestContent("");
			requests.add(request);

		}
		if (respostaLogin.getFilialPadrao().getFuncionalidades().contains(INSPECAO)) {
			request = new OperationContent();
			request.setOperation(Service.Operation.BUSCAR_PLANO_MANUTENCAO);
			request.setRequestContent("");
			requests.add(request);

			request = new OperationContent();
			request.setOperation(Service.Operation.BUSCAR_SERVICOS_PLANO_MANUTENCAO);
			request.setRequestContent(filialPadrao.getCodigoFilial().toString());
			requests.add(request);

			request = new OperationContent();
			request.setOperation(Service.Operation.BUSCAR_TEXTO_PADRAO_CONTRATO);
			request.setRequestContent(filialPadrao.getCodigoFilial().toString());
			requests.add(request);
		}
	}

	/**
	 * Returns true as soon as any branch in the reply has one of the three listed flags, and false
	 * when none does or the list is empty.
	 */
	public boolean verificaFiliais() {
		for (Filial filial : respostaLogin.getFiliais()) {
			if (filial.getBandeira().equals("MIT") || filial.getBandeira().equals("SZK") || filial.getBandeira().equals("HPE"))
				return true;
		}
		return false;

	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaches the pending login task from this instance before handing it over, so the new
		// instance's onCreate can attach it; with no pending login, nothing is retained.
		if (efetuarLoginTask != null) {
			efetuarLoginTask.detach();
			return efetuarLoginTask;
		}
		return null;
	}

	/**
	 * True when an active network exists and is connected or still connecting; with no active
	 * network it is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return (netInfo != null && netInfo.isConnectedOrConnecting());
	}

	@Override
	public void onMultiTaskFinished(List<OperationContent> requests, boolean isTaskSuccessful) {
		if (isTaskSuccessful && requests != null) {
			tabelasAuxiliaresDAO = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
			tabelasAuxiliaresDAO.deletaTabelasInternas();
			tabelasAuxiliaresDAO.guardarDadosInstancia(respostaLogin.getInstanciaBd());
			// Comparing against instanciaAnterior, captured before this save, lets inspection and
			// service-order data from the same database survive a reload.
			if (instanciaAnterior == null || !instanciaAnterior.getInstancia().equals(tabelasAuxiliaresDAO.retornaInstancia(loginActivity).getInstancia())) {
				inspecaoDAO.deletaTabelasInternas();
				atendimentoOsManutencaoDAO.deletaTabelasInternas();
			}
			for (OperationContent request : requests) {
				if (request.getException() != null) {
					continue;
				}
				switch (request.getOperation()) {
					case BUSCAR_DADOS_TPAGENDA:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_AGENDA);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					// The vehicle types reply also records the load as valid for ten days and
					// opens the dashboard. Date normalizes an overflowing day, so on the 25th of a
					// 30-day month the result is the 5th of the next month. startActivity returns
					// at once, so later entries such as the inspection tables are still stored; if
					// this request failed, nothing here opens the dashboard.
					case BUSCAR_DADOS_TPVEIC:
						try {
							Date date = new Date();
							date.setDate(date.getDate() + 10);
							// The branch code comes from the active branch that succeedLogin or
							// the offline path selected.
							ValidadeOperacao validadeOperacao = new ValidadeOperacao(NOME_OPERACAO, respostaLogin.getUsuario().getCodigoUsuario(), new JSONObject(request.getResponseContent()), date,
									LinxDMSMobile.FilialOnline.getCodigoFilial());
							ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOperacao);
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_VEICULO);
							startActivity(new Intent(loginActivity, DashboardActivity.class));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_DADOS_ATIVIDADES:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_ATIVIDADE);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_DADOS_RESULVIS:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_RESVISITA);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_CORES_VEICULOS:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_CORES);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_MODELOS_VEICULOS:
						try {
							tabelasAuxiliaresDAO.guardarDadosModeloVeiculos(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_PLANO_MANUTENCAO:
						try {
							tabelasAuxiliaresDAO.guardarDadosPlanosManutencao(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_SERVICOS_PLANO_MANUTENCAO:
						try {
							tabelasAuxiliaresDAO.guardarDadosServicosPlanosManutencao(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					// The contract text store declares only JSONException, so this case has no
					// ParseException handler.
					case BUSCAR_TEXTO_PADRAO_CONTRATO:
						try {
							tabelasAuxiliaresDAO.guardarTextoContrato(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						}
						break;
					case BUSCAR_TIPOS_CULTURA:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_CULTURA);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_TIPOS_ESPECIE:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_ESPECIE);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_TIPOS_OS:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_OS);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_TIPOS_COMBUSTIVEL:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_COMBUSTIVEL);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					// A parse failure for service states is shown with its own exception, not with
					// the generic parameters message the other cases use.
					case BUSCAR_ESTADOS_SERVICOS:
						try {
							tabelasAuxiliaresDAO.guardarEstadosServicos(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						}
						break;
					case BUSCAR_LOCAIS_VEICULOS:
						try {
							tabelasAuxiliaresDAO.guardarDadosTipos(new JSONObject(request.getResponseContent()), TIPO_LOCAL_INVENTARIO_VEICULOS);
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					case BUSCAR_DADOS_CIDADES:
						try {
							tabelasAuxiliaresDAO.guardarDadosCidade(new JSONObject(request.getResponseContent()));
						} catch (JSONException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), e);
						} catch (ParseException e) {
							ErrorHandler.handle(loginActivity.getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parâmetros fossem carregados de forma adequada."));
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Creates and executes the version PostTask on a new thread, and blocks the click handler
	 * until that thread's run method, and so the execute call, returns. The reply is delivered to
	 * onTaskFinished as BUSCA_VERSAO_BD. An interrupt while waiting is thrown on to the caller.
	 */
	private void getVersaoTask() throws JSONException, InterruptedException {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				versaoBancoTask = new PostTask(loginActivity, listener, "", Service.Operation.BUSCA_VERSAO_BD);
				versaoBancoTask.execute();
			}
		});
		thread.start();
		thread.join();
	}
}
