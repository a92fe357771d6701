/*
 * Searches sales invoices for warranty registration and lists them in a grid. onCreate builds a
 * repository over the REST service, binds the views and starts loading the transaction types from
 * the server into the spinner. The search button gathers the filter fields into a
 * FabricaHPEIvvObterNotasFiltro and sends it to obterNotas, and the result list replaces the
 * adapter's contents. Both server calls run on io threads and deliver on the main thread, and each
 * subscription is added to one CompositeDisposable that onStop clears. The inicializado flag is
 * set only after the spinner is filled, and it lets onResume rerun the search when the user comes
 * back, for example from the details screen the adapter opens.
 */
package br.com.belrelia.registroGarantia;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvObterNotasFiltro;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvTipoTransacao;
import br.linx.dmscore.repository.fabrica.hpe.ivv.FabricaHPEIvvRepository;
import br.linx.dmscore.repositoryImp.fabrica.hpe.ivv.FabricaHPEIvvRepositoryImpl;
import br.linx.dmscore.service.fabrica.hpe.ivv.FabricaHPEIvvService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.ParseHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PlacaTextWatcher;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

@SuppressWarnings({"unused","FieldCanBeLocal"})
public class RegistroGarantiaActivity extends Activity {

    // Read once, when the activity instance is built, from the current branch; both go into every
    // search filter.
    final Integer empresa = LinxDMSMobile.getFilial().getEmpresa();
    final Integer revenda = LinxDMSMobile.getFilial().getRevenda();
    private Activity registroGarantiaActivity;
    private FragmentManager fragManager;
    private MenuItem menuItem;

    private Button btLimpar;
    private Button bBuscarNotas;

    private EditText etBuscaChassi;
    private EditText etBuscaClienteNome;
    private EditText etBuscaCodigoCliente;
    private EditText etBuscaContato;
    private TextView tvDataVenda;
    private EditText etBuscaNumeroNf;
    private EditText etBuscaPlaca;
    private Spinner spBuscaTipoTransacao;
    private ImageView ivLimpaData;

    private GridView lvResultadosNotas;
    RegistroGarantiaAdapter registroGarantiaAdapter;
    private LinxDmsMobileApp ldmApp;
    private FabricaHPEIvvRepository fabricaRepository;
    private CompositeDisposable compositeDisposable;

    private Calendar calendar;

    // False until SetSpinnerTipoTransacao has filled the spinner; onResume searches automatically
    // only after that.
    private Boolean inicializado = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registroGarantiaActivity = this;
        ldmApp = (LinxDmsMobileApp) getApplication();
        fragManager = getFragmentManager();

        // The repository calls the service at the base URL stored in preferences plus the
        // "/LinxDms/" path.
        fabricaRepository = new FabricaHPEIvvRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true).createService(FabricaHPEIvvService.class));
        this.compositeDisposable = new CompositeDisposable();
        this.calendar = Calendar.getInstance();

        // setupView must run first because the adapter and listener setup use the views it looks
        // up; setupDados comes last and starts the asynchronous spinner load.
        setupView();
        setupAdapters();
        setupListeners();
        setupDados();
    }

    private void setupView() {
        setContentView(R.layout.ivv_busca_nf_registro_garantia_activity);
        lvResultadosNotas = findViewById(R.id.lvResultadosNotas);
        tvDataVenda = findViewById(R.id.tvDataVenda);
        // This needs tvDataVenda to be bound already; an empty date text means the search sends no
        // date filter.
        setPeriodoInicial();
        bBuscarNotas = findViewById(R.id.bBuscarNotas);
        btLimpar = findViewById(R.id.btLimpar);
        etBuscaNumeroNf = findViewById(R.id.etBuscaNumeroNf);
        etBuscaClienteNome = findViewById(R.id.etBuscaClienteNome);
        etBuscaCodigoCliente = findViewById(R.id.etBuscaCodigoCliente);
        spBuscaTipoTransacao = findViewById(R.id.spBuscaTipoTransacao);
        etBuscaContato = findViewById(R.id.etBuscaContato);
        etBuscaPlaca = findViewById(R.id.etBuscaPlaca);
        etBuscaChassi = findViewById(R.id.etBuscaChassi);
        ivLimpaData = findViewById(R.id.ivLimpaData);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE |
                ActionBar.DISPLAY_SHOW_HOME);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Registro de Garantia");
        if (PreferenceHelper.isViewDemo(getApplicationContext())){
            actionBar.setSubtitle("DEMO");
        }

        // Keeps the soft keyboard hidden when the screen opens, so no field grabs input on entry.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupAdapters(){
        registroGarantiaAdapter = new RegistroGarantiaAdapter(this);
        lvResultadosNotas.setAdapter(registroGarantiaAdapter);
    }

    private void setupListeners(){
        // The plate may contain "-" while typing, but buscarListaNotas strips every "-" before it
        // sends the plate.
        etBuscaPlaca.addTextChangedListener(new PlacaTextWatcher(etBuscaPlaca));

        tvDataVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { buildPopupPeriodoInicio(); }
        });

        bBuscarNotas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscarListaNotas();
            }
        });

        ivLimpaData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the date text makes the next search send a null date.
                tvDataVenda.setText("");
            }
        });

        btLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                limparFiltros();
            }
        });
    }

    // Opens an untitled dialog with a transparent background and a DatePicker. The picker is
    // preset from the current date text, or from today when the text is empty. Confirm writes the
    // chosen date back as dd/MM/yyyy, and cancel leaves the text as it was.
    public void buildPopupPeriodoInicio() {
        Dialog periodoDialog = new Dialog(this);
        periodoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        periodoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        periodoDialog.setContentView(R.layout.ivv_busca_seleciona_periodo);

        final TextView view = periodoDialog.findViewById(R.id.tv_periodo);
        final DatePicker dpInicio = periodoDialog.findViewById(R.id.dp_data);

        String[] dataInicio = getDataInicio();
        // getDataInicio returns the day, month and year parts. DatePicker months are zero-based,
        // so one is subtracted: parts 05 and 03 give updateDate(year, 2, 5).
        dpInicio.updateDate(Integer.parseInt(dataInicio[2]), Integer.parseInt(dataInicio[1]) - 1, Integer.parseInt(dataInicio[0]));
        view.setText("Início");

        Button button = periodoDialog.findViewById(R.id.bt_confirma);
        Button button1 = periodoDialog.findViewById(R.id.bt_cancela);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pads the day and the month to two digits and adds one to the zero-based month.
                // For example, day 7 of picker month 0 becomes "07/01/" followed by the year. This
                // is the text that buscarListaNotas passes to ParseHelper.parseDate.
                tvDataVenda.setText(
                        (dpInicio.getDayOfMonth() < 10 ? ("0" + dpInicio.getDayOfMonth()) : dpInicio.getDayOfMonth()) + "/" +
                                (dpInicio.getMonth() + 1 < 10 ? "0" + String.valueOf(dpInicio.getMonth() + 1) : String.valueOf(dpInicio.getMonth() + 1)) + "/" +
                                dpInicio.getYear()
                );

                periodoDialog.dismiss();
            }
        });

        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodoDialog.dismiss();
            }
        });

        periodoDialog.show();
    }

    // Splits on "/" and takes index 0 as the day, 1 as the month and 2 as the year. When the text
    // is empty, it falls back to today's date formatted by ParseHelper.
    private String[] getDataInicio(){
        if(tvDataVenda.getText().toString().isEmpty()){
            return ParseHelper.formatDate(calendar.getTime()).split("/");
        }
        return tvDataVenda.getText().toString().split("/");
    }

    private void setPeriodoInicial(){
        tvDataVenda.setText("");
    }

    private void setupDados(){
        LoadSpinnerTipoTransacao();
    }

    // Resets every filter. The spinner goes back to the first transaction type, because the
    // spinner has no empty entry.
    private void limparFiltros(){
        etBuscaNumeroNf.setText("");
        etBuscaCodigoCliente.setText("");
        etBuscaClienteNome.setText("");
        spBuscaTipoTransacao.setSelection(0);
        etBuscaContato.setText("");
        etBuscaPlaca.setText("");
        etBuscaChassi.setText("");
        tvDataVenda.setText("");
    }

    // Shows a progress dialog while the transaction types load. Errors close the dialog and report
    // through ErrorHandler. The success callback does not close the dialog; the completion
    // callback does.
    private void LoadSpinnerTipoTransacao(){
        DialogHelper.showProgressDialog(getFragmentManager(), "Carregando os tipos de transação ...");
        compositeDisposable.add(
            fabricaRepository.obterTipoTransacao().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(this::SetSpinnerTipoTransacao,
                    t -> {
                        DialogHelper.dismissProgressDialog(getFragmentManager());
                        ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(t));
                    },
                    () -> DialogHelper.dismissProgressDialog(getFragmentManager()))
        );
    }

    // Copies each getTipoTransacao string into the spinner, so a search sends the selected string
    // itself. If the list is empty, nothing is selected, and the next search reloads the types
    // instead of searching.
    private void SetSpinnerTipoTransacao(List<FabricaHPEIvvTipoTransacao> ivvTipoTransacao){
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        for (int ct = 0; ct < ivvTipoTransacao.size(); ct++) {
            adapter.add(ivvTipoTransacao.get(ct).getTipoTransacao());
        }

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spBuscaTipoTransacao.setAdapter(adapter);
        spBuscaTipoTransacao.setSelection(0);
        this.inicializado = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the automatic search until the spinner has been filled once, because the filter
        // needs a selected transaction type.
        if(inicializado){
            buscarListaNotas();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);
        this.menuItem = menu.findItem(R.id.notificacoes_actbar);
        return true;
    }

    // Refreshes the notification state on the menu item saved in onCreateOptionsMenu each time the
    // menu is prepared.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
        } catch (JSONException e) {
            ErrorHandler.handle(this.fragManager, e);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(fragManager, "Ajuda do registro de garantia.");
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                // Records this class name as the caller of ConfiguracaoActivity.
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(this.fragManager, e);
                }
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), registroGarantiaActivity);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void buscarListaNotas(){
        // No selected type means the type load failed or returned nothing. In that case it retries
        // the load and does not search.
        if (spBuscaTipoTransacao.getSelectedItem() == null) {
            LoadSpinnerTipoTransacao();
            return;
        }
        // This default is always replaced: by the parsed date, by null for an empty text, or by
        // null when parsing throws.
        Date dataInicio = new Date();

        try{
            dataInicio = tvDataVenda.getText() != null && !tvDataVenda.getText().toString().isEmpty() ? ParseHelper.parseDate(tvDataVenda.getText().toString()) : null;
        } catch (Exception e) {
            e.printStackTrace();
            dataInicio = null;
        }

        // The contact field carries a CPF/CNPJ that is sent as a Long, so it must hold digits
        // only. Leading zeros are lost: "0123" becomes 123.
        String cpfCnpj =  etBuscaContato.getText() != null && !etBuscaContato.getText().toString().isEmpty()? etBuscaContato.getText().toString() : null;
        // Each empty text field becomes null, so that filter is left out. The customer code is
        // parsed as an Integer and the invoice number as a Long. The plate loses its dashes, so
        // "ABC-1234" is sent as "ABC1234".
        FabricaHPEIvvObterNotasFiltro fabricaHPEIvvObterNotasFiltro = new FabricaHPEIvvObterNotasFiltro(
                this.empresa,
                this.revenda,
                spBuscaTipoTransacao.getSelectedItem().toString(),
                cpfCnpj != null ? Long.valueOf(cpfCnpj) : null,
                dataInicio,
                etBuscaCodigoCliente.getText().toString().isEmpty() ? null : Integer.valueOf(etBuscaCodigoCliente.getText().toString()),
                etBuscaPlaca.getText().toString().isEmpty()? null : etBuscaPlaca.getText().toString().replace("-", ""),
                etBuscaChassi.getText().toString().isEmpty()? null : etBuscaChassi.getText().toString(),
                etBuscaClienteNome.getText().toString().isEmpty()? null : etBuscaClienteNome.getText().toString(),
                etBuscaNumeroNf.getText() != null && !etBuscaNumeroNf.getText().toString().isEmpty() ? Long.valueOf(etBuscaNumeroNf.getText().toString()) : null
        );

        // On success, the adapter's list is replaced and the grid redraws. The progress dialog is
        // closed by the completion callback, or by the error callback, which also reports the
        // failure.
        DialogHelper.showProgressDialog(getFragmentManager(), "Carregando as notas fiscais ...");
        compositeDisposable.add(
            fabricaRepository.obterNotas(fabricaHPEIvvObterNotasFiltro).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                listResponse -> {
                    registroGarantiaAdapter.setLista(listResponse);
                    registroGarantiaAdapter.notifyDataSetChanged();
                },
                t -> {
                    DialogHelper.dismissProgressDialog(getFragmentManager());
                    ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(t));
                },
                () -> DialogHelper.dismissProgressDialog(getFragmentManager()))
        );

    }

    @Override
    public void onStop() {
        // Disposes pending subscriptions so that no callback touches the screen after it stops.
        // clear is used rather than dispose so that the container still accepts the subscriptions
        // the next onResume search adds.
        this.compositeDisposable.clear();
        super.onStop();
    }
}
