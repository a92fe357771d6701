/*
 * Hosts two tabs, O.S and O.S. Avulsa, and runs a refresh that uploads locally saved work before
 * downloading the order list again. The refresh item calls sincronizacaoOffline, which reads
 * pending OS and pre-OS from the outbound DAO, turns each one into a signature request followed by
 * a save request, and sends them together in a MultiPostTask. onMultiTaskFinished removes each
 * saved item from the outbound tables and, once the count of saved OS reaches the number pending,
 * starts carregarOrdensServicoTask. Its reply reaches onTaskFinished, which refreshes both tabs
 * and stores the downloaded data. The login response parsed in onCreate supplies the user and
 * branch codes the requests carry.
 */
package br.com.belrelia.atendimentoOs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoEntradaDAO;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsSincronizacaoSaidaDAO;
import linx.lib.model.Assinatura;
import linx.lib.model.Filial;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.atendimentoOs.CarregarDadosGravarAtendimentos;
import linx.lib.model.atendimentoOs.CarregarDadosGravarPreOs;
import linx.lib.model.atendimentoOs.CarregarOrdensServicoChamada;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.TabListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for its single PostTask, which is the order download, and for its
 * MultiPostTask, which is the upload batch. onCreate sets both listener and listenerMulti to this
 * activity.
 */
public class AtendimentoOsMainActivity extends Activity implements OnPostTaskListener, OnMultiPostTaskListener
{
    private Activity atendimentoOSActivity;
    private ActionBar actionBar;
    private Menu menu;
    private MenuItem menuItemAdicionar;
    private FragmentManager fragManager;
    private Fragment fragmentOs;
    private Fragment fragmentPreOs;
    private RespostaLogin respostaLogin;
    private Resposta resposta;
    private Context context;
    private PostTask ordensServicoTask;
    private LinxDmsMobileApp ldmApp;
    private Filial filial;
    private OnPostTaskListener listener;
    private OnMultiPostTaskListener listenerMulti;
    /**
     * Serves as the tab text and is also handed to that tab's TabListener.
     */
    private static final String TAG_ATENDIMENTO_OS = "O.S";
    private static final String TAG_ATENDIMENTO_PRE_OS = "O.S. Avulsa";
    /**
     * Static and assigned only when a download succeeds in onTaskFinished, where it stores the
     * downloaded order data.
     */
    private static AtendimentoOsSincronizacaoEntradaDAO atendimentoOsSincronizacaoEntradaDAO;
    private AtendimentoOsSincronizacaoSaidaDAO saidaDao;
    private CarregarDadosGravarAtendimentos carregarDadosGravarAtendimentos;
    private CarregarDadosGravarPreOs carregarDadosGravarPreOs;
    /**
     * Rebuilt on each sync run. adicionarRequestsOS appends to it, so it must exist before that
     * method is called.
     */
    private List<OperationContent> requestsOS;
    private AtendimentoOsManutencaoDAO manutencaoDao;
    /**
     * Counts successful OS saves in the current upload run. It is reset to zero at the start of
     * sincronizacaoOffline and compared with the number of pending OS to decide when to download
     * the list again.
     */
    private int countPlanosManutencao;
    /**
     * These values select which pair of requests adicionarRequestsOS builds.
     */
    private static final int TIPO_ATENDIMENTO_OS = 1;
    private static final int TIPO_ATENDIMENTO_PRE_OS = 2;
    private static final String MSG_CARREGAR_SERVICE = "Aguarde. Este processo pode levar alguns minutos...";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atendimento_os_main_activity);

        atendimentoOSActivity = this;
        ldmApp = (LinxDmsMobileApp) getApplication();
        fragManager = getFragmentManager();

        // The application context is used only for the demo-mode preference check in
        // sincronizacaoOffline.
        context = getApplicationContext();
        saidaDao = ldmApp.getDatabaseManager().getAtendimentoOsSincronizacaoSaidaDAO();
        manutencaoDao = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
        listenerMulti = this;

        filial = new Filial();

        listener = this;

        // The stored data of the last login holds the user and default branch that every later
        // request builder reads. If parsing fails, the error is shown and respostaLogin stays
        // null.
        ValidadeOperacao validadeOperacaoLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(
                "efetuarLogin");

        try
        {
            respostaLogin = new RespostaLogin(validadeOperacaoLogin.getDados());
        }
        catch (JSONException jsonException)
        {
            ErrorHandler.handle(fragManager, jsonException);
        }

        buildTabs();
    }

    private void buildTabs()
    {
        actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Atendimento de O.S");
        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_HOME);

        // In demo mode the subtitle marks the screen, and sincronizacaoOffline skips the upload
        // and only downloads.
        if (PreferenceHelper.isViewDemo(getApplicationContext()))
        {
            actionBar.setSubtitle("DEMO");
        }

        TabListener<BuscaOsAtendimentoFragment> osTabListener = new TabListener<BuscaOsAtendimentoFragment>(this,
                BuscaOsAtendimentoFragment.class, TAG_ATENDIMENTO_OS);

        TabListener<BuscaPreOsAtendimentoFragment> preOsTabListener = new TabListener<BuscaPreOsAtendimentoFragment>(
                this, BuscaPreOsAtendimentoFragment.class, TAG_ATENDIMENTO_PRE_OS);

        actionBar.addTab(actionBar.newTab().setText(TAG_ATENDIMENTO_OS).setTabListener(osTabListener));

        actionBar.addTab(actionBar.newTab().setText(TAG_ATENDIMENTO_PRE_OS).setTabListener(preOsTabListener));

        // Selecting each tab once makes its listener create the fragment
        fragmentOs = osTabListener.getFragment();
        // Adding the first tab selects it, so the OS fragment already exists when it is read
        // above. Selecting tab 1 creates the pre-OS fragment, and reselecting tab 0 leaves the OS
        // tab shown.
        actionBar.getTabAt(1).select();

        fragmentPreOs = preOsTabListener.getFragment();
        actionBar.getTabAt(0).select();
    }

    @Override
    public void onBackPressed()
    {
        // super finishes this activity, and the dashboard is then started explicitly. The home
        // button reaches the same path by calling this method.
        super.onBackPressed();

        Intent back = new Intent(this, DashboardActivity.class);
        startActivity(back);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.action_bar_atendimento_os_main_activity, menu);

        menuItemAdicionar = this.menu.findItem(R.id.adicionar_actbar);
        // The add item is inflated but kept hidden on this screen.
        menuItemAdicionar.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), atendimentoOSActivity, false);
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), atendimentoOSActivity);
                break;
            case R.id.atualizar_actbar:
                try
                {
                    // Runs the whole upload-then-download sync. JSON or parse errors raised while
                    // building the requests are shown through ErrorHandler.
                    sincronizacaoOffline();
                }
                catch (JSONException ex)
                {
                    ErrorHandler.handle(fragManager, ex);
                }
                catch (ParseException ex)
                {
                    ErrorHandler.handle(fragManager, ex);
                }
                break;
            case R.id.adicionar_actbar:
                // Returning false leaves the item unhandled here, so the framework offers it to
                // the fragments.
                return false;
            case R.id.ajuda_actbar:
                ActionBarManager
                        .help(fragManager,
                                "Caso queira uma OS específica, preencha pelo menos um dos campos e clique no botão \"Buscar\" para realizar a busca de OS. Caso queira a lista de todas as OS, apenas clique no botão.");
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Entry point of the refresh. It builds the upload batch from locally saved orders or, when
     * nothing is pending or the app is in demo mode, goes straight to the download.
     */
    public void sincronizacaoOffline() throws JSONException, ParseException
    {
        // Reset before any request is built, so the count in onMultiTaskFinished starts fresh for
        // this run.
        countPlanosManutencao = 0;
        carregarDadosGravarAtendimentos = new CarregarDadosGravarAtendimentos();
        carregarDadosGravarPreOs = new CarregarDadosGravarPreOs();

        // Demo mode goes straight to the download. Otherwise the upload needs a connection, and
        // without one only an alert is shown.
        if (!PreferenceHelper.isViewDemo(context))
        {
            if (isOnline())
            {
                // Pending OS and pre-OS are read from the outbound tables. Each item produces two
                // requests, so 2 OS and 1 pre-OS give 6 requests, with the OS pairs first.
                carregarDadosGravarAtendimentos = saidaDao.buscarDadosGravarAtendimentos();
                carregarDadosGravarPreOs = saidaDao.buscarDadosGravarPreOsAtendimento();
                requestsOS = new ArrayList<OperationContent>();

                if (!carregarDadosGravarAtendimentos.getOrdensServico().isEmpty())
                {
                    Assinatura assinatura = new Assinatura();
                    for (OrdemServicoAtendimentoOs ordemServico : carregarDadosGravarAtendimentos.getOrdensServico())
                    {
                        // A new Assinatura for each order keeps a signature file found for one
                        // order from being sent with the next.
                        assinatura = new Assinatura();
                        assinatura.setModo("I");
                        assinatura.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());
                        assinatura.setId(ordemServico.getIdOsCapa());
                        // Signature images sit under the external storage folder and are named by
                        // OS number, so OS 123 gives assinaturaAtendimentoOsCliente123.png. A
                        // missing file just leaves that signature unset.
                        File cliente = new File(Environment.getExternalStorageDirectory()
                                + "/linx-dms-mobile/assinaturaAtendimentoOsCliente" + ordemServico.getOrdemServ()
                                + ".png");

                        if (cliente.exists())
                        {
                            assinatura.setNomeArquivoAssinaturaCliente(Environment.getExternalStorageDirectory()
                                    + "/linx-dms-mobile/assinaturaAtendimentoOsCliente" + ordemServico.getOrdemServ()
                                    + ".png");
                            assinatura.setUriAssinaturaCliente(Uri.fromFile(cliente));
                        }

                        File consultor = new File(Environment.getExternalStorageDirectory()
                                + "/linx-dms-mobile/assinaturaAtendimentoOsConsultor" + ordemServico.getOrdemServ()
                                + ".png");

                        if (consultor.exists())
                        {
                            assinatura.setNomeArquivoAssinaturaVendedor(Environment.getExternalStorageDirectory()
                                    + "/linx-dms-mobile/assinaturaAtendimentoOsConsultor" + ordemServico.getOrdemServ()
                                    + ".png");
                            assinatura.setUriAssinaturaVendedor(Uri.fromFile(consultor));
                        }

                        // The empty pre-OS object only fills the unused parameter, and
                        // TIPO_ATENDIMENTO_OS selects the OS branch.
                        adicionarRequestsOS(assinatura, new PreOrdemServicoAtendimentoOs(), ordemServico,
                                TIPO_ATENDIMENTO_OS);
                    }
                }

                if (!carregarDadosGravarPreOs.getPreOrdensServico().isEmpty())
                {
                    Assinatura assinatura = new Assinatura();
                    for (PreOrdemServicoAtendimentoOs preOs : carregarDadosGravarPreOs.getPreOrdensServico())
                    {
                        assinatura = new Assinatura();
                        assinatura.setModo("I");
                        assinatura.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());
                        // Pre-OS signatures are keyed and named by the local pre-OS id rather than
                        // by an OS number.
                        assinatura.setId(String.valueOf(preOs.getId()));

                        File cliente = new File(Environment.getExternalStorageDirectory()
                                + "/linx-dms-mobile/assinaturaPreOsAtendimentoOsCliente" + preOs.getId() + ".png");

                        if (cliente.exists())
                        {
                            assinatura.setNomeArquivoAssinaturaCliente(Environment.getExternalStorageDirectory()
                                    + "/linx-dms-mobile/assinaturaPreOsAtendimentoOsCliente" + preOs.getId() + ".png");
                            assinatura.setUriAssinaturaCliente(Uri.fromFile(cliente));
                        }

                        File consultor = new File(Environment.getExternalStorageDirectory()
                                + "/linx-dms-mobile/assinaturaPreOsAtendimentoOsConsultor" + preOs.getId() + ".png");

                        if (consultor.exists())
                        {
                            assinatura.setNomeArquivoAssinaturaVendedor(Environment.getExternalStorageDirectory()
                                    + "/linx-dms-mobile/assinaturaPreOsAtendimentoOsConsultor" + preOs.getId() + ".png");
                            assinatura.setUriAssinaturaVendedor(Uri.fromFile(consultor));
                        }

                        // The empty OS object fills the parameter that the pre-OS branch ignores.
                        adicionarRequestsOS(assinatura, preOs, new OrdemServicoAtendimentoOs(), TIPO_ATENDIMENTO_PRE_OS);
                    }
                }

                // With nothing pending, the upload is skipped and the list is downloaded at once.
                if (!requestsOS.isEmpty())
                {
                    // The batch is sent only when the maintenance DAO's check on the pending OS
                    // list passes. Otherwise the alert below asks the user to finish the linked
                    // orders, and nothing is sent.
                    if (manutencaoDao.verificaEncerramentoPreOs(carregarDadosGravarAtendimentos.getOrdensServico(),
                            atendimentoOSActivity.getApplicationContext()))
                    {
                        // All results come back together in onMultiTaskFinished.
                        MultiPostTask task = new MultiPostTask(atendimentoOSActivity, listenerMulti, requestsOS,
                                MSG_CARREGAR_SERVICE);
                        task.execute();
                    }
                    else
                    {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(atendimentoOSActivity);

                        dialogBuilder.setTitle("Alerta");
                        dialogBuilder
                                .setMessage("Finalize as Pré O.S e O.S que estão vinculadas antes de sincronizar.")
                                .setCancelable(true);
                        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                            }
                        });

                        AlertDialog dialog = dialogBuilder.create();
                        dialog.show();
                    }
                }
                else
                {
                    carregarOrdensServicoTask();
                }
            }
            else
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(atendimentoOSActivity);

                dialogBuilder.setTitle("Alerta");
                dialogBuilder.setMessage("Verifique sua conexão com a internet para continuar.").setCancelable(true);
                dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                });

                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
            }
        }
        else
        {
            carregarOrdensServicoTask();
        }
    }

    public void adicionarRequestsOS(Assinatura assinatura, OrdemServicoAtendimentoOs ordemServicoAtendimentoOs)
            throws JSONException, ParseException
    {

    }

    /**
     * Builds the two requests for one pending item. tipoOperacao picks whether the pre-OS or the
     * OS argument is used, and the other argument is ignored.
     */
    public void adicionarRequestsOS(Assinatura assinatura, PreOrdemServicoAtendimentoOs preOrdemServicoAtendimentoOs,
            OrdemServicoAtendimentoOs ordemServicoAtendimentoOs, int tipoOperacao) throws JSONException, ParseException
    {
        // The signature request is always appended before the save request, so the images of each
        // item are queued ahead of its data.
        if (tipoOperacao == TIPO_ATENDIMENTO_PRE_OS)
        {
            OperationContent assinaturasPreOs = new OperationContent();
            assinaturasPreOs.setOperation(Service.Operation.ENVIAR_ASSINATURAS_ATENDIMENTO_PRE_OS);
            assinaturasPreOs.setRequestContent(assinatura);
            requestsOS.add(assinaturasPreOs);

            OperationContent gravarPreOs = new OperationContent();
            gravarPreOs.setOperation(Service.Operation.GRAVAR_PRE_ORDENS_SERVICO);

            // The pre-OS is sent as its JSON text, with no branch or user codes added here.
            gravarPreOs.setRequestContent(preOrdemServicoAtendimentoOs.toJsonObject().toString());
            requestsOS.add(gravarPreOs);
        }
        else
        {
            OperationContent assinaturasOS = new OperationContent();
            assinaturasOS.setOperation(Service.Operation.ENVIAR_ASSINATURAS_ATENDIMENTO_OS);
            assinaturasOS.setRequestContent(assinatura);
            requestsOS.add(assinaturasOS);

            // The OS gets the default branch and user codes before it is serialised. Both codes
            // are strings passed to Integer.parseInt, so they must be numeric.
            ordemServicoAtendimentoOs.setCodigoFilial(Integer.parseInt(respostaLogin.getFilialPadrao()
                    .getCodigoFilial()));
            ordemServicoAtendimentoOs.setCodigoUsuario(Integer.parseInt(respostaLogin.getUsuario().getCodigoUsuario()));

            OperationContent gravarOS = new OperationContent();
            gravarOS.setOperation(Service.Operation.GRAVAR_ORDENS_SERVICO);
            // Stored as a JSON string because onMultiTaskFinished reads IdOsCapa back out of this
            // request content.
            gravarOS.setRequestContent(ordemServicoAtendimentoOs.toJsonObject().toString());
            requestsOS.add(gravarOS);
        }
    }

    public void carregarOrdensServicoTask() throws JSONException
    {
        // Downloads the orders for the logged-in user and default branch. The reply arrives in
        // onTaskFinished through listener.
        CarregarOrdensServicoChamada carregarOrdens = new CarregarOrdensServicoChamada();
        carregarOrdens.setCodigoUsuario(respostaLogin.getUsuario().getCodigoUsuario());
        filial.setCodigoFilial(respostaLogin.getFilialPadrao().getCodigoFilial());
        carregarOrdens.setFilial(filial);

        ordensServicoTask = new PostTask(atendimentoOSActivity, listener, carregarOrdens.toJsonString(),
                Service.Operation.CARREGAR_ORDENS_SERVICO, MSG_CARREGAR_SERVICE);
        ordensServicoTask.execute();
    }

    /**
     * Handles the single download task. Other operations are parsed but cause no action.
     */
    @Override
    public void onTaskFinished(String responseContent, Object obj, Service.Operation operation, boolean success)
    {
        // A failed or null reply is dropped without a message. A parsed reply counts as successful
        // only when the Resposta error code is 0.
        if (success && responseContent != null)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(responseContent);
                Resposta resposta_ = new Resposta(jsonObject.getJSONObject("Resposta"));

                if (resposta_.getErro() == 0)
                {
                    switch (operation)
                    {
                        // Both fragments are cast to AtendimentoOsListener, so each tab fragment
                        // must implement it. They reload their lists before the new data is stored
                        // below.
                        case CARREGAR_ORDENS_SERVICO:

                            ((AtendimentoOsListener) fragmentOs).atualizaListaBusca();

                            ((AtendimentoOsListener) fragmentPreOs).atualizaListaBusca();

                            saidaDao.deletaTabelasInternas();

                            atendimentoOsSincronizacaoEntradaDAO = ldmApp.getDatabaseManager()
                                    .getAtendimentoOsSincronizacaoEntradaDAO();

                            JSONObject jsonEntradaAtendimentoOs = new JSONObject(responseContent);

                            try
                            {
                                // The whole reply is stored for the current user. Any failure
                                // there is shown instead of the success dialog.
                                atendimentoOsSincronizacaoEntradaDAO.guardarDados(jsonEntradaAtendimentoOs,
                                        respostaLogin.getUsuario().getCodigoUsuario());

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(atendimentoOSActivity);

                                dialogBuilder.setTitle("Mensagem");
                                dialogBuilder.setMessage("Sincronização realizada com sucesso.").setCancelable(true);
                                dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                    }
                                });

                                AlertDialog dialog = dialogBuilder.create();
                                dialog.show();
                            }
                            catch (Exception e)
                            {
                                ErrorHandler.handle(fragManager, e);
                            }
                            break;

                        default:
                            break;
                    }
                }
                else
                {
                    ErrorHandler.handle(fragManager, new ServiceException(resposta_));
                }
            }
            catch (JSONException e)
            {
                ErrorHandler.handle(fragManager, e);
            }
        }
    }

    @Override
    public void onMultiTaskFinished(List<OperationContent> operations, boolean success)
    {
        // An unsuccessful batch is dropped without a message. Otherwise each operation is handled
        // on its own, and one that raised an exception is skipped.
        if (success && (operations != null))
        {
            for (OperationContent operation : operations)
            {
                if (operation.getException() == null)
                {
                    try
                    {
                        // The shared resposta field is overwritten for each operation. A reply
                        // without a Resposta object is reported and skipped.
                        resposta = new Resposta(new JSONObject(operation.getResponseContent()).getJSONObject("Resposta"));
                    }
                    catch (JSONException jsonException)
                    {
                        ErrorHandler.handle(fragManager, jsonException);
                        continue;
                    }

                    // Only save replies are acted on, and the signature replies fall through to
                    // default.
                    switch (operation.getOperation())
                    {
                        case GRAVAR_ORDENS_SERVICO:
                            if (resposta.getErro() == 0)
                            {
                                // With 3 pending OS, the third successful save triggers the
                                // download. A failed save leaves the count short, so no download
                                // follows from this run.
                                countPlanosManutencao++;

                                try
                                {
                                    // Only the OS of this save leaves the outbound tables, with its
                                    // signature images; an OS whose save failed stays for the next
                                    // sync.
                                    String idOsCapa = new JSONObject((String) operation.getRequestContent())
                                            .getString("IdOsCapa");
                                    saidaDao.deletaOsSincronizada(idOsCapa);

                                    deletaAssinaturaArmazenamentoInterno(idOsCapa);

                                    if (countPlanosManutencao == carregarDadosGravarAtendimentos.getOrdensServico()
                                            .size())
                                    {
                                        // Starts the download once the last pending OS has saved.
                                        carregarOrdensServicoTask();
                                    }
                                }
                                catch (JSONException ex)
                                {
                                    ErrorHandler.handle(fragManager, ex);
                                }
                            }
                            else
                            {
                                // Only the first message of the reply is shown.
                                DialogHelper.showOkDialog(atendimentoOSActivity.getFragmentManager(), null,
                                        "Erro ao gravar dados Ordem de Serviço. " + resposta.getMensagens().get(0), null);
                            }
                            break;
                        case GRAVAR_PRE_ORDENS_SERVICO:
                            if (resposta.getErro() == 0)
                            {
                                // The value -1 marks an id that could not be read, and in that
                                // case the pre-OS stays in the outbound tables.
                                int numeroPreOs = -1;

                                try
                                {
                                    // IdPreOs is read from the top level of the reply, not from
                                    // inside Resposta.
                                    numeroPreOs = new JSONObject(operation.getResponseContent()).getInt("IdPreOs");
                                }
                                catch (Exception exception)
                                {
                                    ErrorHandler.handle(fragManager, exception);
                                }

                                if (numeroPreOs != -1)
                                {
                                    // Removes the saved pre-OS together with the service id that
                                    // the maintenance DAO returns for it.
                                    saidaDao.deletaPreOsSincronizadas(numeroPreOs,
                                            manutencaoDao.retornaIdServico(numeroPreOs));
                                }

                            }
                            else
                            {
                                DialogHelper.showOkDialog(atendimentoOSActivity.getFragmentManager(), null,
                                        "Erro ao gravar dados.", null);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Deletes the signature images of the OS of the current run with the given capa id and skips
     * missing files. Pre-OS images are not touched here.
     */
    private void deletaAssinaturaArmazenamentoInterno(String idOsCapa)
    {
        for (OrdemServicoAtendimentoOs ordemServico : carregarDadosGravarAtendimentos.getOrdensServico())
        {
            if (!ordemServico.getIdOsCapa().equals(idOsCapa))
            {
                continue;
            }

            // Files are found by OS number, the same names sincronizacaoOffline attached to the
            // request.
            File clienteOS = new File(Environment.getExternalStorageDirectory()
                    + "/linx-dms-mobile/assinaturaAtendimentoOsCliente" + ordemServico.getOrdemServ() + ".png");

            if (clienteOS.exists())
            {
                clienteOS.delete();
            }

            File consultorOS = new File(Environment.getExternalStorageDirectory()
                    + "/linx-dms-mobile/assinaturaAtendimentoOsConsultor" + ordemServico.getOrdemServ() + ".png");

            if (consultorOS.exists())
            {
                consultorOS.delete();
            }
        }
    }

    /**
     * A network that is still connecting counts as online. When there is no active network,
     * netInfo is null and the result is false.
     */
    public boolean isOnline()
    {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting())
        {
            return true;
        }

        return false;
    }

    /**
     * Each tab fragment must implement this, because onTaskFinished calls it after a successful
     * download so both lists reload.
     */
    public interface AtendimentoOsListener
    {
        public void atualizaListaBusca();
    }
}
