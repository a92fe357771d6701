/*
 * Runs the walk-in client step of a check-in. The operator looks up or registers a client by
 * CPF/CNPJ, then looks up or registers a vehicle by plate, and can move on to CheckinActivity only
 * once a vehicle has been confirmed. Client lookup, client save and vehicle lookup use an RxJava
 * CheckinRepository whose subscriptions share one CompositeDisposable. Model search and vehicle
 * save use PostTask and report back through onTaskFinished. Shared fields such as cliente,
 * codigoCliente, veiculoCliente, placa and veiculoOk carry each result into the next step: a found
 * vehicle with no client loaded starts a client lookup, and a saved vehicle starts a fresh vehicle
 * lookup.
 */
package br.com.belrelia.checkin;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.api.ApiLinxDMSDemo;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros;
import br.linx.dmscore.model.cliente.ManterDadosClienteChamada;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.extensions.StringUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.BuscarItemSolicitacaoChamada;
import linx.lib.model.checkin.BuscarModelosVeiculoResposta;
import linx.lib.model.checkin.CampoChaveString;
import linx.lib.model.checkin.CarregarCamposCheckinHpeResposta;
import linx.lib.model.checkin.ItemSolicitacao;
import linx.lib.model.checkin.ManterDadosVeiculoChamada;
import linx.lib.model.checkin.ManterDadosVeiculoResposta;
import linx.lib.model.checkin.ModeloVeiculo;
import linx.lib.model.checkin.VeiculoCheckin;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.AlertaResponseUtil;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.CepTextWatcher;
import linx.lib.util.CpfCnpjTextWatcher;
import linx.lib.util.DateTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PhoneTextWatcher;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClienteActivity extends Activity implements OnPostTaskListener {

    /**
     * Application object, cast in onCreate. It supplies the database manager that holds the stored
     * login record and the notifications, plus the config and login classes used by the menu.
     */
    private LinxDmsMobileApp ldmApp;
    /**
     * Both are set to this activity in onCreate; the PostTask calls pass listener, so their
     * replies arrive in onTaskFinished.
     */
    private OnPostTaskListener listener, onPostTaskListener;
    private RespostaLogin respostaLogin;
    private FragmentManager fragManager;
    /**
     * Values gathered from the found vehicle and client and sent to CheckinActivity as intent
     * extras by the Concluir handler. nomeClienteVeiculo is set only when a client lookup returns
     * a record, and chassi, placa, descricaoModelo and codigoModelo only when buscarVeiculo fills
     * the form.
     */
    private String nomeCliente, chassi, descricaoModelo, codigoModelo, codigoConsultor, nomeConsultor, placa, nomeClienteVeiculo, proprietario;
    private Consultor consultor;
    /**
     * Contact method code kept by the radio group listener: 1 telephone, 2 email, 3 SMS, anything
     * else 4. salvarCliente computes its own value from the checked button's position rather than
     * reading this field.
     */
    private int formaContato = 1;
    private View rootView;
    /**
     * cpf holds the CPF/CNPJ field's text exactly as typed, mask included. A watcher in buildView
     * refreshes it on every change, and salvarCliente sends it as the client's document.
     */
    private String cpf = "", codigoUsuario = "";
    private EditText etCelular, etEmail, etCgcCpf, etNomeCliente;
    private EditText etEndereco, etBairro, etCep, etTelefone, etCidade, etUF;
    private LinearLayout llAdicionar, llConcluir,llCgcCpf,btBuscarCpf,btBuscarChassi;
    private ImageView ivAdicionar,ivAdicionarCliente;
    /**
     * Client currently loaded. buscarCliente sets it from the lookup response, and salvarCliente
     * replaces it with the client being sent. While non-null, buscarVeiculo accepts only vehicles
     * whose owner code matches its code.
     */
    public Cliente cliente;
    /**
     * Vehicle built from the last lookup or save. While it is null or has no chassis,
     * salvarVeiculo forces the insert mode "I".
     */
    public VeiculoCheckin veiculoCliente;
    /**
     * Client code. It stays zero until a client or vehicle lookup sets it, is sent with every
     * client lookup and save, and is forwarded to CheckinActivity.
     */
    private int codigoCliente;
    private ArrayAdapter<CampoChaveString> adapterListaCores;
    private Spinner spCores;
    /**
     * Colours read from the cached check-in fields response. The spinner shows a "Selecione" entry
     * first, so spinner position p corresponds to index p - 1 of this list.
     */
    private List<CampoChaveString> listaCores = new ArrayList<CampoChaveString>();
    /**
     * Width and height handed to PopupHandler.definirTamanhoPopup when the model popup opens; that
     * helper decides their unit.
     */
    public static final int WIDTH_POPUP_MODELOS = 30;
    public static final int HEIGHT_POPUP_MODELOS = 40;
    private PopupWindow popupModelos;
    private View layoutPopupModelos;
    /**
     * Backing list of the model popup's adapter. It is recreated each time the popup opens and
     * refilled by onTaskFinished when a model search answers.
     */
    private List<ItemSolicitacao> modelos;
    private ItensModeloAdapter modelosAdapter;
    private ItemSolicitacao itemSolicitacao;
    private ListView lvBuscarModelosSolicitacao;
    private EditText etBuscarModelo, etModelo,etModelCode,etDataVenda,etAnoFabricacao,etAnoModelo,etChassi, etPlaca;
    private TextView tvCgcCpf, tvDataNascimento, tvEndereco, tvBairro, tvCep, tvTelefone, tvCelular,tvEmail, tvNomeCliente,tvCidade,tvUF;
    private TextView tvModelo, tvChassi, tvModelCode, tvDataVenda, tvFabricacaoModelo, tvPlaca;
    private EditText etDataNascimento;
    private RadioGroup rgFormaContato;
    private RadioButton rbTelefone, rbEmail, rbSms, rbrbWhatsApp;
    private TextView tvCor;
    /**
     * Last formatted plate written by the plate watcher. buscarVeiculo strips its dashes to build
     * the query, so the plate field must have been edited before a vehicle search can run.
     */
    private String placaVeiculoPassante;
    private MenuItem menuItem;
    /**
     * codigoCorSelecionada is set by the colour spinner listener and is empty while "Selecione" is
     * chosen; salvarVeiculo copies it into the new vehicle as its exterior colour.
     */
    private String codigoViaSelecionada,codigoCorSelecionada;
    private PostTask buscarClienteTask, manterClienteTask;
    private PostTask manterVeiculoTask, carregarCamposHpeTask, buscarModelosVeiculoTask;
    /**
     * Gates the Concluir button. It becomes true after a vehicle is found or an inclusion is confirmed.
     */
    private boolean veiculoOk;
    /**
     * Vehicle type code of the last vehicle found, forwarded to CheckinActivity as codTipoVeiculo.
     */
    private int codTipoVeiculo;
    /**
     * dd/MM/yyyy formatter used both ways for birth and sale dates. For example, "05/03/2020"
     * parses to 5 March 2020, and that date formats back to the same text.
     */
    private SimpleDateFormat formatter;
    /**
     * Holds every Rx subscription of this activity. onStop clears it, which disposes lookups and
     * saves still in flight so their callbacks do not touch views after the activity stops.
     */
    CompositeDisposable compositeDisposable;
    private CheckinRepository checkinRepository;

    /**
     * Key of the colour array inside the cached check-in fields JSON read by carregarCoresSpinner.
     */
    protected static final String CORES = "Cores";
    private static final String MSG_BUSCAR_DADOS_CLIENTE = "Buscando dados do cliente...";
    private static final String MSG_MANTER_DADOS_CLIENTE = "Salvando dados do cliente...";
    private static final String MSG_BUSCAR_VEICULO = "Buscando veículo...";
    private static final String MSG_MANTER_DADOS_VEICULO = "Salvando dados do veículo...";
    private static final String MSG_BUSCAR_MODELOS_VEICULO = "Buscando modelos...";

    /**
     * Sets up the screen in a fixed order. It builds the repository, reads the stored login
     * response, takes the consultant from the extras, loads the colours, then builds the action
     * bar and the form. carregarCoresSpinner must run before buildView, because buildView copies
     * listaCores into the spinner adapter only once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.checkin_cliente_fragment);
        listener = this;
        onPostTaskListener = this;
        fragManager = getFragmentManager();
        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getApplicationContext()),"/LinxDms/",true).createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();
        formatter = new SimpleDateFormat("dd/MM/yyyy");
        compositeDisposable = new CompositeDisposable();
        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getApplicationContext()),"/LinxDms/",true).createService(CheckinService.class));
        // With the demo preference on, the repository is replaced by one built on ApiLinxDMSDemo,
        // so every Rx call in this activity goes to the demo API.
        if (PreferenceHelper.isViewDemo(getApplicationContext())) {
            checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMSDemo(PreferenceHelper.getBaseUrl(getApplicationContext()),"/LinxDms/",getApplicationContext(),true).createService(CheckinService.class));
        }

        ldmApp = (LinxDmsMobileApp) getApplication();
        // The record stored under "efetuarLogin" holds the login response JSON. A JSON error is
        // shown through ErrorHandler and leaves respostaLogin null.
        ValidadeOperacao valOp = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {
            respostaLogin = new RespostaLogin(valOp.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The consultant is read later by the Concluir handler, which calls its getters, so
            // the intent must carry it under "consultor".
            consultor = extras.getParcelable("consultor");
        }

        try {
            // Any failure here is only reported, which leaves the colour list as it was and gives
            // a spinner with just "Selecione".
            carregarCoresSpinner();
        } catch (Exception e) {
            ErrorHandler.handle(fragManager, e);
        }

        // para teclado nao dar autofocus
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // From Android 6.0 (API 23) the camera permission has to be asked for at runtime; request
        // code 1 identifies this request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        buildTabs();
        buildView();
    }


    @Override
    public void onStop() {
        compositeDisposable.clear();
        super.onStop();
    }

    /**
     * Inflates the form and binds every field. It then attaches input masks and listeners, fills
     * the colour spinner, and disables the client and vehicle detail fields. At first only the
     * CPF/CNPJ search, the plate and the buttons are usable.
     */
    public void buildView() {
        setContentView(R.layout.checkin_cliente_fragment);
        llCgcCpf         = (LinearLayout) findViewById(R.id.llCgcCpf);
        tvCgcCpf         = (TextView) findViewById(R.id.tvCgcCpf);
        etCgcCpf         = (EditText) findViewById(R.id.etCgcCpf);
        btBuscarCpf      = (LinearLayout) findViewById(R.id.btBuscarCpf);
        tvNomeCliente    = (TextView) findViewById(R.id.tvNomeCliente);
        etNomeCliente    = (EditText) findViewById(R.id.etNomeCliente);
        tvDataNascimento = (TextView) findViewById(R.id.tvDataNascimento);
        etDataNascimento = (EditText) findViewById(R.id.etDataNascimento);
        tvEndereco       = (TextView) findViewById(R.id.tvEndereco);
        etEndereco       = (EditText) findViewById(R.id.etEndereco);
        tvBairro         = (TextView) findViewById(R.id.tvBairro);
        etBairro         = (EditText) findViewById(R.id.etBairro);
        tvCep            = (TextView) findViewById(R.id.tvCep);
        etCep            = (EditText) findViewById(R.id.etCep);
        tvCidade         = (TextView) findViewById(R.id.tvCidade);
        etCidade         = (EditText) findViewById(R.id.etCidade);
        tvUF             = (TextView) findViewById(R.id.tvUF);
        etUF             = (EditText) findViewById(R.id.etUF);
        tvTelefone       = (TextView) findViewById(R.id.tvTelefone);
        etTelefone       = (EditText) findViewById(R.id.etTelefone);
        tvCelular        = (TextView) findViewById(R.id.tvCelular);
        etCelular        = (EditText) findViewById(R.id.etCelular);
        tvEmail          = (TextView) findViewById(R.id.tvEmail);
        etEmail          = (EditText) findViewById(R.id.etEmail);
        llAdicionar      = (LinearLayout) findViewById(R.id.ll_adicionar);
        ivAdicionar      = (ImageView) findViewById(R.id.iv_adicionar);
        tvCor            = (TextView) findViewById(R.id.tvCor);
        spCores          = (Spinner) findViewById(R.id.spCores);
        tvModelCode      = (TextView) findViewById(R.id.tvModelCode);
        etModelCode      = (EditText) findViewById(R.id.etModelCode);
        etModelo         = (EditText) findViewById(R.id.etModelo);
        tvModelo         = (TextView) findViewById(R.id.tvModelo);
        etAnoFabricacao  = (EditText) findViewById(R.id.etAnoFabricacao);
        etAnoModelo      = (EditText) findViewById(R.id.etAnoModelo);
        etChassi         = (EditText) findViewById(R.id.etChassi);
        tvChassi         = (TextView) findViewById(R.id.tvChassi);
        btBuscarChassi   = (LinearLayout) findViewById(R.id.btBuscarPlaca);
        etPlaca          = (EditText) findViewById(R.id.etPlacaCadastroCliente);
        tvPlaca          = (TextView) findViewById(R.id.tvPlaca);
        tvDataVenda      = (TextView) findViewById(R.id.tvDataVenda);
        etDataVenda      = (EditText) findViewById(R.id.etDataVenda);
        tvFabricacaoModelo = (TextView) findViewById(R.id.tvFabricacaoModelo);

        rgFormaContato = (RadioGroup) findViewById(R.id.rg_forma_contato);
        rbTelefone     = (RadioButton) findViewById(R.id.rbTelefone);
        rbEmail        = (RadioButton) findViewById(R.id.rbEmail);
        rbSms          = (RadioButton) findViewById(R.id.rbSMS);
        rbrbWhatsApp   = (RadioButton) findViewById(R.id.rbWhatsApp);

        ivAdicionarCliente = (ImageView) findViewById(R.id.ivAdicionarCliente);

        llConcluir = (LinearLayout) findViewById(R.id.ll_checkin);

        // Masking watchers rewrite phone, CPF/CNPJ, date and CEP text as it is typed.
        // salvarCliente splits the phone text on its first space, so it depends on the shape these
        // masks produce.
        etTelefone.addTextChangedListener(new PhoneTextWatcher(etTelefone));
        etCelular.addTextChangedListener(new PhoneTextWatcher(etCelular));
        etCgcCpf.addTextChangedListener(new CpfCnpjTextWatcher(etCgcCpf));
        etDataVenda.addTextChangedListener(new DateTextWatcher(etDataVenda));
        etDataNascimento.addTextChangedListener(new DateTextWatcher(etDataNascimento));
        etCep.addTextChangedListener(new CepTextWatcher(etCep));

        //setando foco no campo de Placa
        etPlaca.requestFocus();
        // Normalises the plate as it is typed and records the result in placaVeiculoPassante for
        // buscarVeiculo.
        etPlaca.addTextChangedListener(new TextWatcher() {
            private String current;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String chassi = s.toString().toUpperCase();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Comparing against current skips the change caused by this watcher's own setText.
                // Removing the watcher during the rewrite stops setText from re-entering it.
                if (s != null && !s.toString().equals(this.current)) {

                    etPlaca.removeTextChangedListener(this);

                    // Removes every non-word character and uppercases in pt-BR. For example,
                    // "abc-1d23" becomes "ABC1D23" before formatPlaca is applied.
                    String str = s.toString().replaceAll("\\W", "").toUpperCase(new Locale("pt", "BR"));

                    //formatar modelo original
                    String temp;
                    // Keeps at most seven characters, so "ABC1D234" is cut to "ABC1D23"; shorter
                    // input passes through unchanged.
                    if (str.length() > 7) {
                        temp = str.substring(0, 7);
                    } else {
                        temp = str;
                    }

                    StringBuilder splitResult = TextFormatter.formatPlaca(temp);

                    String cleanString = splitResult.toString();

                    this.current = cleanString;

                    etPlaca.setText(cleanString);
                    // Moves the cursor to the end, because setText would otherwise leave it at the
                    // start.
                    etPlaca.setSelection(cleanString.length());

                    etPlaca.addTextChangedListener(this);
                    placaVeiculoPassante = current;
                }
            }
        });


        // Tapping the model field opens a new popup each time. It must be built and shown first,
        // then sized, then wired, because the wiring looks up views inside the inflated popup
        // layout.
        etModelo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buildPopupModelosVeiculo();
                PopupHandler.definirTamanhoPopup(ClienteActivity.this, WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupModelos);
                buildPopupModelosVeiculoView();
            }

        });

        spCores.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position 0 is the "Selecione" entry and clears the code. Other positions read
                // index position - 1, so position 3 takes listaCores.get(2).
                if (!spCores.getSelectedItem().toString().equals("")) {
                    if (position == 0) {
                        codigoCorSelecionada = "";
                    } else {
                        // a posicao 0 do spinner e o item "Selecione"
                        codigoCorSelecionada  = listaCores.get(position - 1).getCodigo();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Adds the "Selecione" entry first and then copies listaCores. Colours loaded into the
        // list after this point do not reach the spinner.
        adapterListaCores = new ArrayAdapter<CampoChaveString>(this, android.R.layout.simple_spinner_item);
        adapterListaCores.add(new CampoChaveString("", "Selecione"));
        for (CampoChaveString campo : listaCores) {
            adapterListaCores.add(campo);
        }
        adapterListaCores.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spCores.setAdapter(adapterListaCores);
        //verifica alteração do Cpf
        this.etCgcCpf.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cpf = etCgcCpf.getText().toString();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Inserts a new client only when nine fields are filled: document, name, birth date, CEP,
        // address, district, city, UF and email. Telephone and mobile may stay empty. Any
        // exception from salvarCliente, such as an unparsable birth date, is shown through
        // ErrorHandler.
        ivAdicionarCliente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!etCgcCpf.getText().toString().isEmpty() && !etNomeCliente.getText().toString().isEmpty() && !etDataNascimento.getText().toString().isEmpty() &&
                    !etCep.getText().toString().isEmpty() && !etEndereco.getText().toString().isEmpty() && !etBairro.getText().toString().isEmpty() && !etCidade.getText().toString().isEmpty()
                    && !etUF.getText().toString().isEmpty() && !etEmail.getText().toString().isEmpty()) {
                    try {
                        salvarCliente("I");

                    } catch (Exception e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                } else {
                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Preencha todos os campos obrigatórios antes de incluir um novo cliente." +
                            "\n\nCampos obrigatórios:\n\n - CNPJ/CPF\n - Nome\n - Data de Nascimento\n - CEP\n - Endereço\n - Bairro\n - Cidade\n - UF\n - Email\n",null);
                }
            }
        });

        // Cleans the typed document, pads it, derives the person type and looks the client up. For
        // example, the digits "123456789" are padded to "00123456789" and give type "F".
        btBuscarCpf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String cgcCPF = StringUtil.limpaCgcCpf(etCgcCpf.getText().toString());
                cgcCPF = retornaCgcCpfValidado(cgcCPF);
                String tipoPessoaCPF = validaCgcCpf(cgcCPF);
                buscarCliente(new BuscarClienteCheckinParametros(cgcCPF, tipoPessoaCPF, codigoCliente));
            }
        });

        // Proceeds only once veiculoOk is true. It copies the consultant, client and vehicle
        // values into the CheckinActivity intent, starts a vehicle lookup, opens the next screen
        // and finishes this one.
        llConcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (veiculoOk == true) {
                    codigoConsultor = consultor.getCodigoConsultor();
                    nomeConsultor   = consultor.getNomeConsultor();
                    Intent intent = new Intent(ClienteActivity.this, br.com.belrelia.checkin.CheckinActivity.class);
                    intent.putExtra("nomeCliente", nomeClienteVeiculo);
                    intent.putExtra("chassi", chassi);
                    intent.putExtra("placa", placa);
                    intent.putExtra("codigoCliente", codigoCliente);
                    intent.putExtra("descModelo", descricaoModelo);
                    intent.putExtra("codigoConsultor", codigoConsultor);
                    intent.putExtra("nomeConsultor", nomeConsultor);
                    intent.putExtra("codigoModelo", codigoModelo);
                    intent.putExtra("consultor", consultor);
                    intent.putExtra("codTipoVeiculo",codTipoVeiculo);
                    buscarVeiculo();
                    startActivity(intent);
                    finish();
                } else {
                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Busque ou inclua um veículo válido.", null);
                }
            }
        });

        // Searches for the vehicle by the plate held in placaVeiculoPassante.
        btBuscarChassi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarVeiculo();
            }
        });

        // Inserts a new vehicle only when plate, chassis, model, model code, both years and sale
        // date are filled. It sends mode "I" with mileage 0, and parse errors from salvarVeiculo
        // are shown through ErrorHandler.
        llAdicionar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!etPlaca.getText().toString().isEmpty() && !etChassi.getText().toString().isEmpty() && !etModelo.getText().toString().isEmpty() && !etModelCode.getText().toString().isEmpty() && !etAnoFabricacao.getText().toString().isEmpty()
                    && !etAnoModelo.getText().toString().isEmpty() && !etDataVenda.getText().toString().isEmpty()) {
                    try {
                        salvarVeiculo("I", 0);
                    } catch (Exception e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                } else {
                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Preencha todos os campos obrigatórios antes de incluir um novo cliente." +
                            "\n\nCampos obrigatórios:\n\n - Placa\n - Chassi\n - Modelo\n - Model Code\n - Ano Fabric./Modelo\n - Data de Venda\n",null);
                }
            }
        });


        // Maps the checked button to the contact code: telephone 1, email 2, SMS 3, and any other
        // id, including WhatsApp, to 4.
        rgFormaContato.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                if (arg1 == R.id.rbTelefone) {
                    formaContato = 1;
                } else if (arg1 == R.id.rbEmail) {
                    formaContato = 2;
                } else if (arg1 == R.id.rbSMS) {
                    formaContato = 3;
                } else {
                    formaContato = 4;
                }
            }
        });

        // garante que os textos sejam digitados em letras maiúsculas
        etEndereco.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etCidade.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etChassi.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etBairro.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etNomeCliente.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etPlaca.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        etUF.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        // Desabilitando campos
        etAnoModelo.setEnabled(false);
        etDataVenda.setEnabled(false);
        etChassi.setEnabled(false);
        etAnoFabricacao.setEnabled(false);
        etModelCode.setEnabled(false);
        etModelo.setEnabled(false);
        tvModelo.setEnabled(false);
        tvModelCode.setEnabled(false);
        tvChassi.setEnabled(false);
        tvDataVenda.setEnabled(false);
        tvFabricacaoModelo.setEnabled(false);
        etNomeCliente.setEnabled(false);
        tvNomeCliente.setEnabled(false);
        etDataNascimento.setEnabled(false);
        tvDataNascimento.setEnabled(false);
        etCep.setEnabled(false);
        tvCep.setEnabled(false);
        etEndereco.setEnabled(false);
        tvEndereco.setEnabled(false);
        etBairro.setEnabled(false);
        tvBairro.setEnabled(false);
        etCidade.setEnabled(false);
        tvCidade.setEnabled(false);
        etUF.setEnabled(false);
        tvUF.setEnabled(false);
        etTelefone.setEnabled(false);
        tvTelefone.setEnabled(false);
        etCelular.setEnabled(false);
        tvCelular.setEnabled(false);
        etEmail.setEnabled(false);
        tvEmail.setEnabled(false);
        tvCor.setEnabled(false);
        spCores.setEnabled(false);
        // Applies the plate format once to whatever text the plate field already holds.
        etPlaca.setText(TextFormatter.formatPlaca(etPlaca.getText().toString()));
    }

    /**
     * Counts only the digits. Up to 11 digits gives "F" and 12 to 14 gives "J"; null, empty or
     * more than 14 digits gives "". For example, "12.345.678/0001-90" has 14 digits and gives "J".
     */
    public String validaCgcCpf(String cgcCpf){
        if (cgcCpf != null && !cgcCpf.isEmpty()) {
            int tamanho = cgcCpf.trim().replaceAll("\\D", "").length();
            if (tamanho <= 11)
                return "F";
            else if (tamanho <= 14)
                return "J";
        }
        return "";
    }


    /**
     * Checks the radio button for codes 1 to 4, using the same mapping as the group listener. Any
     * other value leaves the group unchanged.
     */
    public void setFormaContato(int formaContato) {
        if (formaContato == 1) {
            rbTelefone.setChecked(true);
        } else if (formaContato == 2) {
            rbEmail.setChecked(true);
        }else if (formaContato == 3) {
            rbSms.setChecked(true);
        }else if (formaContato == 4) {
            rbrbWhatsApp.setChecked(true);
        }
    }

    /**
     * Left-pads with zeros to 11 characters, but only when the input is 9 or 10 characters long:
     * "1234567890" becomes "01234567890". Other lengths pass through unchanged. The length counts
     * every character, so callers must pass digits only.
     */
    private String retornaCgcCpfValidado(String cgcCpf) {
        if (cgcCpf.length() == 10) {
            cgcCpf = "0" + cgcCpf;
        } else if (cgcCpf.length() == 9) {
            cgcCpf = "00" + cgcCpf;
        }
        return cgcCpf;
    }

    /**
     * Looks the client up off the main thread and handles the reply on the main thread. No record
     * enables the client fields for an insert; a record fills the form and enables the plate
     * field.
     */
    public void buscarCliente(BuscarClienteCheckinParametros parametros) {

        compositeDisposable.add(checkinRepository.buscarClienteCheckin(parametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buscarClienteCheckinResposta -> {
                    // When the response lists several clients, the last one is kept in
                    // this.cliente. this.cliente is cleared first, so an empty list leaves no
                    // client loaded.
                    this.cliente = null;
                    for (Cliente cliente : buscarClienteCheckinResposta.getCliente()){
                        // Pads the document to the length for its type: a type "F" value of
                        // "1234567890" becomes "01234567890", and a type "J" value is padded to
                        // 14.
                        if (cliente.getTpPessoa().equals("F")) {
                            cliente.setCgcCpf(StringUtils.leftPad(cliente.getCpfCNPJ(),11, "0"));
                        } else if (cliente.getTpPessoa().equals("J")){
                            cliente.setCgcCpf(StringUtils.leftPad(cliente.getCpfCNPJ(),14, "0"));
                        }
                        this.cliente = cliente;
                    }

                    // Treated as not registered: the add-client button appears and the client
                    // fields are enabled so the operator can type the data.
                    if (this.cliente == null) {
                        ivAdicionarCliente.setVisibility(View.VISIBLE);
                        DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Cliente não cadastrado.", null);

                        etNomeCliente.setEnabled(true);
                        tvNomeCliente.setEnabled(true);
                        etDataNascimento.setEnabled(true);
                        tvDataNascimento.setEnabled(true);
                        etCep.setEnabled(true);
                        tvCep.setEnabled(true);
                        etEndereco.setEnabled(true);
                        tvEndereco.setEnabled(true);
                        etBairro.setEnabled(true);
                        tvBairro.setEnabled(true);
                        etCidade.setEnabled(true);
                        tvCidade.setEnabled(true);
                        etUF.setEnabled(true);
                        tvUF.setEnabled(true);
                        etTelefone.setEnabled(true);
                        tvTelefone.setEnabled(true);
                        etCelular.setEnabled(true);
                        tvCelular.setEnabled(true);
                        etEmail.setEnabled(true);
                        tvEmail.setEnabled(true);
                    } else {
                        // With a client loaded, the add button is hidden and the plate field is
                        // enabled, because vehicle search and insert come next.
                        ivAdicionarCliente.setVisibility(View.GONE);
                        etPlaca.setEnabled(true);
                        tvPlaca.setEnabled(true);

                        String celularFormatado = "";
                        String telefoneFormatado = "";
                        telefoneFormatado = this.cliente.getdddCelular()+this.cliente.getCelular();
                        celularFormatado = this.cliente.getdddTelefone()+this.cliente.getTelefone();

                        // The field is refilled from getCpfCNPJ, which is padded only when it is 9
                        // or 10 characters long, not from the value set by setCgcCpf.
                        etCgcCpf.setText(retornaCgcCpfValidado(this.cliente.getCpfCNPJ()));
                        etNomeCliente.setText(this.cliente.getNomeCliente());
                        // A missing birth date shows as an empty field instead of formatted text.
                        etDataNascimento.setText(this.cliente.getDataNascimento() != null ? formatter.format(this.cliente.getDataNascimento()) : "");
                        etCep.setText(String.valueOf(this.cliente.getCep()));
                        etEndereco.setText(this.cliente.getEndereco());
                        etBairro.setText(this.cliente.getBairro());
                        etCidade.setText(this.cliente.getCidade());
                        etUF.setText(this.cliente.getEstado());
                        etTelefone.setText(celularFormatado);
                        etCelular.setText(telefoneFormatado);
                        etEmail.setText(this.cliente.getEmail());
                        // Updates the shared client code and name; buscarVeiculo compares against
                        // the code, and the Concluir handler forwards both.
                        codigoCliente = this.cliente.getCodigoCliente();
                        nomeClienteVeiculo = this.cliente.getNomeCliente();
                    }
                }, e -> {
                    if (e instanceof Exception) {
                        ErrorHandler.handle(getFragmentManager(),(Exception) e);
                    } else {
                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                    }
                }));
    }


    /**
     * Inflates the model search layout and shows it centred in a new PopupWindow. The popup is
     * focusable, with input method mode INPUT_METHOD_NEEDED, so its search field can take the
     * keyboard. A background drawable is set on it as well.
     */
    private void buildPopupModelosVeiculo() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llBuscaModelosPopUp);
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutPopupModelos = layoutInflater.inflate(R.layout.checkin_busca_modelos_veiculo_popup, linearLayout);

        popupModelos = new PopupWindow(this);
        popupModelos.setContentView(layoutPopupModelos);
        popupModelos.setFocusable(true);
        popupModelos.setBackgroundDrawable(new BitmapDrawable());
        popupModelos.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        rootView = getWindow().getDecorView();
        // Only on Android 7.0 (API 24) is the popup recentred, once, after its first layout. The
        // offset is half the root size minus half the popup size, computed in integers: a
        // 1080-wide root and an 800-wide popup give x = 540 - 400 = 140.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            layoutPopupModelos.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    layoutPopupModelos.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int widthPopup = layoutPopupModelos.getMeasuredWidth();
                    int heightPopup = layoutPopupModelos.getMeasuredHeight();
                    float x = rootView.getWidth() / 2 - widthPopup / 2;
                    float y = rootView.getHeight() / 2 - heightPopup / 2;
                    popupModelos.update((int) x, (int) y, widthPopup, heightPopup);
                }
            });
        }

        popupModelos.showAtLocation(layoutPopupModelos, Gravity.CENTER, 0, 0);
    }

    /**
     * Resets the model list and adapter, then wires the popup's views. Pressing the keyboard's
     * search action hides the keyboard and searches; tapping a result closes the popup and copies
     * its description and code into the model fields.
     */
    private void buildPopupModelosVeiculoView() {
        // Cria uma lista para os modelos 
        modelos = new ArrayList<>();
        // Cria o adapter da lista de modelos
        modelosAdapter = new ItensModeloAdapter(this, modelos);
        // Busca no Layout(inflater) EditText e evento do Teclado OnEditorActionListener
        etBuscarModelo = (EditText) layoutPopupModelos.findViewById(R.id.etBuscarModeloSolicitacao);
        etBuscarModelo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        etBuscarModelo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    buscarModelosVeiculo();
                    handled = true;
                }
                return handled;
            }
        });

        lvBuscarModelosSolicitacao = (ListView) layoutPopupModelos.findViewById(R.id.lvBuscarModelosSolicitacao);
        lvBuscarModelosSolicitacao.setAdapter(modelosAdapter);

        // Evento do Click Em Cada Elemento da ListView
        lvBuscarModelosSolicitacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                itemSolicitacao = (ItemSolicitacao) lvBuscarModelosSolicitacao.getItemAtPosition(position);
                popupModelos.dismiss(); //dismiss -- Descartar
                etModelo.setText(itemSolicitacao.getDescricaoItem());
                etModelCode.setText(itemSolicitacao.getCodigoItem());
            }
        });
    }

    /**
     * Runs only when the trimmed search text is non-empty. It posts the branch and the description
     * as a model search, and onTaskFinished refills the popup's list with the answer.
     */
    private void buscarModelosVeiculo() {
        String descricao = etBuscarModelo.getText().toString().trim();

        if (descricao.length() > 0) {
            BuscarItemSolicitacaoChamada chamada = new BuscarItemSolicitacaoChamada();
            chamada.setFilial(LinxDMSMobile.getFilial());
            chamada.setDescricao(descricao);

            try {
                buscarModelosVeiculoTask = new PostTask(this, listener, chamada.toJson().toString(), Service.Operation.BUSCAR_MODELOS_VEICULO_CHECKIN,MSG_BUSCAR_MODELOS_VEICULO);
                buscarModelosVeiculoTask.execute();
            } catch (JSONException e) {
                ErrorHandler.handle(fragManager,e);
            }
        }
    }

    //Função usada para salvar o cliente
    public void salvarCliente(String modo) throws Exception {
        // The document is reduced to digits before the type is derived, so "123.456.789-09" gives
        // eleven digits and type "F".
        String CpfCNPJ = etCgcCpf.getText().toString().replaceAll("[^0-9]","");
        String tpPessoa = validaCgcCpf(CpfCNPJ);
        String nomeCliente = etNomeCliente.getText().toString();

        String telefone = "";
        String codarealocal = "";
        if (!etTelefone.getText().toString().isEmpty()) {
            // Splits the masked number on its first space. The area code is characters 1 and 2 of
            // the first part, and the dashes are removed from the second. For example, "(11)
            // 98765-4321" gives area "11" and number "987654321".
            String[] telFormat = etTelefone.getText().toString().split(" ");
            codarealocal = telFormat[0].substring(1, 3);
            telefone = telFormat[1].replace("-", "");
        }

        String celular = "";
        String codareacelular = "";
        if (!etCelular.getText().toString().isEmpty()) {
            String[] celularFormat = etCelular.getText().toString().split(" ");
            codareacelular = celularFormat[0].substring(1, 3);
            celular = celularFormat[1].replace("-", "");
        }

        String email = etEmail.getText().toString();
        String endereco = etEndereco.getText().toString();
        String cidade = etCidade.getText().toString();
        String uf = etUF.getText().toString();
        String bairro = etBairro.getText().toString();
        String cep = etCep.getText().toString().replace("-", "");
        // The contact code comes from the checked button's position inside the group, counting
        // from 1. If no button is checked (id -1), the code stays 1.
        int formaContato = getFormaContato(rgFormaContato.getCheckedRadioButtonId());
        Date dataNascimento = null;
        if (!etDataNascimento.getText().toString().isEmpty()) {
            // A birth date that cannot be parsed throws ParseException to the caller, which shows
            // it through ErrorHandler before any request is sent.
            dataNascimento = formatter.parse(etDataNascimento.getText().toString());
        }
        // The document field of the Cliente gets cpf, the text captured by the watcher, while
        // tpPessoa comes from the digit-only copy.
        this.cliente = new Cliente(codigoCliente, nomeCliente, null, cpf, telefone, codarealocal, celular, codareacelular, null, null, email, endereco, cidade, null, uf, null, 0, null, cep, dataNascimento, bairro, formaContato, tpPessoa, null, true);
        Filial filial = LinxDMSMobile.getFilial();
        // The branch's company and dealer codes are parsed as integers, so a non-numeric code
        // throws before the request starts.
        ManterDadosClienteChamada chamada = new ManterDadosClienteChamada(0, modo, this.cliente, Integer.parseInt(filial.getCodigoEmpresa()), Integer.parseInt(filial.getCodigoRevenda()), filial.getBandeira());

        // The progress dialog is closed on error and on completion; a successful reply is followed
        // by completion.
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_MANTER_DADOS_CLIENTE);
        compositeDisposable.add(checkinRepository.manterDadosCliente(chamada)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(manterDadosClienteResposta -> {
                    try {
                        if(manterDadosClienteResposta.getResposta().isOk()){
                            etPlaca.setEnabled(true);
                            tvPlaca.setEnabled(true);
                            DialogHelper.showOkDialog(fragManager,"Sucesso!","Cliente cadastrado com sucesso.",null);
                            // After a successful save, the client is looked up again with the
                            // digit-only document so the form shows the server's values and
                            // codigoCliente is updated.
                            buscarCliente(new BuscarClienteCheckinParametros(CpfCNPJ,tpPessoa,codigoCliente));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, e -> {
                    ErrorHandler.handle(fragManager, DMSErrorHandler.CheckErrorResponse(e));
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }, () -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                }));
    }

    //Função usada para salvar o veiculo
    public void salvarVeiculo(String modo, Integer quilometragem) throws Exception {
        //Campos usados na inclusão do veiculo
        String nomeCliente = etNomeCliente.getText().toString();
        // Text fields are read first. Unparsable years or sale date throw NumberFormatException or
        // ParseException to the caller before any request is built.
        String chassi = etChassi.getText().toString();
        int anoFabricacao = Integer.parseInt(etAnoFabricacao.getText().toString());
        int anoModelo = Integer.parseInt(etAnoModelo.getText().toString());
        Date dataVenda = formatter.parse(etDataVenda.getText().toString());
        String codigoModelo = etModelCode.getText().toString();
        String descModelo = etModelo.getText().toString();
        // Dashes are removed from the plate before it is sent, so "ABC-1234" goes as "ABC1234".
        String placa = etPlaca.getText().toString().replace("-","");
        ManterDadosVeiculoChamada chamada = new ManterDadosVeiculoChamada();
        chamada.setCodigoUsuario(codigoUsuario);

        // With no vehicle loaded, or one without a chassis, the mode is forced to "I" whatever the
        // caller passed.
        if (veiculoCliente == null || veiculoCliente.getChassi() == null || veiculoCliente.getChassi().isEmpty()) {
            modo = "I";
        }

        // A fresh VeiculoCheckin replaces the previous one. It takes the current client code and
        // the selected colour, and its fuel type is fixed to "B".
        veiculoCliente = new VeiculoCheckin();
        veiculoCliente.setCodigoCliente(codigoCliente);
        veiculoCliente.setChassi(chassi);
        veiculoCliente.setAnoFabricacao(anoFabricacao);
        veiculoCliente.setAnoModelo(anoModelo);
        veiculoCliente.setDataVenda(dataVenda);
        veiculoCliente.setCodigoModelo(codigoModelo);
        veiculoCliente.setDescModelo(descModelo);
        veiculoCliente.setQuilometragem(quilometragem);
        veiculoCliente.setPlaca(placa);
        veiculoCliente.setnomeCliente(nomeCliente);
        veiculoCliente.setCorExterna(codigoCorSelecionada);
        veiculoCliente.setTipoCombustivel("B");


        // The user code sent with the call is "0", replacing the value set on the call earlier.
        chamada.setCodigoUsuario("0");
        chamada.setFilial(LinxDMSMobile.getFilial());
        chamada.setModo(modo);
        chamada.setVeiculo(veiculoCliente);

        // The save runs as a PostTask; its reply arrives in onTaskFinished under
        // MANTER_DADOS_VEICULO.
        manterVeiculoTask = new PostTask(ClienteActivity.this, listener, chamada.toJson().toString(), Service.Operation.MANTER_DADOS_VEICULO, MSG_MANTER_DADOS_VEICULO);
		manterVeiculoTask.execute();
    }

    /**
     * Returns the 1-based position of the child whose id matches, so the third button gives 3. It
     * defaults to 1 when nothing matches.
     */
    public int getFormaContato(int radBtnId){
        int formaContato = 1;
        for (int i =0; i< rgFormaContato.getChildCount();i++){
            if (rgFormaContato.getChildAt(i).getId() == radBtnId) {
                formaContato = i+1;
            }
        }
        return formaContato;
    }

    /**
     * Reads the check-in fields response cached in preferences and builds listaCores from its
     * "Cores" array. The list is replaced only when that array exists, and JSON errors are shown
     * through ErrorHandler.
     */
    public void carregarCoresSpinner() throws Exception {

        try {
            //buscar carregar campos responsavel por carregar cores
            JSONObject objJSon = new JSONObject(PreferenceHelper.getCarregarCamposCheckinHpeResponse(this));
            JSONArray campos = objJSon.optJSONArray(CORES);
            if (campos != null) {
                listaCores = new ArrayList<CampoChaveString>();
                int size = campos.length();
                for (int i = 0; i < size; i++) {
                    CampoChaveString objItem = new CampoChaveString(campos.getJSONObject(i));
                    listaCores.add(objItem);
                }
            }
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager,e);
        }
    }

    /**
     * Handles PostTask replies, but only those marked successful with a non-null body. Model
     * search, vehicle save and check-in field loading are each parsed here; any other operation is
     * ignored.
     */
    @Override
    public void onTaskFinished(String resposta, Object resource, Service.Operation operation, boolean sucesso) {

        if (sucesso && resposta != null) {

            switch (operation) {

                case BUSCAR_MODELOS_VEICULO_CHECKIN:
                    try {
                        BuscarModelosVeiculoResposta buscarModeloVeiculoResposta = new BuscarModelosVeiculoResposta(new JSONObject(resposta));
                        if (buscarModeloVeiculoResposta.getResposta().isOk()) {
                            // Replaces the popup's models with the reply's models and notifies the
                            // adapter, so the open list redraws.
                            modelos.clear();
                            for (ModeloVeiculo modeloVeiculo : buscarModeloVeiculoResposta.getModelos()) {
                                modelos.add(new ItemSolicitacao(modeloVeiculo));
                            }
                            modelosAdapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handle(fragManager, new ServiceException(buscarModeloVeiculoResposta.getResposta()));
                        }
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager,e);
                    }
                    break;

                case MANTER_DADOS_VEICULO:
                    try {
                        DialogInterface.OnClickListener semAlerta = null;
                        // When AlertaResponseUtil.possuiAlerta reports an alert in the reply,
                        // nothing more is done here; otherwise the reply is parsed as a vehicle
                        // save result.
                        if (!AlertaResponseUtil.possuiAlerta(this, resposta, semAlerta)) {
                            ManterDadosVeiculoResposta manterDadosVeiculoResposta = new ManterDadosVeiculoResposta(new JSONObject(resposta));
                            if (manterDadosVeiculoResposta.getResposta().isOk()) {
                                // A successful save unlocks Concluir. A vehicle lookup by the
                                // plate then follows, loading the saved vehicle into the form and
                                // the shared fields.
                                veiculoOk = true;
                                DialogHelper.showOkDialog(fragManager, "Sucesso!", "Veículo cadastrado com sucesso.", null);
                                //Função para buscar os dados do veiculo
                                buscarVeiculo();
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(manterDadosVeiculoResposta.getResposta()));
                            }
                        }
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                    break;

                case CARREGAR_CAMPOS_CHECKINVW:
                    try {
                        CarregarCamposCheckinHpeResposta carregarCamposHpeResposta = new CarregarCamposCheckinHpeResposta(new JSONObject(resposta));
                        if (carregarCamposHpeResposta.getResposta().isOk()) {
                            // Caches the raw reply for carregarCoresSpinner, which runs only in
                            // onCreate, so the cached colours reach the spinner the next time the
                            // activity is created.
                            PreferenceHelper.setCarregarCamposCheckinHpeResponse(this, resposta);
                        } else {
                            ErrorHandler.handle(fragManager, new ServiceException(carregarCamposHpeResposta.getResposta()));
                        }
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager,e);
                    }
                    break;
            }
        }
    }


    /**
     * Selects the spinner entry for a colour code, offset by one for "Selecione": a code found at
     * list index 2 selects position 3. A null code selects "Selecione", and a code with no match
     * leaves the selection as it is.
     */
    private void retornaDescricaoCor(String codCor){
        if (codCor == null) {
            spCores.setSelection(0);
        } else {
            for (int i = 0; i< listaCores.size(); i++) {
                if (listaCores.get(i).getCodigo().equals(codCor)) {
                    if(PreferenceHelper.isViewDemo(getApplicationContext())){
                        spCores.setSelection(i+1);
                    } else {
                        spCores.setSelection(i+1);
                    }
                }
            }
        }
    }


    /**
     * Puts the action bar in tab mode and sets its colour from the branch's brand: blue for "SZK",
     * red for any other brand. It also sets the title, enables the up button and applies the brand
     * helper.
     */
    private void buildTabs() {
        // configura action bar
        final ActionBar actionBar = getActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));
        } else {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#D20F0F")));
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Cliente Passante");
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME);
        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
    }

    /**
     * Asks before leaving, because data that has not been sent is lost. "Sim" finishes the
     * activity and "Não" only closes the dialog; the dialog cannot be dismissed by tapping outside
     * it.
     */
    @Override
    public void onBackPressed() {
    //exibir notificacao para confirmacao de saida
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Voltar para a tela dos Passantes");
        builder.setMessage("Todas as informações não enviadas serão perdidas! Tem certeza que deseja voltar para os Passantes?")
            .setCancelable(false);
        builder.setPositiveButton("Sim",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ClienteActivity.this.finish();
            }
        });

        builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Keeps the notifications item so onPrepareOptionsMenu and onOptionsItemSelected can update
     * it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_cliente_activity, menu);
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reloads the notifications into the menu item every time the menu is prepared; returning true
     * keeps the menu shown.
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

    /**
     * Home goes through the same confirmation as the back button. The other items show help, open
     * settings, mark notifications as read or exit, and unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // chama a tela anterior
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(fragManager, "Inclusão de Cliente: preencha todos os campos de dados do Cliente e clique em '+'." +
                    "\n\nBusca de Cliente: preencha o campo 'CNPJ/CPF' e clique na lupa para buscar.\n\nInclusão de Veículo: após a inclusão ou busca do Cliente, " +
                    "os campos de dados do Veículo serão habilitados, preencha os dados do Veículo e clique no icone de inclusão.\n\nBusca de Veículo: após a inclusão ou busca do Cliente, " +
                    "os campos de dados do veículo serão habilitados, preencha o campo 'Placa' e clique na lupa para buscar.\n\nCheck-in: após a inserção de todos os dados, " +
                    "clique em 'Check-in' para prosseguir.");
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), ClienteActivity.this, false);
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(fragManager, e);
                }
                break;
            case R.id.sair_actbar:
               ActionBarManager.exit(ldmApp.getLoginClass(), ClienteActivity.this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
	/**
     * Executa tarefa assíncrona para buscar veiculo no servidor 
     */
    private void buscarVeiculo() {
        // Opens a progress dialog that both the result and the error callback close. It then
        // strips dashes from the stored plate, so the plate field must have been edited first.
        DialogHelper.showProgressDialog(this.getFragmentManager(), MSG_BUSCAR_VEICULO);
        placa = placaVeiculoPassante.replace("-","");
        String codEmpresa = LinxDMSMobile.getFilial().getCodigoEmpresa();

        // The lookup sends an empty chassis, the plate and the branch's company code parsed as an
        // integer.
        BuscarVeiculoParametros buscarVeiculoParametros = new BuscarVeiculoParametros("", placa,Integer.parseInt(codEmpresa));
        // Dates in the reply arrive as dd/MM/yyyy text; an empty string becomes a null date
        // instead of being parsed.
        SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

        compositeDisposable.add(checkinRepository.buscarVeiculo(buscarVeiculoParametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(buscarVeiculoResposta -> {
                    try {
                        DialogHelper.dismissProgressDialog(getFragmentManager());
                        boolean veiculoEncontrado = buscarVeiculoResposta.getVeiculo() != null;
                        if (veiculoEncontrado) {
                            // veiculoOk is set as soon as a vehicle comes back, before the owner
                            // check below.
                            veiculoOk = true;
                            codTipoVeiculo = buscarVeiculoResposta.getVeiculo().getCodigoTipoVeiculo();
                            // Copies the reply into veiculoCliente. The owner code is parsed with
                            // Integer.parseInt, so a non-numeric code throws and is handled by the
                            // catch below.
                            veiculoCliente =  new VeiculoCheckin(buscarVeiculoResposta.getVeiculo().getPlaca(),
                            buscarVeiculoResposta.getVeiculo().getDataVenda().equals("")
                            ? null : formatador.parse(buscarVeiculoResposta.getVeiculo().getDataVenda()),
                            buscarVeiculoResposta.getVeiculo().getAnoModelo(), buscarVeiculoResposta.getVeiculo().getDescricaoModelo(),
                            buscarVeiculoResposta.getVeiculo().getChassi(), buscarVeiculoResposta.getVeiculo().getCodigoModelo(),
                            buscarVeiculoResposta.getVeiculo().getAnoFabricacao(),buscarVeiculoResposta.getVeiculo().getDataUltServico().equals("")
                                    ? null : formatador.parse(buscarVeiculoResposta.getVeiculo().getDataUltServico()),
                            buscarVeiculoResposta.getVeiculo().getTipoCombustivel(),buscarVeiculoResposta.getVeiculo().getTipoRevisao(),
                            buscarVeiculoResposta.getVeiculo().getCorExterna(),buscarVeiculoResposta.getVeiculo().getQuilometragem(),
                            buscarVeiculoResposta.getVeiculo().getDescricaoUltimoServico(), Integer.parseInt(buscarVeiculoResposta.getVeiculo().getCodigoCliente()));

                            // With a client loaded, the form is filled only when the vehicle's
                            // owner code equals that client's code. Otherwise a warning is shown
                            // and the form keeps its values.
                            if (cliente != null) {
                                if (veiculoCliente.getCodigoCliente() == cliente.getCodigoCliente()) {
                                    etPlaca.setText((TextFormatter.formatPlaca(veiculoCliente.getPlaca())));
                                    etModelo.setText(veiculoCliente.getDescModelo());
                                    etModelCode.setText(veiculoCliente.getCodigoModelo());
                                    etChassi.setText(veiculoCliente.getChassi());
                                    etAnoFabricacao.setText(String.valueOf(veiculoCliente.getAnoFabricacao()));
                                    etAnoModelo.setText(String.valueOf(veiculoCliente.getAnoModelo()));
                                    etDataVenda.setText(veiculoCliente.getDataVenda() != null ? formatter.format(veiculoCliente.getDataVenda()) : "");
                                    retornaDescricaoCor(veiculoCliente.getCorExterna());
                                    chassi = veiculoCliente.getChassi();
                                    placa  = veiculoCliente.getPlaca();
                                    descricaoModelo = veiculoCliente.getDescModelo();
                                    codigoModelo    = veiculoCliente.getCodigoModelo();
                                } else {
                                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "O veículo buscado não pertence ao cliente.", null);
                                }
                            } else {
                                // With no client loaded, the vehicle's owner becomes the current
                                // client. After filling the vehicle fields, the client is looked
                                // up with the typed document and this owner code.
                                codigoCliente = veiculoCliente.getCodigoCliente();

                                etPlaca.setText((TextFormatter.formatPlaca(veiculoCliente.getPlaca())));
                                etModelo.setText(veiculoCliente.getDescModelo());
                                etModelCode.setText(veiculoCliente.getCodigoModelo());
                                etChassi.setText(veiculoCliente.getChassi());
                                etAnoFabricacao.setText(String.valueOf(veiculoCliente.getAnoFabricacao()));
                                etAnoModelo.setText(String.valueOf(veiculoCliente.getAnoModelo()));
                                etDataVenda.setText(veiculoCliente.getDataVenda() != null ? formatter.format(veiculoCliente.getDataVenda()) : "");
                                chassi = veiculoCliente.getChassi();
                                placa  = veiculoCliente.getPlaca();
                                retornaDescricaoCor(veiculoCliente.getCorExterna());
                                descricaoModelo = veiculoCliente.getDescModelo();
                                codigoModelo    = veiculoCliente.getCodigoModelo();
                                // Only '.', '-' and '/' are removed from the masked text here.
                                String cpfcnpj = etCgcCpf.getText().toString().replace(".","").replace("-","").replace("/","").trim();
                                cpfcnpj = retornaCgcCpfValidado(cpfcnpj);
                                String tipoPessoa = validaCgcCpf(cpfcnpj);
                                buscarCliente(new BuscarClienteCheckinParametros(cpfcnpj, tipoPessoa, codigoCliente));
                            }
                        } else {
                            //se o veiculo não existe
                            DialogHelper.showOkDialog(this.getFragmentManager(), "Atenção!", "Veículo não cadastrado.", null);

                            // No vehicle found: the vehicle fields are enabled so the operator can
                            // fill them and insert. The model code field stays disabled because it
                            // is filled by the model popup.
                            etPlaca.setEnabled(true);
                            tvPlaca.setEnabled(true);
                            etChassi.setEnabled(true);
                            tvChassi.setEnabled(true);
                            etModelo.setEnabled(true);
                            tvModelo.setEnabled(true);
                            tvModelCode.setEnabled(true);
                            spCores.setEnabled(true);
                            tvCor.setEnabled(true);
                            etAnoFabricacao.setEnabled(true);
                            tvFabricacaoModelo.setEnabled(true);
                            etAnoModelo.setEnabled(true);
                            etDataVenda.setEnabled(true);
                            tvDataVenda.setEnabled(true);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply, such as a date or owner-code
                        // parse error, is shown here; the progress dialog has already been closed.
                        ErrorHandler.handle(getFragmentManager(), e);
                    }
                }, e -> {
                    // The progress dialog is closed first, then non-Exception throwables are
                    // wrapped so ErrorHandler always receives an Exception.
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                    if (e instanceof Exception) {
                        ErrorHandler.handle(getFragmentManager(),(Exception) e);
                    } else {
                        ErrorHandler.handle(getFragmentManager(), new Exception(e));
                    }
                }));
    }
}
