/*
 * Shows a list of digital leads as rows built in code, one row per lead, with creation date and
 * time, customer, store of interest, model, used-car payment, exterior and interior colour, and a
 * sales consultant picker. onCreate sends four requests together through a MultiPostTask: leads,
 * consultant status, models and last update. onMultiTaskFinished parses each result and sets its
 * flag, and setupView draws the rows once all four flags are true. Rows with a known model code,
 * or a model picked in a row's spinner, trigger a second request whose reply fills the colour
 * spinners in onTaskFinished. The hosting activity can also push new lists through
 * preencherDadosLead, which redraws at once.
 */
package br.com.belrelia.fichaAtendimento;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.util.IOUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.fichaAtendimento.CarregarCoresInternasLeadResposta;
import linx.lib.model.fichaAtendimento.CarregarCoresLeadChamada;
import linx.lib.model.fichaAtendimento.CarregarCoresModeloLeadResposta;
import linx.lib.model.fichaAtendimento.CarregarLeadsMobileResposta;
import linx.lib.model.fichaAtendimento.CarregarModelosLeadResposta;
import linx.lib.model.fichaAtendimento.CarregarStatusConsultorVenda;
import linx.lib.model.fichaAtendimento.CarregarUltimaAtualizacaoResposta;
import linx.lib.model.fichaAtendimento.ConsultorVenda;
import linx.lib.model.fichaAtendimento.LeadCorExterna;
import linx.lib.model.fichaAtendimento.LeadCorInterna;
import linx.lib.model.fichaAtendimento.LeadCoresModelo;
import linx.lib.model.fichaAtendimento.LeadDigital;
import linx.lib.model.fichaAtendimento.LeadModelo;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.DatePickerFragment;
import linx.lib.util.ErrorHandler;
import linx.lib.util.ParserHelper;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.StringHandler;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.TimePickerFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for single posts, multi posts and data pushed by
 * LeadDigitalActivity. The listener and multiPostListener fields simply point back to it.
 */
public class LeadDigitalFragment extends Fragment implements
        OnPostTaskListener, LeadDigitalActivity.LeadDadosListener,
        OnMultiPostTaskListener {


    public static final String E_CLIENTE_TOYOTA = "SIM";
    public static final String NAO_E_CLIENTE_TOYOTA = "NÃO";
    private static final int COR_TEXTO_COMPONENTES = Color.BLACK;
    /**
     * Holds a style resource id, not a numeric size, because every text view and button passes it
     * to setTextAppearance.
     */
    private static final int TAMANHO_TEXTO_COMPONENTES = android.R.style.TextAppearance_Small;
    private static final String CARREGAR_LEADS_MOBILE_MSG = "Carregando Leads Digitais...";
    /**
     * Margin in pixels above and below each 1-pixel divider drawn after every row.
     */
    private static final int MARGEM_CIMA_BAIXO_DIVISOR = 3;

    /**
     * Landscape row and half-row heights in pixels. desenhaItens replaces them with 120 and 56 in
     * portrait and sets them back to 100 and 46 otherwise. As statics the values are shared by
     * every instance.
     */
    private static int ALTURA_LINHA = 100;
    private static int ALTURA_ELEMENTO_METADE = 46;

    /**
     * Age thresholds in minutes for tinting a row in desenhaItens. From 10 up to but not including
     * 20 the row is yellow, and from 20 on it is red. For example, a lead 15 minutes old turns
     * yellow, one 25 minutes old turns red, and one 5 minutes old keeps its default background.
     */
    private static final long QTD_MINUTOS_AMARELO = 10;
    private static final long QTD_MINUTOS_VERMELHO = 20;

    /**
     * Root container that desenhaItens empties and refills on every draw. It is only assigned in
     * setupView, so drawing before setupView has run fails on the null reference.
     */
    private LinearLayout mLlLeadDigitalFragment;
    /**
     * Each loop iteration in desenhaItens overwrites these with the newest date and hour buttons.
     * Only the last created pair stays referenced.
     */
    private Button mBtData;
    private Button mBtHora;

    private Context activityContext;
    private FragmentManager fragmentManager;
    private View view;
    private Spinner spModelo;
    /**
     * The date or hour button the user tapped last. defineData and defineHora write the picker
     * result onto it, so a tap must come before the result arrives.
     */
    private Button mBtDataClicada;
    private Button mBtHoraClicada;
    private Activity fragmentActivity;
    private OnPostTaskListener listener;
    private OnMultiPostTaskListener multiPostListener;
    // Controle de exibicao
    private boolean modelosCarregado;
    /**
     * Together with modelosCarregado and ultimaAtualizacaoCarregado, these flags record which of
     * the four initial responses have been parsed. The screen is drawn only when all four are
     * true.
     */
    private boolean statusCarregado;
    private boolean leadsCarregado;
    private boolean ultimaAtualizacaoCarregado;

    // Controle das tarefas
    private MultiPostTask carregarDadosLeadTask;
    /**
     * The last task started for each colour request. A new call replaces the reference without
     * touching a task already running.
     */
    private PostTask carregarCoresExternasLeadTask;
    private PostTask carregarCoresInternasLeadTask;

    // Listas
    private List<OperationContent> requests;
    private List<LeadDigital> leads;
    private List<LeadModelo> modelos;
    private List<ConsultorVenda> consultores;
    private List<LeadCorExterna> coresExternas;
    private List<LeadCorInterna> coresInternas;

    /**
     * Distinct model codes sent in CarregarCoresLeadChamada. setupView resets it before drawing,
     * and desenhaItens adds each row's model code once. Picking a model in a row's spinner
     * replaces it with that single code.
     */
    private List<String> modelosLead;

    // Variáveis
    private RespostaLogin respostaLogin;
    private LinxDmsMobileApp ldmApp;
    private LeadModeloSpinnerAdapter spModeloAdapter;

    // Apoio
    private Map<Integer, Spinner> spinnersCoresExternas;
    /**
     * Colour spinners of rows that have no model code, keyed by row index. Both index maps are
     * recreated on each draw.
     */
    private Map<Integer, Spinner> spinnersCoresInternas;

    /**
     * Maps each colour spinner to the model whose code selects its colour list in onTaskFinished.
     * The maps are rebuilt per draw, and a model selection replaces them with only that row's two
     * spinners.
     */
    private Map<Spinner, LeadModelo> spinnersCoresExternasComModelo;
    private Map<Spinner, LeadModelo> spinnersCoresInternasComModelo;
    /**
     * Shared across rows and listeners. Each row with a model code overwrites it in desenhaItens,
     * and a model spinner selection overwrites it again.
     */
    private LeadModelo modeloSelecionado;

    /**
     * Each load method creates a fresh adapter per spinner, so these fields only hold the most
     * recently created one.
     */
    private ConsultorVendaSpinnerAdapter spConsultorAdapter;
    private LeadCorExternaSpinnerAdapter spCorExternaAdapter;
    private LeadCorInternaSpinnerAdapter spCorInternaAdapter;

    // Override
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity context, fragment manager and self-listener references are captured here,
        // before the first request needs them.
        super.onCreate(savedInstanceState);
        activityContext = this.getActivity();
        fragmentActivity = getActivity();
        multiPostListener = this;
        fragmentManager = getFragmentManager();
        listener = this;
        ldmApp = (LinxDmsMobileApp) getActivity().getApplication();
        // Reads the stored login reply saved under the operation "efetuarLogin". Its default
        // branch supplies the branch code and branch JSON sent with the requests.
        ValidadeOperacao validade = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
        try {
            // If the stored data cannot be parsed, respostaLogin stays null. The call on it inside
            // carregarLeadsMobile's try then throws, and that error is reported through
            // ErrorHandler.
            respostaLogin = new RespostaLogin(validade.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(fragmentManager, e);
        }
        // A retained instance keeps its fields, lists and flags across configuration changes such
        // as rotation. onCreate and the initial load therefore do not run again, and onCreateView
        // redraws from the data already held.
        setRetainInstance(true);
        // Starts the four-request load. Its callback may arrive before or after onCreateView,
        // which is why both places check the flags.
        carregarLeadsMobile();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and manager references are refreshed on every view creation, because a
        // retained fragment can be attached to a new activity after rotation.
        view = inflater.inflate(R.layout.busca_cliente_ficha_atendimento_lead_digital_fragment, container, false);
        activityContext = getActivity();
        fragmentActivity = getActivity();
        fragmentManager = getFragmentManager();
        // The data is already present when the view is recreated after a rotation, so the rows are
        // drawn here. On first creation the flags are still false, and onMultiTaskFinished draws
        // once the last response is parsed.
        if (leadsCarregado && statusCarregado && modelosCarregado && ultimaAtualizacaoCarregado) {
            setupView();
        }
        return view;
    }

    // Métodos
    private void setupView() {
        // Exibe dados na view
        mLlLeadDigitalFragment = (LinearLayout) view.findViewById(R.id.ll_lead_digital_fragment);

        // Cleared before drawing so that the codes collected by desenhaItens reflect only the rows
        // now on screen.
        modelosLead = new ArrayList<>();
        desenhaItens();
    }

    /**
     * Builds the four operations in order: leads, consultant status, models and last update. It
     * then runs them as one MultiPostTask, which calls onMultiTaskFinished with every result.
     */
    private void carregarLeadsMobile() {
        try {
            // Carrega no post a lista de leads Digitais
            requests = new ArrayList<>();
            OperationContent leadContent = new OperationContent();
            leadContent.setOperation(Service.Operation.CARREGAR_LEADS_MOBILE);
            // Leads and last update are requested by the default branch's code, while consultant
            // status receives the whole branch as JSON.
            leadContent.setRequestContent(respostaLogin.getFilialPadrao().getCodigoFilial());
            requests.add(leadContent);

            // Carrega no post os Status de Consultores de Vendas
            OperationContent statusContent = new OperationContent();
            statusContent.setOperation(Service.Operation.CARREGAR_STATUS_CONSULTOR_VENDA);
            statusContent.setRequestContent(respostaLogin.getFilialPadrao().toJsonObject().toString());
            requests.add(statusContent);

            OperationContent modeloContent = new OperationContent();
            modeloContent.setOperation(Service.Operation.CARREGAR_MODELOS_LEAD);

            // The models request carries an empty body.
            modeloContent.setRequestContent("");
            requests.add(modeloContent);

            OperationContent atualizacaoContent = new OperationContent();
            atualizacaoContent.setOperation(Service.Operation.CARREGAR_ULTIMA_ATUALIZACAO_LEAD);
            atualizacaoContent.setRequestContent(respostaLogin.getFilialPadrao().getCodigoFilial());
            requests.add(atualizacaoContent);

            // Executa assincronamente as requisições
            carregarDadosLeadTask = new MultiPostTask(fragmentActivity, multiPostListener, requests,
                    CARREGAR_LEADS_MOBILE_MSG);
            carregarDadosLeadTask.execute();
        } catch (Exception e) {
            // Also catches a failure caused by a null respostaLogin, so a bad stored login shows
            // an error instead of loading.
            ErrorHandler.handle(fragmentManager, e);
        }
    }

    /**
     * Rebuilds every row from leads, which must be non-null. modelosLead and
     * mLlLeadDigitalFragment must already be set, so setupView has to run before any redraw. Each
     * row is a horizontal LinearLayout split by weights, and its content depends on orientation
     * and on which lead fields are empty. An empty field becomes an input: a button, an EditText
     * or a spinner. After the loop, one colour request is sent for all collected model codes.
     */
    private void desenhaItens() {
        // The static heights are set before any LayoutParams reads them. Portrait rows are 120
        // pixels high with 56-pixel half-rows, and landscape rows are 100 pixels high with
        // 46-pixel half-rows.
        if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ALTURA_LINHA = 120;
            ALTURA_ELEMENTO_METADE = 56;
        } else {
            ALTURA_LINHA = 100;
            ALTURA_ELEMENTO_METADE = 46;
        }

        int numeroItens;

        // Must come after the height switch, because every row shares this outer height.
        LinearLayout.LayoutParams paramsCarOuter = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ALTURA_LINHA);

        // Fresh maps on each draw drop the spinners of the previous draw, so a late colour reply
        // can only fill spinners that are still on screen.
        spinnersCoresExternasComModelo = new HashMap<Spinner, LeadModelo>();
        spinnersCoresInternasComModelo = new HashMap<Spinner, LeadModelo>();
        spinnersCoresExternas = new HashMap<Integer, Spinner>();
        spinnersCoresInternas = new HashMap<Integer, Spinner>();

        // Without this, each redraw, for example from preencherDadosLead, would append a second
        // copy of all rows.
        if (mLlLeadDigitalFragment.getChildCount() > 0) {
            mLlLeadDigitalFragment.removeAllViews();
        }

        LinearLayout.LayoutParams params;
        LinearLayout.LayoutParams paramsIcon;
        LinearLayout.LayoutParams paramsText;
        LinearLayout.LayoutParams paramsWrap;
        LinearLayout wrap;

        numeroItens = leads.size();

        for (int i = 0; i < numeroItens; i++) {

            LinearLayout wrapHoraData = new LinearLayout(activityContext);
            wrapHoraData.setLayoutParams(paramsCarOuter);
            // The row's view id is its index in leads.
            wrapHoraData.setId(i);
            wrapHoraData.setOrientation(LinearLayout.HORIZONTAL);
            // Child weights add up to this sum. In portrait they are 17 + 23 + 20 + 22 + 18 = 100.
            // In landscape they are 10 + 18 + 20 + 17 + 10 + 10 + 15 = 100.
            wrapHoraData.setWeightSum(100);

            LinearLayout horaData = new LinearLayout(activityContext);
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f);
            } else {
                params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f);
            }
            horaData.setLayoutParams(params);
            horaData.setOrientation(LinearLayout.VERTICAL);
            horaData.setGravity(Gravity.CENTER);
            horaData.setPadding(2, 2, 2, 2);

            paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ALTURA_ELEMENTO_METADE);

            // A known creation time is shown as text. A missing one becomes a button that opens a
            // picker.
            if (StringHandler.isNotEmpty(leads.get(i).getDataHoraCriacao())) {
                TextView txData = new TextView(activityContext);
                txData.setLayoutParams(paramsIcon);
                txData.setTextAppearance(activityContext,
                        TAMANHO_TEXTO_COMPONENTES);
                txData.setGravity(Gravity.CENTER);
                txData.setTextColor(COR_TEXTO_COMPONENTES);

                // The creation string is read with the pattern yyyy-MM-dd and reformatted as
                // dd/MM/yyyy in the pt-BR locale.
                Date dataRecebida = ParserHelper.parseDate(leads.get(i).getDataHoraCriacao(), "yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
                String dataFormatada = sdf.format(dataRecebida);

                txData.setText(dataFormatada);
                horaData.addView(txData);
            } else {
                mBtData = new Button(activityContext);
                mBtData.setTag("data");
                mBtData.setLayoutParams(paramsIcon);
                mBtData.setGravity(Gravity.CENTER);
                mBtData.setTextAppearance(activityContext,
                        TAMANHO_TEXTO_COMPONENTES);
                mBtData.setBackgroundResource(R.drawable.shape_rounded_nobackground_button);
                mBtData.setText("Data");
                mBtData.setTextColor(COR_TEXTO_COMPONENTES);
                // Opens the date picker and records which button was tapped, so defineData later
                // writes the picked date onto this row's button.
                mBtData.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        DatePickerFragment fragmentData = new DatePickerFragment();
                        fragmentData.show(
                                LeadDigitalFragment.this.getFragmentManager(),
                                "datePicker");

                        mBtDataClicada = (Button) view;
                    }
                });
                horaData.addView(mBtData);
            }

            if (StringHandler.isNotEmpty(leads.get(i).getDataHoraCriacao())) {
                TextView txHora = new TextView(activityContext);
                txHora.setLayoutParams(paramsIcon);
                txHora.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                txHora.setGravity(Gravity.CENTER);
                // Characters 11 to 15 of a yyyy-MM-dd'T'HH:mm:ss string are HH:mm, since position
                // 10 holds the T. The string must have at least 16 characters in that layout.
                txHora.setText(leads.get(i).getDataHoraCriacao().substring(11, 16));
                txHora.setTextColor(COR_TEXTO_COMPONENTES);
                horaData.addView(txHora);
            } else {
                mBtHora = new Button(activityContext);
                mBtHora.setTag("hora");
                mBtHora.setLayoutParams(paramsIcon);
                mBtHora.setGravity(Gravity.CENTER);
                mBtHora.setTextAppearance(activityContext,
                        TAMANHO_TEXTO_COMPONENTES);

                mBtHora.setBackgroundResource(R.drawable.shape_rounded_nobackground_button);
                mBtHora.setText("Hora");
                mBtHora.setTextColor(COR_TEXTO_COMPONENTES);
                // Same pattern as the date button: show the time picker and record this button for
                // defineHora.
                mBtHora.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TimePickerFragment timeFragment = new TimePickerFragment();
                        timeFragment.show(
                                LeadDigitalFragment.this.getFragmentManager(),
                                "timePicker");
                        mBtHoraClicada = (Button) view;
                    }
                });
                horaData.addView(mBtHora);
            }
            wrapHoraData.addView(horaData);

            // In portrait, name and store are stacked in one column weighted 23. In landscape, the
            // name gets a column weighted 18 and the store gets its own column further on.
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams paramsNomeEOrigem = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 23f);
                paramsNomeEOrigem.gravity = Gravity.CENTER_VERTICAL;
                LinearLayout nomeEOrigem = new LinearLayout(activityContext);
                nomeEOrigem.setLayoutParams(paramsNomeEOrigem);
                nomeEOrigem.setOrientation(LinearLayout.VERTICAL);
                nomeEOrigem.setGravity(Gravity.CENTER);
                nomeEOrigem.setPadding(2, 2, 2, 2);

                paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                wrap = new LinearLayout(activityContext);
                wrap.setLayoutParams(paramsWrap);

                if (StringHandler.isNotEmpty(leads.get(i).getNomeCliente())) {
                    TextView tvNomeCliente = new TextView(activityContext);
                    tvNomeCliente.setLayoutParams(paramsIcon);
                    tvNomeCliente.setGravity(Gravity.CENTER);
                    tvNomeCliente.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvNomeCliente.setText(leads.get(i).getNomeCliente());
                    tvNomeCliente.setTextColor(COR_TEXTO_COMPONENTES);
                    wrap.addView(tvNomeCliente);
                } else {
                    // A missing customer name becomes an editable field. Its tag "cliente" is the
                    // only way to find it among the generated views.
                    EditText tvNomeCliente = new EditText(activityContext);
                    tvNomeCliente.setLayoutParams(paramsIcon);
                    tvNomeCliente.setTag("cliente"); // Tag identifica o campo pelo nome
                    tvNomeCliente.setTextAppearance(activityContext,
                            TAMANHO_TEXTO_COMPONENTES);
                    tvNomeCliente.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    tvNomeCliente.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    tvNomeCliente.setTextColor(COR_TEXTO_COMPONENTES);

                    wrap.addView(tvNomeCliente);
                }
                nomeEOrigem.addView(wrap);

                paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                wrap = new LinearLayout(activityContext);
                wrap.setLayoutParams(paramsWrap);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                // The store is upper-cased in the pt-BR locale. When it is empty, the wrap is
                // still added, so the column keeps its second half-row.
                if (StringHandler.isNotEmpty(leads.get(i).getLojaInteresse())) {
                    TextView tvOrigem = new TextView(activityContext);
                    tvOrigem.setLayoutParams(paramsIcon);
                    tvOrigem.setGravity(Gravity.CENTER);
                    tvOrigem.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvOrigem.setText(leads.get(i).getLojaInteresse().toUpperCase(new Locale("pt", "BR")));
                    tvOrigem.setTextColor(COR_TEXTO_COMPONENTES);
                    wrap.addView(tvOrigem);
                }
                nomeEOrigem.addView(wrap);

                wrapHoraData.addView(nomeEOrigem);

            } else {
                LinearLayout.LayoutParams paramsNomeEOrigem = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18f);
                LinearLayout nomeEOrigem = new LinearLayout(activityContext);
                nomeEOrigem.setLayoutParams(paramsNomeEOrigem);
                nomeEOrigem.setPadding(2, 2, 2, 2);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                if (StringHandler.isNotEmpty(leads.get(i).getNomeCliente())) {
                    TextView tvNomeCliente = new TextView(activityContext);
                    tvNomeCliente.setLayoutParams(paramsIcon);
                    tvNomeCliente.setGravity(Gravity.CENTER);
                    tvNomeCliente.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvNomeCliente.setText(leads.get(i).getNomeCliente());
                    tvNomeCliente.setTextColor(COR_TEXTO_COMPONENTES);
                    nomeEOrigem.addView(tvNomeCliente);
                } else {
                    EditText tvNomeCliente = new EditText(activityContext);
                    tvNomeCliente.setLayoutParams(paramsIcon);
                    tvNomeCliente.setTag("cliente"); // Tag identifica o campo pelo nome
                    tvNomeCliente.setTextAppearance(activityContext,
                            TAMANHO_TEXTO_COMPONENTES);
                    tvNomeCliente.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    tvNomeCliente.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    tvNomeCliente.setTextColor(COR_TEXTO_COMPONENTES);
                    nomeEOrigem.addView(tvNomeCliente);
                }

                wrapHoraData.addView(nomeEOrigem);
            }


            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams paramsModeloEPagamento = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 20f);
                paramsModeloEPagamento.gravity = Gravity.CENTER_VERTICAL;
                LinearLayout modeloEPagamento = new LinearLayout(activityContext);
                modeloEPagamento.setLayoutParams(paramsModeloEPagamento);
                modeloEPagamento.setOrientation(LinearLayout.VERTICAL);
                modeloEPagamento.setGravity(Gravity.CENTER);
                modeloEPagamento.setPadding(2, 2, 2, 2);

                paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                wrap = new LinearLayout(activityContext);
                wrap.setLayoutParams(paramsWrap);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER;

                // A known model is shown as text. Otherwise a model spinner is created and stored
                // in spModelo, which the selection listener near the end of the row relies on.
                if (StringHandler.isNotEmpty(leads.get(i).getDescricaoModelo())) {
                    TextView tvModelo = new TextView(activityContext);
                    tvModelo.setLayoutParams(paramsIcon);
                    tvModelo.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvModelo.setGravity(Gravity.CENTER);
                    tvModelo.setText(leads.get(i).getDescricaoModelo());
                    tvModelo.setTextColor(COR_TEXTO_COMPONENTES);
                    wrap.addView(tvModelo);
                } else {
                    spModelo = new Spinner(activityContext);
                    spModelo.setTag("modelo"); // Tag identifica o spinner pelo nome
                    spModelo.setLayoutParams(paramsIcon);
                    spModelo.setGravity(Gravity.CENTER);
                    loadSpModeloAdapter(spModelo);
                    wrap.addView(spModelo);
                }

                modeloEPagamento.addView(wrap);

                paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                wrap = new LinearLayout(activityContext);
                wrap.setLayoutParams(paramsWrap);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                if (StringHandler.isNotEmpty(leads.get(i).getUsadoComoPagamentoDescricao())) {
                    TextView tvPagamento = new TextView(activityContext);
                    tvPagamento.setLayoutParams(paramsIcon);
                    tvPagamento.setGravity(Gravity.CENTER);
                    tvPagamento.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvPagamento.setText(leads.get(i).getUsadoComoPagamentoDescricao());
                    tvPagamento.setTextColor(COR_TEXTO_COMPONENTES);
                    wrap.addView(tvPagamento);
                } else {
                    EditText tvPagamento = new EditText(activityContext);
                    tvPagamento.setLayoutParams(paramsIcon);
                    // The tag "Usado Pag." identifies the used-car payment field. Landscape builds
                    // the same field in its own column further on.
                    tvPagamento.setTag("Usado Pag."); // Tag identifica o campo pelo nome
                    tvPagamento.setTextAppearance(activityContext,
                            TAMANHO_TEXTO_COMPONENTES);
                    tvPagamento.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    tvPagamento.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    tvPagamento.setTextColor(COR_TEXTO_COMPONENTES);
                    wrap.addView(tvPagamento);
                }

                modeloEPagamento.addView(wrap);
                wrapHoraData.addView(modeloEPagamento);

            } else {
                // In landscape only the model sits in this column. Payment follows the colour
                // column.
                LinearLayout.LayoutParams paramsModeloEPagamento = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 20f);
                LinearLayout modeloEPagamento = new LinearLayout(activityContext);
                modeloEPagamento.setLayoutParams(paramsModeloEPagamento);
                modeloEPagamento.setPadding(2, 2, 2, 2);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER;

                if (StringHandler.isNotEmpty(leads.get(i).getDescricaoModelo())) {
                    TextView tvModelo = new TextView(activityContext);
                    tvModelo.setLayoutParams(paramsIcon);
                    tvModelo.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvModelo.setGravity(Gravity.CENTER);
                    tvModelo.setText(leads.get(i).getDescricaoModelo());
                    tvModelo.setTextColor(COR_TEXTO_COMPONENTES);
                    modeloEPagamento.addView(tvModelo);
                } else {
                    spModelo = new Spinner(activityContext);
                    spModelo.setTag("modelo"); // Tag identifica o spinner pelo nome
                    spModelo.setLayoutParams(paramsIcon);
                    spModelo.setGravity(Gravity.CENTER);
                    loadSpModeloAdapter(spModelo);
                    modeloEPagamento.addView(spModelo);
                }
                wrapHoraData.addView(modeloEPagamento);
            }

            // The colour column holds an "Ext:" half-row and an "Int:" half-row, each showing
            // either text or a spinner.
            LinearLayout.LayoutParams paramsCoresExternasEInternas;
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                paramsCoresExternasEInternas = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 22f);
            } else {
                paramsCoresExternasEInternas = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 17f);
            }
            LinearLayout coresExternasEInternas = new LinearLayout(activityContext);
            coresExternasEInternas.setLayoutParams(paramsCoresExternasEInternas);
            coresExternasEInternas.setOrientation(LinearLayout.VERTICAL);
            coresExternasEInternas.setPadding(2, 2, 2, 2);

            paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ALTURA_ELEMENTO_METADE);
            wrap = new LinearLayout(activityContext);
            wrap.setLayoutParams(paramsWrap);

            paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    ALTURA_ELEMENTO_METADE);
            TextView txExt = new TextView(activityContext);
            txExt.setLayoutParams(paramsText);
            txExt.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
            txExt.setText("Ext: ");
            txExt.setTextColor(COR_TEXTO_COMPONENTES);
            txExt.setTypeface(Typeface.DEFAULT_BOLD);
            wrap.addView(txExt);

            // The spinner is created even when the colour is shown as text, so the listeners below
            // always have an object to reference. In that case it is never added to the layout.
            final Spinner spCorExterna = new Spinner(activityContext);

            if (StringHandler.isNotEmpty(leads.get(i).getDescricaoCorExterna())) {
                TextView txCorExterna = new TextView(activityContext);
                txCorExterna.setLayoutParams(paramsWrap);
                txCorExterna.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                txCorExterna.setGravity(Gravity.CENTER);
                txCorExterna.setText(leads.get(i).getDescricaoCorExterna().trim());
                txCorExterna.setTextColor(COR_TEXTO_COMPONENTES);
                wrap.addView(txCorExterna);
            } else {
                spCorExterna.setTag("corExterna"); // Tag identifica o spinner pelo nome
                spCorExterna.setLayoutParams(paramsWrap);
                // A row with a model code maps its spinner to that code for onTaskFinished and
                // adds the code to modelosLead once. For example, rows with codes A, A and B send
                // [A, B]. Rows without a code are only kept by index.
                if (StringHandler.isNotEmpty(leads.get(i).getCodigoModelo())) {
                    modeloSelecionado = new LeadModelo();
                    modeloSelecionado.setCodigo(leads.get(i).getCodigoModelo());
                    spinnersCoresExternasComModelo.put(spCorExterna, modeloSelecionado);
                    if (!modelosLead.contains(leads.get(i).getCodigoModelo())) {
                        modelosLead.add(leads.get(i).getCodigoModelo());
                    }
                } else {
                    spinnersCoresExternas.put(i, spCorExterna);
                }
                wrap.addView(spCorExterna);
            }
            coresExternasEInternas.addView(wrap);

            paramsWrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ALTURA_ELEMENTO_METADE);
            wrap = new LinearLayout(activityContext);
            wrap.setLayoutParams(paramsWrap);
            wrap.setPadding(2, 2, 2, 2);

            paramsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    ALTURA_ELEMENTO_METADE);
            TextView txInt = new TextView(activityContext);
            txInt.setLayoutParams(paramsText);
            txInt.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
            txInt.setText("Int: ");
            txInt.setTextColor(COR_TEXTO_COMPONENTES);
            txInt.setTypeface(Typeface.DEFAULT_BOLD);
            wrap.addView(txInt);

            final Spinner spCorInterna = new Spinner(activityContext);

            if (StringHandler.isNotEmpty(leads.get(i).getDescricaoCorInterna())) {
                TextView txCorInterna = new TextView(activityContext);
                txCorInterna.setLayoutParams(paramsWrap);
                txCorInterna.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                txCorInterna.setGravity(Gravity.CENTER);
                txCorInterna.setText(leads.get(i).getDescricaoCorInterna().trim());
                txCorInterna.setTextColor(COR_TEXTO_COMPONENTES);
                wrap.addView(txCorInterna);
            } else {
                spCorInterna.setTag("corInterna"); // Tag identifica o spinner pelo nome
                spCorInterna.setLayoutParams(paramsWrap);
                // The interior spinner follows the same rule as the exterior one and shares the
                // same deduplicated code list.
                if (StringHandler.isNotEmpty(leads.get(i).getCodigoModelo())) {
                    modeloSelecionado = new LeadModelo();
                    modeloSelecionado.setCodigo(leads.get(i).getCodigoModelo());
                    spinnersCoresInternasComModelo.put(spCorInterna, modeloSelecionado);
                    if (!modelosLead.contains(leads.get(i).getCodigoModelo())) {
                        modelosLead.add(leads.get(i).getCodigoModelo());
                    }
                } else {
                    spinnersCoresInternas.put(i, spCorInterna);
                }
                wrap.addView(spCorInterna);
            }

            // This condition matches the one that created the model spinner, so spModelo here is
            // this row's own spinner and not one from an earlier row.
            if (!StringHandler.isNotEmpty(leads.get(i).getDescricaoModelo())) {
                spModelo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The item comes from the shared modelos list, whose first entry is the
                        // "Selecionar" placeholder with an empty code.
                        modeloSelecionado = (LeadModelo) parent.getItemAtPosition(position);

                        // The placeholder at position 0 is skipped, so the selection the spinner
                        // reports when first shown sends no request.
                        if (!modeloSelecionado.getCodigo().isEmpty()) {

                            // The request and target maps are narrowed to this row alone. The
                            // reply then refills only this row's two colour spinners, and other
                            // rows' spinners are no longer targeted.
                            modelosLead = new ArrayList<>();
                            modelosLead.add(modeloSelecionado.getCodigo());

                            spinnersCoresInternasComModelo = new HashMap<Spinner, LeadModelo>();
                            spinnersCoresInternasComModelo.put(spCorInterna, modeloSelecionado);

                            spinnersCoresExternasComModelo = new HashMap<Spinner, LeadModelo>();
                            spinnersCoresExternasComModelo.put(spCorExterna, modeloSelecionado);

                            carregarCoresExternas();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
            coresExternasEInternas.addView(wrap);
            wrapHoraData.addView(coresExternasEInternas);

            // The landscape payment column. It reuses the name nomeEOrigem but holds the used-car
            // payment.
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams paramsPagamento = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 10f);
                LinearLayout nomeEOrigem = new LinearLayout(activityContext);
                nomeEOrigem.setLayoutParams(paramsPagamento);
                nomeEOrigem.setPadding(2, 2, 2, 2);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                if (StringHandler.isNotEmpty(leads.get(i).getUsadoComoPagamentoDescricao())) {
                    TextView tvPagamentoLandscape = new TextView(activityContext);
                    tvPagamentoLandscape.setLayoutParams(paramsIcon);
                    tvPagamentoLandscape.setGravity(Gravity.CENTER);
                    tvPagamentoLandscape.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvPagamentoLandscape.setText(leads.get(i).getUsadoComoPagamentoDescricao());
                    tvPagamentoLandscape.setTextColor(COR_TEXTO_COMPONENTES);
                    nomeEOrigem.addView(tvPagamentoLandscape);
                } else {
                    EditText tvPagamentoLandscape = new EditText(activityContext);
                    tvPagamentoLandscape.setLayoutParams(paramsIcon);
                    tvPagamentoLandscape.setTag("Usado Pag."); // Tag identifica o campo pelo nome
                    tvPagamentoLandscape.setTextAppearance(activityContext,
                            TAMANHO_TEXTO_COMPONENTES);
                    tvPagamentoLandscape.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    tvPagamentoLandscape.setInputType(EditorInfo.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                    tvPagamentoLandscape.setTextColor(COR_TEXTO_COMPONENTES);
                    nomeEOrigem.addView(tvPagamentoLandscape);
                }

                wrapHoraData.addView(nomeEOrigem);
            }

            // The landscape store column, left empty when the lead has no store of interest.
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout.LayoutParams paramsOrigem = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 10f);
                LinearLayout nomeEOrigem = new LinearLayout(activityContext);
                nomeEOrigem.setLayoutParams(paramsOrigem);
                nomeEOrigem.setPadding(2, 2, 2, 2);

                paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ALTURA_ELEMENTO_METADE);
                paramsIcon.gravity = Gravity.CENTER_HORIZONTAL;

                if (StringHandler.isNotEmpty(leads.get(i).getLojaInteresse())) {
                    TextView tvOrigemLandscape = new TextView(activityContext);
                    tvOrigemLandscape.setLayoutParams(paramsIcon);
                    tvOrigemLandscape.setGravity(Gravity.CENTER);
                    tvOrigemLandscape.setTextAppearance(activityContext, TAMANHO_TEXTO_COMPONENTES);
                    tvOrigemLandscape.setText(leads.get(i).getLojaInteresse().toUpperCase(new Locale("pt", "BR")));
                    tvOrigemLandscape.setTextColor(COR_TEXTO_COMPONENTES);
                    nomeEOrigem.addView(tvOrigemLandscape);
                }
                wrapHoraData.addView(nomeEOrigem);
            }

            // The consultant column always exists, with weight 18 in portrait and 15 in landscape.
            LinearLayout.LayoutParams paramsConsultor;
            if (fragmentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                paramsConsultor = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 18f);
            } else {
                paramsConsultor = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 15f);
            }

            LinearLayout consultor = new LinearLayout(activityContext);
            consultor.setLayoutParams(paramsConsultor);
            consultor.setPadding(2, 2, 2, 2);

            paramsIcon = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    ALTURA_ELEMENTO_METADE);
            paramsIcon.gravity = Gravity.CENTER;

            final Spinner spConsultor = new Spinner(activityContext);
            spConsultor.setTag("consultor"); // Tag identifica o spinner pelo nome
            spConsultor.setLayoutParams(paramsIcon);

            // Uses the consultores list, whose index 0 is the "Selecionar" placeholder inserted in
            // onMultiTaskFinished.
            loadSpConsultorAdapter(spConsultor);
            consultor.addView(spConsultor);

            // The consultant spinner is shown only while both colour spinners are past position 0,
            // the "Selecionar" placeholder that onTaskFinished puts first. Choosing the
            // placeholder again on either spinner hides it.
            spCorExterna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0 && spCorInterna.getSelectedItemPosition() != 0) {
                        spConsultor.setVisibility(View.VISIBLE);
                    } else {
                        spConsultor.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Mirror of the exterior listener: either colour spinner changing re-checks both
            // positions.
            spCorInterna.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position != 0 && spCorExterna.getSelectedItemPosition() != 0) {
                        spConsultor.setVisibility(View.VISIBLE);
                    } else {
                        spConsultor.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // The full creation timestamp is compared with the current time in minutes to tint the
            // row. Demo mode shifts these times in gerenciaDataSolicitacaoDemo so that each tint
            // appears.
            if (StringHandler.isNotEmpty(leads.get(i).getDataHoraCriacao())) {
                Date date = ParserHelper.parseDate(leads.get(i).getDataHoraCriacao(), "yyyy-MM-dd'T'HH:mm:ss");
                Date dataAtual = Calendar.getInstance().getTime();
                Long diferencaMinutos = ParserHelper.getDiferencaEntreDatas(date, dataAtual, TimeUnit.MINUTES);

                if (diferencaMinutos >= QTD_MINUTOS_AMARELO && diferencaMinutos < QTD_MINUTOS_VERMELHO) {
                    wrapHoraData.setBackgroundColor(Color.parseColor("#ffff88"));
                } else if (diferencaMinutos >= QTD_MINUTOS_VERMELHO) {
                    wrapHoraData.setBackgroundColor(Color.parseColor("#ff5555"));
                }
            }

            wrapHoraData.addView(consultor);

            // Each row is followed by a grey 1-pixel divider, the last row included.
            mLlLeadDigitalFragment.addView(wrapHoraData);

            LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            paramsLine.setMargins(0, MARGEM_CIMA_BAIXO_DIVISOR, 0, MARGEM_CIMA_BAIXO_DIVISOR);
            FrameLayout divisor = new FrameLayout(activityContext);
            divisor.setLayoutParams(paramsLine);
            divisor.setBackgroundColor(Color.parseColor("#c0c0c0"));

            mLlLeadDigitalFragment.addView(divisor);

        }

        // Sends one colour request for every distinct model code collected above. It is skipped
        // when no row has both a model code and a missing colour.
        if (modelosLead.size() > 0) {
            carregarCoresExternas();
        }
    }

    /**
     * Each model spinner gets its own adapter over the shared modelos list, so all model spinners
     * show the same choices.
     */
    private void loadSpModeloAdapter(Spinner spinner) {
        spModeloAdapter = new LeadModeloSpinnerAdapter(this.activityContext,
                android.R.layout.simple_spinner_item, modelos);
        spinner.setAdapter(spModeloAdapter);
    }

    /**
     * Posts modelosLead as the model list. onTaskFinished reads both exterior and interior colours
     * from this single reply, keyed by model code.
     */
    private void carregarCoresExternas() {

        CarregarCoresLeadChamada chamada = new CarregarCoresLeadChamada();
        chamada.setModelos(modelosLead);
        // Carrega no post as cores dos modelos
        try {
            carregarCoresExternasLeadTask = new PostTask(fragmentActivity, listener, chamada.toJson().toString(),
                    Service.Operation.CARREGAR_CORES_EXTERNAS_LEAD, "");
            carregarCoresExternasLeadTask.execute();
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * Posts the same model list under the interior-colour operation. onTaskFinished only stores
     * its reply in coresInternas, with a placeholder, and binds it to no spinner.
     */
    private void carregarCoresInternas() {
        CarregarCoresLeadChamada chamada = new CarregarCoresLeadChamada();
        chamada.setModelos(modelosLead);
        // Carrega no post as cores internas dos modelos
        try {
            carregarCoresInternasLeadTask = new PostTask(fragmentActivity, listener, chamada.toJson().toString(),
                    Service.Operation.CARREGAR_CORES_INTERNAS_LEAD, "");
            carregarCoresInternasLeadTask.execute();
        } catch (Exception e) {
            ErrorHandler.handle(getFragmentManager(), e);
        }
    }

    /**
     * The null check lets the adapter be built even when no spinner is passed.
     */
    private void loadSpCorExternaAdapter(Spinner spinner, List<LeadCorExterna> coresExternas) {
        spCorExternaAdapter = new LeadCorExternaSpinnerAdapter(this.activityContext,
                android.R.layout.simple_spinner_item, coresExternas);
        if (spinner != null) {
            spinner.setAdapter(spCorExternaAdapter);
        }
    }

    private void loadSpCorInternaAdapter(Spinner spinner, List<LeadCorInterna> coresInternas) {
        spCorInternaAdapter = new LeadCorInternaSpinnerAdapter(this.activityContext,
                android.R.layout.simple_spinner_item, coresInternas);
        if (spinner != null) {
            spinner.setAdapter(spCorInternaAdapter);
        }
    }

    private void loadSpConsultorAdapter(Spinner spinner) {
        spConsultorAdapter = new ConsultorVendaSpinnerAdapter(
                this.activityContext, android.R.layout.simple_spinner_item,
                consultores);

        if (spinner != null) {
            spinner.setAdapter(spConsultorAdapter);
        }
    }

    /**
     * Receives the text of a picked date and writes it onto the last tapped date button. Nothing
     * happens if no date button has been tapped yet.
     */
    public void defineData(String data) {
        if (mBtDataClicada != null) {
            mBtDataClicada.setText(data);
        }
    }

    /**
     * Same as defineData for the last tapped hour button.
     */
    public void defineHora(String hora) {
        if (mBtHoraClicada != null) {
            mBtHoraClicada.setText(hora);
        }
    }

    public LinearLayout getmLlLeadDigitalFragment() {
        return mLlLeadDigitalFragment;
    }

    public void setmLlLeadDigitalFragment(LinearLayout mLlLeadDigitalFragment) {
        this.mLlLeadDigitalFragment = mLlLeadDigitalFragment;
    }

    public List<LeadDigital> getLeads() {
        return leads;
    }

    /**
     * Only replaces the list. The screen changes on the next draw, whereas preencherDadosLead
     * redraws at once.
     */
    public void setLeads(ArrayList<LeadDigital> leads) {
        this.leads = leads;
    }

    /**
     * The reply's "Resposta" object decides success, where erro 0 means success and any other
     * value is reported as a ServiceException. When success is false, nothing happens.
     */
    @Override
    public void onTaskFinished(String response, Object sender, Service.Operation operation, boolean success) {
        if (success) {
            if (response != null) {

                try {
                    JSONObject j = new JSONObject(response);
                    Resposta resposta = new Resposta(j.getJSONObject("Resposta"));
                    if (resposta.getErro() == 0) {
                        switch (operation) {
                            case CARREGAR_CORES_EXTERNAS_LEAD:
                                // Converte resposta para objeto especifico
                                CarregarCoresModeloLeadResposta coresModelos = new CarregarCoresModeloLeadResposta(new JSONObject(response));
                                coresExternas = new ArrayList<LeadCorExterna>();
                                // The field only receives the placeholder. The lists actually
                                // bound to spinners are built per spinner below.
                                coresExternas.add(0, new LeadCorExterna("", "Selecionar", ""));

                                // For each mapped exterior spinner, the reply entry whose trimmed
                                // model code equals the spinner's trimmed code supplies its list.
                                // That list is "Selecionar" at position 0, which the consultant
                                // visibility check relies on, followed by that model's exterior
                                // colours. A spinner with no matching entry keeps no adapter.
                                for (Map.Entry<Spinner, LeadModelo> entry : spinnersCoresExternasComModelo.entrySet()) {
                                    for (int i = 0; i < coresModelos.getCoresModelo().size(); i++) {
                                        if (((LeadCoresModelo) coresModelos.getCoresModelo().get(i)).getModelo().trim().equals(entry.getValue().getCodigo().trim())) {
                                            List<LeadCorExterna> listaExternas = new ArrayList<LeadCorExterna>();
                                            listaExternas.add(new LeadCorExterna("", "Selecionar", ""));
                                            listaExternas.addAll(((LeadCoresModelo) coresModelos.getCoresModelo().get(i)).getCoresExternas());
                                            loadSpCorExternaAdapter(entry.getKey(), listaExternas);
                                        }
                                    }
                                }
                                // Interior spinners are filled from the same reply's interior
                                // colours, with a "Selecionar" entry carrying 0 as its last value
                                // placed first.
                                for (Map.Entry<Spinner, LeadModelo> entry : spinnersCoresInternasComModelo.entrySet()) {
                                    for (int i = 0; i < coresModelos.getCoresModelo().size(); i++) {
                                        if (((LeadCoresModelo) coresModelos.getCoresModelo().get(i)).getModelo().trim().equals(entry.getValue().getCodigo().trim())) {
                                            List<LeadCorInterna> listaInternas = new ArrayList<LeadCorInterna>();
                                            listaInternas.add(new LeadCorInterna("", "Selecionar", "", 0));
                                            listaInternas.addAll(((LeadCoresModelo) coresModelos.getCoresModelo().get(i)).getCoresInternas());
                                            loadSpCorInternaAdapter(entry.getKey(), listaInternas);
                                        }
                                    }
                                }
                                break;
                            case CARREGAR_CORES_INTERNAS_LEAD:
                                // Converte resposta para objeto especifico
                                CarregarCoresInternasLeadResposta cores = new CarregarCoresInternasLeadResposta(new JSONObject(response));
                                coresInternas = new ArrayList<LeadCorInterna>();
                                coresInternas = cores.getCores();
                                coresInternas.add(0, new LeadCorInterna("", "Selecionar", "", 0));
                                break;
                            default:
                                break;
                        }

                    } else {
                        ErrorHandler.handle(getFragmentManager(), new ServiceException(resposta));
                    }
                } catch (JSONException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                } catch (ParseException e) {
                    ErrorHandler.handle(getFragmentManager(), e);
                }
            } else {
                // Success with a null body is still reported as an error.
                ErrorHandler.handle(getFragmentManager(), new Exception("Sem resposta do servidor."));
            }
        }
    }

    /**
     * Replaces the three lists and redraws immediately, without touching the load flags. setupView
     * must already have run, since desenhaItens needs the container and modelosLead it creates.
     */
    @Override
    public void preencherDadosLead(List<LeadDigital> leads, List<ConsultorVenda> consultores, List<LeadModelo> modelos) {
        this.leads = leads;
        this.modelos = modelos;
        this.consultores = consultores;
        desenhaItens();
    }

    /**
     * Each result is handled on its own. A failing one is reported while the others are still
     * parsed. Whichever parsed result sets the fourth flag triggers setupView, so the order of the
     * results does not matter. A failed result leaves its flag false and the screen undrawn.
     */
    @Override
    public void onMultiTaskFinished(List<OperationContent> result, boolean success) {
        if (success) {
            if (result != null) {
                for (OperationContent content : result) {
                    if (content.getException() == null) {
                        if (content.getResponseContent() != null) {
                            String jsonString = content.getResponseContent();
                            try {
                                JSONObject j = new JSONObject(jsonString);
                                Resposta resposta = new Resposta(j.getJSONObject("Resposta"));
                                if (resposta.getErro() == 0) {
                                    switch (content.getOperation()) {
                                        case CARREGAR_LEADS_MOBILE:
                                            // Converte resposta para objeto especifico
                                            CarregarLeadsMobileResposta leadsDigitais =
                                                    new CarregarLeadsMobileResposta(new JSONObject(jsonString));

                                            if (leads == null) {
                                                leads = new ArrayList<LeadDigital>();
                                            }

                                            // The returned list is cast to ArrayList, so the
                                            // parser must hand back that concrete type.
                                            leads = (ArrayList<LeadDigital>) leadsDigitais.getLeadsDigitais();

                                            // In demo view the creation times are rewritten before
                                            // drawing, so that rows show every age tint.
                                            if (PreferenceHelper.isViewDemo(fragmentActivity.getApplicationContext())) {
                                                gerenciaDataSolicitacaoDemo();
                                            }

                                            leadsCarregado = true;
                                            if (leadsCarregado && statusCarregado && modelosCarregado && ultimaAtualizacaoCarregado) {
                                                setupView();
                                            }
                                            break;
                                        case CARREGAR_STATUS_CONSULTOR_VENDA:
                                            // Converte resposta para objeto especifico
                                            CarregarStatusConsultorVenda status =
                                                    new CarregarStatusConsultorVenda(new JSONObject(jsonString));

                                            if (consultores == null) {
                                                consultores = new ArrayList<ConsultorVenda>();
                                            }

                                            consultores = status.getConsultoresVenda();
                                            try {
                                                // The placeholder carries code "0" and sits at index
                                                // 0, where the consultant spinner starts. A failure
                                                // here is reported, but the flag is still set.
                                                consultores.add(0, new ConsultorVenda("0", "Selecionar", "", 0));

                                            } catch (Exception e) {
                                                ErrorHandler.handle(fragmentManager, e);
                                            }
                                            statusCarregado = true;
                                            if (leadsCarregado && statusCarregado && modelosCarregado && ultimaAtualizacaoCarregado) {
                                                setupView();
                                            }
                                            break;
                                        case CARREGAR_MODELOS_LEAD:
                                            // Converte resposta para objeto especifico
                                            CarregarModelosLeadResposta modelos = new CarregarModelosLeadResposta(new JSONObject(jsonString));

                                            // The placeholder is added only when the server
                                            // returned a list. If it returned none, the model
                                            // spinners get an empty list with no "Selecionar"
                                            // entry.
                                            this.modelos = new ArrayList<LeadModelo>();

                                            if (modelos.getModelos() != null) {
                                                this.modelos.addAll(modelos.getModelos());

                                                this.modelos.add(0, new LeadModelo("", "Selecionar", ""));
                                            }

                                            modelosCarregado = true;
                                            if (leadsCarregado && statusCarregado && modelosCarregado && ultimaAtualizacaoCarregado) {
                                                setupView();
                                            }
                                            break;

                                        // Logs the raw value, then parses it as yyyy-MM-dd
                                        // HH:mm:ss and shows it to the activity as dd/MM/yyyy
                                        // HH:mm. This cast requires the host to be a
                                        // LeadDigitalActivity. An empty or unparsable value leaves
                                        // the label unchanged, but the flag is still set.
                                        case CARREGAR_ULTIMA_ATUALIZACAO_LEAD:
                                            CarregarUltimaAtualizacaoResposta ultimaAtualizacao = new CarregarUltimaAtualizacaoResposta(new JSONObject(jsonString));
                                            String dataUltimaAtualizacao = ultimaAtualizacao.getDataUltimaAtualizacaoLead();
                                            IOUtilities.logger(fragmentActivity.getApplicationContext(), "Data Ultima Atualiza: " + dataUltimaAtualizacao);
                                            if (!dataUltimaAtualizacao.isEmpty()) {
                                                Date data = ParserHelper.parseDate(dataUltimaAtualizacao, "yyyy-MM-dd HH:mm:ss");
                                                if (data != null) {
                                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
                                                    String dataFormatada = sdf.format(data);
                                                    ((LeadDigitalActivity) fragmentActivity).alterarUltimaAtualizacao("última execução em " + dataFormatada);
                                                }
                                            }
                                            ultimaAtualizacaoCarregado = true;
                                            if (leadsCarregado && statusCarregado && modelosCarregado && ultimaAtualizacaoCarregado) {
                                                setupView();
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } else {
                                    ErrorHandler.handle(fragmentManager,
                                            new ServiceException(resposta));
                                }
                            } catch (JSONException e) {
                                ErrorHandler.handle(fragmentManager, e);
                            } catch (ParseException e) {
                                ErrorHandler.handle(fragmentManager, e);
                            }
                        } else {
                            ErrorHandler.handle(fragmentManager, new Exception("Sem resposta do servidor."));
                        }
                    } else {
                        // An exception carried by a single operation is reported for that
                        // operation only, and the loop goes on.
                        ErrorHandler.handle(fragmentManager, content.getException());
                    }
                }
            }
        }
    }

    /**
     * Rewrites creation times relative to now in yyyy-MM-dd'T'HH:mm:ss, which keeps substring(11,
     * 16) valid. The first five leads get now minus 40, 25, 18, 15 and 5 minutes, and every later
     * lead gets now. With thresholds of 10 and 20 minutes, the first two rows turn red, the next
     * two turn yellow, and the rest keep their default background.
     */
    private void gerenciaDataSolicitacaoDemo() throws ParseException {

        String dataAtual = ParserHelper.parseDate(Calendar.getInstance().getTime(),
                "yyyy-MM-dd'T'HH:mm:ss");

        for (int i = 0; i < leads.size(); i++) {
            switch (i) {
                case 0:
                    leads.get(0).setDataHoraCriacao(ParserHelper.getCalculoData(dataAtual, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -40));
                    break;
                case 1:
                    leads.get(1).setDataHoraCriacao(ParserHelper.getCalculoData(dataAtual, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -25));
                    break;
                case 2:
                    leads.get(2).setDataHoraCriacao(ParserHelper.getCalculoData(dataAtual, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -18));
                    break;
                case 3:
                    leads.get(3).setDataHoraCriacao(ParserHelper.getCalculoData(dataAtual, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -15));
                    break;
                case 4:
                    leads.get(4).setDataHoraCriacao(ParserHelper.getCalculoData(dataAtual, "yyyy-MM-dd'T'HH:mm:ss", Calendar.MINUTE, -5));
                    break;
                default:
                    leads.get(i).setDataHoraCriacao(dataAtual);
                    break;
            }
        }
    }

    /**
     * Returns the same list reference as getLeads, including any demo-time changes.
     */
    public List<LeadDigital> retornaLeads() {
        return leads;
    }
}
