/*
 * Searches locally stored pre-service-orders by client name and chassis, and creates new ones
 * through a popup form. onCreate gathers the DAOs, the fuel and order-type lists and the login
 * data, which the later handlers read. The search button either refreshes the list or, when no
 * local data exists outside demo mode, offers a sync through the host activity. The add menu item
 * opens the form; its spinners and nested model and color popups write their choices into shared
 * fields. Saving validates the form, derives the CPF/CNPJ, stores the pre-order (or numbers it in
 * demo mode) and opens PreOsAtendimentoActivity with it.
 */
package br.com.belrelia.atendimentoOs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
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
import android.widget.Toast;

import br.com.belrelia.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.ValoresDemo;
import linx.lib.db.dao.agendaVisita.ManutencaoAgendasDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.db.dao.inventarioVeiculos.ManutencaoInventarioVeiculosDAO;
import linx.lib.model.CamposChave;
import linx.lib.model.CamposChaveCgcCpf;
import linx.lib.model.CgcCpf;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.CpfCnpjTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

/**
 * Also receives atualizaListaBusca from the host activity through AtendimentoOsListener, which
 * empties the result list.
 */
public class BuscaPreOsAtendimentoFragment extends Fragment implements AtendimentoOsMainActivity.AtendimentoOsListener {
    private EditText etBuscaClienteNome;
    private EditText etBuscaClienteChassi;
    private EditText etBuscaClientePreOS;
    private TextView tvBuscaOS;
    private TextView tvBuscaClienteOS;
    private Button btBuscarPreOs;
    private ListView lvBuscaPreOs;

    private EditText etPopupNomeCliente;
    private EditText etPopupCliente;
    private EditText etPopupChassi;
    private EditText etPopupModelo;
    private EditText etPopupCor;
    private EditText etPopupAnoModelo;
    private EditText etPopupAnoFabric;
    private EditText etPopupHorimetro;
    private Spinner spPopupCliente;
    private Spinner spPopupTipoOs;
    private Spinner spPopupCombustivel;

    private LinearLayout llPopupAdicionar;
    private LinearLayout llPopupSalvar;
    private LinearLayout llPopupBuscar;

    private List<String> spPopupListaCombustiveis;
    private List<String> spPopupListaClientes;
    private List<String> spPopupListaTiposOS;

    private ArrayAdapter<String> tipoCombustivelAdapter;
    private ArrayAdapter<String> listaClientesAdapter;
    private ArrayAdapter<String> tipoOsAdapter;

    /**
     * Stays true unless validaCgcCpf finds a typed document that is not 11 or 14 digits long. It
     * is reset to true each time the form is rebuilt.
     */
    private boolean cgcCpfvalido;
    private boolean chassiValido;

    // popups
    private PopupWindow popupNovaPreOs;
    private PopupWindow popupModelos;
    private PopupWindow popupCores;

    // Layout infladados
    private View rootView;
    private View layoutNovaPreOsPopup;
    private View layoutModelosPopup;
    private View layoutCoresPopup;

    /**
     * Width and height handed to PopupHandler.definirTamanhoPopup for both the model and the color
     * popups.
     */
    public static final int WIDTH_POPUP_MODELOS = 50;
    public static final int HEIGHT_POPUP_MODELOS = 90;
    /**
     * Height and width handed to PopupHandler.definirTamanhoPopup for the new pre-order popup.
     * Unlike the model constants these are not final.
     */
    public static int HEIGHT_POPUP_PRE_OS = 80;
    public static int WIDTH_POPUP_PRE_OS = 60;

    private ArrayAdapter<String> modelosAdapter;
    private ArrayAdapter<String> coresAdapter;
    private EditText etBuscarModelos;
    private EditText etBuscarCores;
    private ListView lvModelosPopup;
    private ListView lvCoresPopup;
    private List<String> modelosLista;
    private List<String> coresLista;
    private List<CamposChave> camposModelos;
    private List<CamposChave> camposCores;
    /**
     * Key and label of the model picked in the model popup. Both are cleared each time the form is
     * rebuilt. validaCampos rejects the form while the key is null or empty.
     */
    private String codigoModeloSelecionado;
    private String descricaoModeloSelecionado;
    /**
     * Key of the color picked in the color popup. insereNovaPreOS copies the color text only when
     * this key is non-empty.
     */
    private String codigoCorSelecionado;

    private FragmentManager fragManager;
    private ManutencaoAgendasDAO manutencaoAgendasDao;
    private ManutencaoInventarioVeiculosDAO manutencaoInventarioDao;
    private AtendimentoOsManutencaoDAO manutencaoAtendimentoOsDao;
    private LinxDmsMobileApp ldmApp;
    private List<CamposChave> tiposCombustiveis;
    private List<CamposChave> tiposOs;
    /**
     * Set by the spinner listeners to the chosen item's key, or to "" while the "Selecione"
     * placeholder is selected.
     */
    private String codigoTipoCombustivel;
    private String codigoTipoOs;
    private android.view.Menu menu;
    private MenuItem menuItemAdicionar;
    private RespostaLogin respostaLogin;
    private Activity buscaPreOsActivity;
    /**
     * Client the new pre-order is saved for. It is filled either from the client spinner or by
     * validaCgcCpf from the typed document, then read by validaCampos and insereNovaPreOS.
     */
    private CgcCpf clienteSelecionado;
    private BuscaPreOsAtendimentoAdapter listaPreOsAtendimentoAdapter;
    private List<CamposChaveCgcCpf> listaClientes;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Options menu is enabled so onCreateOptionsMenu can reveal the add item.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Application context, kept for DAO calls and for starting the next activity after the
        // popup closes.
        context = getActivity().getApplicationContext();
        buscaPreOsActivity = this.getActivity();
        ldmApp = (LinxDmsMobileApp) getActivity().getApplication();
        fragManager = getFragmentManager();
        manutencaoAgendasDao = ldmApp.getDatabaseManager().getManutencaoAgendasDAO();
        manutencaoInventarioDao = ldmApp.getDatabaseManager().getManutencaoInventarioVeiculosDAO();
        manutencaoAtendimentoOsDao = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
        // Fuel and order-type lists are loaded once here. Every form opening reuses them, and
        // their order must match the spinner positions minus the placeholder.
        tiposCombustiveis = manutencaoAtendimentoOsDao.retornaTiposCombustivel(context);
        tiposOs = manutencaoAtendimentoOsDao.retornaTiposOs(context);
        // Login data is rebuilt from the stored result of the "efetuarLogin" operation. It
        // supplies the user code for every DAO query and the default branch used when saving.
        ValidadeOperacao validadePontoInteresse =
                ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try{
            respostaLogin = new RespostaLogin(validadePontoInteresse.getDados());
        }catch (JSONException e){
            // When parsing fails, the error is reported and respostaLogin stays null. The handlers
            // below that read the user code depend on it having been set.
            ErrorHandler.handle(fragManager, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated without attaching; the framework adds the returned view to the container.
        rootView = inflater.inflate(R.layout.atendimento_os_busca_ordens_servico_activity, container, false);

        // Views must be bound before setupAdapters, because setupAdapters sets the adapter on
        // lvBuscaPreOs.
        setupView();
        setupAdapters();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(android.view.Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;

        // The item is looked up rather than inflated here, so the menu passed in must already hold
        // adicionar_actbar.
        menuItemAdicionar = menu.findItem(R.id.adicionar_actbar);
        menuItemAdicionar.setVisible(true);
    }

    @Override
    public void onPrepareOptionsMenu (android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opening the form needs synced local data for the current user. Unlike the search button,
        // demo mode gets no exemption here.
        if (item.getItemId() == R.id.adicionar_actbar) {
            if (!manutencaoAtendimentoOsDao.verificaExisteDadosBancoInterno(respostaLogin.getUsuario().getCodigoUsuario(), context)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("Atenção");
                builder.setMessage("A sincronização deve ser realizada previamente.")
                        .setCancelable(true);

                builder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                            }
                        }
                );

                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // Order matters. The popup is built and shown first, then sized, then its fields
                // are bound, since binding reads layoutNovaPreOsPopup set by the build step.
                buildPopupNovaMaquina();
                PopupHandler.definirTamanhoPopup(getActivity(), WIDTH_POPUP_PRE_OS, HEIGHT_POPUP_PRE_OS, popupNovaPreOs);
                buildPopupNovaMaquinaView();
            }
        }
        // Reports every menu item as handled, not just the add item.
        return true;
    }

    private void setupAdapters() {
        // Starts with an empty list so the result list is valid before the first search.
        listaPreOsAtendimentoAdapter = new BuscaPreOsAtendimentoAdapter(buscaPreOsActivity, context);
        listaPreOsAtendimentoAdapter.setListaPreOrdensServico(new ArrayList<PreOrdemServicoAtendimentoOs>());
        lvBuscaPreOs.setAdapter(listaPreOsAtendimentoAdapter);
    }

    private void setupView() {
        // Keeps the soft keyboard closed when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        tvBuscaClienteOS = (TextView) rootView.findViewById(R.id.tvBuscaClienteOS);
        tvBuscaOS = (TextView) rootView.findViewById(R.id.tvBuscaOS);
        etBuscaClienteNome = (EditText) rootView.findViewById(R.id.etBuscaClienteNome);
        etBuscaClientePreOS = (EditText) rootView.findViewById(R.id.etBuscaClienteOS);
        etBuscaClienteChassi = (EditText) rootView.findViewById(R.id.etBuscaClienteChassi);
        lvBuscaPreOs = (ListView) rootView.findViewById(R.id.lvBuscaOS);
        btBuscarPreOs = (Button) rootView.findViewById(R.id.bBuscarCliente);
        // The order-number search field and its label are removed, leaving only name and chassis
        // as filters. tvBuscaOS is INVISIBLE, so it still takes up layout space, while the other
        // two are GONE.
        tvBuscaOS.setVisibility(View.INVISIBLE);
        etBuscaClientePreOS.setVisibility(View.GONE);
        tvBuscaClienteOS.setVisibility(View.GONE);

        btBuscarPreOs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the keyboard before showing a dialog or refreshing the list.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btBuscarPreOs.getWindowToken(), 0);

                // Search runs only when the user has local data or the app is in demo mode.
                // Otherwise the user is offered an offline sync.
                if (!manutencaoAtendimentoOsDao.verificaExisteDadosBancoInterno(
                        respostaLogin.getUsuario().getCodigoUsuario(), context) && !PreferenceHelper.isViewDemo(context))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(buscaPreOsActivity);
                    builder.setTitle("Alerta");
                    builder.setMessage("Não existem dados armazenados. Deseja sincronizar?")
                            .setCancelable(true);

                    builder.setPositiveButton("Sincronizar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    try {
                                        ((AtendimentoOsMainActivity) getActivity()).sincronizacaoOffline();
                                    } catch (JSONException e) {
                                        ErrorHandler.handle(fragManager, e);
                                    } catch (ParseException e) {
                                        ErrorHandler.handle(fragManager, e);
                                    }
                                }
                            }
                    );

                    builder.setNegativeButton("Cancelar",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                }
                            }
                    );

                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    atualizarListaBuscaPreOs();
                }
            }
        });
    }

    public void buildPopupNovaMaquina() {
        // The popup layout is inflated with this container as its root when the container exists
        // in rootView.
        LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.ll_atendimento_os_cadastro_pre_os_popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutNovaPreOsPopup = layoutInflater.inflate(R.layout.atendimento_os_popup_cadastro_pre_os, viewGroup);

        popupNovaPreOs = new PopupWindow(getActivity());
        popupNovaPreOs.setContentView(layoutNovaPreOsPopup);
        popupNovaPreOs.setFocusable(true);
        // A background drawable is set so the focusable popup can be closed by an outside touch or
        // the back key.
        popupNovaPreOs.setBackgroundDrawable(new BitmapDrawable());

        // Lets the keyboard appear over the popup without resizing it.
        popupNovaPreOs.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupNovaPreOs.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        popupNovaPreOs.showAtLocation( layoutNovaPreOsPopup, Gravity.CENTER, 0, 0);
    }

    /**
     * Resets the form state for each opening: it reloads the client list, marks the document as
     * valid and clears the chosen model.
     */
    public void buildPopupNovaMaquinaView() {
        listaClientes = manutencaoAtendimentoOsDao.retornaClientesAtendimentoOs();
        cgcCpfvalido = true;
        chassiValido = true;
        codigoModeloSelecionado = null;
        descricaoModeloSelecionado = null;

        etPopupNomeCliente = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_nome_cliente);
        spPopupCliente = (Spinner) layoutNovaPreOsPopup.findViewById(R.id.sp_atendimento_os_popup_cliente);
        etPopupCliente = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_cliente);
        etPopupCliente.addTextChangedListener(new CpfCnpjTextWatcher(etPopupCliente));
        // In list mode the document field only displays the chosen client's document.
        // llPopupAdicionar makes it editable.
        etPopupCliente.setEnabled(false);
        etPopupChassi = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_chassi);
        etPopupModelo = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_modelo);
        etPopupCor = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_cor);
        etPopupAnoModelo = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_ano_modelo);
        etPopupAnoFabric = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_ano_fabric);
        etPopupHorimetro = (EditText) layoutNovaPreOsPopup.findViewById(R.id.et_atendimento_os_popup_horimetro);
        spPopupCombustivel = (Spinner) layoutNovaPreOsPopup.findViewById(R.id.sp_atendimento_os_popup_combustivel);
        spPopupTipoOs = (Spinner) layoutNovaPreOsPopup.findViewById(R.id.sp_atendimento_os_popup_tipo_os);

        llPopupSalvar = (LinearLayout) layoutNovaPreOsPopup.findViewById(R.id.ll_atendimento_os_popup_botao_salvar_pre_os);
        llPopupBuscar = (LinearLayout) layoutNovaPreOsPopup.findViewById(R.id.ll_atendimento_os_popup_botao_buscar_cliente_pre_os);
        llPopupAdicionar = (LinearLayout) layoutNovaPreOsPopup.findViewById(R.id.ll_atendimento_os_popup_botao_adicionar_cliente_pre_os);

        // Form opens in pick-from-list mode: the back-to-list button and the free-text name field
        // are hidden.
        llPopupBuscar.setVisibility(View.GONE);
        etPopupNomeCliente.setVisibility(View.GONE);

        spPopupListaCombustiveis = new ArrayList<>();
        spPopupListaClientes = new ArrayList<>();
        spPopupListaTiposOS = new ArrayList<>();

        // Each spinner list starts with a "Selecione" placeholder at index 0. Every data item
        // therefore sits one position above its index in the source list.
        spPopupListaCombustiveis.add("Selecione");
        spPopupListaTiposOS.add("Selecione");
        spPopupListaClientes.add("Selecione");

        for (CamposChave chave : tiposCombustiveis) {
            spPopupListaCombustiveis.add(chave.getDescricao());
        }

        for (CamposChave chave : tiposOs) {
            spPopupListaTiposOS.add(chave.getDescricao());
        }

        for (CamposChaveCgcCpf chave : listaClientes) {
            spPopupListaClientes.add(chave.getNomePessoa());
        }

        tipoCombustivelAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spPopupListaCombustiveis);
        tipoCombustivelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPopupCombustivel.setAdapter(tipoCombustivelAdapter);
        // Selecting position 0 makes each listener fire with the placeholder, which initialises
        // codigoTipoCombustivel, codigoTipoOs and clienteSelecionado.
        spPopupCombustivel.setSelection(0);

        tipoOsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spPopupListaTiposOS);
        tipoOsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPopupTipoOs.setAdapter(tipoOsAdapter);
        spPopupTipoOs.setSelection(0);

        listaClientesAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spPopupListaClientes);
        listaClientesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spPopupCliente.setAdapter(listaClientesAdapter);
        spPopupCliente.setSelection(0);

        spPopupCombustivel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if( position == 0 ) {
                    codigoTipoCombustivel = "";
                } else {
                    // Position is shifted by one past the placeholder. For example, position 2
                    // reads tiposCombustiveis.get(1).
                    codigoTipoCombustivel = tiposCombustiveis.get(position - 1).getChave();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spPopupCliente.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if( position == 0 ) {
                    // Placeholder selection replaces the client with an empty one. This clears any
                    // document picked earlier, so validaCampos will flag the spinner.
                    clienteSelecionado = new CgcCpf();
                    etPopupNomeCliente.setText("");
                } else {
                    // Copies the chosen client's document, person type and name into the current
                    // clienteSelecionado, and shows the document in the disabled field. Position 1
                    // maps to listaClientes.get(0).
                    clienteSelecionado.setCgcCpf(listaClientes.get(position-1).getCgcCpf());
                    clienteSelecionado.setTpPessoa(listaClientes.get(position-1).getTpPessoa());
                    clienteSelecionado.setNomePessoa(listaClientes.get(position-1).getNomePessoa());
                    etPopupCliente.setText(listaClientes.get(position-1).getCgcCpf());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        spPopupTipoOs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if( position == 0 ) {
                    codigoTipoOs = "";
                } else {
                    codigoTipoOs = tiposOs.get(position-1).getChave();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        etPopupModelo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The model popup opens on the first touch. Returning false lets the EditText
                // still handle the touch normally.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buildPopupModelosVeiculo();
                    PopupHandler.definirTamanhoPopup(getActivity(), WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupModelos);
                    buildPopupModelosVeiculoView();
                }
                return false;
            }
        });

        etPopupCor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buildPopupCores();
                    PopupHandler.definirTamanhoPopup(getActivity(), WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupCores);
                    buildPopupCoresView();
                }
                return false;
            }
        });

        llPopupBuscar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Returns to pick-from-list mode. The document field is emptied and disabled, and
                // the spinner is reset to the placeholder, which also resets clienteSelecionado.
                llPopupBuscar.setVisibility(View.GONE);
                etPopupCliente.setVisibility( View.GONE );
                spPopupCliente.setVisibility( View.VISIBLE );
                llPopupAdicionar.setVisibility( View.VISIBLE );
                etPopupNomeCliente.setVisibility(View.GONE);
                etPopupCliente.setVisibility( View.VISIBLE );
                etPopupCliente.setText("");
                etPopupCliente.setEnabled(false);
                spPopupCliente.setSelection(0);
            }
        });

        llPopupAdicionar.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Switches to new-client mode with a blank client. Because its document is empty,
                // validaCgcCpf will derive it from the typed text.
                clienteSelecionado = new CgcCpf();
                llPopupBuscar.setVisibility(View.VISIBLE);
                etPopupCliente.setVisibility(View.VISIBLE);
                spPopupCliente.setVisibility(View.GONE);
                llPopupAdicionar.setVisibility(View.GONE);
                etPopupNomeCliente.setVisibility(View.VISIBLE);
                etPopupNomeCliente.requestFocus();
                etPopupChassi.clearFocus();
                etPopupCliente.setEnabled(true);
                etPopupCliente.setText("");
            }
        });

        llPopupSalvar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Required fields are checked first. Only then is the document checked, since
                // validaCgcCpf reads the typed text and the name.
                if( validaCampos() ) {
                    validaCgcCpf();

                    if( !cgcCpfvalido ) {
                        DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "CPF/CNPJ inválido.", null);

                        // Focus goes to the document field when it is shown, otherwise to the
                        // chassis field.
                        if(etPopupCliente.getVisibility() == View.VISIBLE ) {
                            etPopupCliente.requestFocus();
                        } else {
                            etPopupChassi.requestFocus();
                        }
                    } else  {
                        insereNovaPreOS();
                    }
                }
            }
        } );
    }

    /**
     * Acts only when the client has no document yet, i.e. a new client typed by hand. A client
     * chosen from the spinner is left untouched, and cgcCpfvalido keeps its previous value.
     */
    public void validaCgcCpf() {
        if (clienteSelecionado.getCgcCpf() == null || clienteSelecionado.getCgcCpf().equals("")) {

            String preOs = etPopupCliente.getText().toString().trim();
            String regex = "\\D";
            // Every non-digit is removed. For example, "123.456.789-09" becomes "12345678909",
            // which has 11 digits.
            String resultado = preOs.replaceAll(regex, "");

            int tamanho = resultado.length();

            // 11 digits is treated as a CPF with person type 1, and 14 digits as a CNPJ with
            // person type 2. Any other length marks the document invalid and leaves the client
            // unchanged.
            if (tamanho == 11 || tamanho == 14) {
                clienteSelecionado.setCgcCpf(resultado);

                if (tamanho == 11) {
                    clienteSelecionado.setTpPessoa(1);
                } else {
                    clienteSelecionado.setTpPessoa(2);
                }

                // The typed name is stored with the derived document. In list mode that field is
                // hidden and holds the text cleared by the client spinner.
                clienteSelecionado.setNomePessoa(etPopupNomeCliente.getText().toString());

                cgcCpfvalido = true;
            } else {
                cgcCpfvalido = false;
            }
        }
    }

    /**
     * Runs only after validaCampos and the document check succeed. The client, model and
     * order-type keys come from the shared fields set by the popup listeners.
     */
    public void insereNovaPreOS(){
        PreOrdemServicoAtendimentoOs novaPreOs = new PreOrdemServicoAtendimentoOs();
        novaPreOs.setCgcCpf(clienteSelecionado.getCgcCpf());
        novaPreOs.setTpPessoa(clienteSelecionado.getTpPessoa());
        novaPreOs.setCliente(clienteSelecionado.getNomePessoa());
        novaPreOs.setChassi(etPopupChassi.getText().toString());
        novaPreOs.setModelo(codigoModeloSelecionado);
        novaPreOs.setDescrModelo(descricaoModeloSelecionado);
        // validaCampos ensures the hour-meter text is not empty before this parse.
        novaPreOs.setHorimetro(Double.parseDouble(etPopupHorimetro.getText().toString()));

        // The model year is set only while the document field is visible. An empty year is stored
        // as 0, as is the manufacture year below.
        if (etPopupCliente.getVisibility() == View.VISIBLE){
            if (!etPopupAnoModelo.getText().toString().equals("")) {
                novaPreOs.setAnoModelo(Integer.parseInt(etPopupAnoModelo.getText().toString()));
            } else {
                novaPreOs.setAnoModelo(0);
            }
        }

        if (!etPopupAnoFabric.getText().toString().equals("")) {
            novaPreOs.setAnoFabric(Integer.parseInt(etPopupAnoFabric.getText().toString()));
        } else {
            novaPreOs.setAnoFabric(0);
        }

        // The branch code is parsed from the default branch of the login data.
        novaPreOs.setCodigoFilial(Integer.parseInt(respostaLogin.getFilialPadrao().getCodigoFilial()));

        // a cor é opcional; sem seleção o código continua nulo
        if (codigoCorSelecionado != null && !codigoCorSelecionado.equals("")) {
            // The displayed color text, not its key, is stored as both the exterior and the
            // interior color.
            novaPreOs.setCorExterna(etPopupCor.getText().toString());
            novaPreOs.setCorInterna(etPopupCor.getText().toString());
        } else {
            novaPreOs.setCorExterna("");
            novaPreOs.setCorInterna("");
        }

        // An unselected fuel is saved as an empty string. The order type, by contrast, goes into a
        // Diagnostico attached to the pre-order.
        if (!codigoTipoCombustivel.equals("")) {
            novaPreOs.setTipoCombustivel(codigoTipoCombustivel);
        } else {
            novaPreOs.setTipoCombustivel("");
        }

        Diagnostico diagnostico = new Diagnostico();
        diagnostico.setTipoDiagnostico(codigoTipoOs);

        novaPreOs.setDiagnostico(diagnostico);

        // Outside demo mode the id comes from the DAO insert. In demo mode the id is the current
        // size of the result list, e.g. 3 when three pre-orders are listed.
        if (!PreferenceHelper.isViewDemo(context)) {
            novaPreOs.setId(manutencaoAtendimentoOsDao.insereNovaPreOs(novaPreOs, respostaLogin.getUsuario().getCodigoUsuario()));
        } else {
            novaPreOs.setId(listaPreOsAtendimentoAdapter.getListaPreOrdensServico().size());
        }

        popupNovaPreOs.dismiss();

        Intent intent = new Intent(context, PreOsAtendimentoActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PreOs", novaPreOs);
        context.startActivity(intent);
    }

    /**
     * Checks every rule without stopping at the first failure, so each empty or unselected
     * required field gets a red border in one pass. Fuel and color are not required.
     */
    public boolean validaCampos() {
        boolean temProblema = false;

        // The name is required only in new-client mode, and the spinner only in list mode, since
        // each is shown only in its own mode.
        if( etPopupNomeCliente.getVisibility() == View.VISIBLE &&
                etPopupNomeCliente.getText().toString().equals("") ) {
            etPopupNomeCliente.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        // In list mode a client counts as chosen only once the spinner has copied in a non-empty
        // document.
        if( spPopupCliente.getVisibility() == View.VISIBLE &&
                (clienteSelecionado.getCgcCpf() == null || clienteSelecionado.getCgcCpf().equals("")) ) {
            spPopupCliente.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( etPopupCliente.getVisibility() == View.VISIBLE &&
            etPopupCliente.getText().toString().equals("") )
        {
            etPopupCliente.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( etPopupChassi.getText().toString().equals("") ) {
            etPopupChassi.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( etPopupHorimetro.getText().toString().equals("") ) {
            etPopupHorimetro.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( codigoModeloSelecionado == null || codigoModeloSelecionado.equals("") ) {
            etPopupModelo.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( codigoTipoOs == null ||
            codigoTipoOs.equals("") ) {
            spPopupTipoOs.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( etPopupAnoModelo.getText().toString().equals("") ) {
            etPopupAnoModelo.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        if( etPopupAnoFabric.getText().toString().equals("") ) {
            etPopupAnoFabric.setBackgroundResource(R.drawable.red_rounded_border_1dp);
            temProblema = true;
        }

        // On any failure a non-cancelable dialog explains the red borders, and false stops the
        // save.
        if(temProblema){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Campos obrigatórios!");
            builder.setMessage("Preencha os campos em destaque antes de enviar! \n")
                    .setCancelable(false);

            builder.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    }
            );

            AlertDialog alert = builder.create();
            alert.show();

            return false;
        }

        return true;
    }

    /**
     * Builds and shows the model popup the same way as the form popup. Its contents are bound
     * afterwards by buildPopupModelosVeiculoView.
     */
    public void buildPopupModelosVeiculo(){
        LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.ll_agenda_visitas_modelo_popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutModelosPopup = layoutInflater.inflate(R.layout._modelos_veiculo_popup, viewGroup);

        popupModelos = new PopupWindow(getActivity());
        popupModelos.setContentView(layoutModelosPopup);
        popupModelos.setFocusable(true);
        popupModelos.setBackgroundDrawable(new BitmapDrawable());

        popupModelos.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupModelos.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        popupModelos.showAtLocation(layoutModelosPopup, Gravity.CENTER, 0, 0);
    }

    public void buildPopupModelosVeiculoView(){
        etBuscarModelos = (EditText) layoutModelosPopup.findViewById(R.id.et_agenda_visitas_modelo_popup_descricao);
        lvModelosPopup = (ListView) layoutModelosPopup.findViewById(R.id.lv_agenda_visitas_modelo_popup_lista);

        // Starts empty on each opening, so results appear only after a search.
        modelosLista = new ArrayList<>();

        modelosAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, modelosLista);
        lvModelosPopup.setAdapter(modelosAdapter);

        lvModelosPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // modelosLista is filled from camposModelos in the same order, so the clicked
                // position indexes camposModelos directly.
                codigoModeloSelecionado = camposModelos.get(position).getChave();
                descricaoModeloSelecionado = camposModelos.get(position).getDescricao();
                etPopupModelo.setText(descricaoModeloSelecionado);
                popupModelos.dismiss();
            }
        });

        // The keyboard's action key runs the search instead of inserting text.
        etBuscarModelos.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        etBuscarModelos.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    buscarModelosVeiculo();
                    handled = true;
                }

                return handled;
            }
        });
    }

    /**
     * Same build and show steps as the model popup, but with the color layout.
     */
    public void buildPopupCores(){
        LinearLayout viewGroup = (LinearLayout) rootView.findViewById(R.id.ll_agenda_visitas_modelo_popup);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutCoresPopup = layoutInflater.inflate(R.layout._cores_veiculo_popup, viewGroup);

        popupCores = new PopupWindow(getActivity());
        popupCores.setContentView(layoutCoresPopup);
        popupCores.setFocusable(true);
        popupCores.setBackgroundDrawable(new BitmapDrawable());

        popupCores.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupCores.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        popupCores.showAtLocation(layoutCoresPopup, Gravity.CENTER, 0, 0);
    }

    public void buildPopupCoresView(){
        etBuscarCores = (EditText) layoutCoresPopup.findViewById(R.id.et_cores_popup_descricao);
        lvCoresPopup = (ListView) layoutCoresPopup.findViewById(R.id.lv_cores_popup_lista);

        // Starts empty on each opening; buscarCoresVeiculo fills it from camposCores.
        coresLista = new ArrayList<>();

        coresAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, coresLista);
        lvCoresPopup.setAdapter(coresAdapter);

        lvCoresPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                // coresLista mirrors camposCores position for position, so the clicked position
                // gives the matching key.
                codigoCorSelecionado = camposCores.get(position).getChave();
                etPopupCor.setText(camposCores.get(position).getDescricao());
                popupCores.dismiss();
            }
        });

        etBuscarCores.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // The search action closes the keyboard and then runs buscarCoresVeiculo.
        etBuscarCores.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    buscarCoresVeiculo();
                    handled = true;
                }

                return handled;
            }
        });
    }

    public void validaChassi() {
        chassiValido = true;
        String chassi = etPopupChassi.getText().toString().trim();

        if (!chassi.equals("") && chassi.length() == 17) {
            if (chassi.charAt(0) == '0' || !chassi.substring(10, 17).matches("^[0-9]*$")) {
                chassiValido = false;
            }
        } else {
            chassiValido = false;
        }

    }

    /**
     * An empty or blank filter does nothing, which keeps the previous results and their keys in
     * camposModelos.
     */
    public void buscarModelosVeiculo(){
        String filtro = etBuscarModelos.getText().toString().trim();

        if(filtro.length()>0) {
            camposModelos = new ArrayList<>();
            // Filtering is done by the DAO. The display list is then rebuilt from the returned
            // items so its positions match camposModelos.
            camposModelos = manutencaoAgendasDao.retornaListaModeloVeiculos(filtro, getActivity() );

            modelosLista.clear();

            for(CamposChave chave : camposModelos){
                modelosLista.add(chave.getDescricao());
            }

            // notifyDataSetChanged is needed because modelosLista is edited in place after being
            // handed to the adapter.
            modelosAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as buscarModelosVeiculo, but the colors come from the inventory DAO.
     */
    public void buscarCoresVeiculo(){
        String filtro = etBuscarCores.getText().toString().trim();

        if(filtro.length()>0) {
            camposCores = new ArrayList<>();
            camposCores = manutencaoInventarioDao.retornaListaCores(filtro, getActivity() );

            coresLista.clear();

            for(CamposChave chave : camposCores){
                coresLista.add(chave.getDescricao());
            }

            coresAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Name and chassis are passed as filters to the DAO. In demo mode fixed sample data is used
     * and the filters are ignored.
     */
    private void atualizarListaBuscaPreOs() {
        String nomeCliente = etBuscaClienteNome.getText().toString();
        String chassi = etBuscaClienteChassi.getText().toString();
        List<PreOrdemServicoAtendimentoOs> listaAtendimentoOs = new ArrayList<>();

        if (PreferenceHelper.isViewDemo(context)) {
            listaAtendimentoOs =  ValoresDemo.retornaDadosPreOS();
        } else {
            listaAtendimentoOs = manutencaoAtendimentoOsDao.retornaPreOrdemServicoAtendimentoOs(
                    respostaLogin.getUsuario().getCodigoUsuario(), context, nomeCliente, chassi);
        }

        // An empty result still replaces the list, so earlier results are cleared along with the
        // toast.
        if (listaAtendimentoOs.isEmpty()) {
            Toast.makeText(getActivity(), "Nenhuma pré O.S encontrada.", Toast.LENGTH_LONG).show();
        }

        listaPreOsAtendimentoAdapter.setListaPreOrdensServico(listaAtendimentoOs);
        listaPreOsAtendimentoAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the host activity through the listener interface. It empties the result list
     * without running a new query.
     */
    @Override
    public void atualizaListaBusca() {
        List<PreOrdemServicoAtendimentoOs> listaAtendimentoOs = new ArrayList<>();
        listaPreOsAtendimentoAdapter.setListaPreOrdensServico(listaAtendimentoOs);
        listaPreOsAtendimentoAdapter.notifyDataSetChanged();
    }
}
