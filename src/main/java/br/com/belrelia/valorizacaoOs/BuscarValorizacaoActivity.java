/*
 * Searches service orders by client name, order code or plate and lists the results page by page.
 * Text watchers color each field black or red by its own rule and enable the search button once
 * any one field is valid. The button builds a BuscarOsChamada starting at record 1 and posts it as
 * BUSCAR_OS through PostTask, and onTaskFinished gets the reply. A first page creates a new
 * BuscarOsAdapter, while later pages are appended to it. Tapping the adapter's extra row calls
 * adicionaOsNaLista, which resends the stored request with the next start index; tapping an order
 * opens ValorizacaoActivity with it.
 */
package br.com.belrelia.valorizacaoOs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.IntervaloResultado;
import linx.lib.model.valorizacaoOs.BuscarOsChamada;
import linx.lib.model.valorizacaoOs.BuscarOsResposta;
import linx.lib.model.valorizacaoOs.OrdemServico;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PlacaTextWatcher;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service.Operation;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BuscarValorizacaoActivity extends Activity implements OnPostTaskListener{

	/**
	 * This refers to the activity itself, for use inside anonymous listeners where "this" means
	 * the listener.
	 */
	private Activity buscarValorizacaoOsActivity;
	private FragmentManager fragManager;
	private LinxDmsMobileApp ldmApp;
	/**
	 * This is the activity itself, handed to each PostTask so that replies come back to
	 * onTaskFinished.
	 */
	private OnPostTaskListener listener;
	private PostTask buscarOsTask;

	/**
	 * The last request and its interval are kept so adicionaOsNaLista can resend the same filters
	 * with a new start. Both stay null until the search button is first pressed.
	 */
	private BuscarOsChamada buscarOsChamada;
	private IntervaloResultado intervaloResultado;

	private static final String BUSCANDO_VALORIZACOES_MSG = "Buscando valorizações...";
	private static final String TAG_NOME = "nome";
	private static final String TAG_CODIGO_OS = "codigoOs";
	private static final String TAG_PLACA = "placa";

	/**
	 * Page size. inicio is the 1-based index of the first record of the last page loaded, so pages start at 1,
	 * 21, 41 and so on.
	 */
	private int quantidade = 20;
	private int inicio = 1;
	/**
	 * This is the start of the page asked for but not yet answered. It is copied to inicio only on
	 * a successful reply, so after a failed load from inicio 21 the next tap asks for 41 again.
	 */
	private int inicioSolicitado = 1;

	private EditText etBuscaClienteNome, etBuscaCodigoOs, etBuscaPlaca;
	private Button bBuscarOs;
	/**
	 * This stays null until the first successful reply sets it in onTaskFinished.
	 */
	BuscarOsAdapter buscarOsAdapter;
	private ListView lvResultadosOs;
	private MenuItem menuItem;
	private OrdemServico ordemServico;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buscarValorizacaoOsActivity = this;
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();

		listener = this;

		setupView();
		setupListeners();

	}


	private void setupView(){
		// The theme is applied before setContentView because Android applies a theme only to views
		// created after it is set.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")){
			setTheme(R.style._AppThemeSuzuki);
		}
		setContentView(R.layout.busca_valorizacao_os_activity);
		etBuscaClienteNome = (EditText) findViewById(R.id.etBuscaClienteNome);
		etBuscaCodigoOs = (EditText) findViewById(R.id.etBuscaCodigoOs);
		etBuscaPlaca = (EditText) findViewById(R.id.etBuscaPlaca);
		lvResultadosOs = (ListView) findViewById(R.id.lvResultadosOs);
		bBuscarOs = (Button) findViewById(R.id.bBuscarOs);

		// The button stays disabled until a text watcher finds at least one valid field.
		bBuscarOs.setEnabled(false);

		android.app.ActionBar actbar = getActionBar();
		actbar.setDisplayOptions(26);
		actbar.setDisplayHomeAsUpEnabled(true);

		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")){
			actbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));			
		}
		actbar.setTitle("Valorização de O.S.");
		BandeiraActionbarUtil.setBandeiraActionbar(actbar, LinxDMSMobile.getFilial().getBandeira());
		if (PreferenceHelper.isViewDemo(getApplicationContext()))
			actbar.setSubtitle("DEMO");

		//para nao abrir o teclado na aplicacao
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	private void setupListeners(){
		// These tags let the shared HabilitarBusca class know which validation rule applies to its
		// field.
		etBuscaClienteNome.setTag(TAG_NOME);
		etBuscaCodigoOs.setTag(TAG_CODIGO_OS);
		etBuscaPlaca.setTag(TAG_PLACA);
		
		etBuscaClienteNome.addTextChangedListener(new HabilitarBusca(etBuscaClienteNome));
		etBuscaCodigoOs.addTextChangedListener(new HabilitarBusca(etBuscaCodigoOs));
		etBuscaPlaca.addTextChangedListener(new HabilitarBusca(etBuscaPlaca));		
		// The plate field has two watchers, and both run on every change to its text.
		etBuscaPlaca.addTextChangedListener(new PlacaTextWatcher(etBuscaPlaca));


		bBuscarOs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					// Resetting to the first page makes the reply replace the adapter instead of
					// appending to it.
					inicio = 1;
					inicioSolicitado = inicio;

					buscarOsChamada = new BuscarOsChamada();
					buscarOsChamada.setCodigoOs(etBuscaCodigoOs.getText().toString());
					buscarOsChamada.setFilial(LinxDMSMobile.getFilial());
					buscarOsChamada.setNomeCliente(etBuscaClienteNome.getText().toString());
					// The 8-character length checked by validarPlaca counts the text as typed,
					// including any hyphen, which is removed only here before sending.
					buscarOsChamada.setPlaca(etBuscaPlaca.getText().toString().replace("-", ""));
					intervaloResultado = new IntervaloResultado();

					intervaloResultado.setInicio(String.valueOf(inicio));
					intervaloResultado.setQuantidade(String.valueOf(quantidade));
					buscarOsChamada.setIntervaloResultado(intervaloResultado);


					buscarOsTask = new PostTask(buscarValorizacaoOsActivity, listener, buscarOsChamada.toJson().toString(), Operation.BUSCAR_OS, BUSCANDO_VALORIZACOES_MSG);
					buscarOsTask.execute();
					
				}catch (Exception e) {
					ErrorHandler.handle(fragManager, e);
				}
			}
		});

		lvResultadosOs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

				// List clicks can only happen after onTaskFinished has set an adapter, so
				// buscarOsAdapter is not null here.
				if (buscarOsAdapter.isMaisResultados(position)) {
					adicionaOsNaLista();
					// This refresh runs before the next page arrives; onTaskFinished refreshes
					// again after appending it.
					buscarOsAdapter.notifyDataSetChanged();

					
				} else {		
					ordemServico = (OrdemServico) buscarOsAdapter.getItem(position);

					Intent intent = new Intent(buscarValorizacaoOsActivity, ValorizacaoActivity.class);
					intent.putExtra("OrdemServico", ordemServico);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * A name must have more than 2 characters after trimming, so "Jo " fails and "Ana" passes.
	 */
	private boolean validarNome(String nome){
		if (nome.trim().length() > 2){
			return true;
		}
		return false;
	}

	/**
	 * Any code that is not blank passes.
	 */
	private boolean validarCodigoOs(String codigoOs){
		if (codigoOs.trim().length() >= 1){
			return true;
		}
		return false;
	}

	/**
	 * The plate must be exactly 8 characters with no trimming.
	 */
	private boolean validarPlaca(String placa){
		if (placa.length() == 8){
			return true;
		}
		return false;
	}

	/**
	 * One watcher is created per field. It colors only its own field, then rechecks all three
	 * fields to set the button state.
	 */
	private class HabilitarBusca implements TextWatcher{
		private EditText et;

		public HabilitarBusca( EditText et) {
			this.et = et;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// The tags are compared by identity, which holds because setTag received these same
			// constant objects.
			if ((et.getTag() == TAG_NOME && validarNome(et.getText().toString())) || 
					(et.getTag() == TAG_CODIGO_OS && validarCodigoOs(et.getText().toString())) ||
					(et.getTag() == TAG_PLACA && validarPlaca(et.getText().toString()))){
				et.setTextColor(Color.BLACK);
			} else {
				et.setTextColor(Color.RED);
			}
			habilitarBotaoDeBusca();
		}

	}

	/**
	 * Any single valid field enables the search, so a name of "Ana" with the other fields empty is
	 * enough.
	 */
	private void habilitarBotaoDeBusca(){
		if (validarNome(etBuscaClienteNome.getText().toString()) ||
				validarCodigoOs(etBuscaCodigoOs.getText().toString()) ||
				validarPlaca(etBuscaPlaca.getText().toString()) ){
            bBuscarOs.setEnabled(true);
		} else {
			bBuscarOs.setEnabled(false);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {	
		getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}


	/**
	 * Notifications are reloaded into menuItem, set by onCreateOptionsMenu, every time the menu is
	 * prepared.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try{	
			NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {//gerencia o comportamento do menu (onde o usuário deve ir com o clique)
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.notificacoes_actbar:
			try {
				NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
			break;
		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(), buscarValorizacaoOsActivity, false);
			ConfiguracaoActivity.setChamador(this.getClass().getName());
			break;
		case R.id.ajuda_actbar:
			ActionBarManager.help(fragManager, "Ajuda da Valorização de O.S.");
			break;
		case R.id.sair_actbar:
			ActionBarManager.exit(ldmApp.getLoginClass(), buscarValorizacaoOsActivity);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onTaskFinished(String result, Object resultObject, Operation operation, boolean predisplayed) {
		// Only BUSCAR_OS replies flagged predisplayed are handled; everything else is ignored
		// here.
		if (operation == Operation.BUSCAR_OS  && predisplayed) {
			if (result != null) {
				try{
					JSONObject jObj = new JSONObject(result);		

					BuscarOsResposta resposta = new BuscarOsResposta(jObj);

					// An error code of 0 means success, and any other code is reported as a
					// ServiceException.
					if (resposta.getResposta().getErro() == 0) {
						// The first page replaces the adapter; later pages are appended to it. The
						// server's total decides whether the "more results" row shows.
						inicio = inicioSolicitado;
						if (inicio == 1) {
							buscarOsAdapter = new BuscarOsAdapter(buscarValorizacaoOsActivity, resposta.getOrdensServico());
							lvResultadosOs.setAdapter(buscarOsAdapter);
						} else {
							buscarOsAdapter.addListaOrdemServico(resposta.getOrdensServico());
						}
						// The server's total decides, through getCount, whether the trailing "more
						// results" row appears.
						buscarOsAdapter.setTotalRegistros(resposta.getTotalRegistros());
						buscarOsAdapter.notifyDataSetChanged();


					} else {
						ErrorHandler.handle(fragManager, new ServiceException(resposta.getResposta()));
					}
				}catch (Exception e) {
					ErrorHandler.handle(fragManager, e);
				}
			} else {
				// A null result means no reply came back, and it is reported as an error.
				ErrorHandler.handle(fragManager, new Exception("Sem reposta do servidor."));
			}
		}
	}
	
	/**
	 * This advances one page from the last confirmed start: with inicio 1 and quantidade 20 it
	 * requests 21. It mutates the intervaloResultado object already attached to buscarOsChamada,
	 * so the other filters stay as in the first search.
	 */
	protected void adicionaOsNaLista(){
		inicioSolicitado = inicio + quantidade;

		intervaloResultado.setInicio(String.valueOf(inicioSolicitado));
		intervaloResultado.setQuantidade(String.valueOf(quantidade));
		buscarOsChamada.setIntervaloResultado(intervaloResultado);

		try {
			buscarOsTask = new PostTask(this, listener, buscarOsChamada.toJson().toString(), Operation.BUSCAR_OS, BUSCANDO_VALORIZACOES_MSG);
		} catch (Exception e) {
			try {
				ErrorHandler.handle(fragManager, e);
			} catch (Exception e1) {
				ErrorHandler.handle(fragManager, e1);
				return;
			}
		}		

		// Any failure while starting the request is passed to ErrorHandler instead of leaving this
		// method.
		try {
			buscarOsTask.execute();
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}		
	}
}
