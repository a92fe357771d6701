/*
 * Shows the maintenance-plan inspection for one customer and takes the user through two screens
 * that share one container: the manager's item list (screen 1) and then the contract screen
 * (screen 2). onCreate reads the plan from the intent, parses the stored login data and loads the
 * inspection items for the plan. It adds the list fragment only on a first start. The
 * numeroFragment counter records which screen is showing and drives back navigation and the menu
 * items. Finalizar writes the budget and opens the contract screen; Enviar checks the contract
 * fields and both signatures before closing the inspection through the DAO.
 */
package br.com.belrelia.inspecao;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.TabelasAuxiliaresDao;
import linx.lib.db.dao.inspecao.InspecaoManutencaoDAO;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.inspecao.InspecaoCategoria;
import linx.lib.model.inspecao.PlanoManutencao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;

public class InspecaoOrcamentoActivity extends Activity implements InspecaoMecanicoFragment.InspecaoMecanicoFragmentListener,
		InspecaoGerenteFragment.InspecaoGerenteFragmentListener, InspecaoGerenteContratoFragment.InspecaoGerenteContratoFragmentListener {
	
	public static final String PLANO_MANUTENCAO = "planoManutencao";
	/**
	 * Set to true only after finalizaInspecao succeeds; because it is static it outlives this
	 * activity, and nothing in this class sets it back to false.
	 */
	public static boolean finalizouInspecao = false;
	
	private TextView tvCodigoInspecao;
	private TextView tvClienteInspecao;
	private TextView tvModeloInspecao;
	private TextView tvEmpresaInspecao;
	
	private MenuItem menuItemSalvar;
	private MenuItem menuItemFinalizar;
	private MenuItem menuItemEnviar;
	private Menu menu;
	
	RespostaLogin respostaLogin;
	private Activity inspecaoOrcamentoActivity;
	private LinxDmsMobileApp ldmApp;
	private TabelasAuxiliaresDao manutencaoDao;
	/**
	 * Static, yet it is reassigned from the application's database manager on every onCreate.
	 */
	private static InspecaoManutencaoDAO inspecaoManutencaoDAO;
	private FragmentManager fragmentManager;
	private PlanoManutencao planoManutencao;
	private List<InspecaoCategoria> listaItensCategoria;
	private FragmentManager fragManager;
	/**
	 * 1 while the item list fragment is shown, 2 while the contract fragment is shown;
	 * onBackPressed and the menu handlers switch on it.
	 */
	private int numeroFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();
		inspecaoOrcamentoActivity = this;
		
		manutencaoDao = ldmApp.getDatabaseManager().getTabelasAuxiliaresDAO();
		inspecaoManutencaoDAO = ldmApp.getDatabaseManager().getInspecaoManutencaoDAO();
		fragmentManager = getFragmentManager();
		
		// Must run before setupView and the DAO query below, because both dereference
		// planoManutencao; without the intent extra it stays null and those calls throw.
		carregarDadosCliente();
		carregarDadosLogin();
		
		// The theme has to be set before setContentView so the inflated layout uses it; any other
		// branch flag keeps the default theme.
		if(LinxDMSMobile.getFilial().getBandeira().equals("SZK")){
			setTheme(R.style._AppThemeSuzuki);
		}
		setContentView(R.layout.inspecao_activity);
		
		setupView();
		
		listaItensCategoria = new ArrayList<InspecaoCategoria>();
		
		InspecaoGerenteFragment inspecaoGerenteFragment = new InspecaoGerenteFragment();
		// Loads the items for the plan's vehicle model, then passes them with the plan id so the
		// items already checked for this customer are merged in; the result is handed both to the
		// activity field and to the plan.
		List<InspecaoCategoria> listaItensInspecao = inspecaoManutencaoDAO.retornaServicosChecadosCliente(getApplicationContext(),
				planoManutencao.getId(), 
				inspecaoManutencaoDAO.buscarItensInspecaoModelo(planoManutencao.getModelo()));
		
		listaItensCategoria = listaItensInspecao;
		planoManutencao.setListaItensInspecao(listaItensInspecao);
		
		// On recreation the framework restores the fragment that was showing, so adding another
		// would stack a second one; only the counter is restored from the bundle, defaulting to 1.
		if (savedInstanceState == null) {
			FragmentTransaction fTransactionGerenteFragment = getFragmentManager().beginTransaction();
			fTransactionGerenteFragment.add(R.id.flConteudoInspecao, inspecaoGerenteFragment);
			fTransactionGerenteFragment.commit();
			numeroFragment = 1;
		} else {
			numeroFragment = savedInstanceState.getInt("numeroFragment", 1);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the screen number across recreation so back navigation still knows whether the
		// contract screen is up.
		outState.putInt("numeroFragment", numeroFragment);
	}
	
	/**
	 * Parses the cached result of the "efetuarLogin" operation; on a JSONException the error goes
	 * to ErrorHandler and respostaLogin stays null.
	 */
	private void carregarDadosLogin() {
		ValidadeOperacao dadosLogin  = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
		
		try {
			respostaLogin = new RespostaLogin(dadosLogin.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}
	
	private void carregarDadosCliente(){
		Bundle dados = getIntent().getExtras();
		
		// With no extras the plan is left null.
		if (dados != null)
			planoManutencao = dados.getParcelable(InspecaoOrcamentoActivity.PLANO_MANUTENCAO);
	}

	private void setupView() {
		// setup da action bar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Inspeção");
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
		if(PreferenceHelper.isViewDemo(getApplicationContext())) {
			
			actionBar.setSubtitle("DEMO");
		}
		
		tvCodigoInspecao = (TextView) findViewById(R.id.tvCodigoInspecao);
		tvClienteInspecao = (TextView) findViewById(R.id.tvClienteInspecao);
		tvModeloInspecao = (TextView) findViewById(R.id.tvModeloInspecao);
		tvEmpresaInspecao = (TextView) findViewById(R.id.tvEmpresaInspecao);
		
		tvCodigoInspecao.setText(String.valueOf(planoManutencao.getId()));
		// When the plan has no name, the formatted CPF/CNPJ is shown in the customer field
		// instead.
		if(planoManutencao.getNome().isEmpty()){
			tvClienteInspecao.setText(TextFormatter.formatCpfCnpj(planoManutencao.getCgcCpf()));
		}else{
			tvClienteInspecao.setText(planoManutencao.getNome());
		}
		tvModeloInspecao.setText(manutencaoDao.retornaDescricaoModeloVeiculo(planoManutencao.getModelo(), inspecaoOrcamentoActivity));
		tvEmpresaInspecao.setText(planoManutencao.getPropriedade());
	}
	
	/**
	 * Returns the field itself, so the fragments work on the same list the activity holds.
	 */
	@Override
	public List<InspecaoCategoria> getListaItensCategoria() {
		return listaItensCategoria;
	}

	public void setListaItensCategoria(List<InspecaoCategoria> listaItensCategoria) {
		this.listaItensCategoria = listaItensCategoria;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.action_bar_inspecao_orcamento_fragment, this.menu);
		menuItemSalvar = this.menu.findItem(R.id.salvar_inspecao_actbar);
		menuItemFinalizar = this.menu.findItem(R.id.finalizar_inspecao_actbar);
		menuItemEnviar = this.menu.findItem(R.id.enviar_inspecao_actbar);
		
		// Send stays hidden until Finalizar succeeds and the contract screen opens.
		menuItemEnviar.setVisible(false);
		
		// && binds tighter than ||, so Save is hidden when the plan already has a non-empty end
		// date or when there are no items; for example an empty end date with three items leaves
		// Save visible.
		if(planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty() || listaItensCategoria.isEmpty()){
			menuItemSalvar.setVisible(false);
		}
		
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// On the list screen the activity closes and the customer search list is cleared; on the
		// contract screen the list fragment is put back and the menu restored.
		if(numeroFragment == 1){
			super.onBackPressed();
			BuscaClienteInspecaoActivity.limpaListaClientes();
		}else if(numeroFragment == 2){
			InspecaoGerenteFragment inspecaoGerenteFragment = new InspecaoGerenteFragment();
			FragmentTransaction fTransactionGerenteFragment = getFragmentManager().beginTransaction();
			fTransactionGerenteFragment.replace(R.id.flConteudoInspecao, inspecaoGerenteFragment);
			fTransactionGerenteFragment.commit();
			numeroFragment = 1;
			
			// Save returns only for a plan with no end date; the empty-list check made in
			// onCreateOptionsMenu is not repeated here.
			if(planoManutencao.getDataFim() != null && !planoManutencao.getDataFim().isEmpty()){
				menuItemSalvar.setVisible(false);
			}else{
				menuItemSalvar.setVisible(true);
			}
			
			menuItemFinalizar.setVisible(true);
			menuItemEnviar.setVisible(false);
		}
		// Both signature flags are cleared on every back press, so reopening the contract screen
		// requires signing again.
		InspecaoGerenteContratoFragment.assinouCliente = false;
		InspecaoGerenteContratoFragment.assinouTecnico = false;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		
			// The action bar up button takes the same path as the back key.
			case android.R.id.home:
				onBackPressed();
			break;
			case R.id.ajuda_actbar:
				ActionBarManager.help(fragmentManager, "Marque os itens desejados para realizar o plano de manutenção.");
				break;
				
			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), inspecaoOrcamentoActivity, false);
				// Records this class as the caller so the settings screen can tell where it was
				// opened from.
				ConfiguracaoActivity.setChamador(getClass().getName());
				break;
				
			case R.id.sair_actbar:
				ActionBarManager.exit(ldmApp.getLoginClass(), inspecaoOrcamentoActivity);
				break;
				
			case R.id.salvar_inspecao_actbar: {
					
					boolean salvouOrcamento = false;
					
					// In demo mode nothing is written and the save is reported as successful.
					if(PreferenceHelper.isViewDemo(getApplicationContext())){
						// não insere no banco de dados
						salvouOrcamento = true;
					}else{
						// grava os dados em banco de dados
						salvouOrcamento = inspecaoManutencaoDAO.insereDadosOrcamentoCliente(planoManutencao);
					}
					
					AlertDialog.Builder alerta = new AlertDialog.Builder(inspecaoOrcamentoActivity);
					
					if(!salvouOrcamento){
						alerta.setTitle("Falha");
						alerta.setMessage("Os dados não foram inseridos. Tente novamente.").setCancelable(true);
					}else{
						alerta.setTitle("Mensagem");
						alerta.setMessage("Dados inseridos com sucesso.").setCancelable(true);
					}
						
						alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						
					alerta.show();
					
				break;
			}
				
			case R.id.finalizar_inspecao_actbar: {
					// The budget is written through the DAO first; only a successful write swaps
					// the menu to Send only and moves to screen 2, otherwise an error dialog is
					// shown and the list screen stays.
					boolean insereDadosOrcamentoCliente = inspecaoManutencaoDAO.insereDadosOrcamentoCliente(planoManutencao);
					
					if(insereDadosOrcamentoCliente){
						menuItemEnviar.setVisible(true);
						menuItemSalvar.setVisible(false);
						menuItemFinalizar.setVisible(false);
						
						// abre o fragment de contrato
						InspecaoGerenteContratoFragment inspecaoGerenteContratoFragment = new InspecaoGerenteContratoFragment();
						FragmentTransaction fTransactionGerenteFragment = getFragmentManager().beginTransaction();
						fTransactionGerenteFragment.replace(R.id.flConteudoInspecao, inspecaoGerenteContratoFragment);
						fTransactionGerenteFragment.commit();
						numeroFragment = 2;
					}else{
						// gera um alerta de erro
						AlertDialog.Builder alerta = new AlertDialog.Builder(inspecaoOrcamentoActivity);
						alerta.setTitle("Falha");
						alerta.setMessage("Falha ao gravar os dados. Tente novamente.").setCancelable(true);
						alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						});
						alerta.show();
					}
				break;
			}
				
				
			case R.id.enviar_inspecao_actbar: {
						// verifica se todos os campos foram preenchidos
						AlertDialog.Builder alerta = new AlertDialog.Builder(inspecaoOrcamentoActivity);

						// Proceeds only when validaCampos() returns false and both the customer
						// and technician signature flags are true; any other combination falls to
						// the required-fields alert.
						if(!InspecaoGerenteContratoFragment.validaCampos() && InspecaoGerenteContratoFragment.assinouCliente && InspecaoGerenteContratoFragment.assinouTecnico){
							
							// grava os dados no banco de dados
							if(inspecaoManutencaoDAO.finalizaInspecao(planoManutencao)){
								InspecaoOrcamentoActivity.finalizouInspecao = true;
								alerta.setTitle("Mensagem");
								alerta.setMessage("Orçamento finalizado com sucesso.").setCancelable(true);
								
								// Ok starts a new customer search activity; this activity is not
								// finished here.
								alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// volta para a busca de clientes
										Intent intent = new Intent(inspecaoOrcamentoActivity, BuscaClienteInspecaoActivity.class);
										startActivity(intent);
									}
								});
							    
							}else{
								// gera um alerta de erro
								alerta.setTitle("Falha");
								alerta.setMessage("O orçamento não foi finalizado. Tente novamente.").setCancelable(true);
								
								alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
										}
									});
								
							}
								
						}else{
								alerta.setTitle("Falha");
								alerta.setMessage("Preencha os campos obrigatórios e as assinaturas para finalizar o orçamento.").setCancelable(true);
								
								alerta.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int id) {
										
									}
								});
						}
						
						// Each of the three branches above sets a title, a message and an Ok
						// button, and this single call shows whichever dialog was built.
						alerta.show();
				break;
			}
				
		}
			
		return true;
	}

	/**
	 * Stores the start date on the plan object that Enviar later passes to finalizaInspecao.
	 */
	public void setDataInicioContrato(String dataInicioContrato) {
		planoManutencao.setDataInicioContrato(dataInicioContrato);
	}

	/**
	 * Stores the end date on the same plan object.
	 */
	public void setDataFimContrato(String dataFimContrato) {
		planoManutencao.setDataFimContrato(dataFimContrato);
	}

	@Override
	public PlanoManutencao getPlanoManutencao() {
		return planoManutencao;
	}

	public void setPlanoManutencao(PlanoManutencao planoManutencao) {
		this.planoManutencao = planoManutencao;
	}
	
	@Override
	public String retornaTextoContrato() {
		// Supplies the contract screen with the default contract text read through the DAO.
		return inspecaoManutencaoDAO.retornaTextoPadraoContrato(getApplicationContext());
	}
	
	/**
	 * Depends on onCreateOptionsMenu having run, since menuItemEnviar is assigned only there.
	 */
	public void desabilitaItemMenu(){
		this.menuItemEnviar.setVisible(false);
	}
}
