/*
 * Shows digital leads in a LeadDigitalFragment, lets the user fill in their missing fields, and
 * sends the complete ones to the web service to generate attendance records. onCreate reads the
 * logged-in user from the stored login operation, inflates the layout and places the fragment in
 * its frame; date and time picker results reach the fragment through this activity. On Send, the
 * leads returned by the fragment are filled from the on-screen widgets, filtered by validarLeads,
 * optionally confirmed, and posted with a PostTask. onTaskFinished checks the response error code
 * and recreates the fragment. The leadsDigitais list is shared by these steps and is indexed in
 * step with the fragment's lead layouts.
 */
package br.com.belrelia.fichaAtendimento;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.util.IOUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.fichaAtendimento.CarregarUltimaAtualizacaoResposta;
import linx.lib.model.fichaAtendimento.ConsultorVenda;
import linx.lib.model.fichaAtendimento.GeraFichaPorLeadMobileChamada;
import linx.lib.model.fichaAtendimento.LeadCorExterna;
import linx.lib.model.fichaAtendimento.LeadCorInterna;
import linx.lib.model.fichaAtendimento.LeadDigital;
import linx.lib.model.fichaAtendimento.LeadModelo;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.AlertaResponseUtil;
import linx.lib.util.DatePickerFragment;
import linx.lib.util.ErrorHandler;
import linx.lib.util.ParserHelper;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.StringHandler;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.TimePickerFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadDigitalActivity extends Activity implements OnPostTaskListener, 
				DatePickerFragment.DatePickerFragmentListener, TimePickerFragment.TimePickerFragmentListener{
	/**
	 * Callback contract for handing loaded leads, sales consultants and models to a receiver.
	 */
	public interface LeadDadosListener {
		void preencherDadosLead(List<LeadDigital> leadsDigitais, List<ConsultorVenda> consultores, 
				List<LeadModelo> modelos);
	}	
			
	/**
	 * Progress text the PostTask is given while the send request runs.
	 */
	private static final String GERAR_FICHA_POR_LEAD_MOBILE_MSG = "Enviando Leads Digitais...";
	private static final String ATUALIZAR_LEADS_MOBILE_MSG = "Atualizando Leads Digitais...";
	/**
	 * Built from the stored "efetuarLogin" result; validarLeads reads the user code from it, so if
	 * parsing fails in onCreate it stays null.
	 */
	private RespostaLogin respostaLogin;
	/**
	 * Read by LeadModeloSpinnerAdapter: 14 for the closed spinner and 17 for the open list, in
	 * scaled pixels as TextView.setTextSize(float) uses.
	 */
	public static final Float TAMANHO_TEXTO_SPINNER_ITEM_SELECIONADO = 14f;
	public static final Float TAMANHO_TEXTO_SPINNER_ITENS_DROP_DOWN = 17f;
	private LinxDmsMobileApp ldmApp ;
	private PostTask gerarFichaPorLeadMobileTask;
    private OnPostTaskListener listener;
    private Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Replaced on every createLeadDigitalFragment run; the Send menu item reads the leads from
     * whichever instance is current.
     */
    private LeadDigitalFragment leadDigitalFragment;
    private ArrayList<LeadModelo> modelos;
    private Context context;
    private ArrayList<ConsultorVenda> consultores;
    /**
     * Position i must match the i-th lead layout in the fragment, because percorrerLeadsTela
     * writes widget values into this list by index.
     */
    private List<LeadDigital> leadsDigitais;
    private Bundle savedInstanceState;
    private TextView mTvUltimaAtualizacao;
    
    
	/**
	 * Login data is read before the layout is built, and setupView must run before
	 * createLeadDigitalFragment, since the fragment is only added when the frame view exists in
	 * the inflated layout.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {  	    	
    	super.onCreate(this.savedInstanceState);
    	this.savedInstanceState = savedInstanceState;
    	  	
    	fragmentManager = getFragmentManager(); 
		activity = this;
		context = this;
		listener = this;    		
		
		ldmApp = (LinxDmsMobileApp) getApplication();	
		// The login record is found by its operation name; its dados JSON holds the user data that
		// RespostaLogin parses.
		ValidadeOperacao efetuarLogin = ldmApp.getDatabaseManager().
				getValidadeOperacaoByOperacao("efetuarLogin");
		// On a JSON error the message is shown and the activity carries on with respostaLogin left
		// null.
		try {
			respostaLogin = new RespostaLogin(efetuarLogin.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(fragmentManager, e);
		}	
		
		setupView();	
		
		createLeadDigitalFragment();

	}	
	
	private void setupView(){
		setContentView(R.layout.busca_cliente_ficha_atendimento_lead_digital);
		mTvUltimaAtualizacao = (TextView) findViewById(R.id.tv_ultima_atualizacao_lead);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Lead Digital");
		// The "DEMO" subtitle appears only when the demo-view preference is set.
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}
	}   
	
	/**
	 * The lists are created only when null, so later calls keep their contents, while the fragment
	 * itself is replaced on every call.
	 */
	private void createLeadDigitalFragment(){	
		if (leadsDigitais == null) {
			leadsDigitais = new ArrayList<LeadDigital>();
		}
		if (consultores == null) {
			consultores = new ArrayList<ConsultorVenda>();
		}
		if (modelos == null) {
			modelos = new ArrayList<LeadModelo>();
		}
		// With no frame in the layout no fragment is added, and leadDigitalFragment keeps its
		// previous value, null on the first run.
		if (findViewById(R.id.fl_exibir_leads_digitais) != null) {			
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// Fragment.instantiate builds the fragment by class name through its no-argument
			// constructor; commitAllowingStateLoss lets the commit go through even when called
			// after the activity state was saved, such as from onTaskFinished.
			leadDigitalFragment = (LeadDigitalFragment) 
					LeadDigitalFragment.instantiate(context, LeadDigitalFragment.class.getName());
			ft.replace(R.id.fl_exibir_leads_digitais, leadDigitalFragment);
			ft.commitAllowingStateLoss();
		}

	}
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_busca_cliente_lead_digital_activity, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// The Up arrow goes through the same confirmation dialog as the back key.
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.ajuda_actbar:
			DialogHelper.showOkDialog(
					fragmentManager,
					"Ajuda",
					"Preencha os campos pendentes, selecione o agente e clique em Enviar. " +
					"Somente registros com preenchimento completo serão enviados."
					,null);
			break;
		case R.id.buscar_clientes_actbar:
			Intent i = new Intent(context, BuscaClienteFichaAtendimentoActivity.class);
			startActivity(i);
			break;
		case R.id.buscar_leads_actbar:
			// Recreates the lead fragment in place.
			createLeadDigitalFragment();
			break;
		case R.id.configuracoes_actbar:
			// Opens the configuration screen and records this class name as its caller.
			ActionBarManager.config(ldmApp.getConfigClass(), this, false);
			ConfiguracaoActivity.setChamador(getClass().getName());
			break;
		case R.id.enviar_actbar:			
			// The list is re-read from the fragment on every send, replacing what this activity
			// held.
			leadsDigitais = leadDigitalFragment.retornaLeads();			
			if (leadsDigitais != null && !leadsDigitais.isEmpty()) {
				enviarLeads();	
			}else {
	            Toast toast = Toast.makeText(this, "Nenhuma Lead disponível para envio.", Toast.LENGTH_LONG);
	            toast.show();				
			}
			break;
		case R.id.sair_actbar:
			ActionBarManager.exit(ldmApp.getLoginClass(), this);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Funcao para coletar as leads vindas do fragment, preencher os campos da lead 
	 * e chamar metodo de enviar informacoes ao WS
	 */
	private void enviarLeads() {
		// The order matters: percorrerLeadsTela writes widget values into leadsDigitais, and only
		// then does validarLeads copy the complete leads into this list.
		List<LeadDigital> leadsParaEnviar = new ArrayList<>();
		//obter dados da lead no layout(fragment)
		//preencher a parte txt dos dados da lead (preencher os codigos e descricao)
		percorrerLeadsTela();
		//validar se a lead esta preenchida totalmente 
		validarLeads(leadsParaEnviar);

		// If some leads are incomplete the user confirms first; for example, with 5 leads and 3
		// complete, the dialog appears and 3 are sent. With none complete, nothing is sent and no
		// message is shown.
		if (leadsParaEnviar.isEmpty() == false) {
			if (leadsParaEnviar.size() != leadsDigitais.size()) {
				exibeDialogoConfirmacao(leadsParaEnviar);
			}else {
				gerarFichaPorLeadMobile(leadsParaEnviar);
			}
		}
	}

	/**
	 * The positive button sends the already filtered list; no handler is passed for the other
	 * button.
	 */
	private void exibeDialogoConfirmacao(final List<LeadDigital> leadsParaEnviar) {
		String msg = "Leads que não possuem consultor selecionado não serão enviados. Deseja prosseguir?";
		AlertaResponseUtil.exibeMensagemAlerta(msg, this, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gerarFichaPorLeadMobile(leadsParaEnviar);
			}
		}, null);
	}
	

	/**
	 * Funcao para coletar dados dos componentes da lead que estao em LinearLayout primario
	 */
	private void percorrerLeadsTela() {
		//primeiro obtem todos os linear layout que sao leads
		LeadDigitalFragment ldf = (LeadDigitalFragment) getFragmentManager().findFragmentById(R.id.fl_exibir_leads_digitais);
		// Only direct LinearLayout children of the fragment root count as leads, and their order
		// gives the index into leadsDigitais.
		List<LinearLayout> lista = new ArrayList<LinearLayout>();
		LinearLayout layoutLimpo = ldf.getmLlLeadDigitalFragment();
		
		//pegar todas as leads pois os itens dela sao linear layout
		for (int i = 0;i < layoutLimpo.getChildCount();i++) {
			View view = layoutLimpo.getChildAt(i);
			if (view instanceof LinearLayout) {
				LinearLayout l = (LinearLayout) view;
				lista.add(l);
			}
		}
 
	    // Walks lead layout, then row layouts, then widgets, plus one nested layout for the color
	    // spinners. Widgets are told apart by their tags: "data", "hora", "modelo", "consultor",
	    // "cliente", "corExterna" and "corInterna".
	    for (int i = 0; i < lista.size(); i++){
	    	for (int j = 0;j < lista.get(i).getChildCount(); j++) {	    		
	        	View view = lista.get(i).getChildAt(j);
				if (view instanceof LinearLayout) {
					LinearLayout row = (LinearLayout) view;
					for (int k = 0;k < row.getChildCount(); k++) {
						if (row.getChildAt(k) instanceof Button) { 
							Button btn = (Button) row.getChildAt(k);
							// The placeholder texts "Data" and "Hora" mean nothing was picked, and
							// the lead field is left unchanged.
							if (btn.getTag().equals("data")) {
								if (!btn.getText().toString().equals("Data")) {
									// The button shows dd/MM/yyyy; the lead stores yyyy-MM-dd.
									final Date date = ParserHelper.parseDate(btn.getText().toString(), "dd/MM/yyyy");									
									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR"));
									String dataTratada = sdf.format(date);
									leadsDigitais.get(i).setDataCriacao(dataTratada);
								}
							}
							else if(btn.getTag().equals("hora")) {
								if (!btn.getText().toString().equals("Hora")) {
									// The time is stored exactly as the button shows it.
									leadsDigitais.get(i).setHoraCriacao(btn.getText().toString());
								}
							}
						} else if (row.getChildAt(k) instanceof Spinner) { 
							Spinner spn = (Spinner) row.getChildAt(k);
							if (spn.getTag().equals("modelo")) {
								LeadModelo modelo = new LeadModelo();
								// Both the code and the description are copied; validarLeads
								// checks only the description.
								modelo = (LeadModelo) spn.getSelectedItem();
								leadsDigitais.get(i).setCodigoModelo(modelo.getCodigo());
								leadsDigitais.get(i).setDescricaoModelo(modelo.getDescricao());
							}
							else if(spn.getTag().equals("consultor")) {			
								ConsultorVenda consultor = new ConsultorVenda();
								consultor = (ConsultorVenda) spn.getSelectedItem();	
								// The consultant id is set only when the code is non-empty, and is
								// parsed as a Long; otherwise idVendedor keeps its prior value.
								if (StringHandler.isNotEmpty(consultor.getCodigoConsultorVenda()))
									leadsDigitais.get(i).setIdVendedor(Long.valueOf(
														consultor.getCodigoConsultorVenda()));
							}
						} else if(row.getChildAt(k) instanceof EditText) {
							EditText edt = (EditText) row.getChildAt(k);
							// An empty name field leaves any earlier name on the lead.
							if (StringHandler.isNotEmpty(edt.getText().toString())) {
								if (edt.getTag().equals("cliente")) {
									leadsDigitais.get(i).setNomeCliente(edt.getText().toString());
								}
							}
						}else if(row.getChildAt(k) instanceof LinearLayout) { 
							// The color spinners sit one level deeper; a null selection leaves the
							// color fields untouched.
							LinearLayout llTransparente = (LinearLayout) row.getChildAt(k);
							for (int l  = 0;l < llTransparente.getChildCount(); l++){
								if (llTransparente.getChildAt(l) instanceof Spinner) {
									Spinner spn = (Spinner) llTransparente.getChildAt(l);
									if (spn.getTag().equals("corExterna")) {
										LeadCorExterna corExterna = new LeadCorExterna();
										corExterna = (LeadCorExterna) spn.getSelectedItem();
										if (corExterna != null) {
											leadsDigitais.get(i).setCodigoCorExterna(corExterna.getCodigo());
											leadsDigitais.get(i).setDescricaoCorExterna(corExterna.getDescricao());
										}
										
									}else if(spn.getTag().equals("corInterna")) {
										LeadCorInterna corInterna = new LeadCorInterna();
										corInterna = (LeadCorInterna) spn.getSelectedItem();
										if (corInterna != null) {
											leadsDigitais.get(i).setCodigoCorInterna(corInterna.getCodigo());
											leadsDigitais.get(i).setDescricaoCorInterna(corInterna.getDescricao());
										}
										
									}
								}
							}
						}
					}
				}
		        //pegar a data hora da geracao da ficha
		        Date data = Calendar.getInstance().getTime();
				// This runs once for every child of the lead layout, so the generation timestamp
				// is rewritten on each pass and the last write stands.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", new Locale("pt", "BR"));
				String dataCriacaoFicha = sdf.format(data);
				leadsDigitais.get(i).setDataHoraGeracaoFicha(dataCriacaoFicha);
	    	}
		}	    
	}

	/**
	 * Funcao para validar se todos os campos de cada lead estao preenchidos
	 * @param leadsParaEnviar Leads validas 
	 */
	private void validarLeads(List<LeadDigital> leadsParaEnviar) {
			// A lead is kept only if its date, time, client name, model description and both color
			// descriptions are non-empty and its vendor id is neither null nor 0. The result is
			// appended to the caller's list, and leadsDigitais is not reduced.
			for (LeadDigital lead : leadsDigitais) {
				Boolean validar = true;
				// Every lead, complete or not, is stamped with the logged-in user code, which
				// requires respostaLogin from onCreate.
				lead.setCodigoUsuarioLogado(Long.valueOf(respostaLogin.getUsuario().getCodigoUsuario()));
				if (StringHandler.isNotEmpty(lead.getDataCriacao()) == false) {
					validar = false;
				}
				if (StringHandler.isNotEmpty(lead.getHoraCriacao()) == false) {
					validar = false;
				}
				if (StringHandler.isNotEmpty(lead.getNomeCliente()) == false) {
					validar = false;
				}
				
				if (StringHandler.isNotEmpty(lead.getDescricaoModelo()) == false) {
					validar = false;
				}
				if (StringHandler.isNotEmpty(lead.getDescricaoCorExterna()) == false) {
					validar = false;
				}
				if (StringHandler.isNotEmpty(lead.getDescricaoCorInterna()) == false) {
					validar = false;
				}
				if (lead.getIdVendedor() == null || lead.getIdVendedor() == 0) {
					validar = false;
				}
				
				if (validar) {
					leadsParaEnviar.add(lead);
				}
			}
	}

	
	/**
	 * Funcao para montar e enviar informacoes ao ws
	 * @param leads Leads validas para enviar
	 */
	private void gerarFichaPorLeadMobile(List<LeadDigital> leads) {
		// The leads are wrapped in the call object, serialized to JSON and posted. The reply
		// arrives later in onTaskFinished with operation GERAR_FICHA_POR_LEAD_MOBILE.
		GeraFichaPorLeadMobileChamada gflmc = new GeraFichaPorLeadMobileChamada();
		gflmc.setLeadsDigitais(leads);
		String dados;
		try {
			dados = gflmc.toJson().toString();
			gerarFichaPorLeadMobileTask = new PostTask(activity, listener, 
		    		dados, 
		    		Service.Operation.GERAR_FICHA_POR_LEAD_MOBILE, 
		    		GERAR_FICHA_POR_LEAD_MOBILE_MSG);
		    // Any exception from serialization or from setting up the task is shown through
		    // ErrorHandler.
		    gerarFichaPorLeadMobileTask.execute();
		} catch (Exception e) {
			ErrorHandler.handle(fragmentManager, e);
		}	    
	}
	
	/**
	 * Pede confirmacao antes de voltar para o Dashboard
	 */
	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; only the dialog's confirm button leaves, by
		// opening the Dashboard.
		DialogHelper.showConfirmDialog(fragmentManager, 
				"Voltar para o Dashboard", 
				"Tem certeza que deseja voltar para o Dashboard? As informações digitadas serão perdidas.", 
				new onBackListener(), null);
	}
	
	/**
	 * Ao confirmar o alerta, abre o Dashboard
	 *
	 */
	private class onBackListener extends BaseOnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {			
			// Starts the Dashboard without finishing this activity, then closes the dialog.
			Intent intent = new Intent(context, DashboardActivity.class);
			startActivity(intent);
			dialog.dismiss();
		}
	}

	/**
	 * The body is empty and super is not called, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public void retornaData(String data) {
		// Passes the picked date to the fragment in the frame, and does nothing if no fragment is
		// attached.
		LeadDigitalFragment fragment = (LeadDigitalFragment) fragmentManager.findFragmentById(R.id.fl_exibir_leads_digitais);
		if (fragment != null) {
			fragment.defineData(data);
		}
		
	}

	@Override
	public void retornaHora(String hora) {
		// Same routing as retornaData, for the picked time.
		LeadDigitalFragment fragment = (LeadDigitalFragment) fragmentManager.findFragmentById(R.id.fl_exibir_leads_digitais);
		if (fragment != null) {
			fragment.defineHora(hora);
		}
		
	}

	/**
	 * Only success is handled; when success is false nothing happens here. The reply must contain
	 * a "Resposta" object whose error code 0 means success; any other code is shown as a
	 * ServiceException.
	 */
	@Override
	public void onTaskFinished(String response, Object extra,
			Service.Operation operation, boolean success) {
		if (success) {
			if (response != null) {
				try {
					//exibir mensagem de erro ao servidor quando a resposta n eh valida
					JSONObject objResposta = new JSONObject(response);
					Resposta respostaErro = new Resposta(objResposta.getJSONObject(
							"Resposta"));
				    // Every successful branch that is handled ends by recreating the lead
				    // fragment.
				    if (respostaErro.getErro() == 0) {
						switch (operation) {
						case ATUALIZAR_LEADS_MOBILE:
							
							createLeadDigitalFragment();
							
							break;
							
						case GERAR_FICHA_POR_LEAD_MOBILE:
							
							createLeadDigitalFragment();
							
							break;
							
						// The same reply is parsed again for the last update time. For example,
						// "yyyy-MM-dd 14:05:00" is shown as "última execução em dd/MM/yyyy 14:05".
						case CARREGAR_ULTIMA_ATUALIZACAO_LEAD:
							JSONObject objUltimaAtualizacao = new JSONObject(response);
							CarregarUltimaAtualizacaoResposta carregarUltimaAtualizacaoResposta = new CarregarUltimaAtualizacaoResposta(objUltimaAtualizacao);
							String data = carregarUltimaAtualizacaoResposta.getDataUltimaAtualizacaoLead();
							IOUtilities.logger(context, "Data Ultima Atualiza: " + data);
							// An empty or unparseable time leaves the label as it was.
							if (data.isEmpty() == false) {
								Date dataObj = ParserHelper.parseDate(data, "yyyy-MM-dd HH:mm:ss");
								if (dataObj != null) {
									SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
									mTvUltimaAtualizacao.setText("última execução em "+sdf.format(dataObj));
								}
							}
							
							createLeadDigitalFragment();
							
							break;							
						default:
							break;
						}				    	
				    }else {
				    	ErrorHandler.handle(fragmentManager, new ServiceException(respostaErro));
				    }
				}catch (JSONException e) {				
					// A missing "Resposta" key also lands here, because org.json getJSONObject
					// throws JSONException for absent keys.
					ErrorHandler.handle(fragmentManager, e);
				}
			} else {
				ErrorHandler.handle(fragmentManager, new Exception(
						"Sem resposta do servidor."));
			}
			
		}		
		
	}

	
	/**
	 * Funcao para gerenciar a data/hora da solicitacao em modo demo
	 * @throws ParseException
	 */
	@SuppressWarnings("unused")
	private void gerenciaDataSolicitacaoDemo() throws ParseException {
		// Gives the first five leads creation times 40, 25, 18, 15 and 5 minutes before now; at
		// 10:00:00 the first gets 09:20:00. Any further leads get the current time.
		String dataTratada = "";
		//obter a data atual
		Date data = Calendar.getInstance().getTime();
		String dataTratadaAtual = ParserHelper.parseDate(data, "yyyy-MM-dd'T'HH:mm:ss");
		
		//trata cada valor da lista de leads
		for (int i = 0;i < leadsDigitais.size(); i++) {			
			// Indexes are matched by position, so the list order decides which offset each lead
			// receives.
			switch (i) {
			case 0:
				//40 minutos atras			
				dataTratada = ParserHelper.getCalculoData(dataTratadaAtual, 
						"yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -40);				
				leadsDigitais.get(0).setDataHoraCriacao(dataTratada);
				break;

			case 1:
				//25 minutos atras
				dataTratada = ParserHelper.getCalculoData(dataTratadaAtual, 
						"yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -25);				
				leadsDigitais.get(1).setDataHoraCriacao(dataTratada);
				break;	
			case 2:
				//18 minutos atras
				dataTratada = ParserHelper.getCalculoData(dataTratadaAtual, 
						"yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -18);				
				leadsDigitais.get(2).setDataHoraCriacao(dataTratada);
				break;
			case 3:
				//15 minutos atras
				String tempData = ParserHelper.getCalculoData(dataTratadaAtual, 
						"yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -15);				
				leadsDigitais.get(3).setDataHoraCriacao(tempData);
				break;
			case 4:
				//05 minutos atras
				tempData = ParserHelper.getCalculoData(dataTratadaAtual, 
						"yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -5);				
				leadsDigitais.get(4).setDataHoraCriacao(tempData);
				break;
			default:
				leadsDigitais.get(i).setDataHoraCriacao(dataTratadaAtual);
				break;
			}	
		}		
	}
	
	/**
	 * Replaces the label text with the given string as is, overwriting what onTaskFinished wrote.
	 */
	public void alterarUltimaAtualizacao(String dataHora) {		
		mTvUltimaAtualizacao.setText(dataHora);
	}
	
}
