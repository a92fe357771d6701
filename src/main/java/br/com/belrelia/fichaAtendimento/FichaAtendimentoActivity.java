/*
 * Shows a customer service form, fills its option lists and sales-consultant list from server
 * requests, and sends the completed form. onCreate reads the cached login response, builds and
 * configures the views, then prefills them from the launching intent. onResume starts the
 * consultant-status request, and the first task to finish starts the field-list request because
 * carregarCamposPendente is set. Every PostTask reports to onTaskFinished, which dispatches on the
 * operation, while spinner and toggle listeners copy each choice into code fields that
 * getFichaAtendimento reads on send. Under the BANDEIRA_TOYOTA flag, choices also start a lead
 * check, model loads and a media lookup that locks two spinners.
 */
package br.com.belrelia.fichaAtendimento;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.ModeloVeiculo;
import linx.lib.model.configuracao.Set;
import linx.lib.model.fichaAtendimento.CarregarCamposFichaAtendimento;
import linx.lib.model.fichaAtendimento.CarregarModelosFamiliaChamada;
import linx.lib.model.fichaAtendimento.CarregarModelosFamiliaResposta;
import linx.lib.model.fichaAtendimento.CarregarModelosPorMarcaLead;
import linx.lib.model.fichaAtendimento.CarregarStatusConsultorVenda;
import linx.lib.model.fichaAtendimento.ConsultorVenda;
import linx.lib.model.fichaAtendimento.FamiliaVeiculo;
import linx.lib.model.fichaAtendimento.FichaAtendimento;
import linx.lib.model.fichaAtendimento.FormaContato;
import linx.lib.model.fichaAtendimento.LeadMarca;
import linx.lib.model.fichaAtendimento.LeadModelo;
import linx.lib.model.fichaAtendimento.ManterFichaAtendimentoChamada;
import linx.lib.model.fichaAtendimento.ManterFichaAtendimentoResposta;
import linx.lib.model.fichaAtendimento.OrigemTrafego;
import linx.lib.model.fichaAtendimento.RetornoVerificarClienteLead;
import linx.lib.model.fichaAtendimento.SubTipoContato;
import linx.lib.model.fichaAtendimento.TipoCliente;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PhoneTextWatcher;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnPostTaskListener so each PostTask started here calls back into onTaskFinished. The
 * task fields hold running requests so onRetainNonConfigurationInstance can detach one and
 * onCreate can reattach it to the new instance.
 */
public class FichaAtendimentoActivity extends Activity implements OnPostTaskListener {

    /**
     * Progress texts passed as the last PostTask argument for each request.
     */
    private static final String CARREGAR_CAMPOS_FICHA_ATENDIMENTO_MSG = "Carregando Campos...";
    public static final String CARREGAR_STATUS_CONSULTOR_VENDA_MSG = "Atualizando Consultores...";
    private static final String MANTER_FICHA_ATENDIMENTO_MSG = "Enviando Ficha...";
    private static final String CARREGAR_MODELOS_FAMILIA_MSG = "Carregando modelos para a família do veículo...";
    /**
     * Values sent as clienteMarca, kept in step with the Sim and Não toggles.
     */
    public static final String CLIENTE_MARCA_SIM = "S";
    public static final String CLIENTE_MARCA_NAO = "N";
    /**
     * Family codes compared with codigoFamiliaVeiculo in the family spinner listener; only these
     * three start a model request and show the model block.
     */
    public static final String RAV4 = "4";
    public static final String SW4 = "3";
    public static final String PRIUS = "10";
    /**
     * Contact-form codes compared with codigoFormaContato in validarCamposPedido: the two phone
     * codes require a phone field, the two email codes require the email field.
     */
    private static final String TELEFONEMA_DADO = "TELA";
    private static final String TELEFONEMA_RECEBIDO = "TELR";
    private static final String EMAIL_ENVIADO = "EMAE";
    private static final String EMAIL_RECEBIDO = "EMAR";
    /**
     * Bandeira code compared with both respostaLogin's default filial and the filial held by
     * LinxDMSMobile.
     */
    private static final String BANDEIRA_TOYOTA = "TOY";
    /**
     * onTaskFinished clears carregarCamposTask, atualizarConsultoresTask and manterFichaTask on
     * every completion, and onRetainNonConfigurationInstance hands over the first of them that is
     * not null.
     */
    private PostTask carregarCamposTask;
    private PostTask atualizarConsultoresTask;
    private PostTask manterFichaTask;
    private PostTask carregarModelosFamiliaTask;
    private Activity fichaAtendimentoActivity;
    private LinxDmsMobileApp ldmApp;
    private FragmentManager fragManager;
    private EditText etNomeCliente, etTelefone, etCelular, etTelefoneComercial, etRamal;
    private EditText etEmail, etObservacao;
    private CheckBox cbVendedorIndicacao;
    private ToggleButton tbMasculino;
    private ToggleButton tbFeminino;
    private ToggleButton tbNaoInformado;
    private ToggleButton tbNovo;
    private ToggleButton tbUsado;
    private ToggleButton tbVendaDireta;
    private ToggleButton tbClienteSim;
    private ToggleButton tbClienteNao;
    private Spinner spFamiliaVeiculo;
    private Spinner spModelo;
    private Spinner spOrigemTrafego;
    private Spinner spFormaContato;
    private Spinner spSubTipoContato;
    private Spinner spTipoCliente;
    private Spinner spMarcaVeiculoAtual;
    private Spinner spModeloVeiculoAtual;
    private TextView tvOrigemTrafego;
    private TextView tvFormaContato;
    private TextView tvSubTipoContato;
    private ArrayList<FormaContato> listFormasContato;
    private TextView tvModeloAtual;
    private TextView tvTipoCliente;
    private LinearLayout llSexo;
    private LinearLayout llTelefoneComercial;
    private LinearLayout llTipoCliente;
    private LinearLayout llFamiliaVeiculo;
    private LinearLayout llModeloVeiculo;
    private ScrollView svCompradorFicha;
    private LinearLayout llInteresse;
    private LinearLayout llContatoFicha;
    private LinearLayout llObservacao;
    private LinearLayout llClienteToy;
    private ImageButton btAtualizarConsultores;
    private ListView lvConsultorVenda;
    private ArrayList<ConsultorVenda> consultores;
    /**
     * After any click on the interest toggles at most one of these is true; both false means
     * Usado. setupView starts the form with interesseNovo true.
     */
    private boolean interesseNovo = false;
    private boolean interesseVendaDireta = false;
    private String clienteMarca;
    private String sexo = null;
    /**
     * A null code means that spinner's listener has not reported a selection; validarCamposPedido
     * flags only the empty string, so null passes validation.
     */
    private String codigoFamiliaVeiculo = null;
    private FamiliaVeiculo familiaVeiculoSelecionada = null;
    private String codigoModeloVeiculo = null;
    /**
     * Starts empty and is sent as the model code under BANDEIRA_TOYOTA; the blank first model
     * entry also yields "".
     */
    private String codigoModeloSelecionado = "";
    private String codigoOrigemTrafego = null;
    private String codigoMarcaAtual = "";
    private String codigoModeloAtual = "";
    private String codigoTipoCliente = "";
    private String codigoSubTipoContato = null;
    private String codigoFormaContato = null;
    /**
     * Stays null until a consultant row is tapped in lvConsultorVenda.
     */
    private String codigoConsultorVenda = null;
    /**
     * Kept after sending so the MANTER_FICHA_ATENDIMENTO response can look up the consultant code
     * of the ficha just sent.
     */
    private ManterFichaAtendimentoChamada entrada;
    private CarregarCamposFichaAtendimento carregarCamposFicha;
    private Cliente cliente;
    private RespostaLogin respostaLogin;
    private MenuItem menuItem;
    /**
     * Set only when the login data is read; onTaskFinished clears it on the first completion and
     * then requests the form fields, so that request follows whichever task ends first, normally
     * the consultant request from onResume.
     */
    private boolean carregarCamposPendente;
    private OnPostTaskListener listener;
    /**
     * Zero means no document; preencherCampos sets it from the cliente's digits.
     */
    private long cpfCnpj;
    /**
     * Backing list for spModelo; the CARREGAR_MODELOS_FAMILIA handler refills it and the spModelo
     * listener indexes it by position, so both must keep the same order.
     */
    private List<ModeloVeiculo> modelosVeiculo;
    private Context context;
    private ArrayList<OrigemTrafego> listOrigensTrafego;
    private ArrayList<TipoCliente> listTipoCliente;
    private ArrayAdapter<FormaContato> adapterFormaContato;
    private RetornoVerificarClienteLead retornoVerificarClienteLead;
    private PostTask verificaCadastroClienteLead;
    private ArrayAdapter<ModeloVeiculo> adapterModeloVeiculo;
    /**
     * Becomes true on the first VERIFICAR_CADASTRO_CLIENTE_LEAD response; from then on
     * verificaCadastroClienteLead sends nothing and the send action skips the check.
     */
    private boolean verificouClienteLead = false;
    private static final String VERIFICAR_FICHA_ATENDIMENTO_MSG = "Verificando se o cliente já está cadastrado...";
    private static final String VERIFICAR_MIDIA_ATRACAO = "Verificando mídia de atração...";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity and listener are kept in fields so anonymous listeners and inner classes
        // can hand them to PostTask.
        fichaAtendimentoActivity = this;
        ldmApp = (LinxDmsMobileApp) getApplication();
        context = getApplicationContext();
        fragManager = getFragmentManager();
        listener = this;
        cpfCnpj = 0;
        consultores = new ArrayList<>();
        modelosVeiculo = new ArrayList<>();

        // Forces landscape on devices whose manufacturer string, compared in upper case, contains
        // the checked text.
        if (Build.MANUFACTURER.toString().toUpperCase().contains("MULTILASER")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // A task retained by onRetainNonConfigurationInstance before a configuration change
        // arrives here; attach routes its result to this instance. Operations not listed are not
        // stored in any field.
        Object lastTask = getLastNonConfigurationInstance();

        if (lastTask instanceof PostTask) {
            PostTask task = (PostTask) lastTask;
            switch (task.getOperation()) {
                case CARREGAR_CAMPOS_FICHA_ATENDIMENTO:
                    carregarCamposTask = task;
                    carregarCamposTask.attach(fichaAtendimentoActivity, listener);
                    break;
                case CARREGAR_STATUS_CONSULTOR_VENDA:
                    atualizarConsultoresTask = task;
                    atualizarConsultoresTask.attach(fichaAtendimentoActivity, listener);
                    break;
                case MANTER_FICHA_ATENDIMENTO:
                    manterFichaTask = task;
                    manterFichaTask.attach(fichaAtendimentoActivity, listener);
                break;
            }
        }

        // Reads the cached login response from the local database. setupView and most later
        // methods call respostaLogin, and only on this success is carregarCamposPendente set, so
        // field loading is chained only when the login data was read.
        try {
            ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
            respostaLogin = new RespostaLogin(validadeOperacao.getDados());
            carregarCamposPendente = true;
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        } catch (Exception e) {
            ErrorHandler.handle(fragManager, e);
        }

        // setTheme must run before setContentView in setupView to affect the inflated views.
        if(LinxDMSMobile.getFilial().getBandeira().equals("SZK")){
            this.setTheme(R.style._AppThemeSuzuki);
        }

        setupView();
        setListeners();

        final Intent intent = getIntent();
        if (intent.hasExtra("cliente")) {
            cliente = intent.getParcelableExtra("cliente");
            if (cliente != null) {
                preencherCampos(cliente);
            }
        } else {
            // A missing extra leaves the field empty.
            etNomeCliente.setText(intent.hasExtra("nomeCliente") ? intent.getStringExtra("nomeCliente") : "");
            etTelefone.setText(intent.hasExtra("telefone") ? intent.getStringExtra("telefone") : "");
            tbNaoInformado.setChecked(true);
            sexo = "I";
            tbClienteSim.setChecked(true);
            clienteMarca = CLIENTE_MARCA_SIM;
        }
    }

    /**
     * Refreshes the consultant list on every resume, using the login's default filial as the
     * request body; the result arrives in onTaskFinished.
     */
    @Override
    public void onResume() {
        super.onResume();

        try {
            atualizarConsultoresTask = new PostTask(fichaAtendimentoActivity, listener, respostaLogin.getFilialPadrao().toJsonObject().toString(), Service.Operation.CARREGAR_STATUS_CONSULTOR_VENDA, CARREGAR_STATUS_CONSULTOR_VENDA_MSG);
            atualizarConsultoresTask.execute();
        } catch (Exception e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    private void setupView() {
        setContentView(R.layout.ficha_atendimento_activity);
        // Keeps the soft keyboard hidden when the form opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Ficha de Atendimento");
        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

        if (PreferenceHelper.isViewDemo(getApplicationContext())) {
            actionBar.setSubtitle("DEMO");
        }

        etNomeCliente = (EditText) findViewById(R.id.etNomeCliente);
        etTelefone = (EditText) findViewById(R.id.etTelefone);
        etCelular = (EditText) findViewById(R.id.etCelular);
        etTelefoneComercial = (EditText) findViewById(R.id.etTelefoneComercial);
        etRamal = (EditText) findViewById(R.id.etRamal);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etObservacao = (EditText) findViewById(R.id.etObservacaoFicha);

        cbVendedorIndicacao = (CheckBox) findViewById(R.id.cbClienteIndicouVendedor);
        // Hidden by default and shown below only for the DMS_APOLLO setting; getFichaAtendimento
        // reads its checked state either way.
        cbVendedorIndicacao.setVisibility(View.GONE);

        llSexo = (LinearLayout) findViewById(R.id.llSexo);
        llTelefoneComercial = (LinearLayout) findViewById(R.id.llTelefoneComercial);
        llFamiliaVeiculo = (LinearLayout) findViewById(R.id.llFamiliaVeiculo);
        llModeloVeiculo = (LinearLayout) findViewById(R.id.llModeloVeiculo);
        svCompradorFicha = (ScrollView) findViewById(R.id.svCompradorFicha);
        llInteresse = (LinearLayout) findViewById(R.id.llInteresse);
        llContatoFicha = (LinearLayout) findViewById(R.id.llContatoFicha);
        llObservacao = (LinearLayout) findViewById(R.id.llObservacao);
        llClienteToy = (LinearLayout) findViewById(R.id.llClienteToy);
        llTipoCliente = (LinearLayout) findViewById(R.id.llTipoCliente);

        lvConsultorVenda = (ListView) findViewById(R.id.lvConsultorVenda);
        spFamiliaVeiculo = (Spinner) findViewById(R.id.spFamilia);
        spModelo = (Spinner) findViewById(R.id.spModelo);
        spFormaContato = (Spinner) findViewById(R.id.spFormaContato);
        spOrigemTrafego = (Spinner) findViewById(R.id.spOrigemTrafego);
        spSubTipoContato = (Spinner) findViewById(R.id.spSubTipoContato);
        spMarcaVeiculoAtual = (Spinner) findViewById(R.id.spMarcaAtual);
        spModeloVeiculoAtual = (Spinner) findViewById(R.id.SpModeloAtual);
        spTipoCliente = (Spinner) findViewById(R.id.spTipoCliente);

        tbMasculino = (ToggleButton) findViewById(R.id.tbMasculino);
        tbFeminino = (ToggleButton) findViewById(R.id.tbFeminino);
        tbNaoInformado = (ToggleButton) findViewById(R.id.tbNaoInformado);

        tbNovo = (ToggleButton) findViewById(R.id.tbNovo);
        tbUsado = (ToggleButton) findViewById(R.id.tbUsado);
        tbVendaDireta = (ToggleButton) findViewById(R.id.tbVendaDireta);

        tbClienteSim = (ToggleButton) findViewById(R.id.tbSim);
        tbClienteNao = (ToggleButton) findViewById(R.id.tbNao);

        btAtualizarConsultores = (ImageButton) findViewById(R.id.ibAtualizarStatusConsultores);

        tvOrigemTrafego = (TextView) findViewById(R.id.tvOrigemTrafego);
        tvFormaContato =  (TextView) findViewById(R.id.tvFormaContato);
        tvSubTipoContato = (TextView) findViewById(R.id.tvSubTipoContato);
        tvModeloAtual = (TextView)findViewById(R.id.tv_ficha_atendimento_modelo_atual);
        tvTipoCliente = (TextView)findViewById(R.id.tvTipoCliente);
        llTipoCliente.setVisibility(View.GONE);
        tbVendaDireta.setVisibility(View.GONE);

        // Under BANDEIRA_TOYOTA from the login's default filial, the current-model spinner stays
        // locked until loadSpinnerMarcaAtual enables it for a brand, and the tipo cliente spinner
        // is shown but disabled until Venda Direta is clicked.
        if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)){
            spModeloVeiculoAtual.setEnabled(false);
            spModeloVeiculoAtual.setClickable(false);
            tvModeloAtual.setTextColor(R.color.gray_light);
            tvTipoCliente.setTextColor(R.color.gray_light);
            tbVendaDireta.setVisibility(View.VISIBLE);
            llTipoCliente.setVisibility(View.VISIBLE);
            spTipoCliente.setEnabled(false);
        }

        if (PreferenceHelper.getDevDms(getApplicationContext()).equals(Set.DMS_APOLLO.key())) {
            cbVendedorIndicacao.setVisibility(View.VISIBLE);
        }

        /* Seleciona Novo quando tela é aberta */
        tbNovo.setChecked(true);
        // Keeps interesseNovo in step with the checked toggle, so a later click on tbNovo does not
        // rerun its reset branch.
        interesseNovo = true;

        // Sizes the blocks by display height in pixels. For example, a 720-pixel-high display with
        // a DMS other than DMS_APOLLO and a non-BANDEIRA_TOYOTA login filial gives the contact
        // block 120 px and the interest and tipo cliente blocks 80 px; a short screen under
        // BANDEIRA_TOYOTA keeps the layout's own sizes, and any other case makes the blocks and
        // scroll view wrap their content.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        if (height < 752 && !PreferenceHelper.getDevDms(getApplicationContext()).equals(Set.DMS_APOLLO.key())  ) {
            if (!respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)){
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 120);
                llContatoFicha.setLayoutParams(layoutParams4);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 80);
                llInteresse.setLayoutParams(layoutParams3);
                llTipoCliente.setLayoutParams(layoutParams3);
            }
        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            llContatoFicha.setLayoutParams(layoutParams);
            llInteresse.setLayoutParams(layoutParams);
            svCompradorFicha.setLayoutParams(layoutParams);
        }

        // This branch tests the filial held by LinxDMSMobile, not respostaLogin's default filial
        // as above.
        if (LinxDMSMobile.getFilial().getBandeira().equals(BANDEIRA_TOYOTA)) {
            tvOrigemTrafego.setText("Mídia de Atração:");
            tbClienteSim.setChecked(true);
            clienteMarca = CLIENTE_MARCA_SIM;
            // Sub-type and observation are hidden here, matching getFichaAtendimento's
            // BANDEIRA_TOYOTA branch, which sends neither.
            if (tvSubTipoContato != null) {
                tvSubTipoContato.setVisibility(View.GONE);
                spSubTipoContato.setVisibility(View.GONE);
            }
            llObservacao.setVisibility(View.GONE);
        } else {
            // Outside BANDEIRA_TOYOTA the labels depend on the DMS setting, and the commercial
            // phone, family, model and client-of-brand blocks are hidden because
            // getFichaAtendimento sends those values only under BANDEIRA_TOYOTA.
            if(PreferenceHelper.getDevDms(this).equals(Set.DMS_APOLLO.key())) {
                llSexo.setVisibility(View.GONE);
                tvSubTipoContato.setVisibility(View.VISIBLE);
                spSubTipoContato.setVisibility(View.VISIBLE);
            }
            if (PreferenceHelper.getDevDms(this).equals(Set.DMS_SISDIA.key())) tvOrigemTrafego.setText("Como Soube:");
            if (PreferenceHelper.getDevDms(this).equals(Set.DMS_SISDIA.key())) tvFormaContato.setText("Tipo do Negócio:");
            if (PreferenceHelper.getDevDms(this).equals(Set.DMS_SISDIA.key())) tvSubTipoContato.setVisibility(View.GONE);
            if (PreferenceHelper.getDevDms(this).equals(Set.DMS_SISDIA.key())) spSubTipoContato.setVisibility(View.GONE);
            // Any DMS other than DMS_SISDIA labels the contact spinner as traffic type.
            if (!PreferenceHelper.getDevDms(this).equals(Set.DMS_SISDIA.key())){
                tvFormaContato.setText("Tipo do Tráfego:");
            }
            llTelefoneComercial.setVisibility(View.GONE);
            llFamiliaVeiculo.setVisibility(View.GONE);
            llModeloVeiculo.setVisibility(View.GONE);
            llClienteToy.setVisibility(View.GONE);
        }
    }

    private void setListeners() {

        // The three gender toggles behave as a radio group. onCreate sets sexo with the toggle it
        // checks; a click changes both.
        tbMasculino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexo = "M";
                tbMasculino.setChecked(true);
                tbFeminino.setChecked(false);
                tbNaoInformado.setChecked(false);
            }
        });

        tbFeminino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexo = "F";
                tbFeminino.setChecked(true);
                tbMasculino.setChecked(false);
                tbNaoInformado.setChecked(false);
            }
        });

        tbNaoInformado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexo = "I";
                tbNaoInformado.setChecked(true);
                tbMasculino.setChecked(false);
                tbFeminino.setChecked(false);
            }
        });

        // A ToggleButton flips its own checked state before onClick runs, so setChecked(true)
        // keeps Novo checked on a repeat click. The reset branch runs only when switching from
        // Usado or Venda Direta; under BANDEIRA_TOYOTA it returns tipo cliente to its blank first
        // entry and disables it.
        tbNovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbNovo.setChecked(true);

                if (!interesseNovo) {
                    interesseNovo = true;
                    interesseVendaDireta = false;
                    tbUsado.setChecked(false);
                    if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)) {
                        spFamiliaVeiculo.setEnabled(true);
                        tbVendaDireta.setChecked(false);
                        spTipoCliente.setSelection(0);
                        spTipoCliente.setEnabled(false);
                        tvTipoCliente.setTextColor(R.color.gray_light);
                    }
                }
            }
        });

        // Runs in full on every click: Venda Direta becomes the only checked interest and the tipo
        // cliente spinner becomes editable, with its label set to black.
        tbVendaDireta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbVendaDireta.setChecked(true);
                tbUsado.setChecked(false);
                tbNovo.setChecked(false);
                spTipoCliente.setEnabled(true);
                interesseVendaDireta = true;
                interesseNovo = false;
                tvTipoCliente.setTextColor(Color.BLACK);
                spFamiliaVeiculo.setEnabled(true);
            }
        });

        // Only when switching from Novo or Venda Direta does it reset the family spinner to
        // position 0; under BANDEIRA_TOYOTA it also disables family and tipo cliente, so neither
        // can be chosen for a used vehicle.
        tbUsado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tbUsado.setChecked(true);
                if (interesseNovo || interesseVendaDireta) {
                    interesseNovo = false;
                    interesseVendaDireta = false;
                    tbNovo.setChecked(false);
                    spFamiliaVeiculo.setSelection(0);
                    if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)) {
                        spFamiliaVeiculo.setEnabled(false);
                        tbVendaDireta.setChecked(false);
                        spTipoCliente.setSelection(0);
                        spTipoCliente.setEnabled(false);
                        tvTipoCliente.setTextColor(R.color.gray_light);
                    }
                }
            }
        });

        // The Sim/Não toggles form a radio group. onCreate sets clienteMarca with the toggle it
        // checks; a click changes both.
        tbClienteSim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clienteMarca = CLIENTE_MARCA_SIM;
                tbClienteSim.setChecked(true);
                tbClienteNao.setChecked(false);
            }
        });

        tbClienteNao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clienteMarca = CLIENTE_MARCA_NAO;
                tbClienteNao.setChecked(true);
                tbClienteSim.setChecked(false);
            }
        });

        // The manual refresh sends the filial held by LinxDMSMobile, while onResume sends the
        // login's default filial.
        btAtualizarConsultores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    atualizarConsultoresTask = new PostTask(fichaAtendimentoActivity, listener, LinxDMSMobile.getFilial().toJsonObject().toString(), Service.Operation.CARREGAR_STATUS_CONSULTOR_VENDA, CARREGAR_STATUS_CONSULTOR_VENDA_MSG);
                    atualizarConsultoresTask.execute();
                } catch (Exception e) {
                    ErrorHandler.handle(fragManager, e);
                }
            }
        });

        // Each phone field gets its own watcher instance, bound to that field.
        etTelefone.addTextChangedListener(new PhoneTextWatcher(etTelefone));
        etCelular.addTextChangedListener(new PhoneTextWatcher(etCelular));
        etTelefoneComercial.addTextChangedListener(new PhoneTextWatcher(etTelefoneComercial));
    }

    /**
     * Requests the option lists for the current filial; onTaskFinished passes the response to
     * processaDadoRecebido. Only a JSONException from building the body is handled here.
     */
    private void carregaCamposFichaAtendimento() {
        ldmApp.getDatabaseManager().getValidadeOperacaoValida("carregarCamposFichaAtendimento", respostaLogin.getUsuario().getCodigoUsuario(), LinxDMSMobile.getFilial().getCodigoFilial());
        try {
            carregarCamposTask = new PostTask(fichaAtendimentoActivity, listener, LinxDMSMobile.getFilial().toJsonObject().toString(), Service.Operation.CARREGAR_CAMPOS_FICHA_ATENDIMENTO, CARREGAR_CAMPOS_FICHA_ATENDIMENTO_MSG);
            carregarCamposTask.execute();
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    /**
     * Stores the response in the local cache with a ten-day validity and then builds the spinners
     * from it.
     */
    private void processaDadoRecebido(JSONObject json) {
        Date validate = new Date();
        // Date normalises overflowing days: from the 25th of a 30-day month, 25 + 10 = 35 becomes
        // the 5th of the next month.
        validate.setDate(validate.getDate() + 10); // Seta o tempo de validade pra dez dias a partir de agora

        ValidadeOperacao validadeOperacao = new ValidadeOperacao("carregarCamposFichaAtendimento", respostaLogin.getUsuario().getCodigoUsuario(), json, validate, LinxDMSMobile.getFilial().getCodigoFilial());
        ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOperacao);

        try {
            // Setting an adapter makes a Spinner report its first position after layout, so each
            // code field receives its first entry's code, and under BANDEIRA_TOYOTA those
            // listeners may start a lead check. Brand and tipo cliente lists are built only under
            // BANDEIRA_TOYOTA.
            carregarCamposFicha = new CarregarCamposFichaAtendimento(json);
            loadSpinnerFormaContato((ArrayList<FormaContato>) carregarCamposFicha.getFormasContatoNovo());
            loadSpinnerFamiliaVeiculo((ArrayList<FamiliaVeiculo>) carregarCamposFicha.getFamiliasVeiculos());
            loadSpinnerOrigemTrafego((ArrayList<OrigemTrafego>) carregarCamposFicha.getOrigensTrafegoNovo());
            loadSpinnerSubTipoContato((ArrayList<SubTipoContato>) carregarCamposFicha.getSubTiposContato());
            if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)) {
                loadSpinnerMarcaAtual((ArrayList<LeadMarca>) carregarCamposFicha.getMarcasVeiculos());
                loadSpinnerTipoCliente();
            }
        } catch (Exception e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    /**
     * Builds a fixed list whose blank first entry has code "", which validarCamposPedido
     * highlights when Venda Direta is chosen. The adapter holds the same order as listTipoCliente,
     * so the listener's position indexes it directly.
     */
    private void loadSpinnerTipoCliente() {

        ArrayAdapter<TipoCliente> adapterTipoCliente = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        listTipoCliente = new ArrayList<>();

        TipoCliente tpc = new TipoCliente("", "");
        listTipoCliente.add(tpc);

        TipoCliente tpc1 = new TipoCliente("F","FROTISTA");
        listTipoCliente.add(tpc1);

        TipoCliente tpc2 = new TipoCliente("L","LOCADORAS");
        listTipoCliente.add(tpc2);

        TipoCliente tpc3 = new TipoCliente("D","PESSOA COM DEFICIÊNCIA (PCD)");
        listTipoCliente.add(tpc3);

        TipoCliente tpc4 = new TipoCliente("T","TAXISTA");
        listTipoCliente.add(tpc4);

        TipoCliente tpc5 = new TipoCliente("R","PRODUTOR RURAL");
        listTipoCliente.add(tpc5);

        TipoCliente tpc6 = new TipoCliente("G","GOVERNO");
        listTipoCliente.add(tpc6);

        TipoCliente tpc7 = new TipoCliente("E","EMBAIXADA/CONSULADO");
        listTipoCliente.add(tpc7);

        adapterTipoCliente.addAll(listTipoCliente);
        adapterTipoCliente.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spTipoCliente.setAdapter(adapterTipoCliente);
        spTipoCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codigoTipoCliente = listTipoCliente.get(position).getCodigoTipoCliente();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void preencherCampos(Cliente cliente) {
        etNomeCliente.setText(cliente.getNomeCliente());
        etTelefone.setText(TextFormatter.formatPhoneNumber(cliente.getTelefone()));
        etCelular.setText(TextFormatter.formatPhoneNumber(cliente.getCelular()));
        etTelefoneComercial.setText(TextFormatter.formatPhoneNumber(cliente.getComercial()));
        etEmail.setText(cliente.getEmail());

        // Strips dots, dash and slash before parsing, so "123.456.789-09" becomes 12345678909. Any
        // other character, such as a space, makes Long.parseLong throw.
        if (!cliente.getCpfCNPJ().isEmpty()) {
            cpfCnpj = Long.parseLong(cliente.getCpfCNPJ().replace(".", "").replace("-", "").replace("/", ""));
        }

        // The toggle shown and the value sent are set together, as the toggle click listeners do.
        if (cliente.getSexo().equals("F")) {
            tbFeminino.setChecked(true);
            sexo = "F";
        } else if (cliente.getSexo().equals("M")) {
            tbMasculino.setChecked(true);
            sexo = "M";
        } else {
            tbNaoInformado.setChecked(true);
            sexo = "I";
        }

        // Any value other than "N" is shown and sent as Sim. Não also clears the Sim that
        // setupView checks under BANDEIRA_TOYOTA.
        if (cliente.getClienteMarca().equals("N")) {
            tbClienteNao.setChecked(true);
            tbClienteSim.setChecked(false);
            clienteMarca = CLIENTE_MARCA_NAO;
        } else {
            tbClienteSim.setChecked(true);
            clienteMarca = CLIENTE_MARCA_SIM;
        }

        // Zero or negative extensions leave the field empty.
        if (cliente.getRamal() > 0) {
            etRamal.setText(String.valueOf(cliente.getRamal()));
        }
    }

    /**
     * Copies form state into a new FichaAtendimento. The login's default filial picks which code
     * setters run, so the non-BANDEIRA_TOYOTA fields never reach the form under that flag and the
     * reverse.
     */
    private FichaAtendimento getFichaAtendimento() throws IllegalArgumentException {
        FichaAtendimento fichaAtendimento = new FichaAtendimento();

        fichaAtendimento.setNomeCliente(etNomeCliente.getText().toString());
        fichaAtendimento.setSexo(sexo);
        fichaAtendimento.setTelefone(etTelefone.getText().toString());
        fichaAtendimento.setCelular(etCelular.getText().toString());
        fichaAtendimento.setEmail(etEmail.getText().toString());
        // Zero when no cliente with a document opened the form.
        fichaAtendimento.setCpfCnpj(cpfCnpj);

        // Verifica se o cliente indicou o Vendedor, somente para Apollo
        fichaAtendimento.setClienteIndicouVendedor(false);
        if (cbVendedorIndicacao != null && cbVendedorIndicacao.isChecked()) {
            fichaAtendimento.setClienteIndicouVendedor(true);
        }

        if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)){
            fichaAtendimento.setTelefoneComercial(etTelefoneComercial.getText().toString());
            fichaAtendimento.setRamal(etRamal.getText().toString());
            fichaAtendimento.setCodigoFamiliaVeiculo(codigoFamiliaVeiculo);
            fichaAtendimento.setCodigoOrigemTrafegoToyota(codigoOrigemTrafego);
            fichaAtendimento.setCodigoFormaContatoToyota(codigoFormaContato);
            fichaAtendimento.setClienteMarca(clienteMarca);
            fichaAtendimento.setMarcaVeiculoAtual(codigoMarcaAtual);
            fichaAtendimento.setModeloVeiculoAtual(codigoModeloAtual);
            fichaAtendimento.setInteresseVendaDireta(interesseVendaDireta);
            fichaAtendimento.setTipoCliente(codigoTipoCliente);
            fichaAtendimento.setCodigoModeloVeiculo(codigoModeloSelecionado);
        } else {
            fichaAtendimento.setCodigoOrigemTrafego(codigoOrigemTrafego);
            fichaAtendimento.setCodigoFormaContato(codigoFormaContato);
            fichaAtendimento.setCodigoSubTipoContato(codigoSubTipoContato);
            fichaAtendimento.setObservacao(etObservacao.getText().toString());
        }

        fichaAtendimento.setInteresseNovo(interesseNovo);
        fichaAtendimento.setCodigoConsultorVenda(codigoConsultorVenda);
        // The client code is set only when the form was opened with a cliente extra.
        if (cliente != null) {
            fichaAtendimento.setCodigoCliente(cliente.getCodigoCliente());
        }
        return fichaAtendimento;
    }

    /**
     * The adapter receives the entries in list order, so the listener's position indexes
     * familiasVeiculo directly.
     */
    private void loadSpinnerFamiliaVeiculo(final ArrayList<FamiliaVeiculo> familiasVeiculo) {
        ArrayAdapter<FamiliaVeiculo> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        for (FamiliaVeiculo familiaVeiculo : familiasVeiculo) {
            adapter.add(familiaVeiculo);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFamiliaVeiculo.setAdapter(adapter);
        spFamiliaVeiculo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Code and object are stored before the blank test, so choosing the blank entry
                // also records its code.
                codigoFamiliaVeiculo = familiasVeiculo.get(position).getCodigoFamiliaVeiculo();
                familiaVeiculoSelecionada = familiasVeiculo.get(position);
                // A single-space entry text counts as blank. For any other entry under
                // BANDEIRA_TOYOTA a lead check runs first; then a family code of SW4, RAV4 or
                // PRIUS requests its models and shows the model block, while any other family
                // resets the model spinner and hides the block.
                if (!spFamiliaVeiculo.getSelectedItem().toString().equals(" ") && respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)){
                    try {
                        verificaCadastroClienteLead();
                        if (codigoFamiliaVeiculo.equals(SW4) || codigoFamiliaVeiculo.equals(RAV4) || codigoFamiliaVeiculo.equals(PRIUS)) {
                            carregarModelosFamilia();
                            llModeloVeiculo.setVisibility(View.VISIBLE);
                        } else {
                            spModelo.setSelection(0);
                            llModeloVeiculo.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The adapter and listener are created on the first call and reused; later calls only replace
     * the contents. Position 0 is the blank model that onTaskFinished places first, so reselecting
     * it yields an empty code.
     */
    private void loadSpinnerModelo() {
        if (adapterModeloVeiculo == null) {
            adapterModeloVeiculo = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            adapterModeloVeiculo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spModelo.setAdapter(adapterModeloVeiculo);
            spModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    codigoModeloSelecionado = modelosVeiculo.get(position).getCodigoModeloVeiculo();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        adapterModeloVeiculo.clear();
        adapterModeloVeiculo.addAll(modelosVeiculo);
        spModelo.setSelection(0);
    }

    /**
     * The brand listener drives the current-model spinner: an empty entry text locks and empties
     * it, the refused-by-client entry locks it but still requests models, and any other brand
     * unlocks it.
     */
    private void loadSpinnerMarcaAtual(final ArrayList<LeadMarca> marcasAtuais) {
        ArrayAdapter<LeadMarca> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        for (LeadMarca marcaAtual : marcasAtuais) {
            adapter.add(marcaAtual);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spMarcaVeiculoAtual.setAdapter(adapter);
        spMarcaVeiculoAtual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!spMarcaVeiculoAtual.getSelectedItem().toString().equals("")) {
                    if (spMarcaVeiculoAtual.getSelectedItem().toString().equals("RECUSADO PELO CLIENTE")){
                        spModeloVeiculoAtual.setEnabled(false);
                        spModeloVeiculoAtual.setClickable(false);
                        tvModeloAtual.setTextColor(R.color.gray_light);
                    } else {
                        tvModeloAtual.setTextColor(Color.BLACK);
                        spModeloVeiculoAtual.setEnabled(true);
                        spModeloVeiculoAtual.setClickable(true);
                    }

                    // Sends the raw brand code as the request body; the task is stored in
                    // carregarCamposTask, so it is retained across configuration changes and
                    // cleared by any finished task.
                    codigoMarcaAtual = marcasAtuais.get(position).getCodigo();
                    carregarCamposTask = new PostTask(fichaAtendimentoActivity, listener, codigoMarcaAtual, Service.Operation.CARREGAR_MODELO_POR_MARCA, CARREGAR_CAMPOS_FICHA_ATENDIMENTO_MSG);
                    carregarCamposTask.execute();
                } else {
                    tvModeloAtual.setTextColor(R.color.gray_light);
                    spModeloVeiculoAtual.setEnabled(false);
                    spModeloVeiculoAtual.setClickable(false);
                    ArrayList<LeadModelo> listaEmpty = new ArrayList<>();
                    loadSpinnerModeloAtuais(listaEmpty);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * listFormasContato refers to the same list as formasContato, so entries appended by the
     * VERIFICAR_MIDIA_ATRACAO handler are also seen by this listener's position lookup.
     */
    private void loadSpinnerFormaContato(final ArrayList<FormaContato> formasContato) {

        listFormasContato = new ArrayList<>();
        listFormasContato = formasContato;
        adapterFormaContato = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        for (FormaContato formaCont : formasContato) {
            adapterFormaContato.add(formaCont);
        }
        adapterFormaContato.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spFormaContato.setAdapter(adapterFormaContato);

        spFormaContato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codigoFormaContato = formasContato.get(position).getCodigoFormaContato();
                // Under BANDEIRA_TOYOTA the lead check runs here only when the selected entry's
                // text is empty.
                if (spFormaContato.getSelectedItem().toString().equals("") && respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA) ){
                    try {
                        verificaCadastroClienteLead();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * listOrigensTrafego refers to the same list the listener reads; the VERIFICAR_MIDIA_ATRACAO
     * handler searches it for the returned description.
     */
    private void loadSpinnerOrigemTrafego(final ArrayList<OrigemTrafego> origensTrafego) {

        listOrigensTrafego = new ArrayList<>();
        listOrigensTrafego = origensTrafego;

        ArrayAdapter<OrigemTrafego> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        for (OrigemTrafego origemTrafego : origensTrafego) {
            adapter.add(origemTrafego);
        }
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spOrigemTrafego.setAdapter(adapter);

        spOrigemTrafego.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codigoOrigemTrafego = origensTrafego.get(position).getCodigoOrigemTrafego();
                // Under BANDEIRA_TOYOTA the lead check runs for any entry whose text is not a
                // single space.
                if (!spOrigemTrafego.getSelectedItem().toString().equals(" ") && respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)  ){
                    try {
                        verificaCadastroClienteLead();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Upper-cases each description in place and picks the default entry; the last entry flagged
     * padrao wins, so flags at positions 1 and 3 select 3, and no flag selects 0.
     */
    private void loadSpinnerSubTipoContato(final ArrayList<SubTipoContato> subTiposContato) {
        ArrayAdapter<SubTipoContato> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        int padrao = 0;

        for (int i = 0; i < subTiposContato.size(); i++) {
            if (subTiposContato.get(i).getPadrao()) {
                padrao = i;
            }
            String upperCase = subTiposContato.get(i).getDescricaoSubTipoContato().toUpperCase();
            try {
                subTiposContato.get(i).setDescricaoSubTipoContato(upperCase);
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.add(subTiposContato.get(i));
        }
        if (spSubTipoContato != null) {

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spSubTipoContato.setAdapter(adapter);
            spSubTipoContato.setSelection(padrao);
            spSubTipoContato.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    codigoSubTipoContato = subTiposContato.get(position).getCodigoSubTipoContato();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Replaces consultores so getConsultorByCodigo searches the latest list. A refresh installs a
     * new adapter without a highlighted row, while codigoConsultorVenda keeps the code last
     * tapped.
     */
    private void loadListViewConsultoresVenda(final ArrayList<ConsultorVenda> consultoresVenda) {
        consultores = consultoresVenda;
        final ListaConsultoresAdapter adapter = new ListaConsultoresAdapter(this, consultoresVenda);
        lvConsultorVenda.setAdapter(adapter);
        lvConsultorVenda.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter highlights the tapped row and the redraw shows it.
                adapter.setSelectedItemPosition(position);
                adapter.notifyDataSetChanged();
                codigoConsultorVenda = consultoresVenda.get(position).getCodigoConsultorVenda();
            }
        });
    }

    /**
     * An empty list gives the spinner no entry, so its listener does not run and codigoModeloAtual
     * is not changed.
     */
    private void loadSpinnerModeloAtuais(final ArrayList<LeadModelo> modelosAtuais) {
        ArrayAdapter<LeadModelo> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);

        adapter.addAll(modelosAtuais);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spModeloVeiculoAtual.setAdapter(adapter);

        spModeloVeiculoAtual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                codigoModeloAtual = modelosAtuais.get(position).getCodigo();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onTaskFinished(String json, Object remetente, Service.Operation operation, boolean success) {
        // All three retained task fields are cleared on any completion, not only the one that
        // finished.
        carregarCamposTask = null;
        atualizarConsultoresTask = null;
        manterFichaTask = null;

        // A failed task skips all response handling; only the pending field request at the end
        // still runs.
        if (success) {
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Every response carries a Resposta object; Erro 0 lets the operation handler
                    // run, any other value is reported as a ServiceException.
                    Resposta resposta = new Resposta(jsonObject.getJSONObject("Resposta"));
                    if (resposta.getErro() == 0) {
                        switch (operation) {
                            case CARREGAR_CAMPOS_FICHA_ATENDIMENTO:
                                processaDadoRecebido(new JSONObject(json));
                                break;
                            case CARREGAR_STATUS_CONSULTOR_VENDA:
                                loadListViewConsultoresVenda(new CarregarStatusConsultorVenda(new JSONObject(json)).getConsultoresVenda());
                                break;
                            case MANTER_FICHA_ATENDIMENTO:
                                ManterFichaAtendimentoResposta resp = new ManterFichaAtendimentoResposta(new JSONObject(json));
                                // The consultant is found by the code stored in the ficha just
                                // sent; a code missing from the list yields an empty
                                // ConsultorVenda for the message.
                                ConsultorVenda consultorByCodigo = getConsultorByCodigo(entrada.getFichaAtendimento().getCodigoConsultorVenda());
                                String msg = "Atendimento Nº " + resp.getNumeroFichaAtendimento() + " para o consultor " + consultorByCodigo.getNomeConsultorVenda() + " salvo com sucesso!";
                                // OK on the success dialog opens the search screen without
                                // carrying the search flag, and the same message is added to the
                                // notification badge.
                                DialogHelper.showOkDialog(fragManager, "Sucesso!", msg, new IntentListener(BuscaClienteFichaAtendimentoActivity.class, false));
                                NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, msg);
                                break;
                            case CARREGAR_MODELO_POR_MARCA:
                                CarregarModelosPorMarcaLead carregarModelos = null;
                                try {
                                    carregarModelos = new CarregarModelosPorMarcaLead(new JSONObject(json));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                loadSpinnerModeloAtuais((ArrayList<LeadModelo>) carregarModelos.getModelos());
                                break;
                            // Selects and locks the origem entry whose trimmed description equals
                            // the returned one, then appends a LEAD contact entry to both list and
                            // adapter and selects and locks the entry whose trimmed description is
                            // LEAD DIGITAL. Each response of this kind appends one more LEAD
                            // entry.
                            case VERIFICAR_MIDIA_ATRACAO:
                                JSONObject j = new JSONObject(json);
                                Integer cod = Integer.parseInt(j.getString("CodigoMidiaAtracao"));
                                String descricao = j.getString("DescricaoMidiaAtracao").trim();

                                for (OrigemTrafego textLead : listOrigensTrafego){
                                    if (textLead.getDescricaoOrigemTrafego().trim().equals(descricao)){
                                        spOrigemTrafego.setSelection(listOrigensTrafego.indexOf(textLead));
                                        spOrigemTrafego.setEnabled(false);
                                    }
                                }
                                try {
                                    FormaContato fC = new FormaContato("LEAD","LEAD DIGITAL        ", "");
                                    listFormasContato.add(fC);
                                    adapterFormaContato.add(fC);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                for (FormaContato leadDigital : listFormasContato){
                                    if (leadDigital.getDescricaoFormaContato().trim().equals("LEAD DIGITAL")){
                                        spFormaContato.setSelection(listFormasContato.indexOf(leadDigital));
                                        spFormaContato.setEnabled(false);
                                    }
                                }
                                break;
                            // Boolean.parseBoolean returns true only for "true" in any case, so
                            // any other text counts as false.
                            case VERIFICAR_CADASTRO_CLIENTE_LEAD:
                                verificouClienteLead = true;
                                retornoVerificarClienteLead = new RetornoVerificarClienteLead();
                                JSONObject jVerificarCadastroClienteLead = new JSONObject(json);
                                retornoVerificarClienteLead.setExisteFichaEmAberto(Boolean.parseBoolean(jVerificarCadastroClienteLead.getString("ExisteFichaEmAberto")));
                                retornoVerificarClienteLead.setExisteVendaPerdida(Boolean.parseBoolean(jVerificarCadastroClienteLead.getString("ExisteVendaPerdida")));

                                exibeAlertaCadastroLead(retornoVerificarClienteLead);
                                break;
                            // The blank model goes first so position 0 of spModelo means no model
                            // chosen.
                            case CARREGAR_MODELOS_FAMILIA:
                                CarregarModelosFamiliaResposta respostaModelos = new CarregarModelosFamiliaResposta(new JSONObject(json));
                                modelosVeiculo.clear();
                                ModeloVeiculo modeloVaziio = new ModeloVeiculo("", "");
                                modelosVeiculo.add(modeloVaziio);
                                modelosVeiculo.addAll(respostaModelos.getModelos());
                                loadSpinnerModelo();
                                break;
                        }
                    } else {
                        ErrorHandler.handle(fragManager, new ServiceException(resposta));
                    }
                } catch (JSONException e) {
                    ErrorHandler.handle(fragManager, e);
                }
            } else {
                ErrorHandler.handle(fragManager, new Exception("Sem resposta do servidor."));
            }
        }

        // Runs after any outcome, so the field request is started exactly once, after the first
        // task completes.
        if (carregarCamposPendente) {
            carregarCamposPendente = false;
            carregaCamposFichaAtendimento();
        }
    }

    /**
     * Linear scan where the last match wins; no match, or a null code, returns a new empty
     * ConsultorVenda rather than null.
     */
    private ConsultorVenda getConsultorByCodigo(String cod) {
        ConsultorVenda consultorVenda = new ConsultorVenda();
        for (ConsultorVenda consultor : consultores) {
            if (consultor.getCodigoConsultorVenda().equals(cod)) {
                consultorVenda = consultor;
            }
        }
        return consultorVenda;
    }

    /**
     * Chooses the alert text from the two flags: an open ficha alone gives the first text, a lost
     * sale with or without an open ficha gives the second, and both false shows no dialog.
     * Confirming starts the media lookup.
     */
    private void exibeAlertaCadastroLead(RetornoVerificarClienteLead retornoVerificarClienteLead) {
        boolean temFichaAberta = retornoVerificarClienteLead.isExisteFichaEmAberto();
        boolean temVendaPerdida = retornoVerificarClienteLead.isExisteVendaPerdida();
        if (temFichaAberta && !temVendaPerdida) {
            DialogHelper.showConfirmDialog(fragManager, "Alerta da Busca de Cliente", "Cliente com ficha já Cadastrada como Lead Digital, deseja incluir nova ficha?", new buscaMidiaAtracao(), null);
        } else if (temVendaPerdida && !temFichaAberta) {
            DialogHelper.showConfirmDialog(fragManager, "Alerta da Busca de Cliente", "Cliente já Cadastrado como Lead Digital - Venda Perdida, deseja incluir nova ficha?", new buscaMidiaAtracao(), null);
        } else if (temVendaPerdida && temFichaAberta) {
            DialogHelper.showConfirmDialog(fragManager, "Alerta da Busca de Cliente", "Cliente já Cadastrado como Lead Digital - Venda Perdida, deseja incluir nova ficha?", new buscaMidiaAtracao(), null);
        }
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation, since leaving discards the typed data.
        DialogHelper.showConfirmDialog(fragManager, "Voltar para tela de Busca de Cliente", "Tem certeza que deseja voltar para tela de busca? As informações digitadas serão perdidas.", new onBackListener(), null);
    }

    /**
     * Returns to the search screen with CLEAR_TOP, copying back the search extras this form
     * received so that screen can restore its last search; cpfCnpj is copied as a String extra.
     */
    private class onBackListener extends BaseOnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(context, BuscaClienteFichaAtendimentoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (getIntent().hasExtra("buscou")) {
                intent.putExtra("buscou", getIntent().getBooleanExtra("buscou", false));
            }
            if (getIntent().hasExtra("nomeCliente")) {
                intent.putExtra("nomeCliente", getIntent().getStringExtra("nomeCliente"));
            }
            if (getIntent().hasExtra("telefone")) {
                intent.putExtra("telefone", getIntent().getStringExtra("telefone"));
            }
            if (getIntent().hasExtra("cpfCnpj")) {
                intent.putExtra("cpfCnpj", getIntent().getStringExtra("cpfCnpj"));
            }
            startActivity(intent);
            dialog.dismiss();
        }
    }

    /**
     * Starts cls on OK. manterBusca copies only the "buscou" extra, so clearing the form opens a
     * new instance without "cliente" or "nomeCliente", and its onCreate leaves the name and phone
     * empty.
     */
    private class IntentListener extends BaseOnClickListener {
        private Class<?> cls;
        private boolean manterBusca;

        private IntentListener(Class<?> cls, boolean manterBusca) {
            this.cls = cls;
            this.manterBusca = manterBusca;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(context, cls);
            if (manterBusca && getIntent().hasExtra("buscou")) {
                intent.putExtra("buscou", getIntent().getBooleanExtra("buscou", false));
            }
            startActivity(intent);
            dialog.dismiss();
        }

    }

    /**
     * Only one task can be handed over; the order is field load, then consultant refresh, then
     * send.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        if (carregarCamposTask != null) {
            carregarCamposTask.detach();
            return carregarCamposTask;
        }
        if (atualizarConsultoresTask != null) {
            atualizarConsultoresTask.detach();
            return atualizarConsultoresTask;
        }
        if (manterFichaTask != null) {
            manterFichaTask.detach();
            return manterFichaTask;
        }
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_ficha_atendimento_activity, menu);
        // menuItem is kept for the notification controller, which updates its badge here and after
        // each successful send.
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Reloads notifications each time the menu is prepared.
            NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Validates, builds the request and sends it. Under BANDEIRA_TOYOTA outside demo mode
            // a lead check is also started if none has answered yet, but the send is started right
            // after it and does not wait for its result.
            case R.id.enviar_actbar:
                if (validarCamposPedido()){
                    try {
                        entrada = new ManterFichaAtendimentoChamada();
                        entrada.setFichaAtendimento(getFichaAtendimento());
                        entrada.setFilial(respostaLogin.getFilialPadrao());
                        entrada.setCodigoUsuario(respostaLogin.getUsuario().getCodigoUsuario());

                        if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
                            if (LinxDMSMobile.getFilial().getBandeira().equals(BANDEIRA_TOYOTA)) {
                                if (!verificouClienteLead){
                                    verificaCadastroClienteLead();
                                }
                            }
                        }

                        manterFichaTask = new PostTask(fichaAtendimentoActivity, listener, entrada.toJsonString(), Service.Operation.MANTER_FICHA_ATENDIMENTO, MANTER_FICHA_ATENDIMENTO_MSG);
                        manterFichaTask.execute();
                    } catch (IllegalArgumentException e) {
                        // getFichaAtendimento declares IllegalArgumentException; like JSON errors
                        // it is shown through ErrorHandler and nothing is sent.
                        ErrorHandler.handle(fragManager, e);
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                }
                break;
            case R.id.limpar_ficha_actbar:
                // Confirming reopens this activity with only the search flag, which empties the
                // form.
                DialogHelper.showConfirmDialog(fragManager, "Limpar Campos", "Deseja limpar os campos da ficha?", new IntentListener(FichaAtendimentoActivity.class, true), null);
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(fragManager, e);
                }
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), fichaAtendimentoActivity);
                break;
            case R.id.ajuda_actbar:
                DialogHelper.showOkDialog(fragManager, "Ajuda", "Preencha os campos da ficha e escolha um consultor de vendas para encaminhar o cliente.", null);
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), fichaAtendimentoActivity, false);
                // Records this class name as the caller for the configuration screen.
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Highlights each missing field in red and collects error flags, then shows one dialog and
     * returns false if any error blocks sending. The message gives priority to the contact-form
     * error, then phone, then email.
     */
    public boolean validarCamposPedido() {
        boolean erroFormaContato = false,  erroTelefone = false, erroEmail = false;
        boolean erro = false;

        if (etNomeCliente.getText().toString().equals("")) {
            etNomeCliente.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            erro = true;
        }

        if (codigoOrigemTrafego != null ) {
            if (codigoOrigemTrafego.equals("")) {
                spOrigemTrafego.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                erro = true;
            }
        }

        if (codigoFormaContato != null ) {
            if (codigoFormaContato.equals("")) {
                spFormaContato.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                erro = true;
            }
        }


        if (respostaLogin.getFilialPadrao().getBandeira().equals(BANDEIRA_TOYOTA)){
            // Under BANDEIRA_TOYOTA at least one of the five contact fields must hold non-blank
            // text after trimming.
            if (isEditTextVazio(etTelefone) && isEditTextVazio(etCelular) && isEditTextVazio(etTelefoneComercial) && isEditTextVazio(etRamal) && isEditTextVazio(etEmail)) {
                etTelefone.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                etCelular.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                etTelefoneComercial.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                etRamal.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                etEmail.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                erroFormaContato = true;
                erro = true;
            }
            // Runs only under BANDEIRA_TOYOTA. A null codigoFormaContato (no selection reported)
            // matches none of the codes, as it is not flagged above.
            if (TELEFONEMA_DADO.equals(codigoFormaContato) || TELEFONEMA_RECEBIDO.equals(codigoFormaContato)) {
                // A phone contact code needs any of the three phones or the extension; e.g. code
                // TELR with only an email filled fails here.
                if (isEditTextVazio(etTelefone) && isEditTextVazio(etCelular) && isEditTextVazio(etTelefoneComercial) && isEditTextVazio(etRamal)) {
                    etTelefone.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                    etCelular.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                    etTelefoneComercial.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                    erroTelefone = true;
                    erro = true;
                }
            }
            if (EMAIL_ENVIADO.equals(codigoFormaContato) || EMAIL_RECEBIDO.equals(codigoFormaContato)) {
                if (isEditTextVazio(etEmail)) {
                    etEmail.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                    erroEmail = true;
                    erro = true;
                }
            }
            // Family and tipo cliente are highlighted but leave erro unset, so they do not block
            // sending.
            if (codigoFamiliaVeiculo != null ) {
                if (codigoFamiliaVeiculo.equals("")) {
                    spFamiliaVeiculo.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                }
            }
            if (interesseVendaDireta){
                if (codigoTipoCliente.equals("")){
                    spTipoCliente.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                }
            }
        } else {
            // These checks use the raw length, so a field of only spaces counts as filled, unlike
            // isEditTextVazio.
            if (etTelefone.getText().toString().length() == 0 && etCelular.getText().toString().length() == 0) {
                etTelefone.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                etCelular.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                erroTelefone = true;
                erro = true;
            }
            if (etEmail.getText().toString().length() == 0) {
                etEmail.setBackgroundResource(R.drawable.red_rounded_border_1dp);
                erro = true;
            }
        }

        if (erro){
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this);
            dlgAlert.setTitle("Campos obrigatórios!");
            String mensagem = "Preencha os campos em destaque antes de enviar! \n";
            // Example: under BANDEIRA_TOYOTA with all five contact fields blank, erroFormaContato
            // is set and the dialog asks for at least one contact.
            if(erroFormaContato){
                mensagem =  "Preencha os campos em destaque antes de enviar! \n" +
                        "Informe pelo menos uma forma de contato.";
            } else if (erroTelefone) {
                mensagem =  "Preencha os campos em destaque antes de enviar! \n" +
                        "Informe pelo menos um telefone.";
            } else if (erroEmail) {
                mensagem =  "Preencha os campos em destaque antes de enviar! \n" +
                        "Informe o email.";
            }

            dlgAlert.setMessage(mensagem)
                .setCancelable(false);
            dlgAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dlgAlert.show();
            return false;
        }
        return true;
    }

    /**
     * Trims before testing, so whitespace-only text counts as empty.
     */
    public boolean isEditTextVazio(EditText et) {
        return (et.getText().toString().trim().isEmpty());
    }

    /**
     * A non-empty email that fails the platform address pattern only shows a warning and sends
     * nothing. Otherwise the check is sent once, and only when name and mobile are filled; an
     * empty email is allowed, so name "Ana" with a mobile and no email is sent.
     */
    public void verificaCadastroClienteLead() throws JSONException {
        if (!etEmail.getText().toString().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString()).matches()){
            DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Endereço de E-mail inválido.", null);
        } else if (!verificouClienteLead && !etNomeCliente.getText().toString().isEmpty() && !etCelular.getText().toString().isEmpty()){

            FichaAtendimento fichaAtendimento = new FichaAtendimento();
            fichaAtendimento.setNomeCliente(etNomeCliente.getText().toString());
            fichaAtendimento.setCelular(etCelular.getText().toString());
            fichaAtendimento.setEmail(etEmail.getText().toString());

            ManterFichaAtendimentoChamada entrada = new ManterFichaAtendimentoChamada();
            entrada = new ManterFichaAtendimentoChamada();
            entrada.setFichaAtendimento(fichaAtendimento);
            entrada.setFilial(respostaLogin.getFilialPadrao());

            // The response is handled in the VERIFICAR_CADASTRO_CLIENTE_LEAD case, which sets
            // verificouClienteLead and may show the lead alert.
            verificaCadastroClienteLead = new PostTask(fichaAtendimentoActivity, listener, entrada.toJsonString(), Service.Operation.VERIFICAR_CADASTRO_CLIENTE_LEAD, VERIFICAR_FICHA_ATENDIMENTO_MSG);
            verificaCadastroClienteLead.execute();

        }
    }

    /**
     * Confirm action of the lead alert: sends a Filial holding only the default filial's code, and
     * onTaskFinished fills and locks the origem and contact spinners from the answer.
     */
    private class buscaMidiaAtracao extends BaseOnClickListener {

        private PostTask verificaCadastroClienteLead;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Filial f = new Filial();
                f.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());

                verificaCadastroClienteLead = new PostTask(fichaAtendimentoActivity, listener, f.toJsonString(), Service.Operation.VERIFICAR_MIDIA_ATRACAO, VERIFICAR_MIDIA_ATRACAO);
                verificaCadastroClienteLead.execute();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads familiaVeiculoSelecionada, which the family listener sets before calling this method;
     * the response refills modelosVeiculo in onTaskFinished.
     */
    public void carregarModelosFamilia() throws JSONException {
        String idAgente = respostaLogin.getUsuario().getCodigoUsuario();
        FamiliaVeiculo familiaVeiculo = familiaVeiculoSelecionada;
        CarregarModelosFamiliaChamada carregaModelosChamada = new CarregarModelosFamiliaChamada();
        carregaModelosChamada.setIdAgente(idAgente);
        carregaModelosChamada.setFamiliaVeiculo(familiaVeiculo);

        carregarModelosFamiliaTask = new PostTask(fichaAtendimentoActivity, listener, carregaModelosChamada.toJson().toString(), Service.Operation.CARREGAR_MODELOS_FAMILIA, CARREGAR_MODELOS_FAMILIA_MSG);
        carregarModelosFamiliaTask.execute();
    }


}
