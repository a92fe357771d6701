/*
 * Runs a workshop check-in screen. It creates a check-in on the server or loads an existing one,
 * shows it under four action-bar tabs, checks the entries and sends them back. The tab fragments
 * read and write this activity's fields through the listener getters and on...Changed callbacks.
 * Every PostTask call returns through onTaskFinished, which switches on the operation and often
 * starts the next call, so the steps run as a chain: create or load, then the OS category list,
 * then save, PDF, service order, printing and entry note. With an Agenda extra the check-in
 * belongs to a schedule; without one it is a walk-in ("passante") built from separate extras.
 * Vehicle, client and entry-note calls go through CheckinRepository as RxJava streams. The
 * activity finishes when impressoesPendentes and isExecutandoGeraNotaEntradaVeiculo show that
 * printing and the entry note are done.
 */
package br.com.belrelia.checkin;

import android.Manifest;
import android.app.ActionBar;
import android.app.ActionBar.Tab;
import android.app.ActionBar.TabListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;
import br.linx.dmscore.model.checkin.buscarVeiculoCheckin.BuscarVeiculoParametros;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoChecklistEnum;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoServico;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.oficina.checkin.GeraNotaEntradaVeiculoParametros;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSDialogHelper;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.exceptions.Linx412Exception;
import br.linx.dmscore.util.exceptions.LinxDialogConfirmationException;
import br.linx.dmscore.util.extensions.StringUtil;
import br.linx.dmscore.util.print.PrintPDFUtil;
import br.linx.dmscore.util.print.PrintPdfAdapter;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.StatusUsuarioSerializer;
import br.linx.dmscore.util.serializers.TipoChecklistEnumSerializer;
import br.linx.dmscore.views.oficina.ValorVeiculoPopup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.CamposChave;
import linx.lib.model.Filial;
import linx.lib.model.Prisma;
import linx.lib.model.StatusUsuario;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.BuscarPrismasResposta;
import linx.lib.model.checkin.CarregarCheckinChamada;
import linx.lib.model.checkin.CarregarCheckinResposta;
import linx.lib.model.checkin.CarregarCheckoutChamada;
import linx.lib.model.checkin.CarregarCheckoutResposta;
import linx.lib.model.checkin.CarregarRegrasItensCheckinResposta;
import linx.lib.model.checkin.CategoriaOS;
import linx.lib.model.checkin.Checkin;
import linx.lib.model.checkin.CheckinPassante;
import linx.lib.model.checkin.DescricaoProblemaCheckout;
import linx.lib.model.checkin.Evidencia;
import linx.lib.model.checkin.GeraOSChamada;
import linx.lib.model.checkin.GeraOSResposta;
import linx.lib.model.checkin.ImprimeOS;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.ItemChecklistCategoria;
import linx.lib.model.checkin.ItemChecklistCheckout;
import linx.lib.model.checkin.ItemRegraCheckin;
import linx.lib.model.checkin.ItemRegraCheckinItem;
import linx.lib.model.checkin.ListaCategoriaOSChamada;
import linx.lib.model.checkin.ListaCategoriaOSResposta;
import linx.lib.model.checkin.ManterCheckinChamada;
import linx.lib.model.checkin.ManterCheckinResposta;
import linx.lib.model.checkin.NivelCombustivel;
import linx.lib.model.checkin.PdfCheckin;
import linx.lib.model.checkin.PdfCheckinResposta;
import linx.lib.model.checkin.PdfCheckout;
import linx.lib.model.checkin.PdfOSResposta;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.model.checkin.SolicitacaoAssociada;
import linx.lib.model.checkin.SolicitacaoPreDeterminada;
import linx.lib.model.checkin.VeiculoCheckin;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.NetworkHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the listener interfaces of the tab fragments and of the request-maintenance screen.
 * Those screens pull data through the getters below and push edits through the on...Changed
 * callbacks. The many fields form a working copy of the check-in. prepareCheckinForSending or
 * prepareCheckinPassanteForSending copies it into checkin just before each save, and getCheckin
 * does the same.
 */
@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored", "UnusedParameters"})
public class CheckinActivity extends Activity implements OnPostTaskListener, ChecklistFragment.ChecklistListener, SolicitacoesFragment.SolicitacoesListener, EvidenciasFragment.EvidenciasListener, ResumoFragment.ResumoListener, ManutencaoSolicitacaoActivity.ManutencaoListener {
    // Intent keys. EXTRA_CONSULTOR is the same key as the "consultor" extra read in onCreate, so
    // both reads return the same parcel.
    public static final String EXTRA_CODIGO_CHECKIN = "codigo_checkin";
    public static final String EXTRA_AGENDA = "agenda";
    public static final String EXTRA_CONSULTOR = "consultor";
    // Evidence part code whose description is set to DESCRICAO_PARTE_VEICULO_DOCUMENTACAO when a
    // loaded check-in is processed. That assignment runs after the vehicle-part lookup, so it
    // overrides any name found there.
    public static final int CODIGO_PARTE_VEICULO_DOCUMENTACAO = 169;
    public static final String DESCRICAO_PARTE_VEICULO_DOCUMENTACAO = "Documentação";
    protected static final String SOLICITACOES_PRE_DETERMINADAS = "SolicitacoesPreDeterminadas";
    protected static final String TIPOS_SERVICOS = "TiposServicos";
    // Check-in code that means none exists yet. gerenciarServicosCheckin creates the check-in when
    // codigoCheckin equals it. The MANTER_CHECKIN handler treats any reply that arrives while the
    // code still equals it as the creation reply.
    protected static final int CODIGO_CHECKIN_NULO = 0;
    private static final String ITENS_CHECKLIST_CATEGORIAS = "ItensChecklistCategorias";
    private static final String ITENS_CHECKLIST = "ItensChecklist";
    private static final String TIPOS_VEICULOS = "TiposVeiculos";

    // Tags given to the tab fragments in buildTabs. TAG_CHECKLIST_FRAGMENT is also used to find
    // the checklist fragment again when the item rules arrive.
    private static final String TAG_ORCAMENTO_FRAGMENT = "orcamento";
    private static final String TAG_EVIDENCIAS_FRAGMENT = "evidencias";
    private static final String TAG_RESUMO_FRAGMENT = "resumo";
    private static final String TAG_SOLICITACOES_FRAGMENT = "solicitacoes";
    private static final String TAG_CHECKLIST_FRAGMENT = "checklist";

    // Progress texts passed to PostTask. manterCheckin shows the first for mode "A" and the second
    // for any other mode.
    private static final String MSG_MANTER_CHECKIN_ALTERAR = "Enviando o checkin...";
    private static final String MSG_MANTER_CHECKIN_INCLUIR = "Iniciando o checkin...";
    private static final String MSG_CARREGAR_CHECKIN = "Carregando checkin...";
    private static final String MSG_ENVIAR_PDF = "Enviando PDF...";
    private static final String MSG_ERRO_IMPRIMIR = "Ocorreu um erro ao imprimir o PDF.";
    private static final String MSG_BUSCAR_VEICULO = "Buscando veículo...";
    private static final String MSG_ERRO_CHECKLIST = "Houve um erro ao carregar os itens do checklist.";
    private static final String MSG_GERA_NOTA_ENTRADA = "Gerando a nota de entrada...";
    private static final String MSG_CARREGAR_CHECKLIST_CHECKOUT = "Carregando checklist...";

    // Current check-in code. It is 0 until the server answers the inclusion call, then it holds
    // the code the server returned. Later requests, PDF file names and the reprint cleanup all use
    // it.
    public int codigoCheckin;
    // Both lists are static, so they outlive this activity instance. itemChecklistCheckouts is
    // replaced on each CARREGAR_CHECKOUT reply and read by prepareCheckinForSending.
    // descricaoProblema is emptied in onCreate and then only appended to when item rules arrive.
    public static List<ItemChecklistCheckout> itemChecklistCheckouts;
    public static List<DescricaoProblemaCheckout> descricaoProblema;

    private PostTask carregarItensCheckoutTask;
    private Dialog enviaDialog;
    private LinearLayout llCheckinPdf;
    private LinxDmsMobileApp ldmApp;
    private CheckinRepository checkinRepository;
    CompositeDisposable compositeDisposable;
    // Registered client e-mail, filled by buscarCliente. It stays empty until that lookup
    // succeeds. The send popups use it to prefill the address field or to offer it as a checkbox.
    private String email = "";
    private ValorVeiculoPopup valorVeiculoPopup;

    private PostTask enviarPdfTask;
    private PdfCheckin pdf;
    private PdfCheckout pdfCheckout;

    private int codigoClientePassante;
    private TextView tvEmailCheckout;
    private EditText etEmailCheckout;
    private CheckBox cbEmail;
    private Button btEmailCheckout;
    // True while the check-in was created during this visit and not yet sent. onBackPressed then
    // marks it for deletion in PreferenceHelper. The walk-in creation reply sets it back to true.
    public boolean checkinNovo;
    private EditText etNumPrisma;
    private EditText etCorPrisma;
    // Static start time of a walk-in check-in. Every call to prepareCheckinPassanteForSending
    // replaces it, and fillHeader shows it.
    private static Date datePassante = new Date();
    private Dialog enviaDialogCheckout;
    private LinearLayout llEnviarCheckout;
    private PostTask carregarCheckinTask;
    // Set when the Resumo tab first opens for an imported agenda. From then on manterCheckin sends
    // the checkout flag "S" instead of an empty string.
    private boolean checkout;
    private URL url;
    private String nomeConsultorPassante;
    private List<TipoVeiculo> tiposVeiculos;
    // Set by prepareCheckinPassanteForSending and left holding the end time, which is the start
    // plus the walk-in interval. fillHeader reads its hour, and the IMPRESSAO_OS file name uses
    // its date when it is set.
    private Calendar calendar;
    private String descricaoModeloPassante;
    private CheckinPassante checkinPassante;
    private Checkin checkin;
    private Consultor consultor;
    private Cliente cliente;
    private Cliente clienteEmail;
    private VeiculoCheckin veiculoClientePassante;
    private String veiculo;
    private String placaVeiculo;
    private TextView tvCodigoAgenda;
    private TextView tvCodigoCheckin;
    private TextView tvDataAgenda;
    private TextView tvHorarioAgenda;
    private TextView tvConsultor;
    private EditText etProprietario;
    private TextView tvVeiculo;
    private EditText etPlacaCheckin;

    private TextView tvTotalSolicitacoes;
    private TextView tvTotalSolicitacoesLabel;
    private Double totalSolicitacoes;

    private ItensPrismaAdapter prismasAdapter;
    private List<ItemRegraCheckin> itensRegraCheckin;
    private List<Prisma> prismas;
    private String proprietario;
    private String observacao;
    private NivelCombustivel nivelCombustivel;
    private Integer numeroPrisma;
    // Both start at 0, which enviarCheckin treats as not filled, until the checklist reports
    // values or a loaded check-in replaces them.
    private Integer quilometragem = 0;
    private Double valorVeiculo = 0.0;
    private String corPrisma;
    // Contact code returned by the create or load reply. Outside demo mode, gerarOS and
    // carregaListaCategoria parse it as an int, so it must hold digits by the time either runs.
    private String codigoAgendaManter;
    private List<Solicitacao> solicitacoes;
    private List<Evidencia> evidencias;
    private List<Evidencia> evidenciasChecklist;
    private String observacaoCheckout;
    private List<TipoServico> tiposServicos;
    private List<ItemChecklistCategoria> itensChecklistCategorias;
    // Flat list of category headers and their items, built by carregarDadosCamposCheckin. The item
    // entries are the same objects held in itensChecklistCategoriasHpe. Marks made through this
    // list therefore show up when the prepare methods and the rules handler walk the categories.
    private List<ItemChecklistApollo> itensChecklistApollo;
    // Categories parsed from the stored checklist response. The load merge, the rules handler and
    // both prepare methods loop over it, so it must be loaded before any of them runs.
    private List<ItemChecklistCategoria> itensChecklistCategoriasHpe;
    private List<CamposChave> observacoesGeral;
    private List<SolicitacaoPreDeterminada> solicitacoesPreDeterminadas;
    private String chassiVeiculo;
    private boolean passante;
    private String chassiPassante;
    private String placaVeiculoPassante;
    private int codigoTipoVeiculo;
    private int intervaloPassante;

    private static final String MSG_EFETUAR_LOGIN = "efetuarLogin";

    public Context context;
    private Activity checkinActivity;
    private FrameLayout flCabecalhoCheckin;
    private LinearLayout llConfiguracaoEmail;
    private LinearLayout llPopupCheckilistEmailCadastro;
    private LinearLayout llEnvioPopupEmailCadastro;
    private CheckBox cbPopupEmailCadastro;
    private ChecklistFragment fragmentChecklist;
    private PostTask buscarVeiculoTask;
    private PostTask buscarClienteTask;
    private File file;
    private EditText etEmailOutrosCheckin;
    private EditText etEmailCheckin;
    private EditText tvEmailCadastroPopup;
    private EditText etEmailOutrosCheckout;
    private LinearLayout llEnviarPopup;
    private LinearLayout llItensImpressao;
    private TextView tvItensImpressao;
    private MenuItem menuItem;
    private TextView tvVideo;
    private TextView mensagemSemChassi;
    private CheckBox cbPopupFoto;
    private CheckBox cbPopupVideo;
    private CheckBox cbPopupEmail;
    private TextView tvEmailCadastro;
    private TextView tvEmailConfig;
    private TextView tvOutros;
    private TextView tvFotos;
    private Spinner spCategoriaOS;
    private RadioGroup rgGerarOs;
    private RadioButton rbGerarOs;
    private RadioButton rbNaoGerarOs;
    private FragmentManager fragManager;
    private List<CategoriaOS> categoriaOSList;
    private ArrayList<String> listCategoria;
    private VeiculoCheckin veiculoCliente;
    private String codigoConsultorPassante;
    private String codigoModelo;
    private Date dateFinal;
    // Print option of the send popup, reset to false each time that popup opens. PDF and OS
    // replies use it to choose between downloading and printing the file or finishing the
    // activity.
    private boolean popupImprimir;
    // Built when the service order is confirmed. The NF question and vehicle-value dialogs then
    // change it in place, and each of them posts the same object again.
    private GeraNotaEntradaVeiculoParametros geraNotaEntradaVeiculoParametros;
    private FileOutputStream osReprint;
    // True from the first entry-note request until encerraGeraNotaEntradaVeiculo runs. While it is
    // true, finished PDF replies and print jobs do not close the activity.
    private boolean isExecutandoGeraNotaEntradaVeiculo = false;

    // Number of PDF or OS print jobs started and not yet finished. manterPdfCheckin and imprimeOS
    // raise it, and the print adapter callback in imprimir lowers it. Example: a service order
    // plus the check-in PDF gives 2, and only the second finished print brings it to 0.
    private int impressoesPendentes = 0;

    // Static field. isPassante is true exactly when it is null. carregarDadosAgenda sets it from
    // every intent that has extras, so a walk-in intent clears a previous agenda.
    public static Agenda agenda;
    private PostTask manterCheckinTask;
    private OnPostTaskListener listener;
    private boolean utilizarEmailCadastro;
    private int tipoVeiculoEvidencia;
    // Reads the lists stored as JSON in AppPreferences. It registers its own adapters for dates,
    // user status and checklist type, and parses leniently.
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(StatusUsuario.class, new StatusUsuarioSerializer())
            .registerTypeAdapter(TipoChecklistEnum.class, new TipoChecklistEnumSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss").setLenient().create();

    public String getPlacaVeiculo() { return placaVeiculo; }
    public void setPlacaVeiculo(String query) { placaVeiculo = query; }

    // Sets up services, then loads cached data before any server call. Login data comes first
    // because manterCheckin reads respostaLogin. The checklist fields come next because the create
    // and load replies read tiposVeiculos and itensChecklistCategoriasHpe. The agenda comes after
    // that because it decides the mode. gerenciarServicosCheckin then starts the server call.
    // buildView sets the layout last, and the reply handlers fill the views it looked up.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        ldmApp = (LinxDmsMobileApp) getApplication();
        checkinActivity = this;
        fragManager = getFragmentManager();
        // Repository for the RxJava calls. The base URL is read from preferences and a fixed
        // service path is added to it.
        checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getApplicationContext()), "/LinxDms/", true).createService(CheckinService.class));
        compositeDisposable = new CompositeDisposable();
        listener = this;
        itensRegraCheckin = new ArrayList<>();
        observacoesGeral = new ArrayList<>();
        // Send-popup options start switched on. Opening the popup resets only popupEmail, so the
        // photo and request choices carry over from one opening to the next.
        popupFoto = true;
        popupSolicitacao = true;
        popupEmail = true;
        popupEmailCadastro = true;
        fragmentChecklist = new ChecklistFragment();


        carregarDadosLogin();

        // Switches to a branch-specific theme for the flag value checked here. It is set before
        // setContentView in buildView, which lets the layout pick it up.
        if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            setTheme(R.style._AppThemeSuzuki);
        }

        // From Android 6.0 the camera permission must be asked for at runtime, so the evidence
        // photos can use it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A failure while reading the stored fields is only logged. The screen still opens with
        // whatever lists were filled before the failure.
        try {
            carregarDadosCamposCheckin();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle extras = getIntent().getExtras();

        // Walk-in data arrives as separate extras. For a scheduled check-in most of these are
        // absent and stay null or 0.
        if (extras != null) {
            proprietario = extras .getString("nomeCliente");
            chassiPassante = extras.getString("chassi");
            placaVeiculoPassante = extras.getString("placa");
            codigoClientePassante = extras.getInt("codigoCliente");
            descricaoModeloPassante = extras.getString("descModelo");
            codigoConsultorPassante = extras.getString("codigoConsultor");
            nomeConsultorPassante = extras.getString("nomeConsultor");
            codigoModelo = extras.getString("codigoModelo");
            consultor = extras.getParcelable("consultor");
            tipoVeiculoEvidencia = extras.getInt("codTipoVeiculo");
        }

        // Must run after the extras above, because it sets agenda, and both isPassante and the
        // default check-in code depend on that field.
        carregarDadosAgenda();

        armazenarDadosModeloVeiculo(codigoModelo);

        // Creates the check-in on the server or loads the existing one. The reply is handled in
        // onTaskFinished.
        gerenciarServicosCheckin();



        // Emptied once per activity, because the rules reply only appends to this static list.
        descricaoProblema = new ArrayList<>();

        buildView();
    }

    @Override
    public void onDestroy() {
        // Running calls such as the vehicle lookup and the entry-note request are disposed only
        // here, so they go on while the print dialog or the camera covers the screen.
        compositeDisposable.clear();
        super.onDestroy();
    }

    private RespostaLogin respostaLogin;

    // Rebuilds the login reply from the cached data stored for the efetuarLogin operation. The
    // user and default-branch codes that manterCheckin, imprimeOS and buscarVeiculo need come from
    // it. A parse failure leaves respostaLogin null.
    private void carregarDadosLogin() {
        ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(MSG_EFETUAR_LOGIN);
        try {
            respostaLogin = new RespostaLogin(validadeOperacao.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    private void buildView() {
        setContentView(R.layout.checkin_activity);
        flCabecalhoCheckin = (FrameLayout) findViewById(R.id.flCabecalhoCheckin);
        tvCodigoAgenda = (TextView) findViewById(R.id.tvCodigoAgenda);
        tvCodigoCheckin = (TextView) findViewById(R.id.tvCodigoCheckin);
        tvDataAgenda = (TextView) findViewById(R.id.tvDataAgenda);
        tvHorarioAgenda = (TextView) findViewById(R.id.tvHorarioAgenda);
        tvConsultor = (TextView) findViewById(R.id.tvConsultor);
        etProprietario = (EditText) findViewById(R.id.etProprietario);
        tvVeiculo = (TextView) findViewById(R.id.tvVeiculo);
        llCheckinPdf = (LinearLayout) findViewById(R.id.ll_checkin_para_pdf);



        etPlacaCheckin = (EditText) findViewById(R.id.etPlacaCheckin);
        tvTotalSolicitacoesLabel = (TextView) findViewById(R.id.tv_total_solicitacoes_valor_label);
        tvTotalSolicitacoes = (TextView) findViewById(R.id.tv_total_solicitacoes_valor);

        // Owner and plate copied from an imported agenda cannot be edited.
        if (isPassante() == false) {
            if (agenda.isImportado()) {
                etPlacaCheckin.setEnabled(false);
                etProprietario.setEnabled(false);
            }
        }

    }

    // Vehicle type for the evidence screen. For a scheduled check-in it is always read again from
    // the loaded checkin, replacing the value buscarVeiculo stored. For a walk-in it is the
    // codTipoVeiculo extra.
    public int getTipoVeiculoEvidencia() {
        if (!isPassante()) {
            tipoVeiculoEvidencia = checkin.getCodigoTipoVeiculo();
        }
        return tipoVeiculoEvidencia;
    }

    public boolean hasConsultorForNoPassante() {
        return consultor != null && consultor.getCodigoConsultor() != null;
    }

    // Reads the vehicle types, checklist categories and service types stored as JSON in
    // AppPreferences. Then it builds itensChecklistCategoriasHpe and the flat itensChecklistApollo
    // list from the stored checklist response. onCreate calls it, and getTiposVeiculos calls it
    // again when the types are empty.
    private void carregarDadosCamposCheckin() throws Exception {

        Type listType = new TypeToken<List<TipoVeiculo>>() {
        }.getType();
        tiposVeiculos = gson.fromJson(AppPreferences.INSTANCE.getTipos_veiculos(), listType);


        // The Gson list type uses the dmscore ItemChecklistCategoria, not the linx.lib class
        // imported at the top.
        listType = new TypeToken<List<br.linx.dmscore.model.checkin.carregarCamposCheckin.ItemChecklistCategoria>>() {
        }.getType();
        itensChecklistCategorias = gson.fromJson(AppPreferences.INSTANCE.getItens_checklist_categorias(), listType);


        listType = new TypeToken<List<TipoServico>>() {
        }.getType();
        tiposServicos = gson.fromJson(AppPreferences.INSTANCE.getTipos_servicos(), listType);

        try {
            // If the ItensChecklistCategorias array is missing, itensChecklistCategoriasHpe stays
            // null. The loops below then throw, and the caller catches and logs the exception.
            JSONObject jObj = new JSONObject(PreferenceHelper.getCarregarCamposCheckinHpeResponse(context));
            JSONArray jArrItensChecklist = jObj.optJSONArray(ITENS_CHECKLIST_CATEGORIAS);
            if (jArrItensChecklist != null) {
                itensChecklistCategoriasHpe = new ArrayList<>();
                int length = jArrItensChecklist.length();
                for (int i = 0; i < length; i++) {
                    itensChecklistCategoriasHpe.add(new ItemChecklistCategoria(jArrItensChecklist.getJSONObject(i)));
                }
            }
            itensChecklistApollo = new ArrayList<>();


            for (ItemChecklistCategoria itensChecklistCategorias : itensChecklistCategoriasHpe) {
                ItemChecklistApollo item = new ItemChecklistApollo();
                item.setTituloCategoria(itensChecklistCategorias.getDescricaoCategoria());
                item.setCodigoCategoria(itensChecklistCategorias.getCodigoCategoria());
                itensChecklistApollo.add(item);
            }

            // Final form of the list: each category adds a header entry holding only its title and
            // code, followed by its own item objects. Example: category A with a1 and a2, and
            // category B with b1, give [A, a1, a2, B, b1].
            itensChecklistApollo = new ArrayList<>();


            for (ItemChecklistCategoria itensChecklistCategorias : itensChecklistCategoriasHpe) {
                ItemChecklistApollo item = new ItemChecklistApollo();
                item.setTituloCategoria(itensChecklistCategorias.getDescricaoCategoria());
                item.setCodigoCategoria(itensChecklistCategorias.getCodigoCategoria());
                itensChecklistApollo.add(item);
                for (ItemChecklistApollo itens : itensChecklistCategorias.getItens()) {
                    itensChecklistApollo.add(itens);
                }
            }
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    // Reads the agenda and the consultant. If the intent has no EXTRA_CODIGO_CHECKIN, the code
    // defaults to 0 for a walk-in and to the agenda's own check-in code otherwise. The default
    // expression is evaluated before getInt, so the agenda is read whenever one exists.
    // checkinNovo is true when the resulting code is 0.
    private void carregarDadosAgenda() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            agenda = extras.getParcelable(EXTRA_AGENDA);
            consultor = extras.getParcelable(EXTRA_CONSULTOR);
            codigoCheckin = extras.getInt(EXTRA_CODIGO_CHECKIN, isPassante() ? CODIGO_CHECKIN_NULO : agenda.getCodigoCheckin());
            checkinNovo = codigoCheckin == CODIGO_CHECKIN_NULO;
        }
    }

    // Asks the server for the check-in by code. A scheduled check-in also sends its agenda code,
    // while a walk-in sends null. The reply is handled under CARREGAR_CHECKIN.
    private void carregarCheckin() {
        CarregarCheckinChamada carregarCheckinChamada = new CarregarCheckinChamada();
        carregarCheckinChamada.setCodigoAgenda(isPassante() ? null : agenda.getCodigoAgenda());
        carregarCheckinChamada.setCodigoCheckin(codigoCheckin);
        carregarCheckinChamada.setFilial(LinxDMSMobile.getFilial());
        try {
            carregarCheckinTask = new PostTask(checkinActivity, listener, carregarCheckinChamada.toJson().toString(), Service.Operation.CARREGAR_CHECKIN, MSG_CARREGAR_CHECKIN);
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
        carregarCheckinTask.execute();
    }

    // Stores the vehicle model code in preferences for other screens. It uses the agenda's code
    // when there is an agenda, otherwise the passed code, otherwise an empty string. The model
    // description is cleared in every case.
    private void armazenarDadosModeloVeiculo(String codigoModelo) {
        if (agenda != null) {
            PreferenceHelper.setCodigoModeloVeiculo(getApplicationContext(), agenda.getCodigoModeloVeiculo());
        } else {
            if (codigoModelo != null) {
                PreferenceHelper.setCodigoModeloVeiculo(getApplicationContext(), codigoModelo);
            } else {
                PreferenceHelper.setCodigoModeloVeiculo(getApplicationContext(), "");

            }
        }
        PreferenceHelper.setDescricaoModeloVeiculo(getApplicationContext(), "");
    }

    // Code 0 means a new check-in: it is created with mode "I", and the reply then fills the
    // screen. Otherwise the existing check-in is loaded. Both paths clear the delete flag that
    // onBackPressed may have set.
    private void gerenciarServicosCheckin() {
        if (codigoCheckin == CODIGO_CHECKIN_NULO) {
            PreferenceHelper.setExcluirCheckin(this, false);
            try {
                manterCheckin("I");
            } catch (JSONException e) {
                ErrorHandler.handle(fragManager, e);
            }

        } else {
            PreferenceHelper.setExcluirCheckin(this, false);
            carregarCheckin();
        }
    }

    // Asks before leaving, with wording that depends on the mode. On Sim, a check-in created
    // during this visit and not yet sent is marked for deletion in preferences, and then the
    // activity finishes. Não only closes the dialog.
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        if (isPassante()) {
            alertDialogBuilder.setTitle("Voltar para a tela dos Passantes");
            alertDialogBuilder
                    .setMessage("Todas as informações não enviadas serão perdidas! Tem certeza que deseja voltar para os Passantes?")
                    .setCancelable(false);
        } else {
            alertDialogBuilder.setTitle("Voltar para tela do Quadro de Agendamentos");
            alertDialogBuilder
                    .setMessage("Todas as informações não enviadas serão perdidas! Tem certeza que deseja voltar para o Quadro de Agendamentos?")
                    .setCancelable(false);
        }
        alertDialogBuilder.setPositiveButton("Sim",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (checkinNovo) {
                            PreferenceHelper.setExcluirCheckin(checkinActivity, true);
                        }
                        finish();
                    }
                });
        alertDialogBuilder.setNegativeButton("Não",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.show();
    }

    // Walk-in mode is defined only by the absence of an agenda. Every mode check in this class
    // goes through this method or tests agenda directly.
    public boolean isPassante() {
        return agenda == null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_checkin_activity, menu);
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return super.onCreateOptionsMenu(menu);
    }

    // The notification badge is reloaded from the database every time the menu is prepared.
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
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
            // enviarCheckin returns true when something blocks sending, so the popups open only
            // when it returns false. An imported agenda is marked not selectable and goes to the
            // checkout e-mail popup. Every other case goes to the full send popup.
            case R.id.enviar_actbar:

                if (enviarCheckin() == false) {
                    if (agenda != null) {
                        if (agenda.isImportado() == false) {

                            buildPopupParametrosEnvio();

                        } else {
                            agenda.setSelecionavel(false);

                            buildPopupEmailEnvioCheckout();
                        }
                    } else {
                        buildPopupParametrosEnvio();
                    }

                }
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), checkinActivity, false);
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), checkinActivity);
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(
                        fragManager,
                        "Navegue entre as abas [Solicitações, CheckList, Evidências e Resumo] que estão na parte superior da tela. Preencha os campos necessários e tire fotos das evidências.");
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(fragManager, e);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Returns true when sending must stop. Walk-ins check the checklist, client name, plate,
    // mileage, prism number and colour. A scheduled check-in checks the checklist, mileage and
    // prism only when its agenda is not imported and the checklist list is loaded. Imported
    // agendas are never blocked. Each message found opens its own alert, so several alerts can
    // stack.
    public boolean enviarCheckin() {

        String msgChecklist = "";
        String msgCliente = "";
        String msgPlaca = "";
        String msgQuilometragem = "";
        String msgNumPrisma = "";
        String msgCor = "";

        boolean validate = false;

        if (isPassante()) {

            if (itensChecklistApollo != null) {
                for (ItemChecklistApollo item : itensChecklistApollo) {
                    // An entry blocks sending when it is marked for repair with no observation or
                    // with the observation "0". It also blocks when it is neither repair nor ok
                    // and has an item description. Only the second case sets a message, so a
                    // repair item without an observation returns true with no alert.
                    if ((item.isReparar() && (item.getObservacao() == null || item.getObservacao().equals("0"))) || (!item.isReparar() && !item.isOk() && item.getDescricaoItem() != null)) {
                        if (!item.isReparar() && !item.isOk()) {
                            msgChecklist = "Marque todos os itens de Checklist antes de enviar o checkin.";
                        }
                        validate = true;
                    }
                }
            }

            // The client name comes from the nomeCliente extra or from later edits in the owner
            // field.
            if (proprietario.isEmpty()) {
                msgCliente = "Preencha o nome do cliente antes de enviar.";

                validate = true;
            }

            // Fails when either plate field holds an empty string. A null plate is not tested.
            if (placaVeiculo != null && placaVeiculo.isEmpty() || placaVeiculoPassante != null && placaVeiculoPassante.isEmpty()) {
                msgPlaca = "Preencha a placa do veículo antes de enviar";

                validate = true;
            }
            // Zero counts as not filled, both for mileage and for the prism number.
            if (quilometragem == null || quilometragem == 0) {
                msgQuilometragem = "Preencha a quilometragem antes de enviar.";

                validate = true;
            }

            if (numeroPrisma == null || numeroPrisma == 0) {
                msgNumPrisma = "Preencha o número do prisma antes de enviar.";

                validate = true;
            }



            if (corPrisma.isEmpty()) {
                msgCor = "Preencha a cor do prisma antes de enviar.";

                validate = true;
            }


        } else {
            if (itensChecklistApollo != null) {
                if (agenda.isImportado() == false) {
                    for (ItemChecklistApollo item : itensChecklistApollo) {
                        if ((item.isReparar() && (item.getObservacao() == null || item.getObservacao().equals("0"))) || (!item.isReparar() && !item.isOk() && item.getDescricaoItem() != null)) {
                            if (!item.isReparar() && !item.isOk()) {
                                msgChecklist = "Marque todos os itens de Checklist antes de enviar o checkin.";
                            }
                            validate = true;
                        }
                    }

                    if (quilometragem == null || quilometragem == 0) {
                        msgQuilometragem = "Preencha a quilometragem antes de enviar.";

                        validate = true;
                    }

                    if (numeroPrisma == null || numeroPrisma == 0) {
                        msgNumPrisma = "Preencha o número do prisma antes de enviar.";

                        validate = true;
                    }

                    if (corPrisma.isEmpty()) {
                        msgCor = "Preencha a cor do prisma antes de enviar.";

                        validate = true;
                    }
                }
            }
        }

        // The inner message check leaves out the repair-only case above. There no alert opens and
        // the checklist views are not refreshed, yet the method still returns true.
        if (validate == true) {
            if (!msgChecklist.isEmpty() || !msgPlaca.isEmpty() || !msgCliente.isEmpty() || !msgQuilometragem.isEmpty() || !msgNumPrisma.isEmpty() || !msgCor.isEmpty()) {
                if (!msgChecklist.isEmpty()) {

                    buildAlerta(msgChecklist);
                }


                if (!msgQuilometragem.isEmpty()) {

                    buildAlerta(msgQuilometragem);
                }
                if (!msgNumPrisma.isEmpty()) {

                    buildAlerta(msgNumPrisma);
                }
                if (!msgCor.isEmpty()) {

                    buildAlerta(msgCor);
                }
                if (!msgCliente.isEmpty()) {

                    buildAlerta(msgCliente);
                }
                if (!msgPlaca.isEmpty()) {

                    buildAlerta(msgPlaca);
                }

                if (fragmentChecklist != null) {
                    fragmentChecklist.notifyAllListViews();
                }
            }
        }

        return validate;
    }


    // Shows the text in a dialog with a single Fechar button that closes it. Nothing waits for the
    // dialog, so the caller goes on at once.
    public void buildAlerta(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final DialogInterface.OnClickListener Close = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();

                        break;

                    default:
                        break;
                }
            }
        };

        builder.setTitle("Atenção");
        builder.setMessage(text);

        builder.setNegativeButton("Fechar", Close);

        builder.show();
    }

    // Single callback for every PostTask started here, dispatched on the operation. tag carries
    // the raw JSON reply. A successful call with no reply shows the no-response error, and calls
    // with success false are ignored here. Several branches start the next request, so this method
    // also sets the order of the create, load, save, service-order and print steps.
    @Override
    public void onTaskFinished(String tag, Object object, Service.Operation operation, boolean success) {
        if (success) {
            if (tag != null) {
                switch (operation) {
                    case CARREGAR_CHECKIN:
                        try {
                            // Copies the loaded check-in into the working fields that the
                            // fragments read. A server-side error goes to ErrorHandler and leaves
                            // those fields as they were.
                            CarregarCheckinResposta response = new CarregarCheckinResposta(new JSONObject(tag));
                            if (response.getResposta().isOk()) {
                                checkin = response.getCheckin();

                                codigoCheckin = checkin.getCodigoCheckin();
                                // A vehicle type code of 0 is treated as type 1.
                                codigoTipoVeiculo = checkin.getCodigoTipoVeiculo() == 0 ? 1 : checkin.getCodigoTipoVeiculo();
                                proprietario = checkin.getProprietario();
                                veiculo = checkin.getVeiculo();
                                nivelCombustivel = checkin.getNivelCombustivel();
                                observacao = checkin.getObservacao();
                                quilometragem = checkin.getQuilometragem();
                                valorVeiculo = checkin.getValorVeiculo();
                                numeroPrisma = checkin.getNumeroPrisma();
                                corPrisma = checkin.getCorPrisma();
                                solicitacoes = checkin.getSolicitacoes();
                                evidencias = checkin.getEvidencias();
                                cliente = checkin.getCliente();
                                veiculoCliente = checkin.getVeiculoCliente();
                                codigoAgendaManter = checkin.getCodigoAgenda();

                                String chassi = checkin.getVeiculoCliente() != null ? checkin.getVeiculoCliente().getChassi() : null;

                                chassiVeiculo = chassi;

                                // Index of the vehicle type whose code matches. The last match
                                // wins, and index 0 is used when none matches, which needs at
                                // least one stored type.
                                int position = 0;
                                for (int z = 0; z < tiposVeiculos.size(); z++) {
                                    if (tiposVeiculos.get(z).getCodigoTipoVeiculo() == codigoTipoVeiculo) {
                                        position = z;
                                    }
                                }

                                // Gives each evidence the name of its vehicle part, searched
                                // through every view of the chosen type. Names are title-cased by
                                // WordUtils.capitalizeFully, which splits only on whitespace:
                                // "PARA-CHOQUE DIANTEIRO" becomes "Para-choque Dianteiro".
                                for (int a = 0; a < evidencias.size(); a++) {


                                    for (int b = 0; b < tiposVeiculos.get(position).getVisoesVeiculo().size(); b++) {

                                        for (int c = 0; c < tiposVeiculos.get(position).getVisoesVeiculo().get(b).getPartesVeiculo().size(); c++) {

                                            if (evidencias.get(a).getCodigoParteVeiculo() == tiposVeiculos.get(position).getVisoesVeiculo().get(b).getPartesVeiculo().get(c).getCodigoParteVeiculo()) {
                                                evidencias.get(a).setDescricaoParteVeiculo(WordUtils.capitalizeFully(tiposVeiculos.get(position).getVisoesVeiculo().get(b).getPartesVeiculo().get(c).getDescricaoParteVeiculo()));
                                            }

                                        }
                                    }
                                    if (evidencias.get(a).getCodigoParteVeiculo() == CODIGO_PARTE_VEICULO_DOCUMENTACAO) {
                                        evidencias.get(a).setDescricaoParteVeiculo(DESCRICAO_PARTE_VEICULO_DOCUMENTACAO);
                                    }


                                }

                                // The consultant is rebuilt from the check-in, replacing the one
                                // from the intent, and is marked available and active.
                                consultor = new Consultor();
                                consultor.setCodigoConsultor(checkin.getCodigoConsultor());
                                consultor.setNomeConsultor(checkin.getNomeConsultor());
                                consultor.setStatusConsultor(br.linx.dmscore.model.general.StatusUsuario.DISPONIVEL);
                                consultor.setAtivo(true);


                                // With the Set.DMS_APOLLO setting, saved item marks are merged
                                // into itensChecklistCategoriasHpe by item code. Ok and repair
                                // marks are only switched on, and observations are copied only
                                // when non-empty, so nothing already set in the local list is
                                // cleared.
                                if (PreferenceHelper.getDevDms(context).equals(Set.DMS_APOLLO.key())) {
                                    if (checkin.getCodigosItemChecklistCategoria() != null) {
                                        for (ItemChecklistCategoria categoria : checkin.getCodigosItemChecklistCategoria()) {
                                            for (ItemChecklistApollo itemChecklistApollo : categoria.getItens()) {
                                                {
                                                    for (ItemChecklistCategoria categoriaHPE : itensChecklistCategoriasHpe) {
                                                        for (ItemChecklistApollo itemChecklistHPE : categoriaHPE.getItens()) {
                                                            if (itemChecklistHPE.getCodigoItemChecklist() == itemChecklistApollo.getCodigoItemChecklist()) {
                                                                if (itemChecklistApollo.isOk()) {
                                                                    itemChecklistHPE.setOk(true);
                                                                }
                                                                if (itemChecklistApollo.isReparar()) {
                                                                    itemChecklistHPE.setReparar(true);
                                                                }
                                                                if (itemChecklistApollo.getObservacao() != null && !itemChecklistApollo.getObservacao().isEmpty()) {
                                                                    itemChecklistHPE.setObservacao(itemChecklistApollo.getObservacao());
                                                                }
                                                            }
                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }


                                // Header and tabs are built only once the fields above are in
                                // place, because the fragments read them through the listener
                                // getters.
                                fillHeader();

                                buildTabs();


                                // Sum of the request totals, parsed from strings and then
                                // formatted as currency. Example: "120.50" and "80" give 200.5. A
                                // non-numeric total throws and is reported by the catch below.
                                totalSolicitacoes = 0.0;
                                for (Solicitacao solicitacao : getSolicitacoes()) {
                                    totalSolicitacoes += Double.parseDouble((solicitacao.getValorTotal()));
                                }
                                tvTotalSolicitacoes.setText(TextFormatter.formatCurrency(totalSolicitacoes.toString()));
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(response.getResposta()));
                            }
                            // An imported agenda also loads its checkout checklist, whether or not
                            // the server reported success for the load.
                            if (agenda != null && agenda.isImportado()) {
                                carregarItensCheckout();
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        } catch (Exception e) {
                            ErrorHandler.handle(fragManager, e);
                        }

                        break;
                    case MANTER_CHECKIN:
                        try {

                            // The same operation answers both the create call ("I") and the save
                            // call ("A"). A codigoCheckin still at 0 marks the reply as the create
                            // reply.
                            ManterCheckinResposta resposta = new ManterCheckinResposta(new JSONObject(tag));
                            if (resposta.getResposta().isOk()) {
                                // Create reply: keep the new code, store it in preferences and
                                // reset the editable fields to empty defaults. The vehicle type
                                // defaults to the first stored type, or to 0 when none is stored.
                                if (codigoCheckin == CODIGO_CHECKIN_NULO) {
                                    checkinNovo = false;
                                    codigoCheckin = resposta.getCodigoCheckin();
                                    checkin.setCodigoCheckin(codigoCheckin);
                                    PreferenceHelper.setCodigoCheckin(context, String.valueOf(codigoCheckin));
                                    codigoTipoVeiculo = tiposVeiculos != null && tiposVeiculos.size() > 0 ? tiposVeiculos.get(0).getCodigoTipoVeiculo() : 0;
                                    nivelCombustivel = NivelCombustivel.fromInt(0);
                                    observacao = "";
                                    quilometragem = 0;
                                    valorVeiculo = (double) 0.0;
                                    numeroPrisma = 0;
                                    corPrisma = "";
                                    solicitacoes = new ArrayList<>();
                                    evidencias = new ArrayList<>();
                                    evidenciasChecklist = new ArrayList<>();
                                    codigoAgendaManter = resposta.getCodigoAgendaManter();
                                    // A walk-in has no load step, so it builds the header and tabs
                                    // now and stays flagged as new. A scheduled check-in copies
                                    // owner, vehicle and plate from the agenda and then loads the
                                    // check-in, whose reply builds the screen.
                                    if (isPassante()) {
                                        checkinNovo = true;

                                        fillHeader();
                                        buildTabs();
                                    } else {
                                        agenda.setCodigoCheckin(codigoCheckin);
                                        proprietario = agenda.getNomeCliente();
                                        veiculo = agenda.getVeiculo();
                                        placaVeiculo = agenda.getPlacaVeiculo();

                                        carregarCheckin();
                                    }
                                    // The OS category list is requested in both modes. The send
                                    // popup offers service-order generation only after that list
                                    // has arrived.
                                    carregaListaCategoria();
                                } else {
                                    // Save reply. The PDF request is built from the popup options,
                                    // then either the service order is started, and its reply
                                    // sends this same pdf, or the PDF is sent at once. Imported
                                    // agendas send the checkout PDF with the checkout observation
                                    // instead. Nothing is sent when the matching dialog was never
                                    // opened.
                                    if (isPassante()) {


                                        if (enviaDialog != null) {
                                            pdf = new PdfCheckin();
                                            pdf.setCodigoCheckin(Integer.toString(checkin.getCodigoCheckin()));
                                            pdf.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                                            pdf.setEmail(popupEmail);
                                            pdf.setListaEmails(listaEmails);
                                            pdf.setSolicitacoes(popupSolicitacao);
                                            pdf.setFotos(popupFoto);
                                            pdf.setModelo("MIT");

                                            if (gerarOS == true) {
                                                gerarOS();
                                            } else {
                                                manterPdfCheckin(checkin.getCodigoCheckin(), pdf);
                                            }
                                            enviaDialog.dismiss();
                                        }
                                    } else if (agenda.isImportado() == false) {

                                        if (enviaDialog != null) {
                                            pdf = new PdfCheckin();
                                            pdf.setCodigoCheckin(Integer.toString(checkin.getCodigoCheckin()));
                                            pdf.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                                            pdf.setEmail(popupEmail);
                                            pdf.setListaEmails(listaEmails);
                                            pdf.setSolicitacoes(popupSolicitacao);
                                            pdf.setFotos(popupFoto);
                                            pdf.setModelo("MIT");
                                            if (gerarOS == true) {
                                                gerarOS();
                                            } else {
                                                manterPdfCheckin(checkin.getCodigoCheckin(), pdf);
                                            }


                                            enviaDialog.dismiss();
                                        }

                                    } else {

                                        checkinNovo = false;
                                        if (enviaDialogCheckout != null) {
                                            pdfCheckout = new PdfCheckout();
                                            pdfCheckout.setCodigoCheckin(Integer.toString(checkin.getCodigoCheckin()));
                                            pdfCheckout.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                                            pdfCheckout.setEmail(popupEmail);
                                            pdfCheckout.setListaEmails(listaEmails);
                                            pdfCheckout.setSolicitacoes(popupSolicitacao);
                                            pdfCheckout.setFotos(popupFoto);
                                            pdfCheckout.setModelo("MIT");
                                            pdfCheckout.setObservacao(observacaoCheckout);
                                            pdfCheckout.setCheckout("S");

                                            manterPdfCheckout(checkin.getCodigoCheckin(), pdfCheckout);
                                            enviaDialogCheckout.dismiss();
                                        }
                                    }
                                    // The success message and notification appear for every save
                                    // reply, on the checkout path as well.
                                    StringBuilder resultMessage = new StringBuilder().append("Check-In ").append(resposta.getCodigoCheckin()).append(" enviado com sucesso!");
                                    DialogHelper.showOkDialog(fragManager, null, resultMessage.toString(), null);
                                    NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, resultMessage.toString());
                                }
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(resposta.getResposta()));
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        }
                        break;
                    // Service order created. After OK, both the OS print and the check-in PDF are
                    // requested, each raising impressoesPendentes, and the entry-note request
                    // starts with the OS number and the vehicle value.
                    case GERAR_OS:
                        try {
                            GeraOSResposta geraOSResposta = new GeraOSResposta(new JSONObject(tag));

                            if (geraOSResposta.getResposta().isOk()) {



                                pdf = new PdfCheckin();
                                pdf.setCodigoCheckin(Integer.toString(this.checkin.getCodigoCheckin()));
                                pdf.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
                                pdf.setEmail(popupEmail);
                                pdf.setListaEmails(listaEmails);
                                pdf.setSolicitacoes(popupSolicitacao);
                                pdf.setFotos(popupFoto);
                                pdf.setModelo("MIT");

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                                builder.setTitle("Sucesso!");
                                builder.setMessage("Ordem de Serviço Nº " + geraOSResposta.getNroOS() + " gerada com sucesso.");
                                // The dialog cannot be cancelled, so the print and entry-note
                                // steps can start only from its OK button.
                                builder.setCancelable(false);

                                builder.setPositiveButton("OK", (dialog, which) -> {
                                    imprimeOS(geraOSResposta.getNroOS(), 0);
                                    manterPdfCheckin(this.checkin.getCodigoCheckin(), pdf);


                                    // Must be assigned before the IMPRESSAO_OS reply is handled,
                                    // because that handler takes the OS number for the file name
                                    // from this object.
                                    geraNotaEntradaVeiculoParametros = new GeraNotaEntradaVeiculoParametros(LinxDMSMobile.getFilial().getEmpresa(), LinxDMSMobile.getFilial().getRevenda(), geraOSResposta.getNroOS(), getValorVeiculo(), null, null, null, null, null, null);
                                    geraNotaEntradaVeiculo();
                                });

                                builder.show();
                            } else {


                                // On failure the first server message is shown, and the check-in
                                // PDF built in the save step is still sent when the dialog closes.
                                DialogHelper.showOkDialog(getFragmentManager(), "Erro!", geraOSResposta.getResposta().getMensagens().get(0), new BaseOnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        manterPdfCheckin(checkin.getCodigoCheckin(), pdf);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        break;

                    // Reply to both manterPdfCheckin and manterPdfCheckout, because both post this
                    // same operation.
                    case MANTER_PDF_CHECKIN:
                        try {
                            PdfCheckinResposta pdfCheckinResposta = new PdfCheckinResposta(new JSONObject(tag));
                            if (pdfCheckinResposta.getResposta().getErro() == 0) {
                                // When printing was chosen, the PDF is fetched through
                                // RECUPERAR_PDF into the app's pdf folder, with a copy in the
                                // reprint folder. Both copies are named pdf_<check-in code>.pdf,
                                // and missing folders and files are created first.
                                if (popupImprimir) {

                                    String fileUrl = NetworkHelper.url(this, Service.Operation.RECUPERAR_PDF) + "?PDFURL=" + pdfCheckinResposta.getPdfUrl();
                                    String fileName = Environment.getExternalStorageDirectory() + "/linx-dms-mobile/pdf_" + checkin.getCodigoCheckin() + ".pdf";
                                    String fileNameReprint = Environment.getExternalStorageDirectory() + "/BravosReprint/pdf_" + checkin.getCodigoCheckin() + ".pdf";

                                    file = new File(fileName);
                                    File fileReprint = new File(fileNameReprint);

                                    if (!file.getParentFile().exists()) {
                                        file.getParentFile().mkdirs();
                                    }
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }

                                    if (!fileReprint.exists()) {
                                        fileReprint.getParentFile().mkdirs();
                                    }
                                    if (!fileReprint.exists()) {
                                        fileReprint.createNewFile();
                                    }


                                    // The reprint stream is opened here on the UI thread, then
                                    // written and closed by the download thread.
                                    url = new URL(fileUrl);
                                    osReprint = new FileOutputStream(fileReprint);

                                    // Downloads off the UI thread, because Android forbids network
                                    // access on it, and writes each 1024-byte chunk to both files.
                                    // imprimir then runs on the UI thread even when the download
                                    // failed, using whatever was written.
                                    Thread thread = new Thread(() -> {

                                        try {
                                            url.openConnection().connect();

                                            InputStream input = new BufferedInputStream(url.openStream());
                                            OutputStream osPrint = new FileOutputStream(file);

                                            byte data[] = new byte[1024];
                                            int count;

                                            while ((count = input.read(data)) != -1) {
                                                osPrint.write(data, 0, count);
                                                osReprint.write(data, 0, count);
                                            }

                                            osPrint.flush();
                                            osReprint.flush();
                                            osPrint.close();
                                            osReprint.close();
                                            input.close();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        runOnUiThread(() -> imprimir(file));
                                    });
                                    thread.start();

                                    String pathString = Environment.getExternalStorageDirectory() + "/BravosReprint";
                                    File reprintFiles = new File(pathString);
                                    File[] files = reprintFiles.listFiles();

                                    // The search for the lowest number starts at the current code.
                                    // Example: with 31 files from pdf_100 to pdf_130 and current
                                    // code 131, pdf_100.pdf is deleted. A file name not shaped
                                    // like pdf_<number>.pdf makes nmroCheckin throw.
                                    int min = this.codigoCheckin;

                                    // Com mais de 30 PDFs de reimpressão, apaga o de menor número de checkin
                                    if (files.length > 30) {

                                        for (File file : files) {
                                            int checkinNumber = nmroCheckin(file.getName());
                                            if (checkinNumber < min) {
                                                min = checkinNumber;
                                            }
                                        }
                                        File check = new File(Environment.getExternalStorageDirectory() + "/BravosReprint/pdf_" + min + ".pdf");
                                        boolean deleted = check.delete();
                                    }


                                } else if (gerarOS == false) {
                                    // Without printing: when no service order was requested,
                                    // finish at once. When one was, finish only if the entry-note
                                    // step is not running; otherwise encerraGeraNotaEntradaVeiculo
                                    // finishes the activity later.
                                    finish();
                                } else if (!isExecutandoGeraNotaEntradaVeiculo) {
                                    DialogHelper.dismissProgressDialog(fragManager);
                                    finish();
                                }
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(pdfCheckinResposta.getResposta()));
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        } catch (IOException e) {
                            ErrorHandler.handle(fragManager, e);
                        }

                        break;
                    // Refills the list object handed over by onPrismasChanged and notifies the
                    // adapter passed to onPrismaAdapterChanged. Both callbacks must have run
                    // before this reply arrives.
                    case BUSCAR_PRISMAS_CHECKIN:
                        try {
                            BuscarPrismasResposta response = new BuscarPrismasResposta(new JSONObject(tag));
                            if (response.getResposta().isOk()) {
                                prismas.clear();
                                for (Prisma prisma : response.getPrismas()) {
                                    prismas.add(prisma);
                                }
                                prismasAdapter.notifyDataSetChanged();
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(response.getResposta()));
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        }

                        break;
                    // Replaces the item rules that the checklist reads. Then, for each rule
                    // category that matches a category in itensChecklistCategoriasHpe, it attaches
                    // evidences to checklist items by checklist code and copies the wear-item flag
                    // by item code.
                    case CARREGAR_REGRAS_ITENS_CHECKIN:
                        try {
                            CarregarRegrasItensCheckinResposta response = new CarregarRegrasItensCheckinResposta(new JSONObject(tag));
                            if (response.getResposta().isOk()) {

                                itensRegraCheckin.clear();
                                itensRegraCheckin.addAll(response.getItensRegraCheckin());


                                for (ItemRegraCheckin categoria : response.getItensRegraCheckin()) {
                                    for (ItemChecklistCategoria categoriaHpe : itensChecklistCategoriasHpe) {
                                        if (categoriaHpe.getCodigoCategoria() == categoria.getCategoria()) {
                                            for (ItemRegraCheckinItem item : categoria.getItens()) {
                                                for (ItemChecklistApollo checklist : categoriaHpe.getItens()) {
                                                    if (evidencias != null && evidencias.size() > 0) {
                                                        for (Evidencia evidencia : evidencias) {
                                                            if (evidencia.getCodigoChecklist() == checklist.getCodigoItemChecklist()) {
                                                                // The evidence pass repeats for every rule item.
                                                                // hasEvidencia skips evidences already attached, by
                                                                // sequence number, so each one is attached only
                                                                // once.
                                                                if (!hasEvidencia(checklist, evidencia)) {
                                                                    if (checklist.getEvidencias() != null)
                                                                        checklist.getEvidencias().add(evidencia);
                                                                    else {
                                                                        List<Evidencia> array = new ArrayList<>();
                                                                        array.add(evidencia);
                                                                        checklist.setEvidencias(array);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }

                                                    if (item.getCodigoItemChecklist() == checklist.getCodigoItemChecklist()) {
                                                        checklist.setItemDesgaste(item.isItemDesgaste());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // The checklist fragment is looked up by its tag. If that tab was
                                // never opened the result is null, and the NullPointerException
                                // handler below reports it.
                                fragmentChecklist = (ChecklistFragment) fragManager.findFragmentByTag(TAG_CHECKLIST_FRAGMENT);
                                fragmentChecklist.notifyAllListViews();

                                // Appends one problem description per associated request, keyed by
                                // checklist item code. The static list is emptied only in
                                // onCreate, so a second rules reply adds more entries.
                                for (ItemRegraCheckin regraCheckin : response.getItensRegraCheckin()) {
                                    for (ItemRegraCheckinItem regraCheckinItem : regraCheckin.getItens()) {
                                        for (SolicitacaoAssociada solicitacaoAssociada : regraCheckinItem.getSolicitacoesAssociadas()) {
                                            descricaoProblema.add(new DescricaoProblemaCheckout(solicitacaoAssociada.getDescricaoProblema(), solicitacaoAssociada.getCodigoProblema(), regraCheckinItem.getCodigoItemChecklist()));
                                        }
                                    }
                                }
                            } else {
                                ErrorHandler.handle(fragManager, new ServiceException(response.getResposta()));
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        } catch (NullPointerException e) {
                            ErrorHandler.handle(fragManager, e);
                        }
                        break;
                    // Resets the static checkout list to empty and fills it only on success.
                    // prepareCheckinForSending uses it to turn repair marks into problem codes.
                    case CARREGAR_CHECKOUT:
                        try {
                            CarregarCheckoutResposta response = new CarregarCheckoutResposta(new JSONObject(tag));
                            itemChecklistCheckouts = new ArrayList<>();

                            if (response.getResposta().isOk()) {
                                itemChecklistCheckouts = response.getItemChecklistCheckouts();
                            }
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                        }
                        break;

                    // In demo mode the categories come from a bundled string resource instead of
                    // the reply. The names go to listCategoria for the popup spinner, and the
                    // objects stay in categoriaOSList so gerarOS can map the chosen name back to
                    // its code.
                    case LISTA_CATEGORIA_OS:
                        try {
                            ListaCategoriaOSResposta response;
                            if (!PreferenceHelper.isViewDemo(getApplicationContext())) {
                                response = new ListaCategoriaOSResposta(new JSONObject(tag));
                            } else {

                                response = new ListaCategoriaOSResposta(new JSONObject(context.getResources().getString(R.string.listaCategoriaOS)));
                            }

                            categoriaOSList = new ArrayList<>();
                            categoriaOSList = response.getCategoriaOSList();
                            listCategoria = new ArrayList<>();
                            for (CategoriaOS os : response.getCategoriaOSList()) {
                                listCategoria.add(os.getDesCategoria());
                            }
                            // An empty list only shows a toast. listCategoria stays empty, so the
                            // send popup keeps service-order generation disabled.
                            if (listCategoria == null || listCategoria.isEmpty()) {
                                Toast.makeText(this, "Não foi possivel carregar a lista de categorias de OS", Toast.LENGTH_LONG).show();
                                return;
                            }
                        } catch (JSONException e) {
                            Toast.makeText(this, "Não foi possivel carregar a lista de categorias de OS", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (ParseException e) {
                            Toast.makeText(this, "Não foi possivel carregar a lista de categorias de OS", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }
                        break;


                    // OS print reply: downloads the PDF into the evidence folder and prints it.
                    // The name is <OS number>_<yyyyMMdd>.pdf, dated from calendar when a walk-in
                    // set it, else from today. StringUtil then takes the subfolder and final name
                    // from the PDF URL, with the OS number and that name as its second arguments.
                    case IMPRESSAO_OS:
                        try {
                            PdfOSResposta pdfOSResposta = new PdfOSResposta(new JSONObject(tag));
                            if (pdfOSResposta.getResposta().isOk()) {
                                if (popupImprimir) {
                                    String fileUrl = NetworkHelper.url(this, Service.Operation.RECUPERAR_PDF) + "?PDFURL=" + pdfOSResposta.getPdfUrl();


                                    Date dataArquivo = new Date();
                                    if (calendar != null)
                                        dataArquivo = calendar.getTime();
                                    String nroOS = String.valueOf(geraNotaEntradaVeiculoParametros.getNroOs());

                                    String formatoData = "yyyyMMdd";
                                    SimpleDateFormat sdf = new SimpleDateFormat(formatoData, Locale.getDefault());

                                    String fileName = nroOS + "_" + sdf.format(dataArquivo) + ".pdf";


                                    String subPaths  = StringUtil.getDirectoryOnPath(pdfOSResposta.getPdfUrl(),nroOS );
                                    fileName = StringUtil.getNameFileOnPath(pdfOSResposta.getPdfUrl(), fileName);

                                    File dir = new File(Environment.getExternalStorageDirectory() + "/hyundai-mobile/evidencias/" + subPaths);
                                    if (!dir.exists()) {
                                        dir.mkdirs();
                                    }

                                    String pathFile = Environment.getExternalStorageDirectory() + "/hyundai-mobile/evidencias/" + subPaths + "/" + fileName;
                                    File file = new File(pathFile);



                                    // As with the check-in PDF, the download runs on a separate
                                    // thread, since the UI thread may not use the network, and
                                    // printing starts back on the UI thread.
                                    URL url = new URL(fileUrl);
                                    new Thread(() -> {
                                        try {
                                            url.openConnection().connect();

                                            InputStream input = new BufferedInputStream(url.openStream());
                                            OutputStream output = new FileOutputStream(file);

                                            byte data[] = new byte[1024];
                                            int count;

                                            while ((count = input.read(data)) != -1) {
                                                output.write(data, 0, count);
                                            }

                                            output.flush();
                                            output.close();
                                            input.close();


                                            File f = new File(pathFile);

                                            runOnUiThread(() -> imprimir(f));
                                        } catch (IOException | IllegalArgumentException e) {
                                            e.printStackTrace();
                                        }
                                    }).start();
                                } else if (!isExecutandoGeraNotaEntradaVeiculo) {
                                    // Without printing, the activity finishes unless the
                                    // entry-note step is still running.
                                    finish();
                                }
                            }
                        } catch (JSONException | IOException | IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            } else {
                ErrorHandler.handle(fragManager, new Exception("Sem resposta do servidor."));
            }
        }
    }

    // Demo mode opens a fixed PDF in a viewer and finishes. Otherwise, on Android 4.4 or later,
    // PrintPDFUtil checks the file and, if it is usable, hands it to the system print service.
    // Each finished print job lowers impressoesPendentes, and the last one finishes the activity
    // unless the entry note is still running. Older versions show a dialog that finishes on OK.
    private void imprimir(File file) {
        if (PreferenceHelper.isViewDemo(context.getApplicationContext())) {
            String path = Environment.getExternalStorageDirectory() + "/linx-dms-mobile/pdf_relatório.pdf";
            Uri uri = Uri.fromFile(new File(path));

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                PrintPDFUtil.validPdf(this, llCheckinPdf, file, (success, pdfFile) -> {
                    if (success) {
                        PrintPdfAdapter printAdapter = new PrintPdfAdapter(
                                pdfFile,
                                "pdf_" + checkin.getCodigoCheckin(),
                                () -> {
                                    if (--impressoesPendentes <= 0 && !isExecutandoGeraNotaEntradaVeiculo) {
                                        finish();
                                    }
                                }
                        );
                        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                        printManager.print(getString(R.string.app_name) + " Document", printAdapter, null);
                    } else {
                        Toast.makeText(this, MSG_ERRO_IMPRIMIR, Toast.LENGTH_LONG).show();
                    }
                    return null;
                });
            } else {
                new AlertDialog.Builder(this)
                        .setTitle("Impressão")
                        .setMessage("Dispositivo não suportado")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> finish())
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        }
    }


    // Reads the check-in number from a reprint file name by dropping the first four and the last
    // four characters: "pdf_1234.pdf" gives 1234. A name of any other shape throws
    // NumberFormatException.
    public int nmroCheckin(String fileName) {
        int pt1 = 4;
        int pt2 = fileName.length() - 4;
        return Integer.parseInt(fileName.substring(pt1, pt2));
    }

    // Demo mode posts a request with an empty branch. Otherwise the spinner's selected text is
    // matched against categoriaOSList to get the category code, which stays 0 when nothing
    // matches. The order is sent with mileage, vehicle value, prism, fuel level and today's date
    // as dd/MM/yyyy. The reply is handled under GERAR_OS.
    private void gerarOS() throws JSONException {
        if (PreferenceHelper.isViewDemo(context) == true) {
            GeraOSChamada geraOSChamada = new GeraOSChamada();
            Filial filial = new Filial();
            geraOSChamada.setFilial(filial);
            new PostTask(checkinActivity, listener, geraOSChamada.toJson().toString(), Service.Operation.GERAR_OS).execute();
        } else {
            int codigo = 0;

            for (CategoriaOS os : categoriaOSList) {
                if (os.getDesCategoria().equals(spCategoriaOS.getSelectedItem())) {
                    codigo = os.getCategoriaOS();
                }
            }

            GeraOSChamada geraOSChamada = new GeraOSChamada();

            // Parsed as an int, so codigoAgendaManter must already hold the contact code from the
            // create or load reply.
            geraOSChamada.setContato(Integer.parseInt(codigoAgendaManter));
            geraOSChamada.setCategoria(codigo);
            geraOSChamada.setQuilometragem(getQuilometragem());
            geraOSChamada.setValorVeiculo(getValorVeiculo());
            geraOSChamada.setNroPrisma(numeroPrisma);
            geraOSChamada.setNivelCombustivel(nivelCombustivel.level());
            geraOSChamada.setCorPrisma(corPrisma);
            geraOSChamada.setDataHoraConclusao(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
            geraOSChamada.setFilial(LinxDMSMobile.FilialOnline);

            new PostTask(checkinActivity, listener, geraOSChamada.toJson().toString(), Service.Operation.GERAR_OS).execute();
        }
    }

    // Adds the four tabs. Each listener creates its fragment on first selection and adds it under
    // its tag; later selections only hide and show it, so fragment state survives tab switches.
    // The request total is visible only while the Solicitações tab is selected.
    private void buildTabs() {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Check-in de Oficina");
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

        if (PreferenceHelper.isViewDemo(getApplicationContext())) {
            actionBar.setSubtitle("DEMO");
        } else {
            // Outside demo mode the title text is hidden. Demo mode keeps it and adds a DEMO
            // subtitle.
            actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
        }

        // Solicitações Tab
        actionBar.addTab(actionBar
                .newTab()
                .setText("Solicitações")
                .setTabListener(new TabListener() {
                    private Fragment fragment;

                    @Override
                    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
                        if (this.fragment != null) {
                            ft.hide(fragment);
                        }
                    }

                    @Override
                    public void onTabSelected(Tab tab, FragmentTransaction ft) {
                        if (this.fragment == null) {
                            this.fragment = Fragment.instantiate(CheckinActivity.this,
                                    SolicitacoesFragment.class.getName(), null);
                            ft.add(R.id.flConteudoCheckin, this.fragment,
                                    TAG_SOLICITACOES_FRAGMENT);
                        } else {
                            ft.show(this.fragment);
                        }
                        tvTotalSolicitacoes.setVisibility(View.VISIBLE);
                        tvTotalSolicitacoesLabel.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTabReselected(Tab tab, FragmentTransaction ft) {
                    }
                }));

        // Checklist Tab
        actionBar.addTab(actionBar.newTab().setText("Checklist")
                .setTabListener(new TabListener() {
                    private Fragment fragment;

                    @Override
                    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
                        if (fragment != null) {
                            // Leaving the checklist always shows the header again, because that
                            // screen can hide it through mostrarEsconderCabecalho.
                            mostrarEsconderCabecalho(true);
                            ft.hide(fragment);
                        }
                    }

                    @Override
                    public void onTabSelected(Tab tab, FragmentTransaction ft) {
                        if (fragment == null) {

                            // For a scheduled check-in the consultant code comes from the loaded
                            // consultant; for a walk-in it comes from the extra.
                            Bundle bundle = new Bundle();
                            if (!isPassante()) {
                                bundle.putString("codigoConsultor", consultor.getCodigoConsultor());

                            } else {
                                bundle.putString("codigoConsultor", codigoConsultorPassante);
                            }
                            fragment = Fragment.instantiate(CheckinActivity.this, ChecklistFragment.class.getName(), null);
                            fragment.setArguments(bundle);
                            ft.add(R.id.flConteudoCheckin, fragment, TAG_CHECKLIST_FRAGMENT);
                        } else {
                            ft.show(fragment);
                        }
                        tvTotalSolicitacoes.setVisibility(View.GONE);
                        tvTotalSolicitacoesLabel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTabReselected(Tab tab, FragmentTransaction ft) {
                    }
                }));


        // Evidências Tab
        actionBar.addTab(actionBar.newTab().setText("Evidências")
                .setTabListener(new TabListener() {
                    private Fragment fragment;

                    @Override
                    public void onTabSelected(Tab tab, FragmentTransaction ft) {
                        if (fragment == null) {
                            fragment = Fragment.instantiate(CheckinActivity.this,
                                    EvidenciasFragment.class.getName(), null);
                            ft.add(R.id.flConteudoCheckin, fragment, TAG_EVIDENCIAS_FRAGMENT);
                        } else {
                            // Coming back to the evidence tab reloads its content.
                            ft.show(fragment);
                            ((EvidenciasFragment) fragment).onRefresh();
                        }
                        tvTotalSolicitacoes.setVisibility(View.GONE);
                        tvTotalSolicitacoesLabel.setVisibility(View.GONE);

                    }

                    @Override
                    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
                        if (fragment != null) {
                            ft.hide(fragment);
                        }
                    }

                    @Override
                    public void onTabReselected(Tab tab, FragmentTransaction ft) {
                    }
                }));

        // Resumo Tab
        actionBar.addTab(actionBar.newTab().setText("Resumo")
                .setTabListener(new TabListener() {

                    private Fragment fragment;

                    @Override
                    public void onTabSelected(Tab tab, FragmentTransaction ft) {
                        // The first opening also looks up the vehicle and then the client, which
                        // fills email for the send popups. An imported agenda gets the checkout
                        // summary and sets checkout, so later saves carry the checkout flag.
                        if (fragment == null) {
                            if (isPassante()) {
                                buscarVeiculo();
                                fragment = Fragment.instantiate(CheckinActivity.this, ResumoFragment.class.getName(), null);
                            } else if (agenda.isImportado() == false) {
                                buscarVeiculo();
                                fragment = Fragment.instantiate(CheckinActivity.this, ResumoFragment.class.getName(), null);
                            } else {
                                checkout = true;
                                buscarVeiculo();

                                fragment = Fragment.instantiate(CheckinActivity.this, ResumoCheckoutFragment.class.getName(), null);

                            }
                            ft.add(R.id.flConteudoCheckin, fragment, TAG_RESUMO_FRAGMENT);

                        } else {
                            // Later openings reload the OS categories and refresh the grid of
                            // whichever summary fragment was created.
                            carregaListaCategoria();
                            ft.show(fragment);

                            if (isPassante()) {
                                ((ResumoFragment) fragment).onUpdateGrid();
                            } else if (agenda.isImportado() == false) {
                                ((ResumoFragment) fragment).onUpdateGrid();
                            } else {
                                checkout = true;
                                ((ResumoCheckoutFragment) fragment).onUpdateGrid();
                            }
                        }
                        tvTotalSolicitacoes.setVisibility(View.GONE);
                        tvTotalSolicitacoesLabel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTabUnselected(Tab tab, FragmentTransaction ft) {
                        if (this.fragment != null) {
                            ft.hide(fragment);
                        }
                    }

                    @Override
                    public void onTabReselected(Tab tab, FragmentTransaction ft) {
                    }
                }));
    }

    // Requests the checkout checklist for the current code. The reply fills the static
    // itemChecklistCheckouts.
    public void carregarItensCheckout() {
        CarregarCheckoutChamada chamada = new CarregarCheckoutChamada();
        chamada.setFilial(LinxDMSMobile.getFilial());
        chamada.setCodigoCheckin(codigoCheckin);
        try {
            carregarItensCheckoutTask = new PostTask(checkinActivity, listener, chamada.toJson().toString(), Service.Operation.CARREGAR_CHECKOUT, MSG_CARREGAR_CHECKLIST_CHECKOUT);
            carregarItensCheckoutTask.execute();
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    // Requests the OS categories for the current contact. The reply fills the spinner list used by
    // the send popup.
    private void carregaListaCategoria() {
        ListaCategoriaOSChamada listaCategoriaOSChamada = new ListaCategoriaOSChamada();
        listaCategoriaOSChamada.setFilial(LinxDMSMobile.FilialOnline);

        if (!PreferenceHelper.isViewDemo(getApplicationContext())) {

            // Outside demo mode the contact is parsed from codigoAgendaManter, which is set only
            // after the create or load reply.
            listaCategoriaOSChamada.setContato(Integer.parseInt(codigoAgendaManter));
        } else {
            listaCategoriaOSChamada.setContato(0);
        }
        PostTask listaCategoriaOSTask = null;
        try {


            listaCategoriaOSTask = new PostTask(checkinActivity, listener, listaCategoriaOSChamada.toJson().toString(), Service.Operation.LISTA_CATEGORIA_OS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listaCategoriaOSTask.execute();
    }

    // Sends the check-in with mode "I" (create) or "A" (save). The prepare method for the current
    // mode first copies the working fields into checkin. Both DMS settings post the same request,
    // and the reply goes to the MANTER_CHECKIN case.
    private void manterCheckin(String operation) throws JSONException {
        ManterCheckinChamada chamada = new ManterCheckinChamada();
        chamada.setFilial(LinxDMSMobile.getFilial());
        // Needs respostaLogin, which carregarDadosLogin filled in onCreate.
        chamada.setCodigoUsuario(respostaLogin.getUsuario().getCodigoUsuario());
        chamada.setModo(operation);

        if (checkout == true) {
            chamada.setCheckout("S");
        } else {
            chamada.setCheckout("");
        }

        if (!isPassante()) {
            prepareCheckinForSending();
            chamada.setCheckin(checkin);

        } else {
            prepareCheckinPassanteForSending();
            chamada.setCheckin(checkin);

        }
        try {
            if (PreferenceHelper.getDevDms(context).equals(Set.DMS_APOLLO.key())) {
                manterCheckinTask = new PostTask(checkinActivity, listener, chamada.toJson().toString(), Service.Operation.MANTER_CHECKIN, "A".equals(operation) ? MSG_MANTER_CHECKIN_ALTERAR : MSG_MANTER_CHECKIN_INCLUIR);
                manterCheckinTask.execute();
            } else {
                manterCheckinTask = new PostTask(checkinActivity, listener, chamada.toJson().toString(), Service.Operation.MANTER_CHECKIN, "A".equals(operation) ? MSG_MANTER_CHECKIN_ALTERAR : MSG_MANTER_CHECKIN_INCLUIR);
                manterCheckinTask.execute();
            }

        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    // True when the item already holds an evidence with the same sequence number. A null or empty
    // evidence list gives false.
    public boolean hasEvidencia(ItemChecklistApollo itens, Evidencia evidencia) {
        if (itens.getEvidencias() != null && itens.getEvidencias().size() > 0) {
            for (Evidencia aItens : itens.getEvidencias()) {
                if (evidencia.getSequenciaEvidencia() == aItens.getSequenciaEvidencia()) {
                    return true;
                }
            }
        }
        return false;
    }



    // Raises impressoesPendentes for the print that may follow, then posts the PDF request. The
    // reply is handled under MANTER_PDF_CHECKIN.
    private void manterPdfCheckin(int codigoCheckin, PdfCheckin checkin) {
        impressoesPendentes++;

        try {
            enviarPdfTask = new PostTask(checkinActivity, listener, checkin.toJson().toString(), Service.Operation.MANTER_PDF_CHECKIN, MSG_ENVIAR_PDF);
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
        enviarPdfTask.execute();

    }

    // Raises impressoesPendentes and asks the server for the service-order PDF. The e-mail list is
    // the main e-mail field of the send popup with every space removed, so that popup must have
    // been built before this runs.
    private void imprimeOS(int NroOS, int NroAgenda) {
        impressoesPendentes++;
        ImprimeOS imprimeOS = new ImprimeOS();
        imprimeOS.setFilial(LinxDMSMobile.FilialOnline);
        imprimeOS.setCodUsuario(Integer.parseInt(respostaLogin.getUsuario().getCodigoUsuario()));
        imprimeOS.setNroOS(NroOS);
        imprimeOS.setNroAgenda(NroAgenda);
        imprimeOS.setEmail(popupEmail);
        imprimeOS.setListaEmail(etEmailCheckin.getText().toString().replace(" ", ""));

        try {
            new PostTask(this, listener, imprimeOS.toJson().toString(), Service.Operation.IMPRESSAO_OS).execute();

        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
            e.printStackTrace();
        }
    }



    // Posts the checkout PDF under the same operation as the check-in PDF. Unlike
    // manterPdfCheckin, it does not change impressoesPendentes.
    private void manterPdfCheckout(int codigo, PdfCheckout pdf) {
        try {
            enviarPdfTask = new PostTask(checkinActivity, listener, pdf.toJson().toString(), Service.Operation.MANTER_PDF_CHECKIN, MSG_ENVIAR_PDF);
        } catch (JSONException e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
        enviarPdfTask.execute();

    }

    // Fills the header. A walk-in hides the agenda labels, shows the model, start time and hour of
    // calendar, and copies client and plate into checkin. calendar is set by
    // prepareCheckinPassanteForSending during the create call, which runs before this. A scheduled
    // check-in takes everything from the agenda.
    private void fillHeader() {
        if (isPassante()) {
            tvConsultor.setText(nomeConsultorPassante);
            findViewById(R.id.tvAgendaLabel).setVisibility(View.GONE);
            findViewById(R.id.tvVeiculoLabel).setVisibility(View.GONE);
            tvConsultor.setText(nomeConsultorPassante);
            tvCodigoAgenda.setVisibility(View.GONE);

            if (!isPassante()) {
                tvVeiculo.setText(agenda.getVeiculo());
            } else {
                tvVeiculo.setText(descricaoModeloPassante);
            }

            tvDataAgenda.setText(datePassante.toString());
            // Calendar.HOUR is the 12-hour field of the end time, so an end at 14:40 shows 2.
            tvHorarioAgenda.setText(Integer.toString(calendar.get(Calendar.HOUR)));
            tvCodigoCheckin.setText(String.valueOf(checkin.getCodigoCheckin()));

            checkin.setCliente(cliente);
            etProprietario.setText(proprietario);
            etProprietario.setEnabled(false);

            checkin.setPlacaVeiculo(placaVeiculoPassante);

            etPlacaCheckin.setText(placaVeiculoPassante);
            etPlacaCheckin.setEnabled(false);


            // Keeps the walk-in plate normalised while it is typed. The listener removes itself
            // while it replaces the text, so setText does not call it again, and current skips the
            // echo of its own change.
            etPlacaCheckin.addTextChangedListener(new TextWatcher() {
                private String current;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    placaVeiculoPassante = s.toString().replace("-", "");
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && !s.toString().equals(current)) {
                        etPlacaCheckin.removeTextChangedListener(this);

                        // Drops non-word characters, upper-cases and keeps at most seven
                        // characters before formatPlaca: "abc-1d234" becomes "ABC1D23".
                        String cleanString = s.toString().replaceAll("\\W", "").toUpperCase(new Locale("pt", "BR"));
                        if (cleanString.length() > 7) {
                            cleanString = cleanString.substring(0, 7);
                        }
                        cleanString = TextFormatter.formatPlaca(cleanString).toString();

                        current = cleanString;
                        etPlacaCheckin.setText(current);
                        etPlacaCheckin.setSelection(current.length());

                        etPlacaCheckin.addTextChangedListener(this);
                        placaVeiculoPassante = current;
                    }
                }
            });


            etProprietario.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    proprietario = etProprietario.getText().toString();
                }
            });

        } else {
            tvConsultor.setText(consultor.getNomeConsultor());
            tvCodigoAgenda.setText(agenda.getCodigoAgenda());
            tvDataAgenda.setText(agenda.getFormattedDataAgenda());
            tvHorarioAgenda.setText(agenda.getFormattedHoraAgenda());
            tvCodigoCheckin.setText(String.valueOf(agenda.getCodigoCheckin()));

            etProprietario.setText(agenda.getNomeCliente());
            etProprietario.setEnabled(false);
            tvVeiculo.setText(agenda.getVeiculo());
            etPlacaCheckin.setText(TextFormatter.formatPlaca(agenda.getPlacaVeiculo()));
            etPlacaCheckin.setEnabled(false);

            // The plate is read back from the field, so placaVeiculo holds the formatted form.
            placaVeiculo = (etPlacaCheckin.getText().toString());
        }
    }

    // Looks up the client off the main thread and handles the reply on it. Document numbers are
    // left-padded with zeros to 11 digits for type F and 14 for type J, so "1234567890" becomes
    // "01234567890". The last client in the list supplies email.
    public void buscarCliente(BuscarClienteCheckinParametros buscarClienteCheckinParametros) {
        compositeDisposable.add(checkinRepository.buscarClienteCheckin(buscarClienteCheckinParametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    for (Cliente clientes : response.getCliente()) {
                        if (clientes.getTpPessoa().equals("F")) {
                            clientes.setCgcCpf(StringUtils.leftPad(clientes.getCpfCNPJ(), 11, "0"));
                        } else if (clientes.getTpPessoa().equals("J")) {
                            clientes.setCgcCpf(StringUtils.leftPad(clientes.getCpfCNPJ(), 14, "0"));
                        }
                        clienteEmail = clientes;
                    }
                    email = clienteEmail.getEmail();

                }, throwable -> {
                    if (throwable instanceof Exception) {
                        ErrorHandler.handle(getFragmentManager(), (Exception) throwable);
                    } else
                        ErrorHandler.handle(getFragmentManager(), new Exception(throwable));
                }));
    }

    // Collects the addresses that passed validation. It is recreated each time a send popup opens
    // and then kept across taps of that popup's send button.
    private ArrayList<String> listaEmails;
    private String emailCheckin;
    private String emailCheckout;
    private String emailOutrosCheckin;
    private String emailOutrosCheckout;
    // The popup flags follow the checkbox backgrounds and feed the PDF and OS requests. gerarOS is
    // the service-order choice, read when Enviar is tapped.
    private boolean popupFoto;
    private boolean popupSolicitacao;
    private boolean popupEmail;
    private boolean popupEmailCadastro;
    private boolean gerarOS;

    // Builds the send dialog for walk-ins and non-imported agendas. The checkboxes keep no checked
    // state of their own: each tap flips a popup flag and swaps the background. Enviar checks the
    // e-mails and saves with mode "A", and the save reply then sends the PDF or creates the
    // service order.
    private void buildPopupParametrosEnvio() {
        popupEmail = true;
        popupImprimir = false;
        listaEmails = new ArrayList<>();

        enviaDialog = new Dialog(this);
        enviaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        enviaDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        enviaDialog.setContentView(R.layout.checkin_checklist_parametros_envio_popup);
        enviaDialog.setCancelable(true);

        llEnviarPopup = (LinearLayout) enviaDialog.findViewById(R.id.ll_checklist_enviar);
        llEnvioPopupEmailCadastro = (LinearLayout) enviaDialog.findViewById(R.id.ll_configuracao_email);

        llPopupCheckilistEmailCadastro = (LinearLayout) enviaDialog.findViewById(R.id.ll_checklist_checklist_email_cadastro);

        llItensImpressao = enviaDialog.findViewById(R.id.ll_itens_impressao);
        llConfiguracaoEmail = (LinearLayout) enviaDialog.findViewById(R.id.ll_configuracao_email);

        cbPopupFoto = (CheckBox) enviaDialog.findViewById(R.id.cb_checklist_envio_popup_foto);
        cbPopupVideo = (CheckBox) enviaDialog.findViewById(R.id.cb_checklist_envio_popup_video);
        cbPopupEmail = (CheckBox) enviaDialog.findViewById(R.id.cb_checklist_envio_popup_email);
        CheckBox cbPopupImprimir = (CheckBox) enviaDialog.findViewById(R.id.cb_checklist_imprimir_popup_email);



        tvEmailCadastro = enviaDialog.findViewById(R.id.tv_config_email);
        tvItensImpressao = enviaDialog.findViewById(R.id.tv_itens_impressao);
        tvEmailConfig = enviaDialog.findViewById(R.id.tv_config_email);
        tvOutros = enviaDialog.findViewById(R.id.textView1);
        tvFotos = enviaDialog.findViewById(R.id.tv_fotos);
        spCategoriaOS = enviaDialog.findViewById(R.id.spinner_os);
        rgGerarOs = enviaDialog.findViewById(R.id.rg_gerar_os);
        rbGerarOs = enviaDialog.findViewById(R.id.rb_gerar_os);
        rbNaoGerarOs = enviaDialog.findViewById(R.id.rb_nao_gerar_os);


        tvVideo = enviaDialog.findViewById(R.id.tv_videos);


        cbPopupFoto.setBackgroundResource(R.drawable.check_vw);
        cbPopupVideo.setBackgroundResource(R.drawable.check_vw);
        cbPopupEmail.setBackgroundResource(R.drawable.check_vw);


        mensagemSemChassi = enviaDialog.findViewById(R.id.textview_sem_chassi);
        etEmailCheckin = (EditText) enviaDialog.findViewById(R.id.et_email_cliente);
        etEmailOutrosCheckin = (EditText) enviaDialog.findViewById(R.id.et_lista_emails_checkin);
        tvEmailCadastroPopup = (EditText) enviaDialog.findViewById(R.id.et_email_cliente);




        // Prefilled with the address found by buscarCliente. It stays empty until the Resumo tab
        // has started that lookup.
        etEmailCheckin.setText(email);




        cbPopupFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupFoto == true) {
                    cbPopupFoto.setBackgroundResource(R.drawable.check_vw_disable);
                    popupFoto = false;
                } else {
                    cbPopupFoto.setBackgroundResource(R.drawable.check_vw);
                    popupFoto = true;
                }
            }
        });

        // Service-order generation is offered, defaulting to generate, only when the category list
        // has arrived. Otherwise it is fixed to do-not-generate and a warning is shown.
        if (listCategoria != null && !listCategoria.isEmpty()) {

            enviaDialog.findViewById(R.id.textview_listaos_warning).setVisibility(View.GONE);

            spCategoriaOS.setEnabled(true);
            rgGerarOs.setEnabled(true);
            rbGerarOs.setEnabled(true);
            rbNaoGerarOs.setEnabled(true);
            rbGerarOs.setChecked(true);
            rbNaoGerarOs.setChecked(false);


            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listCategoria);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spCategoriaOS.setAdapter(dataAdapter);
        } else {
            enviaDialog.findViewById(R.id.textview_listaos_warning).setVisibility(View.VISIBLE);

            spCategoriaOS.setEnabled(false);
            rgGerarOs.setEnabled(false);
            rbGerarOs.setEnabled(false);
            rbNaoGerarOs.setEnabled(false);
            rbGerarOs.setChecked(false);
            rbNaoGerarOs.setChecked(true);
        }
        // Without a chassis, in either mode, the category spinner is hidden and do-not-generate is
        // forced, overriding the step above.
        if (agenda != null && agenda.getChassiVeiculo() == null) {
            spCategoriaOS.setVisibility(View.GONE);
            mensagemSemChassi.setVisibility(View.VISIBLE);

            rbGerarOs.setChecked(false);
            rbGerarOs.setEnabled(false);
            rbNaoGerarOs.setChecked(true);
            rbNaoGerarOs.setEnabled(false);
        }
        if (isPassante() && chassiPassante == null) {
            spCategoriaOS.setVisibility(View.GONE);
            mensagemSemChassi.setVisibility(View.VISIBLE);

            rbGerarOs.setChecked(false);
            rbGerarOs.setEnabled(false);
            rbNaoGerarOs.setChecked(true);
            rbNaoGerarOs.setEnabled(false);
        }


        cbPopupVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupSolicitacao == true) {
                    cbPopupVideo.setBackgroundResource(R.drawable.check_vw_disable);
                    popupSolicitacao = false;
                } else {
                    cbPopupVideo.setBackgroundResource(R.drawable.check_vw);
                    popupSolicitacao = true;
                }
            }
        });

        cbPopupEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupEmail == true) {
                    cbPopupEmail.setBackgroundResource(R.drawable.check_vw_disable);
                    popupEmail = false;
                } else {
                    cbPopupEmail.setBackgroundResource(R.drawable.check_vw);
                    popupEmail = true;
                }
            }
        });

        cbPopupImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupImprimir == true) {
                    cbPopupImprimir.setBackgroundResource(R.drawable.check_vw_disable);
                    popupImprimir = false;
                } else {
                    cbPopupImprimir.setBackgroundResource(R.drawable.check_vw);
                    popupImprimir = true;
                }
            }

        });



        llEnviarPopup.setOnClickListener(v -> {

            if (PreferenceHelper.isViewDemo(context)) {
                finish();
                enviaDialog.dismiss();
            } else {
                // Read from the radio button at tap time. It decides, in the save reply, between
                // creating the service order and sending the PDF directly.
                gerarOS = rbGerarOs.isChecked();

                if (popupEmail == true) {

                    emailCheckin = etEmailCheckin.getText().toString();

                    emailOutrosCheckin = etEmailOutrosCheckin.getText().toString();
                    if (emailCheckin.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Atenção");
                        builder.setMessage("Preencha o campo e-mail antes de enviar.");
                        builder.setNegativeButton("Fechar", (DialogInterface.OnClickListener) (dialog, which) -> dialog.dismiss());
                        builder.show();
                    } else if (validateEmailFormat(emailCheckin)) {
                        // Addresses already collected are skipped. listaEmails persists between
                        // taps within the same dialog, so addresses accepted on an earlier tap
                        // stay in it.
                        int countemailiguais = 0;
                        for (String email : listaEmails) {
                            if (email.equals(emailCheckin)) {
                                countemailiguais++;
                            }
                        }
                        if (countemailiguais == 0) {
                            listaEmails.add(emailCheckin);
                        }

                        boolean erroemail = false;

                        // The other-address field holds either one address or a ";"-separated
                        // list. Any invalid part sets erroemail and shows one alert after the
                        // loop.
                        if (!emailOutrosCheckin.isEmpty()) {
                            if (emailOutrosCheckin.contains(";")) {
                                String[] strEmails = emailOutrosCheckin.split(";");


                                for (int i = 0; i < strEmails.length; i++) {
                                    if (validateEmailFormat(strEmails[i])) {
                                        countemailiguais = 0;
                                        for (String email : listaEmails) {
                                            if (email.equals(strEmails[i])) {
                                                countemailiguais++;
                                            }
                                        }
                                        if (countemailiguais == 0) {
                                            listaEmails.add(strEmails[i]);
                                        }
                                    } else {
                                        erroemail = true;
                                    }
                                }
                                if (erroemail) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("Atenção");
                                    builder.setMessage("Preencha um e-mail válido antes de enviar.");
                                    builder.setNegativeButton("Fechar", (dialog, which) -> dialog.dismiss());
                                    builder.show();
                                }
                            } else {
                                erroemail = false;
                                if (validateEmailFormat(emailOutrosCheckin)) {
                                    listaEmails.add(emailOutrosCheckin);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                    builder.setTitle("Atenção");
                                    builder.setMessage("Preencha um e-mail válido antes de enviar.");
                                    builder.setNegativeButton("Fechar", (dialog, which) -> dialog.dismiss());
                                    builder.show();
                                }
                            }
                        }

                        // Saves only when the main address is alone with the other field empty, or
                        // when more than one address was collected and no split part failed.
                        // Example: one invalid address without ";" leaves one entry and a filled
                        // field, so nothing is sent.
                        if ((listaEmails.size() == 1 && emailOutrosCheckin.isEmpty()) || listaEmails.size() > 1 && erroemail == false) {
                            if (isPassante()) {
                                try {
                                    checkinPassante = new CheckinPassante();

                                    manterCheckin("A");
                                    PreferenceHelper.setExcluirCheckin(checkinActivity, false);
                                } catch (JSONException e) {
                                    ErrorHandler.handle(fragManager, e);
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                try {
                                    manterCheckin("A");
                                    PreferenceHelper.setExcluirCheckin(checkinActivity, false);
                                } catch (JSONException e) {
                                    ErrorHandler.handle(fragManager, e);
                                    e.printStackTrace();
                                }

                            }
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Atenção");
                        builder.setMessage("Preencha um e-mail válido antes de enviar.");
                        builder.setNegativeButton("Fechar", (dialog, which) -> dialog.dismiss());
                        builder.show();
                    }
                } else {
                    // With e-mail switched off no address is checked, and the save starts at once.
                    if (isPassante()) {
                        try {
                            checkinPassante = new CheckinPassante();

                            manterCheckin("A");
                            PreferenceHelper.setExcluirCheckin(checkinActivity, false);
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            manterCheckin("A");
                            PreferenceHelper.setExcluirCheckin(checkinActivity, false);
                        } catch (JSONException e) {
                            ErrorHandler.handle(fragManager, e);
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        enviaDialog.show();
    }

    // Send dialog for imported agendas. The registered address is offered as a checkbox, hidden
    // when empty, next to a typed field. The same address rules as the full popup apply before
    // saving with mode "A", and the save reply then sends the checkout PDF.
    public void buildPopupEmailEnvioCheckout() {

        listaEmails = new ArrayList<>();

        enviaDialogCheckout = new Dialog(this);
        enviaDialogCheckout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        enviaDialogCheckout.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        enviaDialogCheckout.setContentView(R.layout.checkout_checklist_parametros_envio_popup);
        enviaDialogCheckout.setCancelable(true);

        llEnviarCheckout = (LinearLayout) enviaDialogCheckout.findViewById(R.id.ll_checkout_enviar);
        cbEmail = (CheckBox) enviaDialogCheckout.findViewById(R.id.cb_email_cadastro);
        etEmailCheckout = (EditText) enviaDialogCheckout.findViewById(R.id.et_email_cliente_checkout);
        etEmailOutrosCheckout = (EditText) enviaDialogCheckout.findViewById(R.id.et_lista_emails_checkout);

        // An empty registered address hides the checkbox, so the typed field must be used.
        if (email.isEmpty()) {
            cbEmail.setVisibility(View.INVISIBLE);

        } else {
            cbEmail.setVisibility(View.VISIBLE);
            cbEmail.setText(email);

        }

        llEnviarCheckout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (PreferenceHelper.isViewDemo(context) == true) {
                    enviaDialogCheckout.dismiss();
                    finish();
                } else {
                    // A checked box sends the registered address; otherwise the typed one is used.
                    if (cbEmail.isChecked()) {
                        emailCheckout = email;
                    } else {
                        emailCheckout = etEmailCheckout.getText().toString();
                    }
                    emailOutrosCheckout = etEmailOutrosCheckout.getText().toString();

                    if (emailCheckout.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
                        builder.setTitle("Atenção");
                        builder.setMessage("Preencha o campo e-mail antes de enviar.");
                        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                    } else if (validateEmailFormat(emailCheckout)) {
                        int countemailiguais = 0;
                        for (String email : listaEmails) {
                            if (email.equals(emailCheckout)) {
                                countemailiguais++;
                            }
                        }
                        if (countemailiguais == 0) {
                            listaEmails.add(emailCheckout);
                        }

                        boolean erroemail = false;

                        if (!emailOutrosCheckout.isEmpty()) {
                            if (emailOutrosCheckout.contains(";")) {
                                String[] strEmails = emailOutrosCheckout.split(";");

                                for (int i = 0; i < strEmails.length; i++) {
                                    if (validateEmailFormat(strEmails[i])) {
                                        countemailiguais = 0;
                                        for (String email : listaEmails) {
                                            if (email.equals(strEmails[i])) {
                                                countemailiguais++;
                                            }
                                        }
                                        if (countemailiguais == 0) {
                                            listaEmails.add(strEmails[i]);
                                        }
                                    } else {
                                        erroemail = true;
                                    }
                                }
                                if (erroemail) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
                                    builder.setTitle("Atenção");
                                    builder.setMessage("Preencha um e-mail válido antes de enviar.");
                                    builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            } else {
                                erroemail = false;
                                if (validateEmailFormat(emailOutrosCheckout)) {
                                    listaEmails.add(emailOutrosCheckout);
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
                                    builder.setTitle("Atenção");
                                    builder.setMessage("Preencha um e-mail válido antes de enviar.");
                                    builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.show();
                                }
                            }
                        }

                        // Same sending rule as in buildPopupParametrosEnvio.
                        if ((listaEmails.size() == 1 && emailOutrosCheckout.isEmpty()) || listaEmails.size() > 1 && erroemail == false) {
                            try {

                                manterCheckin("A");

                                PreferenceHelper.setExcluirCheckin(checkinActivity, false);
                            } catch (JSONException e) {
                                ErrorHandler.handle(fragManager, e);
                                e.printStackTrace();
                            }
                        }

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CheckinActivity.this);
                        builder.setTitle("Atenção");
                        builder.setMessage("Preencha um e-mail válido antes de enviar.");
                        builder.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
        enviaDialogCheckout.show();
    }

    // Whole-string match against Android's Patterns.EMAIL_ADDRESS, so leading or trailing spaces
    // fail.
    private boolean validateEmailFormat(String email) {
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(email);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    // Reloads the stored fields when the list is missing or empty, and returns whatever that
    // leaves, which can still be null.
    @Override
    public List<TipoVeiculo> getTiposVeiculos() {
        if (tiposVeiculos == null || tiposVeiculos.size() <= 0) {
            try {
                carregarDadosCamposCheckin();
                return tiposVeiculos;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tiposVeiculos;
    }

    @Override
    public List<ItemChecklistApollo> getItensChecklistApollo() {
        return itensChecklistApollo;
    }

    // Copies the working fields and agenda data into checkin for a scheduled check-in, creating
    // the object on first use. Every category in itensChecklistCategoriasHpe that has items is
    // sent with all of them. Repair-marked items that match a checkout entry get that entry's
    // problem code as their observation, and the change stays in the shared item objects.
    void prepareCheckinForSending() {
        if (checkin == null) {
            checkin = new Checkin();
        }
        solicitacoes = new ArrayList<>();
        checkin.setChassiManter(chassiVeiculo);
        checkin.setCodigoCheckin(codigoCheckin);
        checkin.setProprietario(proprietario);
        checkin.setPlacaVeiculo(placaVeiculo);
        checkin.setCodigoTipoVeiculo(codigoTipoVeiculo);
        checkin.setVeiculo(agenda.getVeiculo());
        checkin.setNivelCombustivel(nivelCombustivel);
        checkin.setObservacao(observacao);
        checkin.setQuilometragem(quilometragem);
        checkin.setNumeroPrisma(numeroPrisma != null ? numeroPrisma : 0);
        checkin.setCorPrisma(corPrisma);
        checkin.setCliente(cliente);
        checkin.setVeiculoCliente(veiculoCliente);
        checkin.setCodigoConsultor(consultor.getCodigoConsultor());
        checkin.setCodigoAgenda(agenda.getCodigoAgenda());
        checkin.setDtaInicio(agenda.getHoraAgenda());
        checkin.setDtaTermino(agenda.getHoraFimAgenda());
        // Client code comes from the agenda unless it is 0; then it comes from the loaded client.
        checkin.setCodigoClienteManter(agenda.getCodigoCliente() == 0 ? cliente.getCodigoCliente() : agenda.getCodigoCliente());

        if (solicitacoes != null) {
            for (Solicitacao s : solicitacoes) {
                checkin.getSolicitacoes().add(s);
            }
        }


        ArrayList<ItemChecklistCategoria> listCategorias = new ArrayList<>();
        for (ItemChecklistCategoria categoria : itensChecklistCategoriasHpe) {
            List<ItemChecklistApollo> list = new ArrayList<>();
            for (ItemChecklistApollo checklist : categoria.getItens()) {
                // This condition only gates the repair handling. Every item is added to the list
                // either way.
                if ((checklist.getObservacao() != null && !checklist.getObservacao().equals("")) || checklist.isOk() || checklist.isReparar()) {
                    if (checklist.isReparar()) {
                        if (itemChecklistCheckouts != null) {
                            for (ItemChecklistCheckout checkout : itemChecklistCheckouts) {
                                if (checklist.getCodigoItemChecklist() == checkout.getIdItemChecklist()) {
                                    if (checklist.isReparar()) {
                                        checklist.setObservacao(String.valueOf(checkout.getCodigoProblema()));
                                    }
                                }
                            }
                        }
                    }
                }
                list.add(checklist);
            }

            if (list.size() > 0) {
                categoria.setItens(list);
                listCategorias.add(categoria);
            }
        }

        checkin.setCodigosItemChecklistCategoria(listCategorias);
    }

    // Copies walk-in data into checkin. The client-vehicle object is built once from the extras
    // and reused afterwards. Start and end times are recomputed on every call, so each getCheckin
    // call moves them as well.
    private void prepareCheckinPassanteForSending() {
        if (checkin == null) {
            checkin = new Checkin();
        }


        if (veiculoClientePassante == null) {
            veiculoClientePassante = new VeiculoCheckin();
            veiculoClientePassante.setCodigoCliente(codigoClientePassante);
            veiculoClientePassante.setPlaca(placaVeiculoPassante);
            veiculoClientePassante.setnomeCliente(proprietario);
            veiculoClientePassante.setChassi(chassiPassante);
            veiculoClientePassante.setDescModelo(descricaoModeloPassante);
            veiculoClientePassante.setCodigoModelo(codigoModelo);
        }
        // calendar ends at the end time: the start plus
        // QuadroAgendamentoFragment.intervaloPassante minutes. For example, 14:10 with 30 gives
        // 14:40, and dataHora then gets its 12-hour hour, "2".
        calendar = Calendar.getInstance();
        datePassante = calendar.getTime();
        checkin.setDtaInicio(datePassante);
        calendar.add(Calendar.MINUTE, QuadroAgendamentoFragment.intervaloPassante);
        dateFinal = calendar.getTime();
        checkin.setCodigoCheckin(codigoCheckin);
        checkin.setNomeConsultor(nomeConsultorPassante);
        checkin.setCodigoTipoVeiculo(codigoTipoVeiculo);
        checkin.setProprietario(veiculoClientePassante.getnomeCliente());
        checkin.setVeiculo(veiculoClientePassante.getCodigoModelo());
        checkin.setPlacaVeiculo(veiculoClientePassante.getPlaca());
        checkin.setChassiManter(veiculoClientePassante.getChassi());
        checkin.setNivelCombustivel(nivelCombustivel);
        checkin.setObservacao(observacao);
        checkin.setQuilometragem(quilometragem);
        checkin.setNumeroPrisma(numeroPrisma == null ? 0 : numeroPrisma);
        checkin.setCorPrisma(corPrisma);
        checkin.getSolicitacoes().clear();
        checkin.getCodigosItemChecklistCategoria().clear();
        checkin.setVeiculoCliente(veiculoClientePassante);
        checkin.setCodigoConsultor(codigoConsultorPassante);
        checkin.setDtaTermino(dateFinal);
        checkin.setDataHora(Integer.toString(calendar.get(Calendar.HOUR)));
        // The client code from the extra is used unless checkin already holds a client with a
        // code.
        checkin.setCodigoClienteManter(codigoClientePassante);
        if(checkin.getCliente() != null && checkin.getCliente().getCodigoCliente() != null){
            checkin.setCodigoClienteManter(checkin.getCliente().getCodigoCliente());
        }

        // Only requests marked editable or excluded are sent.
        if (solicitacoes != null) {
            for (Solicitacao s : solicitacoes) {
                if (s.isEditavel() || s.isExcluida()) {
                    checkin.getSolicitacoes().add(s);
                }
            }
        }




        ArrayList<ItemChecklistCategoria> listCategorias = new ArrayList<>();
        try {
            for (ItemChecklistCategoria categoria : itensChecklistCategoriasHpe) {

                List<ItemChecklistApollo> list = new ArrayList<>();

                for (ItemChecklistApollo checklist : categoria.getItens()) {

                    // Only items with an observation, or marked ok or repair, are kept. They go
                    // into a copy of the category, so itensChecklistCategoriasHpe keeps every item
                    // for later calls.
                    if ((checklist.getObservacao() != null && !checklist.getObservacao().equals("")) || checklist.isOk() || checklist.isReparar()) {
                        list.add(checklist);
                    }

                }

                // A category is sent only when at least one item was kept, as a new object with
                // its code, description, sketch and the kept items.
                if (list.size() > 0) {
                    ItemChecklistCategoria enviada = new ItemChecklistCategoria();
                    enviada.setCodigoCategoria(categoria.getCodigoCategoria());
                    enviada.setDescricaoCategoria(categoria.getDescricaoCategoria());
                    enviada.setImagemSketch(categoria.getImagemSketch());
                    enviada.setItens(list);
                    listCategorias.add(enviada);
                }
            }
        } catch (NullPointerException e) {
            // A null category or item list stops the loop here, and checkin then receives the
            // categories built so far.
            ErrorHandler.handle(fragManager, e);
        }

        checkin.setCodigosItemChecklistCategoria(listCategorias);
    }

    // Maps the fuel control position to a NivelCombustivel code. Even positions give half their
    // value; odd positions give 5 plus half of one less. For example, 4 gives 2 and 3 gives 6.
    // Positions outside 0 to 8 leave the level unchanged.
    @Override
    public void onNivelCombustivelChanged(int level) {
        switch (level) {
            case 0:
                nivelCombustivel = NivelCombustivel.fromInt(0);
                break;
            case 1:
                nivelCombustivel = NivelCombustivel.fromInt(5);
                break;
            case 2:
                nivelCombustivel = NivelCombustivel.fromInt(1);
                break;
            case 3:
                nivelCombustivel = NivelCombustivel.fromInt(6);
                break;
            case 4:
                nivelCombustivel = NivelCombustivel.fromInt(2);
                break;
            case 5:
                nivelCombustivel = NivelCombustivel.fromInt(7);
                break;
            case 6:
                nivelCombustivel = NivelCombustivel.fromInt(3);
                break;
            case 7:
                nivelCombustivel = NivelCombustivel.fromInt(8);
                break;
            case 8:
                nivelCombustivel = NivelCombustivel.fromInt(4);
                break;
        }
    }

    @Override
    public void onObservacaoChanged(String observacao) {
        this.observacao = observacao.trim();
    }

    @Override
    public void onQuilometragemChanged(Integer quilometragem) {
        this.quilometragem = quilometragem;
    }

    @Override
    public void onValorVeiculoChanged(Double valorVeiculo) { this.valorVeiculo = valorVeiculo; }

    @Override
    public List<ItemRegraCheckin> getItensRegraCheckin() {
        return itensRegraCheckin;
    }

    @Override
    public void onNumeroPrismaChanged(Integer numeroPrisma) {
        this.numeroPrisma = numeroPrisma;
    }

    // Stored trimmed, so a colour made only of spaces counts as empty in enviarCheckin.
    @Override
    public void onCorPrismaChanged(String corPrisma) {
        this.corPrisma = corPrisma.trim();
    }

    @Override
    public List<Solicitacao> getSolicitacoes() {
        return solicitacoes;
    }

    @Override
    public List<Evidencia> getEvidencias() {
        return evidencias;
    }

    @Override
    public String getObservacao() {
        return observacao;
    }

    // Needs a level set earlier, by the create reply, the load reply or the fuel control.
    @Override
    public int getNivelCombustivel() {
        return nivelCombustivel.level();
    }

    @Override
    public int getCodigoTipoVeiculo() {
        return codigoTipoVeiculo;
    }

    @Override
    public void onCodigoTipoVeiculoChanged(int codigoTipoVeiculo) {
        this.codigoTipoVeiculo = codigoTipoVeiculo;
    }

    @Override
    public int getCodigoCheckin() {
        return codigoCheckin;
    }

    @Override
    public Integer getQuilometragem() {
        return quilometragem;
    }

    @Override
    public Double getValorVeiculo() {
        return valorVeiculo;
    }

    @Override
    public Integer getNumeroPrisma() {
        return numeroPrisma;
    }

    @Override
    public String getCorPrisma() {
        return corPrisma;
    }

    // Changes visibility only when the requested state differs from the current one.
    @Override
    public void mostrarEsconderCabecalho(boolean mostrar) {
        if (!mostrar && flCabecalhoCheckin.getVisibility() == View.VISIBLE) {
            flCabecalhoCheckin.setVisibility(View.GONE);
        } else if (mostrar && flCabecalhoCheckin.getVisibility() == View.GONE) {
            flCabecalhoCheckin.setVisibility(View.VISIBLE);
        }
    }

    // The prism adapter and its list come from the checklist side and are used by the
    // BUSCAR_PRISMAS_CHECKIN reply.
    @Override
    public void onPrismaAdapterChanged(ItensPrismaAdapter prismasAdapter) {
        this.prismasAdapter = prismasAdapter;
    }

    @Override
    public void onPrismasChanged(List<Prisma> prismas) {
        this.prismas = prismas;
    }

    // Returns an empty string for a walk-in or for an agenda with no code.
    @Override
    public String getCodigoAgenda() {
        String codigoAgenda = "";
        if (agenda != null) {
            if (agenda.getCodigoAgenda() != null) {
                codigoAgenda = agenda.getCodigoAgenda();
            }
        }
        return codigoAgenda;
    }

    @Override
    public String getCodigoAgendaManter() {
        if (codigoAgendaManter == null) {
            return "";
        }
        return codigoAgendaManter;
    }


    // Runs the prepare method for the current mode on each call, so the result reflects the
    // current fields. For a walk-in this also moves its start and end times.
    @Override
    public Checkin getCheckin() {
        if (!isPassante()) {
            prepareCheckinForSending();
        } else {
            prepareCheckinPassanteForSending();
        }
        return checkin;
    }

    @Override
    public Boolean isCheckout() {
        return checkout;
    }

    @Override
    public String getPlaca() {
        return placaVeiculo;
    }

    // Runs only the send checks. The result is discarded, and no popup opens from here.
    @Override
    public void callEnviarCheckin() {
        enviarCheckin();
    }

    public void setObservacaoCheckout(String observacaoCheckout) {
        this.observacaoCheckout = observacaoCheckout;
    }

    public void setQuilometragem(int quilometragem) { this.quilometragem = quilometragem; }

    public void setValorVeiculo(double valorVeiculo) { this.valorVeiculo = valorVeiculo; }

    public Agenda getAgenda() {
        return agenda;
    }

    @Override
    public String getChassiVeiculo() {
        return chassiVeiculo;
    }

    @Override
    public ArrayList<SolicitacaoPreDeterminada> getSolicitacoesPreDefinidas() {
        return (ArrayList<SolicitacaoPreDeterminada>) solicitacoesPreDeterminadas;
    }

    // Ends the entry-note step. The activity finishes now when no print is pending or printing was
    // not chosen. Otherwise the last finished print in imprimir closes it.
    final void encerraGeraNotaEntradaVeiculo () {
        isExecutandoGeraNotaEntradaVeiculo = false;

        if (impressoesPendentes <=0 || !popupImprimir) {
            finish();
        }
    }

    // Stores the answer to the NF question and posts the entry-note request again with it.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private void setGerarNF(boolean gerarNF) {
        geraNotaEntradaVeiculoParametros.setGerarNF(gerarNF);
        geraNotaEntradaVeiculo();
    }

    // Stores the answer to the free-description question and posts the entry-note request again
    // with it.
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    private void setDigitarNFDescricaoLivre(boolean digitar) {
        geraNotaEntradaVeiculoParametros.setDigitarNFDescricaoLivre(digitar);
        geraNotaEntradaVeiculo();
    }

    // Posts the entry-note request and handles the reply on the main thread. responseManager
    // returns a message to show, returns null for a silent success, or throws. A confirmation
    // exception opens a yes/no question whose answer is stored before the request is posted again.
    // A 412 about the vehicle value opens the value popup. Only encerraGeraNotaEntradaVeiculo
    // clears the running flag, and only the success paths reach it.
    private void geraNotaEntradaVeiculo() {
        isExecutandoGeraNotaEntradaVeiculo = true;
        DialogHelper.showProgressDialog(getFragmentManager(), MSG_GERA_NOTA_ENTRADA);
        compositeDisposable.add(
                checkinRepository.geraNotaEntradaVeiculo(geraNotaEntradaVeiculoParametros)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(  response -> {
                            try {
                                DialogHelper.dismissProgressDialog(getFragmentManager());
                                // A non-null message is shown, and the step ends only when the
                                // dialog's neutral button is pressed.
                                String success = ApiLinxDMS.responseManager(response, new String(), false);
                                if(success != null){
                                    DialogHelper.showOkDialog(fragManager, null, success, new BaseOnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int botao) {
                                            if (botao == DialogInterface.BUTTON_NEUTRAL) {
                                                encerraGeraNotaEntradaVeiculo();
                                            }
                                        }
                                    });
                                } else {
                                    encerraGeraNotaEntradaVeiculo();
                                }

                            } catch (LinxDialogConfirmationException e) {

                                String intormacoesComplementares = e.getInformacoesComplementares();
                                // The extra information names the flag the question is about. Any
                                // other value opens no dialog.
                                if ( intormacoesComplementares.equalsIgnoreCase("GerarNF")) {
                                    DMSDialogHelper.showQuestionDialog(
                                            this,
                                            e.getTextoConfirmacao(),
                                            o -> setGerarNF((boolean) o), // botão sim
                                            o -> setGerarNF((boolean) o), //  botão não
                                            "Atenção!"
                                    );
                                } else if (intormacoesComplementares.equalsIgnoreCase("DigitarNFDescricaoLivre")) {
                                    DMSDialogHelper.showQuestionDialog(
                                            this,
                                            e.getTextoConfirmacao(),
                                            o -> setDigitarNFDescricaoLivre((boolean) o), // botão sim
                                            o -> setDigitarNFDescricaoLivre((boolean) o), //  botão não
                                            "Atenção!"
                                    );
                                }

                            } catch (Linx412Exception e){
                                // Recognised by the text of the 412 message.
                                if (e.getMessage().contains("preciso informar o valor ")){
                                    solicitaValorVeiculo(e.getMessage());
                                } else {
                                    ErrorHandler.handle(getFragmentManager(), e);
                                }

                            } catch (Exception e) {
                                ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));

                            }
                    },
                         throwable -> {
                             ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
                         }
        ));
    }

    // Reuses a single value popup. Gerar stores the typed value in the pending parameters and
    // posts the entry-note request again.
    private void solicitaValorVeiculo(String textoMensagem){


        if (valorVeiculoPopup == null){
            valorVeiculoPopup = new ValorVeiculoPopup(this);
        }
        AlertDialog.Builder builder = valorVeiculoPopup.buildValorVeiculoPopup(this, textoMensagem);
        builder.setPositiveButton("Gerar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                geraNotaEntradaVeiculoParametros.setValorVeiculo(valorVeiculoPopup.getValorVeiculo());
                geraNotaEntradaVeiculo();
                dialog.dismiss();
            }
        });
        builder.show();

    }

    //region Buscar Veiculo/Cliente
    private void buscarVeiculo() {
        // Looks up the vehicle by plate, using the walk-in plate or the agenda's plate without
        // hyphens, in the login's default company. For a scheduled check-in the reply rebuilds
        // veiculoCliente, with empty dates as null and other dates parsed as dd/MM/yyyy, and sets
        // the evidence vehicle type. The OS categories are then requested.
        String placa = isPassante() ? placaVeiculoPassante : agenda.getPlacaVeiculo().replace("-", "");
        String codigoEmpresa = respostaLogin.getFilialPadrao().getCodigoEmpresa();
        BuscarVeiculoParametros parametros = new BuscarVeiculoParametros("", placa, Integer.parseInt(codigoEmpresa));
        SimpleDateFormat formatBr = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));

        compositeDisposable.add(
                checkinRepository.buscarVeiculo(parametros)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                            try {
                                if (!isPassante() && response != null) {
                                    veiculoCliente = new VeiculoCheckin(response.getVeiculo().getPlaca(),
                                            response.getVeiculo().getDataVenda().equals("") ? null : formatBr.parse(response.getVeiculo().getDataVenda()),
                                            response.getVeiculo().getAnoModelo(), response.getVeiculo().getDescricaoModelo(),
                                            response.getVeiculo().getChassi(), response.getVeiculo().getCodigoModelo(),
                                            response.getVeiculo().getAnoFabricacao(), response.getVeiculo().getDataUltServico().equals("") ? null : formatBr.parse(response.getVeiculo().getDataUltServico()),
                                            response.getVeiculo().getTipoCombustivel(), response.getVeiculo().getTipoRevisao(), response.getVeiculo().getCorExterna(), response.getVeiculo().getQuilometragem(),
                                            response.getVeiculo().getDescricaoUltimoServico(), Integer.parseInt(response.getVeiculo().getCodigoCliente()));

                                    tipoVeiculoEvidencia = response.getVeiculo().getCodigoTipoVeiculo();
                                }

                                carregaListaCategoria();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // The client lookup runs even after a parse error above, using the
                            // walk-in extra or the agenda's client code.
                            Integer idCliente = isPassante() ? codigoClientePassante : agenda.getCodigoCliente();
                            buscarCliente(new BuscarClienteCheckinParametros("", "", idCliente));
                        },
                        throwable -> {

                            if (throwable instanceof Exception) {
                                ErrorHandler.handle(getFragmentManager(), (Exception) throwable);
                            } else
                                ErrorHandler.handle(getFragmentManager(), new Exception(throwable));
                        }
                )
        );



    }

    // These evidence-screen callbacks have no behaviour here: three return null and setAssinatura
    // does nothing.
    @Override
    public String getDescricaoParteChecklist(Evidencia evidencia) {
        return null;
    }

    @Override
    public List<CamposChave> getListaObservacoes(Evidencia evidencia) {
        return null;
    }

    @Override
    public List<TipoVeiculo> getTiposVeiculo() {
        return null;
    }

    @Override
    public void setAssinatura(Evidencia evidencia) {

    }

    //endregion
}
