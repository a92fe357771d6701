/*
 * Searches the inspection budgets kept in the local database by name, model and date, creates new
 * inspection budgets through a popup, and sends closed budgets with their signature images to the
 * server. onCreate reads the stored login answer, builds the views, listeners and shared list
 * adapter, then starts a server connection check whose callback sets temConexaoServer. The refresh
 * menu item relies on that flag: sincronizarDadosOffline queues two requests per closed budget for
 * a MultiPostTask, and onMultiTaskFinished counts the successful MANTER_INSPECAO answers until the
 * whole batch is confirmed. The new-inspection popup opens a nested model search popup, and its
 * save button stores the budget and opens InspecaoOrcamentoActivity.
 */
package br.com.belrelia.inspecao;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.db.dao.inspecao.InspecaoSincronizacaoSaidaDAO;
import linx.lib.model.Assinatura;
import linx.lib.model.CamposChave;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.fichaAtendimento.BuscarClientesResposta;
import linx.lib.model.inspecao.GravarDadosInspecaoChamada;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.CpfCnpjTextWatcher;
import linx.lib.util.DateTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both task listener interfaces, so the same instance receives the single PostTask
 * callback for the connection check and the MultiPostTask callback for the sync batch.
 */
public class BuscaClienteInspecaoActivity extends Activity implements
		OnPostTaskListener, OnMultiPostTaskListener {

	//**************************************************************************************
	// ATRIBUTOS						
	//**************************************************************************************
	
	/** Constantes **/
	private static final String CONNECT_FAILED = "connect failed";
	private static final String VERIFICANDO_CONEXAO_MSG = "Verificando conexão com a rede...";
	private static final String MSG_GRAVAR_SERVICE = "Aguarde. Gravando dados...";
	/**
	 * Set only by onTaskFinished for VERIFICAR_CONEXAO, so it stays false when the check is
	 * skipped (demo mode or no network) or has not answered yet; the refresh item needs it true
	 * unless demo mode is on.
	 */
	private boolean temConexaoServer;
	
	/** Partes da UI **/
	private EditText etBuscaClienteNome;
	private EditText etBuscaClienteModelo;
	private EditText etBuscaClienteData;
	private Button btBuscarCliente;
	
	/** ListViews */
	private ListView lvBuscaClientes;

	/** Action Bar **/
	private MenuItem menuItem;

	/** Variáveis **/
	private OnPostTaskListener listener;
	/**
	 * Both listener fields hold this activity and are handed to the network tasks as their
	 * callbacks.
	 */
	private OnMultiPostTaskListener listenerMulti;
	private PostTask verificarConexaoTask;
	/**
	 * Created non-null here and never reassigned in this class, so onSaveInstanceState always
	 * writes "buscou" as true.
	 */
	private BuscarClientesResposta buscarClientesResposta = new BuscarClientesResposta();
	private RespostaLogin respostaLogin;
	/**
	 * The batch from the last sync; its size is the number of confirmed answers
	 * countPlanosManutencao must reach before local data is wiped.
	 */
	private List<PlanoManutencao> planosManutencaoSaida;
	/**
	 * Rebuilt on each sync, holding two entries per budget, a signature upload followed by the
	 * record save.
	 */
	private List<OperationContent> requests;
	/**
	 * Counts MANTER_INSPECAO answers with erro 0 in the current sync batch; reset at the start of
	 * each sync.
	 */
	private int countPlanosManutencao;
	/** Objetos **/
	private static BuscaOrcamentoInspecaoAdapter listaOrcamentosAdapter;
	private LinxDmsMobileApp ldmApp;
	private Context context;
	/**
	 * Refers to this activity, so anonymous listeners can pass it as the context for dialogs,
	 * popups and intents.
	 */
	private Activity buscaClienteInspecaoActivity;
	private FragmentManager fragManager;

	/** Popup de modelos **/
	public static final int WIDTH_POPUP_MODELOS = 50;
	public static final int HEIGHT_POPUP_MODELOS = 80;
	private PopupWindow popupModelos;
	private View layoutModelosPopup;
	private View rootView;
	private EditText etBuscarModelos;
	private ListView lvModelosPopup;
 	private ArrayAdapter<String> modelosAdapter;
 	private List<String> modelosLista;
 	private List<CamposChave> camposModelos;
	private ManutencaoAgendasDAO manutencaoAgendasDao;

 	/** PopUp nova Inspecao **/
	
 	private View layoutInspecaoPopup;
	public static int WIDTH_POPUP_INSPECAO = 50;
	public static int HEIGHT_POPUP_INSPECAO = 50;
	private PopupWindow popupNovaInspecao;
    private EditText etPopupModelo;
	private EditText etPopupPropriedade;
	private EditText etPopupNome;
	private EditText etPopupEmail;
	private TextView tvPopupCodigo;
	private TextView tvPopupData;
	private EditText etPopupCgcCpf;
	private Spinner spPopupTipoPessoa;
	private List<String> tiposPessoa;
	private ArrayAdapter<String> adapterTiposPessoa;
	private LinearLayout llBotaoSalvarInspecao;
	/**
	 * Id fetched from the DAO each time the new-inspection popup opens; it is shown in the popup
	 * and becomes the saved budget's id.
	 */
	private int codigo;
	/**
	 * Key of the model last picked in the model popup; it is not cleared when a new popup is
	 * built, so it keeps the last choice until another model is picked.
	 */
	private String codigoModeloSelecionado;
	private PlanoManutencao planoManutencao;

	/** DAOs **/
	private InspecaoManutencaoDAO inspecaoManutencaoDAO;
	private InspecaoSincronizacaoSaidaDAO inspecaoSincronizacaoSaidaDAO;
	
//**************************************************************************************
// CICLOS DE VIDA	
//**************************************************************************************
/**
 * onCreate
 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The Suzuki theme is set after this call but before setupView calls setContentView, so
		// the theme applies to the inflated layout.
		super.onCreate(savedInstanceState);
		this.buscaClienteInspecaoActivity = this;
		this.ldmApp = (LinxDmsMobileApp) getApplication();
		this.context = getApplicationContext();
		this.fragManager = this.getFragmentManager();
		this.listener = this;
		this.listenerMulti = this;
		
		// All three DAOs come from the application's database manager.
		this.inspecaoManutencaoDAO = ldmApp.getDatabaseManager().getInspecaoManutencaoDAO();
		this.manutencaoAgendasDao = ldmApp.getDatabaseManager().getManutencaoAgendasDAO();
		this.inspecaoSincronizacaoSaidaDAO = ldmApp.getDatabaseManager().getInspecaoSincronizacaoSaidaDAO();
		this.requests = new ArrayList<OperationContent>();
		
		// The logged-in user and default branch come from the stored data of the "efetuarLogin"
		// operation; if parsing fails, the error goes to ErrorHandler and respostaLogin stays
		// null.
		ValidadeOperacao validadeEfetuarLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(
				"efetuarLogin");
		try {
			this.respostaLogin = new RespostaLogin(validadeEfetuarLogin.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(this.fragManager, e);
		}

		// The theme depends on the current branch's flag code.
		if (LinxDMSMobile.getFilial().getBandeira()
				.equals("SZK")) {

			this.setTheme(R.style._AppThemeSuzuki);

        }
		
		// Order matters: setupListeners and setupAdapters use the views that setupView looks up.
		setupView();
		setupListeners();
		setupAdapters();
		
		// Verificar Conexao Com Servidor Linx
		if (!PreferenceHelper.isViewDemo(this) && isOnline()) {
			// The connection check runs only outside demo mode and when a network is up; its
			// answer arrives later in onTaskFinished.
			verificarConexaoTask = new PostTask(buscaClienteInspecaoActivity,
					listener, "",
					Service.Operation.VERIFICAR_CONEXAO,
					VERIFICANDO_CONEXAO_MSG);
			verificarConexaoTask.execute();
		}

	}

	
//**************************************************************************************
// ACTIVITY SETUP 
//**************************************************************************************
	/**
	 * Salva a referencia dos componentes dispostos na interface da activity.
	 */
	private void setupView() {

		// rootView is kept because the popup builders look up their container layouts through it.
		setContentView(R.layout.inspecao_busca_cliente_activity);
		rootView = findViewById(android.R.id.content).getRootView();

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Inspeção");
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE
				| ActionBar.DISPLAY_SHOW_CUSTOM);
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile
				.getFilial().getBandeira());
		// Demo mode is shown as a subtitle so the user can tell it apart from live data.
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}
		// Keeps the keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		this.etBuscaClienteNome = (EditText) findViewById(R.id.et_inspecao_busca_nome);
		this.etBuscaClienteModelo = (EditText) findViewById(R.id.et_inspecao_busca_modelo);
		this.etBuscaClienteData = (EditText) findViewById(R.id.et_inspecao_busca_data);
		this.btBuscarCliente = (Button) findViewById(R.id.bt_inspecao_buscar_cliente);
		this.btBuscarCliente.setEnabled(true);
		//Adiciona formatação da data(00/00/0000) no editText.
		this.etBuscaClienteData.addTextChangedListener(new DateTextWatcher(
				this.etBuscaClienteData));
		
		
		
		this.lvBuscaClientes = (ListView) findViewById(R.id.lv_inspecao_busca_cliente);
		
	}

	private void setupListeners() {

		this.etBuscaClienteNome.setTag("nome");
		this.etBuscaClienteData.setTag("telefone");
		this.etBuscaClienteModelo.setTag("cpf");
		
		//OnClickListener para o botão de buscar logo abaixo do formulário de busca.
		this.btBuscarCliente.setOnClickListener(new View.OnClickListener() {

			// Hides the keyboard and checks that the user has local inspection data. If there is
			// none, it shows an alert; otherwise it refreshes the list. Any exception, including
			// one from a missing login answer, goes to ErrorHandler.
			@Override
			public void onClick(View v) {
				
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							btBuscarCliente.getWindowToken(), 0);
					
					if (!inspecaoManutencaoDAO
							.verificaExisteDadosBancoInterno(respostaLogin.getUsuario().getCodigoUsuario(),context)) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(
								buscaClienteInspecaoActivity);
						builder.setTitle("Alerta");
						builder.setMessage("Não existem dados no armazenamento interno.")
								.setCancelable(true);

							builder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

										}

									});
								
							builder.show();
						} else {
							// Runs the search only when local data exists.
							atualizarListaBuscaInspecao();
						}
						
					} catch (Exception e) {
					    ErrorHandler.handle(fragManager, e);
				    }
			}
		});
		
	}

	/**
	 * Passes the three filter texts as typed, with the date already masked by DateTextWatcher, to
	 * the DAO for the current user and replaces the adapter content with the result; empty fields
	 * are passed as empty strings.
	 */
	public void atualizarListaBuscaInspecao() {
		
		String nome = etBuscaClienteNome.getText().toString();
		String modelo = etBuscaClienteModelo.getText().toString();
		String data = etBuscaClienteData.getText().toString();

		// The empty list is replaced by the DAO result on the next line.
		List<PlanoManutencao> resultado = new ArrayList<PlanoManutencao>();
		resultado = inspecaoManutencaoDAO.retornaOrcamentosInspecao(respostaLogin.getUsuario().getCodigoUsuario(),context,
				nome, modelo, data);

		// Uses the static adapter, so setupAdapters must already have run on this instance.
		listaOrcamentosAdapter.setOrcamentos(resultado);
		listaOrcamentosAdapter.notifyDataSetChanged();
		
		
	}
	/**
	 * This does nothing unless a live instance has run setupAdapters. Before that, and after that
	 * instance is destroyed, the adapter is null.
	 */
	public static void limpaListaClientes(){
		
		if (listaOrcamentosAdapter == null) {
			return;
		}
		// Clears the list by handing the adapter a fresh empty list instead of changing the
		// current one.
		ArrayList<PlanoManutencao> arrayList = new ArrayList<PlanoManutencao>();
		listaOrcamentosAdapter.setOrcamentos(arrayList);
		listaOrcamentosAdapter.notifyDataSetChanged();
	}

	private void setupAdapters() {

		// Stored in a static field so limpaListaClientes can reach it without an instance; each
		// new instance overwrites the previous one's adapter.
		BuscaClienteInspecaoActivity.listaOrcamentosAdapter = new BuscaOrcamentoInspecaoAdapter(
				this.buscaClienteInspecaoActivity, this.context);
		this.lvBuscaClientes.setAdapter(BuscaClienteInspecaoActivity.listaOrcamentosAdapter);
	}

	
	/**
	 * Valida se CPF ou CNPJ são válidos.
	 * 
	 * @return true se o CPF ou CNPJ for válido, false caso contrário.
	 */
	private boolean validateCpfCnpj(String param) {
		// Constantes
		final int tamanhoCpf = 11;
		// Only the digit count is checked. For example, "123.456.789-09" keeps 11 digits and
		// "12.345.678/0001-90" keeps 14, so both pass, while 12 digits fail. Check digits are not
		// verified.
		final int tamanhoCnpj = 14;
		// Pegando e validando quantidade de caracteres no CPF/CNPJ
		int tamanho = param.trim().replaceAll("\\D", "").length();
		// Verifica se foi digitado uma quantidade correta de caracteres
		if (tamanho != tamanhoCpf && tamanho != tamanhoCnpj) {
			return false;
		}
		return true;
	}

	/**
	 * Método que Cria o Menu da ActionBar.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Cria o menu baseado no xml R.menu
		getMenuInflater().inflate(R.menu.action_bar_inspecao_activity, menu);
		// Kept so the notification controller can update this item when the menu is prepared or
		// the item is tapped.
		this.menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	/**
	 * Método que carrega a lista de notificações do banco de dados.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs on every menu preparation, so the notification item is reloaded from the database
		// each time.
		try {
			// Atualizar os itens do menu.
			NotificacaoController.carregarNotificacoes(
					ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
		    ErrorHandler.handle(fragManager, e);
		}
		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always true here, because the field is never null in this class.
		if (this.buscarClientesResposta != null) {
			outState.putBoolean("buscou", true);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static adapter only if this instance's list still shows it; a newer instance
		// may have replaced it, and nulling that one would break its list.
		if (lvBuscaClientes != null && lvBuscaClientes.getAdapter() == listaOrcamentosAdapter) {
			listaOrcamentosAdapter = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Método de intercepção do botão Voltar: abre o Dashboard.
	 */
	@Override
	public void onBackPressed() {
		// The superclass finishes this activity, then the Dashboard is started explicitly.
		super.onBackPressed();
		Intent intent = new Intent(this.buscaClienteInspecaoActivity,
				DashboardActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Método é chamado ao clicar em algum item da barra de ações.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch returns true, so each menu item is treated as handled here.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.ajuda_actbar:
			ActionBarManager
					.help(fragManager, "Preencha pelo menos um dos campos, caso queira especificar sua busca, e clique no botão \"Buscar\" para realizar a pesquisa de inspeções.");
			break;
		case R.id.atualizar_actbar:
			
			// && binds tighter than ||, so this reads as (network up and server reached) or demo
			// mode.
			if (isOnline() && temConexaoServer || PreferenceHelper.isViewDemo(this.context)) {
				
				// Three outcomes: with no local data, an alert is shown; if the "sincronizar"
				// check fails, the user must confirm because unfinished budgets exist; otherwise
				// the sync starts at once.
				if (!inspecaoManutencaoDAO
						.verificaExisteDadosBancoInterno(respostaLogin.getUsuario().getCodigoUsuario(),context)) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(
							buscaClienteInspecaoActivity);
					builder.setTitle("Alerta");
					builder.setMessage("Não existem dados a serem gravados.")
							.setCancelable(true);

						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

									}

								});
						
						builder.show();
					} else if (!inspecaoManutencaoDAO
								.verificaExisteDadosBancoInternoSincronizar(respostaLogin.getUsuario().getCodigoUsuario(),
										context)) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									buscaClienteInspecaoActivity);
							builder.setTitle("Alerta");
							builder.setMessage(
									"Existem orçamentos não finalizados. Deseja continuar? Todos os dados serão apagados.")
									.setCancelable(true);
							
							// Only "Sim" starts the sync; "Cancelar" closes the dialog and nothing
							// is sent.
							builder.setPositiveButton("Sim",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {

										try {
											sincronizarDadosOffline();
										} catch (JSONException e) {
											ErrorHandler.handle(
													fragManager,
													e);
										}

									}
								});
							builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
									
								}
							});
							builder.show();
						} else {
							
							try {
								sincronizarDadosOffline();
							} catch (JSONException e) {

								ErrorHandler.handle(fragManager, e);
							}
						}
				
			} else {
				
				// Shown when the network is down, when the server check failed or has not answered
				// yet, outside demo mode.
				DialogHelper.showOkDialog(fragManager, "Atenção!", "Não foi possível conectar a rede.", null);
				
		
			}
			break;
		case R.id.configuracoes_actbar:
			// Cria a atividade para realizar as modificações sobre as
			// configurações
			ActionBarManager.config(ldmApp.getConfigClass(), buscaClienteInspecaoActivity,
					false);
			// Records this class as the caller of the settings screen.
			ConfiguracaoActivity.setChamador(this.getClass().getName());

			break;
		case R.id.incluir_orcamento_inspecao_actbar:
			
			// The popup must be built and shown first, then sized, then its fields wired, because
			// buildPopupNovaInspecaoView reads views from layoutInspecaoPopup.
			buildPopupNovaInspecao();
			PopupHandler.definirTamanhoPopup(this.buscaClienteInspecaoActivity,
					BuscaClienteInspecaoActivity.WIDTH_POPUP_INSPECAO,
					BuscaClienteInspecaoActivity.HEIGHT_POPUP_INSPECAO,
					BuscaClienteInspecaoActivity.this.popupNovaInspecao);
			buildPopupNovaInspecaoView();
			
			break;
		case R.id.notificacoes_actbar:
			// Tapping the notification icon marks all loaded notifications as read.
			try {
				// Marca como notificações como lidas.
				NotificacaoController.marcarNotificacoesComoLidas(
						ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
			    ErrorHandler.handle(fragManager, e);
			}
			break;
		case R.id.sair_actbar:
			// Cria a atividade para realizar o logoff
			ActionBarManager.exit(ldmApp.getLoginClass(), buscaClienteInspecaoActivity);
			break;
		}
		return true;
	}
	
	/**
	 * Envia as assinaturas e os orçamentos encerrados do banco interno ao servidor.
	 */
	private void sincronizarDadosOffline() throws JSONException {
		
		// Resetting the counter makes the completion check in onMultiTaskFinished compare against
		// this batch only.
		this.planosManutencaoSaida = new ArrayList<PlanoManutencao>();
		this.countPlanosManutencao = 0;
		// Sincroniza os dados do Banco Interno
		
		this.planosManutencaoSaida = inspecaoSincronizacaoSaidaDAO.buscaOrcamentosEncerrados(
				LinxDMSMobile.getFilial().getCodigoFilial());
		
			
			// With no closed budgets, nothing is sent and no message is shown.
			if (!this.planosManutencaoSaida.isEmpty()) {

				this.requests = new ArrayList<OperationContent>();
				
				for (PlanoManutencao planoManutencao:this.planosManutencaoSaida) {
					
					// One Assinatura per budget, with mode "I", the login's default branch and the
					// budget id.
					Assinatura assinatura = new Assinatura();
					assinatura.setModo("I");
					assinatura.setCodigoFilial(respostaLogin
							.getFilialPadrao().getCodigoFilial());
					assinatura.setId(String.valueOf(planoManutencao.getId()));
					
					
					// The client signature file is named after the budget id, so id 42 maps to
					// assinaturaInspecaoCliente42.png in the linx-dms-mobile folder on external
					// storage. The name and URI are set only if the file exists; otherwise those
					// fields stay unset.
					File f = new File(
							Environment
									.getExternalStorageDirectory()
									+ "/linx-dms-mobile/assinaturaInspecaoCliente"
									+ planoManutencao.getId() + ".png");
					
					// OPERATION -> ENVIAR_ASSINATURA_INSPECAO
					if (f.exists()) {
						assinatura
								.setNomeArquivoAssinaturaCliente(Environment
										.getExternalStorageDirectory()
										+ "/linx-dms-mobile/assinaturaInspecaoCliente"
										+ planoManutencao.getId()
										+ ".png");
						assinatura.setUriAssinaturaCliente(Uri
								.fromFile(f));

					}
					
					 // The technician signature goes into the "Vendedor" fields of Assinatura, and
					 // it is also set only when the file exists.
					 f = new File(Environment
									.getExternalStorageDirectory()
							   + "/linx-dms-mobile/assinaturaInspecaoTecnico"
							   + planoManutencao.getId() + ".png");
					
					// OPERATION -> ENVIAR_ASSINATURA_INSPECAO
					if (f.exists()) {
						assinatura
								.setNomeArquivoAssinaturaVendedor(Environment
										.getExternalStorageDirectory()
										+ "/linx-dms-mobile/assinaturaInspecaoTecnico"
										+ planoManutencao.getId()
										+ ".png");
						assinatura.setUriAssinaturaVendedor(Uri
								.fromFile(f));

					}
					
					// Each budget adds two requests, so a batch of n budgets sends 2n requests.
					adicionarAssinaturaRequest(assinatura, planoManutencao);
				}
						
				// This is always true when the batch is non-empty, since each budget adds two
				// requests.
				if (!requests.isEmpty()) {

					MultiPostTask multiHttpTask = new MultiPostTask(
							buscaClienteInspecaoActivity,
							listenerMulti,
							requests,
							MSG_GRAVAR_SERVICE);
					multiHttpTask.execute();
				}
				
			}
			
	}

	/**
	 * Adiciona as requisições de envio da assinatura e de gravação do orçamento.
	 */
	public void adicionarAssinaturaRequest(Assinatura assinatura, PlanoManutencao planoManutencao)
			throws JSONException {
		
		// The signature request carries the Assinatura object itself, while the record request
		// below carries a JSON string.
		OperationContent orcamentoInspecaoContent = new OperationContent();
		orcamentoInspecaoContent
				.setOperation(Service.Operation.ENVIAR_ASSINATURA_INSPECAO);
		orcamentoInspecaoContent
				.setRequestContent(assinatura);
		
		// The signature upload is queued before its record save.
		requests.add(orcamentoInspecaoContent);
		
		GravarDadosInspecaoChamada gravarDadosInspecaoChamada = new GravarDadosInspecaoChamada();
		
		// The branch code comes from the login's default branch, not the current branch used to
		// select the budgets.
		gravarDadosInspecaoChamada.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());
		gravarDadosInspecaoChamada.setPlanoManutencao(planoManutencao);
		
		OperationContent operationContent = new OperationContent();
		operationContent.setOperation(Service.Operation.MANTER_INSPECAO);
		operationContent.setRequestContent(gravarDadosInspecaoChamada.toJson().toString());
		
		requests.add(operationContent);

	}
	
	/**
	 * Monta o popup de cadastro da nova inspecao.
	 */
	private void buildPopupNovaInspecao() {
		
		// With a non-null container, LayoutInflater.inflate attaches the layout to it and returns
		// the container; with null, it returns the inflated view.
		LayoutInflater layoutInflaterValues = null;
		layoutInflaterValues = (LayoutInflater) buscaClienteInspecaoActivity.getSystemService(
				LAYOUT_INFLATER_SERVICE);

		LinearLayout containerAgendaPopup = null;

		containerAgendaPopup = (LinearLayout) this.rootView.findViewById(R.id.ll_inspecao_popup); 
		
		layoutInspecaoPopup = layoutInflaterValues.inflate(R.layout.inspecao_popup_cadastro,
				containerAgendaPopup);

		// Focusable, with a background drawable set, so the popup takes input, and touches outside
		// or the back key can close it.
		popupNovaInspecao = new PopupWindow(buscaClienteInspecaoActivity);
		popupNovaInspecao.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupNovaInspecao.setContentView(layoutInspecaoPopup);
		popupNovaInspecao.setFocusable(true);
		popupNovaInspecao.setBackgroundDrawable(new BitmapDrawable());
		// The keyboard can open for the popup's fields, and SOFT_INPUT_ADJUST_NOTHING keeps the
		// window from resizing under it.
		popupNovaInspecao.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupNovaInspecao.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		popupNovaInspecao.showAtLocation(layoutInspecaoPopup, Gravity.CENTER,
				0, 0);
		
	}
	
	/**
	 * Instancia os componentes view dentro do popup de cadastrar nova inspecao.
	 */
	private void buildPopupNovaInspecaoView() {
		
		// The views come from the layout built in buildPopupNovaInspecao, so that method must run
		// first.
		this.tvPopupCodigo = (TextView) layoutInspecaoPopup.findViewById(R.id.tv_inspecao_popup_codigo);
		this.tvPopupData = (TextView) layoutInspecaoPopup.findViewById(R.id.tv_inspecao_popup_data);
		this.etPopupModelo = (EditText) layoutInspecaoPopup.findViewById(R.id.et_inspecao_popup_modelo);
		this.etPopupModelo.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		this.etPopupCgcCpf = (EditText) layoutInspecaoPopup.findViewById(R.id.et_inspecao_popup_cgccpf);
		this.etPopupPropriedade = (EditText) layoutInspecaoPopup.findViewById(R.id.et_inspecao_popup_propriedade);
		this.etPopupNome = (EditText) layoutInspecaoPopup.findViewById(R.id.et_inspecao_popup_nome);
		this.etPopupEmail = (EditText) layoutInspecaoPopup.findViewById(R.id.et_inspecao_popup_email);
		this.spPopupTipoPessoa = (Spinner) layoutInspecaoPopup.findViewById(R.id.sp_inspecao_popup_tipo_pessoa);
		this.llBotaoSalvarInspecao = (LinearLayout) layoutInspecaoPopup.findViewById(R.id.ll_inspecao_popup_botao_salvar);
        // Keys 0 to 3 are read in order, so a spinner position equals its key: 0 "Selecione", 1
        // "Física", 2 "Jurídica", 3 "Outros". That position is what gets saved as tpPessoa.
        HashMap<Integer, String> tipoPessoaCodigoHashMap = new HashMap<Integer, String>();
		
        tipoPessoaCodigoHashMap.put(0, "Selecione");
        tipoPessoaCodigoHashMap.put(1, "Física");
        tipoPessoaCodigoHashMap.put(2, "Jurídica");
        tipoPessoaCodigoHashMap.put(3, "Outros");
        
		this.tiposPessoa = new ArrayList<String>();
		// The loop depends on the keys running from 0 without gaps up to size minus one.
		for (int i = 0; i < tipoPessoaCodigoHashMap.size(); i++) {
			tiposPessoa.add(tipoPessoaCodigoHashMap.get(i));
		}
		
		this.adapterTiposPessoa = new ArrayAdapter<String>(
				buscaClienteInspecaoActivity, android.R.layout.simple_spinner_item,
				tiposPessoa);
		this.adapterTiposPessoa
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.spPopupTipoPessoa.setAdapter(adapterTiposPessoa);
		
		// A new id is fetched every time the popup opens and is shown before saving.
		this.codigo = InspecaoManutencaoDAO.retornaID("INSPECAOORCAMENTOS");
		this.tvPopupCodigo.setText(String.valueOf(codigo));
		this.tvPopupData.setText(InspecaoManutencaoDAO.getDateTime());
		
		//Adiciona formatação do CNPJ/CPF no EditText.
		this.etPopupCgcCpf.addTextChangedListener(new CpfCnpjTextWatcher(etPopupCgcCpf));
		
		
		
		// On ACTION_DOWN, the model search popup is built, sized and wired. Returning false lets
		// the EditText still handle the touch.
		this.etPopupModelo.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					// Abre o popup de busca de modelos
					buildPopupModelosVeiculo();
					PopupHandler.definirTamanhoPopup(buscaClienteInspecaoActivity,
							BuscaClienteInspecaoActivity.WIDTH_POPUP_MODELOS,
							BuscaClienteInspecaoActivity.HEIGHT_POPUP_MODELOS,
							BuscaClienteInspecaoActivity.this.popupModelos);
					buildPopupModelosVeiculoView();
					
				}
				return false;
			}
		});
		
		
		
		// The save runs in order: required fields, then the CPF/CNPJ digit count, then building
		// and inserting the budget. On success, the popup closes and the budget is passed to
		// InspecaoOrcamentoActivity.
		this.llBotaoSalvarInspecao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (validarCamposOrcamento()) {
					// A fresh PlanoManutencao is created on each click that passes validation,
					// even when the CPF/CNPJ check then fails.
					planoManutencao = new PlanoManutencao();
					
					String document = etPopupCgcCpf.getText().toString();								
					
					if (!validateCpfCnpj(document)) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								buscaClienteInspecaoActivity);
						builder.setTitle("Atenção!");
						builder.setMessage("CPF/CNPJ inválido.")
								.setCancelable(false);
						builder.setPositiveButton("Ok",
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
	
									}
								});
						builder.show();
					} else {
						
						planoManutencao.setId(codigo);
						// Stored as digits only, so "123.456.789-09" is saved as "12345678909".
						planoManutencao.setCgcCpf(
								document.trim().replaceAll("\\D", ""));
						planoManutencao.setNome(etPopupNome.getText().toString());
						planoManutencao.setPropriedade(etPopupPropriedade.getText().toString());
						// Saves the spinner position, which is the person type code from the map
						// above.
						planoManutencao.setTpPessoa(spPopupTipoPessoa.getSelectedItemPosition());
						// Saves the key of the picked model, not the description shown in the
						// field.
						planoManutencao.setModelo(codigoModeloSelecionado);
						planoManutencao.setIdAgente(respostaLogin.getUsuario()
								.getCodigoUsuario());
						planoManutencao.setEmail(etPopupEmail.getText().toString());
						
						//Insere novo orçamento no banco
						if(!InspecaoManutencaoDAO.insereNovoOrcamento(planoManutencao)){
							
							AlertDialog.Builder builder = new AlertDialog.Builder(
									buscaClienteInspecaoActivity);
							builder.setTitle("Falha!");
							builder.setMessage("Não foi possível criar novo orçamento. Tente novamente.")
									.setCancelable(false);
							builder.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
		
										@Override
										public void onClick(DialogInterface dialog,
												int which) {
		
										}
									});
							builder.show();
						} else{
							popupNovaInspecao.dismiss();
							
							// The activity is started from the application context, which is why
							// FLAG_ACTIVITY_NEW_TASK is added.
							Intent intent = new Intent(context,
									InspecaoOrcamentoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// Always true here, since planoManutencao was assigned earlier in this
							// click.
							if (planoManutencao != null) {
								intent.putExtra("planoManutencao",
										planoManutencao);
							}
							context.startActivity(intent);
						}
						
						
						
					}
				} 
				
			}
		});
		
		
}
	
	/**
	 * Valida os campos obrigatórios do modulo de cadastro de orçamento.
	 * */
	private boolean validarCamposOrcamento(){
		
		// Borders are reset first so fields fixed since the last try lose their red mark. All four
		// checks run, so every missing field is highlighted at once; name and e-mail are optional.
		boolean erro = false;
		
		etPopupModelo.setBackgroundResource(0);
		etPopupPropriedade.setBackgroundResource(0);
		etPopupCgcCpf.setBackgroundResource(0);
		spPopupTipoPessoa.setBackgroundResource(0);
		
		
		if (etPopupModelo.getText().toString().equals("")) {
			etPopupModelo.setBackgroundResource(R.drawable.red_rounded_border_1dp);
			erro = true;
		} 
		if (etPopupCgcCpf.getText().toString().equals("")) {
			etPopupCgcCpf.setBackgroundResource(R.drawable.red_rounded_border_1dp);
			erro = true;
		}		
		if (etPopupPropriedade.getText().toString().equals("")) {
			etPopupPropriedade.setBackgroundResource(R.drawable.red_rounded_border_1dp);
			erro = true;
		} 
		// Position 0 is the "Selecione" placeholder, so no person type has been chosen.
		if (spPopupTipoPessoa.getSelectedItemPosition() == 0) {
			spPopupTipoPessoa.setBackgroundResource(R.drawable.red_rounded_border_1dp);
			erro = true;
		} 
			
		if (erro) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					buscaClienteInspecaoActivity);
			builder.setTitle("Campos obrigatórios!");
			builder.setMessage("Preencha os campos em destaque antes de enviar!")
					.setCancelable(false);
			builder.setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.show();
			return false;
		}
		return true;
	}
	
	/**
	 *  Exibe popup e instancia componentes.
	 */
	public void buildPopupModelosVeiculo() {

		// Built the same way as the new-inspection popup, inflated into the
		// ll_agenda_visitas_modelo_popup container; its size is set afterwards by PopupHandler.
		LayoutInflater layoutInflaterValues = null;
		layoutInflaterValues = (LayoutInflater) buscaClienteInspecaoActivity.getSystemService(
				LAYOUT_INFLATER_SERVICE);

		LinearLayout containerAgendaPopup = null;

		containerAgendaPopup = (LinearLayout) this.rootView.findViewById(R.id.ll_agenda_visitas_modelo_popup);
		
		layoutModelosPopup = layoutInflaterValues.inflate(R.layout._modelos_veiculo_popup,
				containerAgendaPopup);

		this.popupModelos = new PopupWindow(buscaClienteInspecaoActivity);
		this.popupModelos.setContentView(layoutModelosPopup);
		this.popupModelos.setFocusable(true);
		this.popupModelos.setBackgroundDrawable(new BitmapDrawable());
		this.popupModelos.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.popupModelos.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		this.popupModelos.showAtLocation(layoutModelosPopup, Gravity.CENTER,
				0, 0);
	}
	
	/**
	 * Instancia campos e popula lista de descricao de modelos
	 */
	public void buildPopupModelosVeiculoView() {
		
		//instancia
		this.etBuscarModelos = (EditText) layoutModelosPopup.findViewById(R.id.et_agenda_visitas_modelo_popup_descricao);
		this.lvModelosPopup = (ListView) layoutModelosPopup.findViewById(R.id.lv_agenda_visitas_modelo_popup_lista);
		
		//inicia lista e adapter dos modelos
		this.modelosLista = new ArrayList<String>();
		this.modelosAdapter = new ArrayAdapter<String>(this.buscaClienteInspecaoActivity,
				android.R.layout.simple_list_item_1, modelosLista);
		this.lvModelosPopup.setAdapter(this.modelosAdapter);

		
		//configura o comportamento de clique nos itens exibidos
		this.lvModelosPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The key is kept for saving, while the field shows the description.
				codigoModeloSelecionado = camposModelos.get(position).getChave();
				etPopupModelo.setText(camposModelos.get(position).getDescricao());
				popupModelos.dismiss();
			}
		});
		
		// The keyboard's search action runs the model search after hiding the keyboard; other
		// editor actions are not consumed.
		this.etBuscarModelos.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		this.etBuscarModelos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ( actionId == EditorInfo.IME_ACTION_SEARCH ) {
					InputMethodManager imm = (InputMethodManager) buscaClienteInspecaoActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					
					buscarModelosVeiculo();
					
					return true;
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Busca os modelos de veículo pela descrição digitada e atualiza a lista.
	 */
	public void buscarModelosVeiculo() {

		// Blank or whitespace-only text is ignored, and the list keeps its previous results.
		String descricao = etBuscarModelos.getText().toString().trim();

		if (descricao.length() > 0) {
			this.camposModelos = new ArrayList<CamposChave>();

			// Results come from the model table searched by description.
			this.camposModelos = manutencaoAgendasDao.retornaListaModeloVeiculos(descricao, buscaClienteInspecaoActivity);

			// The same list object bound to the adapter is cleared and refilled, so
			// notifyDataSetChanged is enough to redraw it.
			this.modelosLista.clear();

			for (CamposChave camposChave : this.camposModelos) {
				this.modelosLista.add(camposChave.getDescricao());
			}
			
			this.modelosAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Verifica se há uma rede ativa conectada ou conectando.
	 */
	public boolean isOnline(){
		
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// A connecting network also counts as online; this does not prove the server is reachable,
		// which the VERIFICAR_CONEXAO check covers.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
	
	/**
	 * Only successful VERIFICAR_CONEXAO answers with content change temConexaoServer: content
	 * containing "connect failed" sets it false, anything else sets it true, and failures leave it
	 * unchanged.
	 */
	@Override
	public void onTaskFinished(String content, Object result,
	Service.Operation operation, boolean success) {
		if (success) {
			if (content != null) {
				// Resposta da verificação de conexão com o servidor
				if (operation == Service.Operation.VERIFICAR_CONEXAO) {
					if (content.contains(CONNECT_FAILED)) {
						temConexaoServer = false;
					} else {
						temConexaoServer = true;
					}
				}
			}
		}

	}

	/**
	 * Only MANTER_INSPECAO answers are acted on. Signature upload answers, and any result that
	 * carries an exception, are skipped and not counted.
	 */
	@Override
	public void onMultiTaskFinished(List<OperationContent> result, boolean success) {
		
		if(success && result != null){
			
			for(OperationContent content:result){
				
				if(content.getException() == null){
					
					switch(content.getOperation()){
					
						case MANTER_INSPECAO:
							
							String retorno = content.getResponseContent();
							
							try {

								// The answer must contain a "Resposta" object; an erro of 0 means
								// the budget was saved.
								JSONObject jsonObjeto = new JSONObject(retorno);
								Resposta resposta = new Resposta(
										jsonObjeto.getJSONObject("Resposta"));

								if (resposta.getErro() == 0) {
									
										// For example, a batch of 3 budgets sends 6 requests, and
										// the third MANTER_INSPECAO answer with erro 0 makes the
										// count 3, matching the batch size.
										this.countPlanosManutencao ++;
									// The search list is emptied after each confirmed budget.
									limpaListaClientes();
									
									// If any budget fails, the count never reaches the batch size,
									// so the local tables and images are kept until a later sync.
									if(this.countPlanosManutencao == this.planosManutencaoSaida.size()){
										
										// This runs once every plan of the batch got an erro 0
										// answer. It clears the internal tables and deletes every
										// signature image in the folder.
										this.inspecaoSincronizacaoSaidaDAO.deletaTabelasInternas();
										File dir = new File(
												Environment
												.getExternalStorageDirectory()
												+ "/linx-dms-mobile/");
										// list returns null when the folder is missing or cannot
										// be read, which the next check handles.
										String[] lis = dir.list();
										if (lis != null) {
											for (int i = 0; i < lis.length; i++) {
												// The length test keeps substring from throwing on
												// short names. The 18-character prefix
												// "assinaturaInspecao" matches both the Cliente and
												// Tecnico files of every budget in the folder, not
												// only those in this batch.
												if (lis[i].length() >= 18 
														&& lis[i].substring(0, 18) != null
														&& lis[i].substring(0, 18).equals("assinaturaInspecao")) {
													File file = new File(
															Environment
															.getExternalStorageDirectory()
															+ "/linx-dms-mobile/"
															+ lis[i]);
													file.delete();
												}
											}
										}
										
										AlertDialog.Builder builder = new AlertDialog.Builder(
												buscaClienteInspecaoActivity);
										builder.setTitle("Mensagem");
										builder.setMessage(
												"Dados sincronizados com sucesso.")
												.setCancelable(true);
										builder.setPositiveButton("Ok",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
										builder.show();
										
									}
									
								} else {
									
									// A non-zero erro is reported through a ServiceException and
									// is not counted.
									ErrorHandler.handle(fragManager, new ServiceException(resposta));
								}
						
							}catch(JSONException e){
								
								// A malformed or missing "Resposta" object is reported here, and
								// that budget is not counted.
								ErrorHandler.handle(getFragmentManager(), e);
							}
						break;
					}
				}
			}
		}
	}

}
