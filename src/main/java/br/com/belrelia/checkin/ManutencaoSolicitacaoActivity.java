/*
 * Lets the user build or edit one service request of a workshop check-in: its description, its
 * service type, and the parts, services and packages it holds. On save, the whole request goes
 * back to the calling screen. onCreate reads the request and related codes from the intent, seeds
 * the duplicate-guard code sets from any existing items and creates the adapters; buildView then
 * wires the widgets to that state. Package and part searches go through the Rx repository, while
 * vehicle-model and service searches go through PostTask and return in onTaskFinished. Adapter
 * callbacks change the request's item list and the code sets together, so the two must stay in
 * step, and the chosen vehicle model is kept in preferences for later searches.
 */
package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoChecklistEnum;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoServico;
import br.linx.dmscore.model.oficinasempapel.parametros.BuscarPecasParametros;
import br.linx.dmscore.model.pecas.Peca;
import br.linx.dmscore.model.solicitacao.ObterKitsParametros;
import br.linx.dmscore.model.solicitacao.ObterKitsResposta;
import br.linx.dmscore.model.solicitacao.PecasKit;
import br.linx.dmscore.model.solicitacao.ServicosKit;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.StatusUsuarioSerializer;
import br.linx.dmscore.util.serializers.TipoChecklistEnumSerializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.StatusUsuario;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.BuscarItemSolicitacaoChamada;
import linx.lib.model.checkin.BuscarModelosVeiculoResposta;
import linx.lib.model.checkin.BuscarServicosResposta;
import linx.lib.model.checkin.CampoChaveString;
import linx.lib.model.checkin.ItemSolicitacao;
import linx.lib.model.checkin.ModeloVeiculo;
import linx.lib.model.checkin.Pacote;
import linx.lib.model.checkin.Servico;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.model.checkin.SolicitacaoPreDeterminada;
import linx.lib.model.checkin.TipoItem;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.view.DecimalDigitsInputFilter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the PostTask listener for its own model and service searches and as the callback
 * target of ItensSolicitacaoAdapter and PacotesAdapter, so changes to the selected items arrive
 * through onAddItem, onAddPacote, onRemoveItem and onQuantidadeClick.
 */
public class ManutencaoSolicitacaoActivity extends Activity
        implements OnPostTaskListener, ItensSolicitacaoAdapter.OnItemChangeListener, PacotesAdapter.OnPacoteChangeListener {

    /**
     * Intent keys shared with the caller: the request travels in both directions under
     * EXTRA_SOLICITACAO, and EXTRA_POSICAO is read on entry and put back unchanged in the result.
     */
    public static final String EXTRA_SOLICITACAO = "solicitacao";
    public static final String EXTRA_POSICAO = "posicao";
    public static final String EXTRA_SOLICITACOES_PRE_DETERMINADAS= "solicitacoesPreDeterminadas";
    public static final String EXTRA_CODIGO_CLIENTE = "codigoCliente";
    public static final String EXTRA_CODIGO_AGENDA = "codigoAgenda";

    /**
     * Size arguments given to PopupHandler.definirTamanhoPopup for the vehicle-model popup and the
     * quantity popup, right after each popup is shown.
     */
    public static final int WIDTH_POPUP_MODELOS = 50;
    public static final int HEIGHT_POPUP_MODELOS = 80;
    public static final int HEIGHT_POPUP_QUANTIDADE_ITEM = 25;
    public static final int WIDTH_POPUP_QUANTIDADE_ITEM = 30;


    /**
     * Points at this same activity; used as the Context for adapters, popups, tasks and toasts.
     */
    private Activity manutSolicActivity;
    private LinxDmsMobileApp ldmApp;
    private FragmentManager fragManager;
    /**
     * Also this activity; handed to each PostTask so that the model and service search answers
     * reach onTaskFinished.
     */
    private OnPostTaskListener listener;

    private LinearLayout llCheckinPacote;
    private LinearLayout llCheckinServico;
    private LinearLayout llCheckinPeca;
    private ListView lvBuscarPecasSolicitacao;
    private ListView lvItensEscolhidosSolicitacao;
    private TextView etBuscarPecaSolicitacao;
    private ListView lvBuscarServicosSolicitacao;
    private ListView lvBuscarPacotesSolicitacao;
    private EditText etBuscarPacoteSolicitacao;
    private TextView etBuscarServicoSolicitacao;
    private EditText etBuscarModelosSolicitacao;
    private TextView tvPacoteBusca;
    private RespostaLogin respostaLogin;

    //Tipos de servico, usados no spinner
    private Spinner spTiposServicos;
    /**
     * Service types parsed in onCreate and their descriptions in the same order; the spinner shows
     * the descriptions and its listener maps a chosen description back to a code.
     */
    private List<TipoServico> tiposServicos;
    private List<String> descricoesTiposServicos;
    private ArrayAdapter<String> tiposServicosAdapter;
    private String descricaoTipoServicoSelecionado;

    /**
     * Rebuilt on every opening of the model popup; buildPopupModelosVeiculoView reads its views
     * from layoutPopupModelos, so it must run after buildPopupModelosVeiculo.
     */
    private View layoutPopupModelos;
    private PopupWindow popupModelos;

    private Button btConfirmar;
    private Button btCancelar;
    private EditText etQuantidadeItem;
    private TextView tvQuantidadeItemTitulo;
    private PopupWindow popupQuantidadeItem;
    private View layoutPopupQuantidadeItem;

    private EditText etAbrirPopupModeloSolicitacao;

    private List<CampoChaveString> tiposClassificacao;

    private List<CampoChaveString> listTiposClassificacao;

    private AutoCompleteTextView etSolicitacao;

    private ListView lvBuscarModelosSolicitacao;

    /**
     * Results of the latest model search; replaced by a new list and adapter each time the popup
     * opens, so results of an earlier opening are not shown again.
     */
    private List<ItemSolicitacao> modelos;
    private ItensModeloAdapter modelosAdapter;

    /**
     * Search results for parts, packages and services; each search clears and refills its list in
     * place, because the adapters hold these same list objects.
     */
    private List<ItemSolicitacao> pecas;
    private ItensSolicitacaoAdapter pecasAdapter;

    private List<Pacote> pacotes;
    private PacotesAdapter pacotesAdapter;

    private List<ItemSolicitacao> servicos;
    private ItensSolicitacaoAdapter servicosAdapter;

    /**
     * Shows solicitacao.getItensSolicitacao() itself, so every add or remove on that list must be
     * followed by notifyDataSetChanged on this adapter.
     */
    private ItensSolicitacaoAdapter itensAdapter;

    /**
     * Last vehicle model picked in the model popup.
     */
    private ItemSolicitacao itemSolicitacao;
    /**
     * Index received with the request being edited; stays 0 for a new request and is returned as
     * is on save.
     */
    private int posicao;
    private Solicitacao solicitacao;
    /**
     * Filled from the intent or left empty; their descriptions feed the autocomplete of
     * etSolicitacao.
     */
    private ArrayList<SolicitacaoPreDeterminada> solicitacoesPreDeterminadas;
    /**
     * Sub-requests of the predetermined request last picked in the autocomplete.
     */
    private List<Solicitacao> solicitacoesExtras;


    /**
     * Codes of the chosen parts, services and packages. They block picking the same code twice and
     * are kept in step with the item list by onCreate, onAddItem, onAddPacote and onRemoveItem.
     * Parts and services use separate sets, so a part and a service may share a code.
     */
    private Set<String> pecasSet;
    private Set<String> servicosSet;
    private Set<String> pacotesSet;

    private String codigoTipoClassificacao;
    private String descricaoSolicitacao;
    private Integer codigoCliente;
    private String codigoAgenda;
    /**
     * Used by buscarPacotes and buscarPecas; their subscriptions go into compositeDisposable,
     * which onDestroy disposes.
     */
    private CheckinRepository checkinRepository;
    CompositeDisposable compositeDisposable;

    /**
     * Tasks of the two searches whose answers are handled in onTaskFinished.
     */
    private PostTask buscarModelosVeiculoTask;
    private PostTask buscarServicosTask;

    private static final String MSG_BUSCAR_MODELOS_VEICULO = "Buscando modelos...";
    private static final String MSG_BUSCAR_PECAS = "Buscando peças...";
    private static final String MSG_BUSCAR_SERVICOS = "Buscando serviços...";
    private static final String MSG_BUSCAR_PACOTES = "Buscando pacotes...";

    /**
     * Reads the service-type list saved in AppPreferences, with custom adapters for dates, user
     * status and checklist type, and with lenient parsing.
     */
    Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(StatusUsuario.class, new StatusUsuarioSerializer())
            .registerTypeAdapter(TipoChecklistEnum.class, new TipoChecklistEnumSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setLenient()
            .create();

    /**
     * Order matters here: the repository and compositeDisposable exist before any search can
     * start, the code sets are filled before any add callback runs, and the adapters and
     * descricaoTipoServicoSelecionado are ready before buildView attaches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        manutSolicActivity = this;

        ldmApp = (LinxDmsMobileApp) getApplication();
        fragManager = getFragmentManager();
        listener = this;

        tiposClassificacao = new ArrayList<>();
        codigoTipoClassificacao = "";

        // Repository calls go to the base URL saved in preferences, under the /LinxDms/ path; the
        // part and package searches use it.
        checkinRepository = new CheckinRepositoryImpl(
                new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true)
                        .createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();

        carregarDadosLogin();

        if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            setTheme(R.style._AppThemeSuzuki);
        }

        Bundle extras = getIntent().getExtras();

        // Bundle.getInt gives 0 when the key is missing, so a caller that omits the client code
        // and one that sends no extras at all both yield 0.
        codigoCliente = extras != null ? extras.getInt(EXTRA_CODIGO_CLIENTE) : 0;

        //Se receber uma solicitacao, esta sera editada
        if (extras != null && extras.getParcelable(EXTRA_SOLICITACAO) != null) {
            // Editing case: position and agenda code come with the request; codigoAgenda is null
            // if the caller sent no agenda, and buscarPacotes turns that into 0.
            solicitacao = extras.getParcelable(EXTRA_SOLICITACAO);
            posicao = extras.getInt(EXTRA_POSICAO);
            codigoAgenda = extras.getString(EXTRA_CODIGO_AGENDA);
        }
        //Se não, uma será criada
        else if (extras != null && extras.getParcelable(EXTRA_SOLICITACAO) == null && extras.getString(EXTRA_CODIGO_AGENDA) != null) {
            // Reached only when the extras carry an agenda code but no request; the new request
            // starts editable and without items.
            codigoAgenda = extras.getString(EXTRA_CODIGO_AGENDA);
            solicitacao = new Solicitacao();
            solicitacao.setEditavel(true);
        } else {
            // Also covers extras that hold neither a request nor an agenda code; the empty agenda
            // code makes buscarPacotes send 0.
            solicitacao = new Solicitacao();
            solicitacao.setEditavel(true);
            codigoAgenda = "";
        }

        //Se receber as solicitacoes pre determinadas elas serao exibidas no autocomplete para adicionar
        if (extras != null && extras.getParcelableArrayList(EXTRA_SOLICITACOES_PRE_DETERMINADAS) != null)
            solicitacoesPreDeterminadas = extras.getParcelableArrayList(EXTRA_SOLICITACOES_PRE_DETERMINADAS);
        else solicitacoesPreDeterminadas = new ArrayList<>();

        // Seeds the guard sets from the items already in the request, so an edited request rejects
        // codes it already holds. Any type other than PECA counts as a service. Example: part P1,
        // service S1 in package K1 and service S2 with no package give parts {P1}, services {S1,
        // S2} and packages {K1}.
        pecasSet = new HashSet<>();
        servicosSet = new HashSet<>();
        pacotesSet = new HashSet<>();
        for (ItemSolicitacao item : solicitacao.getItensSolicitacao()) {
            if (item.getTipoItem() == TipoItem.PECA) {
                pecasSet.add(item.getCodigoItem());
            } else {
                servicosSet.add(item.getCodigoItem());
            }
            if (item.getCodigoPacote() != null && !item.getCodigoPacote().isEmpty()
                    && !pacotesSet.contains(item.getCodigoPacote()))
                pacotesSet.add(item.getCodigoPacote());
        }

        pecas = new ArrayList<>();
        servicos = new ArrayList<>();
        pacotes = new ArrayList<>();

        // The selected-items adapter wraps the request's own item list, while the other three wrap
        // the search lists; all four report back to this activity.
        itensAdapter = new ItensSolicitacaoAdapter(manutSolicActivity, this.solicitacao.getItensSolicitacao(), ItensSolicitacaoAdapter.LIST_ITEM_SELECTED, this);
        pecasAdapter = new ItensSolicitacaoAdapter(manutSolicActivity, this.pecas, ItensSolicitacaoAdapter.LIST_SEARCH_RESULT, this);
        servicosAdapter = new ItensSolicitacaoAdapter(manutSolicActivity, this.servicos, ItensSolicitacaoAdapter.LIST_SEARCH_RESULT, this);
        pacotesAdapter = new PacotesAdapter(manutSolicActivity, this.pacotes, this);

        // Inicializacao do tipo servico
        Type tipoListaTiposServicos = new TypeToken<List<TipoServico>>() {
        }.getType();
        // Service types come from a JSON list saved in AppPreferences. While the descriptions are
        // collected, the one whose code equals the request's code is remembered for the spinner's
        // first selection. If no type matches, descricaoTipoServicoSelecionado stays null.
        tiposServicos = gson.fromJson(AppPreferences.INSTANCE
                .getTipos_servicos(), tipoListaTiposServicos);
        descricoesTiposServicos = new ArrayList<>();
        for (TipoServico tipoServico : tiposServicos) {
            descricoesTiposServicos.add(tipoServico.getDescricaoTipoServico());
            if (solicitacao.getCodigoTipoServico() != null
                    && solicitacao.getCodigoTipoServico().equals(tipoServico.getCodigoTipoServico()))
                descricaoTipoServicoSelecionado = tipoServico.getDescricaoTipoServico();
        }
        tiposServicosAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, descricoesTiposServicos);
        tiposServicosAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        carregarDadosLogin();
        // Must follow the setup above, since buildView attaches these adapters and reads the
        // request.
        buildView();
    }

    /**
     * Busca os dados do login realizado no sistema
     */
    private void carregarDadosLogin() {
        // Rebuilds the login response from the data stored for the efetuarLogin operation. A JSON
        // error is shown through ErrorHandler and leaves respostaLogin as it was, which is null on
        // the first call.
        ValidadeOperacao voEfetuaLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {

            // Criando o objeto que contem todas as informacoes salvas, referente a resposta do efetuar login, sendo este o login base:
            respostaLogin = new RespostaLogin(voEfetuaLogin.getDados());

        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Para o teclado, se estiver aberto, nao permanecer nessas telas.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // etSolicitacao is created by buildView during onCreate; its window token is enough to
        // hide the keyboard for the whole window.
        imm.hideSoftInputFromWindow(etSolicitacao.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels the repository calls still running, so their callbacks do not touch
        // the views of a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_checkin_manutencao_solicitacao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow leaves like Back with no result set, so the caller receives
                // RESULT_CANCELED and the request is dropped.
                onBackPressed();
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(fragManager, "Ajuda da manutenção de solicitação do Checkin de Oficina.");
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(((LinxDMSMobile) getApplication()).getConfigClass(), manutSolicActivity, false);
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(((LinxDMSMobile) getApplication()).getLoginClass(), manutSolicActivity);
                break;
            case R.id.salvar_solicitacao_actbar:
                // Saving needs a non-blank description, which the TextWatcher on etSolicitacao
                // keeps trimmed and current. On success the whole request, items included, goes
                // back in the result intent together with the unchanged position, and the screen
                // closes.
                if (solicitacao.getDescricaoSolicitacao() == null || solicitacao.getDescricaoSolicitacao().trim().length() == 0) {
                    DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Para poder salvar uma solicitação, esta deve conter ao menos uma descrição.",
                            null);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_SOLICITACAO, solicitacao);
                    intent.putExtra(EXTRA_POSICAO, posicao);
                    ManutencaoSolicitacaoActivity.this.setResult(RESULT_OK, intent);
                    ManutencaoSolicitacaoActivity.this.finish();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Inflates the layout and binds every widget to the state prepared in onCreate. All lookups
     * use the activity layout, so this runs after setContentView, once per creation.
     */
    private void buildView() {
        setContentView(R.layout.checkin_manutencao_solicitacao_activity);
        ActionBar actionbar = getActionBar();
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE |
                                    ActionBar.DISPLAY_SHOW_CUSTOM);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle("Checkin de Oficina - Solicitação");
        BandeiraActionbarUtil.setBandeiraActionbar(actionbar, LinxDMSMobile.getFilial().getBandeira());
        if(PreferenceHelper.isViewDemo(getApplicationContext())) actionbar.setSubtitle("DEMO");


        llCheckinPacote = (LinearLayout)findViewById(R.id.ll_checkin_pacote);
        llCheckinServico = (LinearLayout)findViewById(R.id.ll_checkin_servico);
        llCheckinPeca = (LinearLayout)findViewById(R.id.ll_checkin_peca);
        tvPacoteBusca = (TextView) findViewById(R.id.tv_checkin_buscar_pacote_text);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthScreen = displayMetrics.widthPixels;

        // Na Apollo, a busca de pacotes e identificada como "Kit".
        String dev = PreferenceHelper.getDevDms(this);
        if(dev.equals("Apollo")) {
            tvPacoteBusca.setText("Kit:");
        }

        // Deixando todos os itens da manutencao do mesmo tamanho, ficando um do lado do outro, preenchendo toda a tela.
        int widthLL = (widthScreen/100) * 40;
        // widthLL uses integer division before scaling: a 1080 px screen gives 1080/100 = 10,
        // times 40 = 400 px per panel, where 40 percent would be 432. All three panels get this
        // same width.
        llCheckinPacote.setLayoutParams(new LinearLayout.LayoutParams(widthLL, ViewGroup.LayoutParams.MATCH_PARENT));
        llCheckinServico.setLayoutParams(new LinearLayout.LayoutParams(widthLL, ViewGroup.LayoutParams.MATCH_PARENT));
        llCheckinPeca.setLayoutParams(new LinearLayout.LayoutParams(widthLL, ViewGroup.LayoutParams.MATCH_PARENT));

        spTiposServicos = (Spinner) findViewById(R.id.sp_tipos_servicos);
        spTiposServicos.setAdapter(tiposServicosAdapter);
        // Preselects the type that onCreate matched to the request's code; a new request has no
        // code and keeps the spinner's default position.
        if(solicitacao.getCodigoTipoServico() !=null){
            spTiposServicos.setSelection(tiposServicosAdapter.getPosition(descricaoTipoServicoSelecionado));
        }
        spTiposServicos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Maps the chosen description back to its code and stores it on the request. If
                // two types shared a description, the later one in the list would win.
                descricaoTipoServicoSelecionado = tiposServicosAdapter.getItem(pos);
                for(TipoServico tipoServico: tiposServicos){
                    if(descricaoTipoServicoSelecionado.equals(tipoServico.getDescricaoTipoServico()))
                        solicitacao.setCodigoTipoServico(tipoServico.getCodigoTipoServico());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etSolicitacao = (AutoCompleteTextView)findViewById(R.id.et_checkin_solicitacao);
        // Starts from the stored description; the watcher below then mirrors every edit into the
        // request.
        etSolicitacao.setText(solicitacao.getDescricaoSolicitacao());
        etSolicitacao.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    resultado = true;
                }

                return resultado;
            }
        });
        etSolicitacao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text, so a description of only spaces counts as empty when
                // saving.
                solicitacao.setDescricaoSolicitacao(s.toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The autocomplete offers the descriptions of the predetermined requests received in the
        // intent; with none received it offers nothing.
        List<String> items = new ArrayList<>();
        for(SolicitacaoPreDeterminada sol : solicitacoesPreDeterminadas){
            items.add(sol.getDescricaoSolicitacao());
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this, R.layout.autocomplete_custom_layout, items);

        etSolicitacao.setAdapter(adapter);
        etSolicitacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Finds the predetermined request by comparing its description with the tapped
                // row's text; if several share a description, the last one in the list wins. If
                // none matches, the new empty SolicitacaoPreDeterminada supplies the description
                // and sub-requests.
                SolicitacaoPreDeterminada selectedItem = new SolicitacaoPreDeterminada();
                for(SolicitacaoPreDeterminada sol : solicitacoesPreDeterminadas){
                    if(sol.getDescricaoSolicitacao().equals(((TextView)view).getText()))
                        selectedItem = sol;
                }
                descricaoSolicitacao = selectedItem.getDescricaoSolicitacao();
                solicitacoesExtras = selectedItem.getSolicitacoes();
                solicitacao.setDescricaoSolicitacao(descricaoSolicitacao);
            }
        });

        // Ao confirmar o texto da solicitacao (etSolicitacao), o teclado e fechado e os pacotes sao buscados.
        etSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    buscarPacotes();
                    resultado = true;
                }

                return resultado;
            }
        });




        // Looked up here, ahead of its listener setup, because the model hint below changes its
        // focus settings.
        etAbrirPopupModeloSolicitacao = (EditText)findViewById(R.id.et_abrir_popup_modelo_solicitacao);
        etBuscarServicoSolicitacao =(TextView)findViewById(R.id.et_buscar_servico_solicitacao);

        //Mostra o modelo do veiculo salvo nas preferencias, que sera enviado na busca.
        //Priorizando primeiro pelo campo descricao, para depois pelo campo codigo
        String codigoModeloVeiculoHint = PreferenceHelper.getCodigoModeloVeiculo(getApplicationContext());
        String descricaoModeloVeiculoHint = PreferenceHelper.getDescricaoModeloVeiculo(getApplicationContext());
        if(!descricaoModeloVeiculoHint.isEmpty()){
            etAbrirPopupModeloSolicitacao.setText(descricaoModeloVeiculoHint);
            etBuscarServicoSolicitacao.setFocusable(true);
            etBuscarServicoSolicitacao.setFocusableInTouchMode(true);
        }else if(!codigoModeloVeiculoHint.isEmpty()){
            etAbrirPopupModeloSolicitacao.setText(codigoModeloVeiculoHint);
            etBuscarServicoSolicitacao.setFocusable(true);
            etBuscarServicoSolicitacao.setFocusableInTouchMode(true);
        }

        // Order matters: buildPopupModelosVeiculo creates and shows the popup and sets
        // layoutPopupModelos, and both the sizing call and buildPopupModelosVeiculoView then rely
        // on it.
        etAbrirPopupModeloSolicitacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildPopupModelosVeiculo();
                PopupHandler.definirTamanhoPopup(manutSolicActivity, WIDTH_POPUP_MODELOS, HEIGHT_POPUP_MODELOS, popupModelos);
                buildPopupModelosVeiculoView();
            }
        });

        // Inicio: O texto digitado nesse editText (etBuscarPacoteSolicitacao) sera usado na
        // busca dos pacotes.
        etBuscarPacoteSolicitacao = (EditText)findViewById(R.id.et_checkin_buscar_pacote_solicitacao);
        // The search key runs buscarPacotes with this field's text and the saved model code.
        etBuscarPacoteSolicitacao.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etBuscarPacoteSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    buscarPacotes();
                    resultado = true;
                }

                return resultado;
            }
        });
        // Fim: O texto digitado nesse editText (etBuscarPacoteSolicitacao) sera usado na
        // busca dos pacotes.

        // Inicio: O texto digitado nesse editText (etBuscarServicoSolicitacao) sera usado na
        //busca dos servicos
        etBuscarServicoSolicitacao.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Search on the service field sends its text with the model code saved in preferences; the
        // results arrive in onTaskFinished.
        etBuscarServicoSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    buscarServicos();
                    resultado = true;
                }

                return resultado;
            }
        });
        // Fim: O texto digitado nesse editText (etBuscarServicoSolicitacao) sera usado na busca dos servicos.

        // Inicio: O texto digitado nesse editText (etBuscarPecaSolicitacao) sera usado na
        //busca de pecas
        etBuscarPecaSolicitacao = (TextView)findViewById(R.id.etBuscarPecaSolicitacao);
        etBuscarPecaSolicitacao.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Search on the part field runs buscarPecas, which ignores blank text.
        etBuscarPecaSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    buscarPecas();
                    resultado = true;
                }

                return resultado;
            }
        });
        // Fim: O texto digitado nesse editText (etBuscarPecaSolicitacao) sera usado na busca de pecas.

        // Inicio: ListView de resultados de busca (peças)
        lvBuscarPecasSolicitacao = (ListView)findViewById(R.id.lv_buscar_pecas_solicitacao);
        lvBuscarPecasSolicitacao.setAdapter(pecasAdapter);
        // Fim: ListView de resultados de busca (peças)

        // Inicio: ListView que contem os pacotes
        lvBuscarPacotesSolicitacao = (ListView)findViewById(R.id.lv_buscar_pacote_solicitacao);
        lvBuscarPacotesSolicitacao.setAdapter(pacotesAdapter);
        // Fim: ListView que contem os pacotes

        // Inicio: ListView de resultados de busca (serviços)
        lvBuscarServicosSolicitacao = (ListView)findViewById(R.id.lv_buscar_servicos_solicitacao);
        lvBuscarServicosSolicitacao.setAdapter(servicosAdapter);
        // Fim: ListView de resultados de busca (serviços)

        // Inicio: ListView de itens escolhidos pelo usuário.
        lvItensEscolhidosSolicitacao = (ListView)findViewById(R.id.lv_itens_escolhidos_solicitacao);
        // Each of these adapters was given this activity as listener in onCreate, which is how
        // their rows reach the add, remove and quantity callbacks below.
        lvItensEscolhidosSolicitacao.setAdapter(itensAdapter);
        // Fim: ListView de itens escolhidos pelo usuário.

    }

    /**
     * Inflates the model-search layout, wraps it in a new focusable PopupWindow and shows it
     * centred on screen at once. INPUT_METHOD_NEEDED lets the keyboard open for the search field
     * inside the popup. Every call builds a new popup and layout.
     */
    private void buildPopupModelosVeiculo() {
        RelativeLayout llBuscaModelos = (RelativeLayout)findViewById(R.id.llBuscaModelosPopUp);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layoutPopupModelos = layoutInflater.inflate(R.layout.checkin_busca_modelos_veiculo_popup, llBuscaModelos);
        popupModelos = new PopupWindow(this);
        popupModelos.setContentView(layoutPopupModelos);
        popupModelos.setFocusable(true);
        popupModelos.setBackgroundDrawable(new BitmapDrawable());
        popupModelos.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupModelos.showAtLocation(layoutPopupModelos, Gravity.CENTER, 0, 0);
    }

    /**
     * Monta a view do popup de busca dos modelos de veiculos.
     */
    private void buildPopupModelosVeiculoView() {
        // onTaskFinished fills whatever modelos holds when the answer arrives, so a model search
        // result lands in the popup that is open at that moment.
        modelos = new ArrayList<>();
        modelosAdapter = new ItensModeloAdapter(manutSolicActivity, modelos);

        // Inicio: O texto digitado nesse editText (etBuscarModelosSolicitacao) sera usado na
        // busca dos modelos de veiculos.
        etBuscarModelosSolicitacao = (EditText)layoutPopupModelos.findViewById(R.id.etBuscarModeloSolicitacao);
        etBuscarModelosSolicitacao.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etBuscarModelosSolicitacao.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean resultado = false;

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //Esconde o teclado
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Model searches start only from this field inside the popup, so modelos and
                    // modelosAdapter already exist when onTaskFinished fills them.
                    buscarModelosVeiculo();
                    resultado = true;
                }

                return resultado;
            }
        });
        // Fim: O texto digitado nesse editText (etBuscarModelosSolicitacao) sera usado na
        // busca dos modelos de veiculos.

        // Inicio: ListView de modelos de veiculos.
        lvBuscarModelosSolicitacao = (ListView)layoutPopupModelos.findViewById(R.id.lvBuscarModelosSolicitacao);
        lvBuscarModelosSolicitacao.setAdapter(modelosAdapter);
        lvBuscarModelosSolicitacao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The picked model is saved in preferences. buscarServicos and buscarPacotes read
                // its code, and buildView reads it back on the next opening. The popup then
                // closes, and focus moves to the service search field.
                itemSolicitacao = (ItemSolicitacao) lvBuscarModelosSolicitacao .getItemAtPosition(position);
                //Guardando nas prefs o modelo escolhido.
                PreferenceHelper.setCodigoModeloVeiculo(getApplicationContext(), itemSolicitacao.getCodigoItem());
                PreferenceHelper.setDescricaoModeloVeiculo(getApplicationContext(), itemSolicitacao.getDescricaoItem());
                popupModelos.dismiss();
                etAbrirPopupModeloSolicitacao.setText(itemSolicitacao.getDescricaoItem());
                etBuscarServicoSolicitacao.setFocusable(true);
                etBuscarServicoSolicitacao.setFocusableInTouchMode(true);
                etBuscarServicoSolicitacao.requestFocus();
            }
        });
        // Fim: ListView de modelos de veículos.
    }

    /**
     * Metodo que realiza a busca dos modelos de veiculos.
     */
    private void buscarModelosVeiculo() {
        String descricaoItem = etBuscarModelosSolicitacao.getText().toString().trim();

        // Blank text sends nothing. Otherwise the branch and text are posted as JSON under
        // BUSCAR_MODELOS_VEICULO_CHECKIN; if building the JSON fails, the error is shown and no
        // request is sent.
        if(descricaoItem.length() > 0) {
            BuscarItemSolicitacaoChamada chamada = new BuscarItemSolicitacaoChamada();
            chamada.setFilial(LinxDMSMobile.getFilial());
            chamada.setDescricao(descricaoItem);

            try {
                buscarModelosVeiculoTask = new PostTask(manutSolicActivity, listener, chamada.toJson().toString(),
                        Service.Operation.BUSCAR_MODELOS_VEICULO_CHECKIN, MSG_BUSCAR_MODELOS_VEICULO);
                buscarModelosVeiculoTask.execute();
            } catch (JSONException e) {
                ErrorHandler.handle(fragManager, e);
            }
        }
    }

    /**
     * Unlike the other searches, this one runs even with empty search text. It shows the progress
     * dialog first, and the dialog is closed on error or on completion. Company, branch and agenda
     * codes are parsed with Integer.parseInt, so they must hold plain digits. A screen opened
     * without an agenda code (empty or null) sends agenda 0.
     */
    private void buscarPacotes() {

        DialogHelper.showProgressDialog(getFragmentManager(), MSG_BUSCAR_PACOTES);
        // Search text and model code are sent as they are, empty values included, together with
        // the request's service type and the client code from the intent.
        String pesquisaKit = etBuscarPacoteSolicitacao.getText().toString().trim();
        //Obtem das preferencias o modelo escolhido.
        String codigoModeloVeiculo = PreferenceHelper.getCodigoModeloVeiculo(getApplicationContext());

        // Runs on the io scheduler and delivers on the main thread, where the list and adapter may
        // be touched; the subscription is kept in compositeDisposable.
        compositeDisposable.add(checkinRepository.obterKits(new ObterKitsParametros(Integer.parseInt(LinxDMSMobile.getFilial().getCodigoEmpresa()),
                Integer.parseInt(LinxDMSMobile.getFilial().getCodigoRevenda()), pesquisaKit, codigoModeloVeiculo, solicitacao.getCodigoTipoServico(), codigoCliente,
                codigoAgenda == null || codigoAgenda.isEmpty() ? 0 : Integer.parseInt(codigoAgenda)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        obterKitsRespostas -> {
                            // An empty answer leaves the previous packages in place; any other
                            // answer rebuilds the list from its kits.
                            if(!obterKitsRespostas.isEmpty()){
                                List<ItemSolicitacao> servicosKit = new ArrayList<>();
                                pacotes.clear();
                                Pacote pacote;
                                // Each kit becomes one Pacote whose items are its parts followed
                                // by its services. servicosKit is reused: addAll copies its
                                // entries into the package before clear runs, so clearing does not
                                // empty the package. Example: a kit with two parts and one service
                                // gives a package of three items, parts first, coded by the kit
                                // number as text.
                                for(ObterKitsResposta resposta : obterKitsRespostas){
                                    pacote = new Pacote();
                                    for(PecasKit peca : resposta.getPecas()){
                                        servicosKit.add(new ItemSolicitacao(peca));
                                    }
                                    for(ServicosKit servico : resposta.getServicos()){
                                        servicosKit.add(new ItemSolicitacao(servico));
                                    }
                                    pacote.getItensSolicitacao().addAll(servicosKit);
                                    pacote.setCodigoPacote(resposta.getKit().toString());
                                    pacote.setDescricao(resposta.getDescricao());
                                    pacote.setValor(resposta.getValorTotal());

                                    pacotes.add(pacote);
                                    servicosKit.clear();
                                }
                            }
                            // Runs on every answer, empty ones included.
                            pacotesAdapter.notifyDataSetChanged();
                        },
                        throwable -> {
                            // On error the dialog is closed here, because no completion callback
                            // follows an error.
                            ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                            DialogHelper.dismissProgressDialog(getFragmentManager());
                        },
                        () -> DialogHelper.dismissProgressDialog(getFragmentManager())
                ));


    }

    /**
     * Metodo que realiza a busca de pecas, se o texto para buscar nao for vazio.
     */
    private void buscarPecas() {
        String pBusca = etBuscarPecaSolicitacao.getText().toString().trim();

        if (pBusca.length() > 0) {
            // The dialog is closed by either the error or the completion callback below.
            DialogHelper.showProgressDialog(getFragmentManager(), "Processando...");

            // Company, branch and the check-in code from preferences are parsed as integers; the
            // last two arguments are fixed at null and false.
            compositeDisposable.add(checkinRepository.buscarPeca(new BuscarPecasParametros(Integer.parseInt(LinxDMSMobile.getFilial().getCodigoEmpresa()),
                    Integer.parseInt(LinxDMSMobile.getFilial().getCodigoRevenda()),
                    Integer.parseInt(PreferenceHelper.getCodigoCheckin(this)),
                    pBusca, null, false))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            pecasResposta -> {
                                // Earlier results are replaced only once an answer arrives; each
                                // core Peca is rebuilt as a check-in item.
                                pecas.clear();
                                for(Peca peca : pecasResposta){
                                    // The core Peca is converted into the checkin Peca that
                                    // ItemSolicitacao accepts.
                                    pecas.add(new ItemSolicitacao(new linx.lib.model.checkin.Peca(
                                            peca.getCodigoPeca(),
                                            peca.getCodigoPecaPublico(),
                                            peca.getDescricao(),
                                            Double.valueOf(peca.getValorUnitario()),
                                            peca.getQuantidade()
                                    )));
                                }

                               pecasAdapter.notifyDataSetChanged();
                            },
                            throwable -> {
                                // On error the user sees both a toast and the ErrorHandler
                                // message, and the dialog is closed since no completion follows.
                                Toast.makeText(ManutencaoSolicitacaoActivity.this, "Não foi possivel carregar a lista de peças",
                                        Toast.LENGTH_LONG).show();
                                ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                                DialogHelper.dismissProgressDialog(getFragmentManager());
                            },
                            () -> DialogHelper.dismissProgressDialog(getFragmentManager())
                    ));
        }
    }

    /**
     * Metodo que realiza a busca de servicos.
     */
    private void buscarServicos() {
        String descricaoItem = etBuscarServicoSolicitacao.getText().toString().trim();
        // Blank text sends nothing. Otherwise the branch, the text and the saved model code are
        // posted as JSON under BUSCAR_SERVICOS_CHECKIN.
        if(descricaoItem.length() > 0) {
            //Obtem das preferencias o modelo escolhido.
            String codigoModeloVeiculo = PreferenceHelper.getCodigoModeloVeiculo(getApplicationContext());
            BuscarItemSolicitacaoChamada chamada = new BuscarItemSolicitacaoChamada();
            chamada.setFilial(LinxDMSMobile.getFilial());
            chamada.setDescricao(descricaoItem);
            chamada.setCodigoModeloVeiculo(codigoModeloVeiculo);
            try {
                buscarServicosTask = new PostTask(manutSolicActivity, listener, chamada.toJson().toString(),
                        Service.Operation.BUSCAR_SERVICOS_CHECKIN, MSG_BUSCAR_SERVICOS);
                buscarServicosTask.execute();
            } catch (JSONException e) {
                ErrorHandler.handle(fragManager, e);
            }
        }
    }

    @Override
    public void onTaskFinished(String result, Object response, Service.Operation operation, boolean isSucessful) {

        // Failed or null answers are ignored here. A body whose status is not ok is reported as a
        // ServiceException and leaves the current list untouched, and a malformed body is reported
        // as a JSONException. Only an ok answer clears and refills its list.
        if(isSucessful && result != null) {
            switch (operation) {
                case BUSCAR_MODELOS_VEICULO_CHECKIN:
                    try {
                        BuscarModelosVeiculoResposta buscarModelosVeiculoResposta = new BuscarModelosVeiculoResposta(new JSONObject(result));
                        if(buscarModelosVeiculoResposta.getResposta().isOk()) {
                            //UPDATE LIST
                            modelos.clear();

                            // Each model is wrapped as an ItemSolicitacao, the element type
                            // ItensModeloAdapter shows.
                            for(ModeloVeiculo modeloVeiculo : buscarModelosVeiculoResposta.getModelos()){
                                //Convertendo o objeto modelo em um item.
                                modelos.add(new ItemSolicitacao(modeloVeiculo));
                            }
                            modelosAdapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handle(fragManager, new ServiceException(buscarModelosVeiculoResposta.getResposta()));
                        }
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                    break;
                case BUSCAR_SERVICOS_CHECKIN:
                    try {
                        BuscarServicosResposta buscarServicosResposta = new BuscarServicosResposta(new JSONObject(result));
                        if(buscarServicosResposta.getResposta().isOk()) {
                            //UPDATE LIST
                            servicos.clear();

                            // Services are wrapped the same way, so the search list and the
                            // selected list share one item type.
                            for(Servico servico : buscarServicosResposta.getServicos()){
                                //Convertendo o objeto servico em um item.
                                servicos.add(new ItemSolicitacao(servico));
                            }
                            servicosAdapter.notifyDataSetChanged();
                        } else {
                            ErrorHandler.handle(fragManager, new ServiceException(buscarServicosResposta.getResposta()));

                        }
                    } catch (JSONException e) {
                        ErrorHandler.handle(fragManager, e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A package whose code is already recorded is refused with a toast. Otherwise its code is
     * recorded, and its own item objects are appended to the request as they come, with no check
     * against pecasSet or servicosSet; their codes are then recorded.
     */
    @Override public void onAddPacote(Pacote pacote) {
        if(pacotesSet.contains(pacote.getCodigoPacote())) {
            Toast.makeText(manutSolicActivity, "O pacote '" + pacote.getDescricao() + "' já foi selecionado.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            pacotesSet.add(pacote.getCodigoPacote());
        }

        for(ItemSolicitacao itemPacoteEscolhido : pacote.getItensSolicitacao()) {
            if(itemPacoteEscolhido.tipoItem.equals(TipoItem.PECA)) {
                pecasSet.add(itemPacoteEscolhido.getCodigoItem());
            } else {
                servicosSet.add(itemPacoteEscolhido.getCodigoItem());
            }

            // Mantem a quantidade definida no pacote.
            itemPacoteEscolhido.setQuantidadeItem(itemPacoteEscolhido.getQuantidadeItem());

            solicitacao.getItensSolicitacao().add(itemPacoteEscolhido);
            // Scrolls to the newest item on each pass; the adapter is notified once, after the
            // loop.
            lvItensEscolhidosSolicitacao.setSelection(solicitacao.getItensSolicitacao().size()-1);
        }
        itensAdapter.notifyDataSetChanged();
    }

    @Override public void onAddItem(ItemSolicitacao item) {
        // Refuses an item whose code already sits in the set of its type, parts in pecasSet and
        // everything else in servicosSet.
        if(item.getTipoItem() == TipoItem.PECA) {
            if(pecasSet.contains(item.getCodigoItem())) {
                Toast.makeText(manutSolicActivity,
                        "O item '" + item.getDescricaoItem() + "' já foi selecionado.",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                pecasSet.add(item.getCodigoItem());
            }
        } else {
            if(servicosSet.contains(item.getCodigoItem())) {
                Toast.makeText(manutSolicActivity,
                        "O item '" + item.getDescricaoItem() + "' já foi selecionado.",
                        Toast.LENGTH_SHORT).show();
                return;
            } else {
                servicosSet.add(item.getCodigoItem());
            }
        }

        // Any newly added item starts at quantity 1, whatever it carried from the search, and the
        // list scrolls to it.
        int quantidade = 1;
        item.setQuantidadeItem(String.valueOf(quantidade));
        solicitacao.getItensSolicitacao().add(item);
        itensAdapter.notifyDataSetChanged();
        lvItensEscolhidosSolicitacao.setSelection(solicitacao.getItensSolicitacao().size()-1);
    }

    @Override public void onRemoveItem(final ItemSolicitacao item) {
        // The item's code leaves its set before the item leaves the list.
        if(item.getTipoItem() == TipoItem.PECA) {
            pecasSet.remove(item.getCodigoItem());
        } else {
            servicosSet.remove(item.getCodigoItem());
        }
        solicitacao.getItensSolicitacao().remove(item);

        // Looks for the other items that carry the same non-empty package code. Example: package K
        // with items A, B and C; removing A finds B and C and asks whether to remove them too. Yes
        // removes B, C, their codes and K. No keeps them, and K stays in pacotesSet, so K cannot
        // be added again while they remain.
        String codigoPacote = item.getCodigoPacote();
        final List<ItemSolicitacao> itensMesmoPacoteRemover = new ArrayList<>();
        for(ItemSolicitacao itemMesmoPacote : solicitacao.getItensSolicitacao()) {
            if(itemMesmoPacote.getCodigoPacote() != null && itemMesmoPacote.getCodigoPacote().equals(codigoPacote) && !itemMesmoPacote.getCodigoPacote().isEmpty()) {
                itensMesmoPacoteRemover.add(itemMesmoPacote);
            }
        }
        // The dialog does not block: the refresh and toast below run at once, and the Yes handler
        // refreshes again after its own removals.
        if(itensMesmoPacoteRemover.size() > 0) {
            new AlertDialog.Builder(ManutencaoSolicitacaoActivity.this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage("Deseja remover todos os itens do mesmo pacote?")
                    .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            solicitacao.getItensSolicitacao().removeAll(itensMesmoPacoteRemover);
                            for(ItemSolicitacao itemRemovido : itensMesmoPacoteRemover) {
                                if(itemRemovido.getTipoItem() == TipoItem.PECA) {
                                    pecasSet.remove(itemRemovido.getCodigoItem());
                                } else {
                                    servicosSet.remove(itemRemovido.getCodigoItem());
                                }
                            }
                            // The list is non-empty here and all its entries share one package
                            // code, so the first entry stands for all of them.
                            if(!itensMesmoPacoteRemover.get(0).getCodigoPacote().isEmpty())
                                pacotesSet.remove(itensMesmoPacoteRemover.get(0).getCodigoPacote());
                            itensAdapter.notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();
        } else {
            // With no other item in the package, its code is dropped; for an item without a
            // package the code is null or empty, which was never recorded, so nothing changes.
            pacotesSet.remove(codigoPacote);
        }
        itensAdapter.notifyDataSetChanged();
        Toast.makeText(manutSolicActivity, "O item '" + item.getDescricaoItem() + "' foi removido.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same order as the model popup: build and show, then size, then fill the views that the first
     * step inflated.
     */
    @Override public void onQuantidadeClick(ItemSolicitacao item) {
        buildPopupQuantidadeItem();
        PopupHandler.definirTamanhoPopup(manutSolicActivity, WIDTH_POPUP_QUANTIDADE_ITEM, HEIGHT_POPUP_QUANTIDADE_ITEM, popupQuantidadeItem);
        buildPopupQuantidadeItemView(item);
    }

    /**
     * Shows a new focusable popup centred on screen and moved 100 px up by the y offset; each
     * click builds a fresh one.
     */
    private void buildPopupQuantidadeItem() {
        LinearLayout llCheckinQuantidade = (LinearLayout)findViewById(R.id.ll_checkin_quantidade_item);
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        layoutPopupQuantidadeItem = layoutInflater.inflate(R.layout.checkin_quantidade_item_popup, llCheckinQuantidade);

        popupQuantidadeItem = new PopupWindow(this);
        popupQuantidadeItem.setContentView(layoutPopupQuantidadeItem);
        popupQuantidadeItem.setFocusable(true);
        popupQuantidadeItem.setBackgroundDrawable(new BitmapDrawable());
        popupQuantidadeItem.showAtLocation(layoutPopupQuantidadeItem, Gravity.CENTER, 0, -100);
    }

    private void buildPopupQuantidadeItemView(final ItemSolicitacao item) {
        tvQuantidadeItemTitulo = (TextView) layoutPopupQuantidadeItem.findViewById(R.id.tv_checkin_quantidade_titulo);
        tvQuantidadeItemTitulo.setText(item.getDescricaoItem());

        etQuantidadeItem = (EditText) layoutPopupQuantidadeItem.findViewById(R.id.et_checkin_quantidade_item);
        // Shows the item's current quantity with the cursor placed at its end.
        etQuantidadeItem.setText(String.valueOf(item.getQuantidadeItem()));
        etQuantidadeItem.setSelection(etQuantidadeItem.getText().length());
        etQuantidadeItem.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        btConfirmar = (Button) layoutPopupQuantidadeItem.findViewById(R.id.bt_checkin_quantidade_item_confirmar);
        btCancelar = (Button) layoutPopupQuantidadeItem.findViewById(R.id.bt_checkin_quantidade_item_cancelar);
        btConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The setter can throw NumberFormatException; dismiss sits after it inside the
                    // try, so invalid input keeps the popup open and shows a toast.
                    item.setQuantidadeItem(etQuantidadeItem.getText().toString());
                    itensAdapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(btConfirmar.getWindowToken(), 0);
                    popupQuantidadeItem.dismiss();
                } catch(NumberFormatException e) {
                    Toast.makeText(manutSolicActivity, "Quantidade inválida!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by cancel leaves the item's quantity untouched.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btCancelar.getWindowToken(), 0);
                popupQuantidadeItem.dismiss();
            }
        });
    }

    /**
     * Declares one method returning predetermined requests, the same type this screen receives
     * under EXTRA_SOLICITACOES_PRE_DETERMINADAS.
     */
    public interface ManutencaoListener{
        ArrayList<SolicitacaoPreDeterminada> getSolicitacoesPreDefinidas();
    }

    /**
     * Empty when the screen opened with neither a request nor an agenda code, null when editing a
     * request whose caller sent no agenda, otherwise the agenda code from the intent.
     */
    public String getCodigoAgenda() {
        return codigoAgenda;
    }
}
