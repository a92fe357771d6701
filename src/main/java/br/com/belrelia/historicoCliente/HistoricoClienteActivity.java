/*
 * Searches customers by CPF/CNPJ or by chassis and shows the matches in a list that sits in a
 * swappable fragment. onCreate builds the check-in repository and sets the theme, then builds the
 * views and the search fragment, then the shared adapter. The button sends a CPF/CNPJ search
 * through an RxJava repository call, or a chassis search through a PostTask whose reply reaches
 * listener. Both paths put the customers into the static historicoAdapter and set it on
 * HistoricoClienteFragment.lvClientes. Static fields let other classes read the adapter and header
 * views, and let fragmentDadosCliente run without an instance. fragmentDadosCliente swaps the list
 * for a customer-data fragment in container_1, and mostrarListaClientes swaps it back.
 */
package br.com.belrelia.historicoCliente;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;

import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Resposta;
import linx.lib.model.checkin.BuscarVeiculoChamada;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.CpfCnpjTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoricoClienteActivity extends Activity {

    public static String cpfCnpj;
    public static String nome;
    public static String telefone;
    public static String chassi;

    /**
     * Shared with HistoricoClienteFragment, which binds it to its list when its view is built;
     * setupAdapter replaces it on every onCreate.
     */
    public static BuscarClienteHistoricoAdapter historicoAdapter;

    /**
     * Progress text handed to PostTask for the chassis search.
     */
    private static final String BUSCAR_CLIENTES_MSG = "Buscando clientes...";
    private PostTask buscarClientesCPFCNPJTask;
    private PostTask buscarClientesVeiculoTask;

    // The chassis search's BUSCAR_CLIENTES reply fills the list like the CPF/CNPJ search does.
    private OnPostTaskListener listener = (resposta, chamada, operacao, ok) -> {
        // The reply must hold a "Resposta" object and a "Clientes" array. A refused Resposta is
        // thrown as ServiceException so that it is reported by the same catch as JSON or Gson
        // errors.
        try {
            JSONObject json = new JSONObject(resposta);
            Resposta r = new Resposta(json.getJSONObject("Resposta"));
            if (!r.isOk()) {
                throw new ServiceException(r);
            }
            // Gson maps the array to Cliente[], and Arrays.asList wraps it as a fixed-size list.
            historicoAdapter.setClientes(Arrays.asList(new Gson().fromJson(json.getJSONArray("Clientes").toString(), Cliente[].class)));
            // Setting the adapter on the fragment's list again makes the list redraw with the new
            // rows.
            HistoricoClienteFragment.lvClientes.setAdapter(historicoAdapter);
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    };
    /**
     * Collects the RxJava subscriptions so onDestroy can dispose them, and results that arrive
     * after that are dropped.
     */
    CompositeDisposable compositeDisposable;

    private CheckinRepository checkinRepository;


    //Botão de busca
    private Button btBuscarClienteHistorico;

    //Campos de busca de cliente
    private EditText etBuscaClienteCPFCNPJHistorico;
    private EditText etBuscarClienteChassiHistorico;

    //Cabeçalho
    public static TextView tvNome;
    public static TextView tvCpfCnpj;
    public static TextView tvTelefone;
    public static TextView tvCelular;
    public static TextView tvChassi;

    private MenuItem menuItem;

    /**
     * These static fragment fields, together with fm, fragTrans and context, point at whichever
     * instance ran onCreate last.
     */
    private static Fragment dadosFragment;
    private static Fragment buscaFragment;
    private Activity historicoClienteActivity;
    private static FragmentManager fm;
    private static FragmentTransaction fragTrans;
    private LinxDmsMobileApp ldmApp;

    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for setupAdapter and onBackPressed, which need the Activity itself.
        historicoClienteActivity = this;

        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getApplicationContext()), "/LinxDms/", true).createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();

        // context and fm must be set before setupView, because fragmentDadosBusca, which setupView
        // calls, uses both.
        context = this;
        ldmApp = (LinxDmsMobileApp) this.getApplication();
        fm = getFragmentManager();

        // setTheme only affects views inflated after it, so it must run before setContentView in
        // setupView.
        if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            this.setTheme(R.style._AppThemeSuzuki);
        }

        setupView();

        //"Resetar" adapter caso já esteja inicializado
        setupAdapter();
    }

    private void setupView() {

        setContentView(R.layout.historico_cliente_activity);

        ActionBar actbar = getActionBar();
        actbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actbar.setDisplayHomeAsUpEnabled(true);
        actbar.setTitle("Histórico de Clientes");
        BandeiraActionbarUtil.setBandeiraActionbar(actbar, LinxDMSMobile.getFilial().getBandeira());
        if (PreferenceHelper.isViewDemo(getApplicationContext())) {
            actbar.setSubtitle("DEMO");
        }

        // Evita que o teclado seja aberto automaticamente
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The search fields, the button and the header views are looked up after setContentView,
        // because findViewById returns null before the layout is set.
        etBuscaClienteCPFCNPJHistorico                  = (EditText) findViewById(R.id.etBuscaClienteCPFCNPJHistorico);
        etBuscarClienteChassiHistorico                  = (EditText) findViewById(R.id.etBuscaClienteChassiHistorico);
        btBuscarClienteHistorico                        = (Button)   findViewById(R.id.btBuscarClienteHistorico);
        //Cabeçalho
        tvNome = (TextView) findViewById(R.id.tv_nome_cabecalho);
        tvCpfCnpj = (TextView) findViewById(R.id.tv_cpf_cnpj_cabecalho);
        tvTelefone = (TextView) findViewById(R.id.tv_telefone_cabecalho);
        tvCelular = (TextView) findViewById(R.id.tv_celular_cabecalho);
        tvChassi = (TextView) findViewById(R.id.tv_chassi_cabecalho);



        //CPF_CNPJ
        etBuscaClienteCPFCNPJHistorico.addTextChangedListener(new CpfCnpjTextWatcher(etBuscaClienteCPFCNPJHistorico));
        //Botão de busca de clientes
        btBuscarClienteHistorico.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The CPF/CNPJ field wins when both fields are filled; the chassis field
                        // is used only if CPF/CNPJ is empty, and with both empty a dialog asks for
                        // input.
                        if(!etBuscaClienteCPFCNPJHistorico.getText().toString().equals("")){
                            String cpfCnpj;

                            cpfCnpj = etBuscaClienteCPFCNPJHistorico.getText().toString();

                            // The document type is worked out from the formatted text before the
                            // non-digits are removed. For example, "123.456.789-09" has 11 digits,
                            // so it gives "F" and is sent as "12345678909".
                            String tipoDocumento = validaCgcCpf(cpfCnpj);
                            cpfCnpj = cpfCnpj.replaceAll("[^0-9]","");

                            BuscarClienteCheckinParametros parametros;
                            parametros = new BuscarClienteCheckinParametros(cpfCnpj, tipoDocumento,0);
                            buscaClienteCPFCNPJ(parametros);

                                    } else if (!etBuscarClienteChassiHistorico.getText().toString().equals("")){
                            buscaClienteChassi();
                                    } else{
                            DialogHelper.showOkDialog(fm, "Atenção!", "Preencha um dos campos de pesquisa corretamente pra buscar clientes.", null);

                        }
                    }
                }
        );


        //Carrega o fragmento com os campos de busca

        fragmentDadosBusca();

    }

    /**
     * The call is subscribed on the io scheduler and observed on the main thread, so the adapter
     * and the list are only touched on the UI thread.
     */
    private void buscaClienteCPFCNPJ(BuscarClienteCheckinParametros parametros) {

        compositeDisposable.add(
                checkinRepository.buscarClienteCheckin(parametros)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resposta -> {
                        List<Cliente> lista;

                        lista = resposta.getCliente();
                        historicoAdapter.setClientes(lista);
                        HistoricoClienteFragment.lvClientes.setAdapter(historicoAdapter);
                        // Brings the list back if a customer's visits are shown.
                        mostrarListaClientes();

                        }, e -> {
                            // RxJava reports a Throwable, while ErrorHandler takes an Exception,
                            // so anything else, such as an Error, is wrapped first.
                            if (e instanceof Exception) {
                                ErrorHandler.handle(getFragmentManager(), (Exception) e);
                            } else {
                                ErrorHandler.handle(getFragmentManager(), new Exception(e));
                            }
                        })
        );
    }

    /**
     * The activity is passed twice, once through historicoClienteActivity and once as this, and
     * both are the same object.
     */
    private void setupAdapter() {
        historicoAdapter = new BuscarClienteHistoricoAdapter(historicoClienteActivity, this);
    }


    /**
     * The response goes to listener through PostTask; this method does not fill the adapter. On a
     * JSONException nothing is sent, and the list is brought back either way.
     */
    private void buscaClienteChassi() {
        String chassi;

        chassi = etBuscarClienteChassiHistorico.getText().toString();

        BuscarVeiculoChamada buscarVeiculoChamada = new BuscarVeiculoChamada();
        try {
            buscarVeiculoChamada.setChassi(chassi);
            buscarVeiculoChamada.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());

            // The chassis and the branch code are posted as JSON with operation BUSCAR_CLIENTES,
            // and the progress text is shown while the task runs.
            buscarClientesVeiculoTask = new PostTask(this, listener, buscarVeiculoChamada.toJson().toString(), Service.Operation.BUSCAR_CLIENTES, BUSCAR_CLIENTES_MSG);
            buscarClientesVeiculoTask.execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs right after execute, before the reply can arrive.
        mostrarListaClientes();
    }

    /**
     * Shows the customer list and the header again in place of the visits that a row opened. The
     * layout and the search fields stay as they are.
     */
    private void mostrarListaClientes() {
        // This does nothing unless the customer-data fragment is currently added. attach rebuilds
        // the detached search fragment's view, and its onCreateView then sets lvClientes and binds
        // the current adapter again.
        if (dadosFragment != null && dadosFragment.isAdded()) {
            fm.beginTransaction().remove(dadosFragment).attach(buscaFragment).commit();
            tvNome.setVisibility(View.VISIBLE);
            tvCpfCnpj.setVisibility(View.VISIBLE);
            tvTelefone.setVisibility(View.VISIBLE);
            tvCelular.setVisibility(View.VISIBLE);
            tvChassi.setVisibility(View.VISIBLE);
        }
    }


    //Métodos de Fragment
    //Fragment pra dados de busca de clientes
    public void fragmentDadosBusca() {
        //Instancia o fragmento
        buscaFragment = Fragment.instantiate(context, HistoricoClienteFragment.class.getName(), null);

        // A new search fragment is created on each call, and any customer-data fragment is
        // detached before the search fragment is added to container_1. commit runs the transaction
        // later, not at once, so the fragment's view is built after onCreate has gone on to
        // setupAdapter.
        fragTrans = fm.beginTransaction();

        if (dadosFragment != null) {
            fragTrans.detach(dadosFragment);
        }

        fragTrans.add(R.id.container_1, buscaFragment, null);
        fragTrans.commit();
    }

    //Fragment pra dados do cliente
    public static void fragmentDadosCliente() {
        //Instancia o fragmento
        dadosFragment = Fragment.instantiate(context, DadosRevisaoClienteFragment.class.getName(), null);

        // The method is static so it can be called without an activity reference. It detaches the
        // search fragment rather than removing it, which keeps it in the manager for
        // mostrarListaClientes to attach again, and it adds a new customer-data fragment on each
        // call.
        fragTrans = fm.beginTransaction();

        if (buscaFragment != null) {
            fragTrans.detach(buscaFragment);
        }

        fragTrans.add(R.id.container_1, dadosFragment, null);
        fragTrans.commit();
    }

    @Override
    protected void onDestroy() {
        // Disposing before super stops pending search results from reaching views that are being
        // torn down.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    //Volta para o dashboard
    @Override
    public void onBackPressed() {
        // Back always starts DashboardActivity; super.onBackPressed is not called, so this
        // activity is not finished here.
        Intent intent = new Intent(historicoClienteActivity, DashboardActivity.class);
        startActivity(intent);
    }

    /**
     * The type is decided by the digit count after trimming and removing non-digits. For example,
     * 11 digits give "F", 14 give "J", and "12.345.678/0001-90" gives "J". Any other length, null
     * or an empty string gives "".
     */
    public String validaCgcCpf(String cgcCpf) {
        if (cgcCpf != null && !cgcCpf.isEmpty()) {
            cgcCpf = cgcCpf.trim();
            cgcCpf = cgcCpf.replaceAll("\\D", "");
            switch (cgcCpf.length()) {
                case 11:
                    return "F";
                case 14:
                    return "J";
                default:
                    return "";
            }
        } else {
            return "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_cliente_activity, menu);

        // Kept so the notifications action can pass it to NotificacaoController.
        menuItem = menu.findItem(R.id.notificacoes_actbar);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handled items return true at the end, and unknown ids go to super.
        switch (item.getItemId()) {

            case R.id.ajuda_actbar:
                ActionBarManager.help(fm, "Buscar Clientes: preencha o campo CPF/CNPJ para busca por CPF/CNPJ, ou o campo Chassi para busca por Chassi.");
                break;

            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                ConfiguracaoActivity.setChamador(this.getClass().getName());
                break;

            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), this);
                break;

            case R.id.notificacoes_actbar:
                try {
                    // A JSONException from marking notifications as read is shown through
                    // ErrorHandler rather than thrown.
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(fm, e);
                }
                break;

            // The action bar's up arrow takes the same path as back, to the dashboard.
            case android.R.id.home:
                this.onBackPressed();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
