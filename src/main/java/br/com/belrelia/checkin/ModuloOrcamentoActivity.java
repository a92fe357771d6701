/*
 * Hosts the budget module fragment for a check-in and returns the check-in's requests to the
 * caller when the user leaves. onCreate reads filial codes, preferences and intent extras into
 * fields; onStart passes them to a new ModuloOrcamentoFragment, or reattaches to an existing one.
 * The fragment reports request changes through onUpdateSolicitacoes, which stores them on checkin.
 * Back or up converts those requests to the other Solicitacao model through JSON and sets them as
 * the activity result.
 */
package br.com.belrelia.checkin;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.model.checkin.carregarCheckin.Checkin;
import br.linx.dmscore.model.solicitacao.Solicitacao;
import br.linx.dmscore.model.solicitacao.TipoItem;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.TipoItemSerializer;
import br.linx.dmscore.views.oficinasempapel.ModuloOrcamentoFragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import kotlin.Unit;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuloOrcamentoActivity extends FragmentActivity {

    private String bandeira;
    private Checkin checkin;
    /**
     * Boxed Boolean, but getBooleanExtra in the parameter loader always stores a value, defaulting
     * to false.
     */
    private Boolean checkout;
    private String codigoModeloVeiculo;
    private int contato;
    private int empresa;
    private boolean isDemo;
    private MenuItem menuItem;
    private int revenda;
    private int usuario;
    private String baseUrl;
    public static final String KEY_CONTATO = "contato";
    public static final String KEY_USUARIO = "usuario";
    public static final String KEY_CHECKIN = "checkin";
    public static final String KEY_CHECKOUT = "checkout";
    public static final String KEY_LISTENER = "listener";
    public static final String EXTRA_SOLICITACOES = "solicitacoes";
    private ModuloOrcamentoSolicitacaoListener listener;
    /**
     * Used only to turn dmscore requests into JSON for the conversion in returnToCheckin. Dates
     * and TipoItem use custom serializers, and the date pattern has no time zone.
     */
    public Gson gson = new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateSerializer())
            .registerTypeAdapter(TipoItem.class,new TipoItemSerializer())
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            .setLenient()
            .create();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it.
        if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            setTheme(R.style._AppThemeSuzuki);
        }

        setContentView(R.layout.checkin_modulo_orcamento);
        setUpActioBar();

        // Parameters load in onCreate, before onStart reads them to build the fragment.
        carregarParametrosModuloOrcamento();
    }

    private void setUpActioBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Módulo Orçamento");

        if (PreferenceHelper.isViewDemo(getApplicationContext()))
            actionBar.setSubtitle("DEMO");

        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
    }

    @Override
    protected void onStart() {
        super.onStart();

        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under this tag. The method
        // reference is bound to this activity instance, so it is attached again instead of adding
        // a second fragment.
        ModuloOrcamentoFragment existente = (ModuloOrcamentoFragment) fm.findFragmentByTag("moduloOrcamento");
        if (existente != null) {
            existente.setOnUpdateSolicitacoes(this::onUpdateSolicitacoes);
            return;
        }
        FragmentTransaction tr = fm.beginTransaction();

        ModuloOrcamentoFragment moduloOrcamentoFragment = ModuloOrcamentoFragment.newInstance(
                baseUrl,
                empresa,
                revenda,
                bandeira,
                isDemo,
                codigoModeloVeiculo,
                contato,
                usuario,
                checkin,
                checkout
        );

        moduloOrcamentoFragment.setOnUpdateSolicitacoes(this::onUpdateSolicitacoes);

        tr.add(R.id.container_fragment_modulo_orcamento, moduloOrcamentoFragment, "moduloOrcamento");
        tr.commit();
    }

    /**
     * Returns Unit.INSTANCE because the fragment's callback is a Kotlin function returning Unit.
     * Keeps checkin in step with the fragment so returnToCheckin sends the latest requests.
     */
    Unit onUpdateSolicitacoes(ArrayList<Solicitacao> solicitacoes) {
        checkin.setSolicitacoes(solicitacoes);
        return Unit.INSTANCE;
    }

    private void carregarParametrosModuloOrcamento() {
        Filial filial = LinxDMSMobile.FilialOnline;
        final String codigoFilial = filial.getCodigoFilial();
        // The filial code must contain a dot with numeric parts: for example "3.7" gives empresa 3
        // and revenda 7. Without a dot, index 1 throws ArrayIndexOutOfBoundsException.
        empresa = Integer.parseInt(codigoFilial.split("\\.")[0]);
        revenda = Integer.parseInt(codigoFilial.split("\\.")[1]);
        bandeira = filial.getBandeira();
        isDemo = PreferenceHelper.isViewDemo(this);
        codigoModeloVeiculo = PreferenceHelper.getCodigoModeloVeiculo(this);
        baseUrl = PreferenceHelper.getBaseUrl(this);
        final Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to 0 for contato and usuario, false for checkout, and null
            // for checkin and listener.
            contato = intent.getIntExtra(KEY_CONTATO, 0);
            usuario = intent.getIntExtra(KEY_USUARIO, 0);
            checkin = intent.getParcelableExtra(KEY_CHECKIN);
            listener = (ModuloOrcamentoSolicitacaoListener) intent.getSerializableExtra(KEY_LISTENER);
            checkout = intent.getBooleanExtra(KEY_CHECKOUT, false);
        }
    }

    @Override
    public void onBackPressed() {
        returnToCheckin();
    }

    @Override
    public boolean onNavigateUp() {
        returnToCheckin();
        // Returns false after finishing because returnToCheckin has already set the result and
        // closed the activity.
        return false;
    }

    /**
     * Needs checkin, taken from the intent, to be non-null. Each request is serialized with gson
     * and rebuilt from the JSONObject. A request whose JSON fails to parse is reported and left
     * out, so the result can hold fewer items than checkin.
     */
    public void returnToCheckin() {
        ArrayList<linx.lib.model.checkin.Solicitacao> solicitacoesMdoToSRanking = new ArrayList<>();
        for (Solicitacao solicitacaoMdo : checkin.getSolicitacoes()){
            try {
                JSONObject json = new JSONObject(gson.toJson(solicitacaoMdo));
                solicitacoesMdoToSRanking.add(new linx.lib.model.checkin.Solicitacao(json));
            } catch (JSONException e) {
                ErrorHandler.handle(this.getFragmentManager(), e);
            }
        }
        final Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_SOLICITACOES, solicitacoesMdoToSRanking);
        // The converted list goes back to the caller under EXTRA_SOLICITACOES with RESULT_OK;
        // finish follows so the result is delivered.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modulo_orcamento, menu);
        menuItem = menu.findItem(R.id.notificacoes_actbar);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LinxDmsMobileApp application = (LinxDmsMobileApp) getApplication();

        // Handled items return true; unknown ids go to the superclass.
        switch (item.getItemId()) {
            case R.id.ajuda_actbar:
                ActionBarManager.help(getFragmentManager(), "Navegue entre as abas [Solicitações, CheckList, Evidências e Resumo] que estão na parte superior da tela. Preencha os campos necessários e tire fotos das evidências.");
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(application.getDatabaseManager(), this.menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(this.getFragmentManager(), e);
                }
                break;
            case R.id.configuracoes_actbar:
                ActionBarManager.config(application.getConfigClass() , this, false);
                // Records this class's name with ConfiguracaoActivity as its caller.
                ConfiguracaoActivity.setChamador(ModuloOrcamentoActivity.this.getClass().getName());
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(application.getLoginClass(), this);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Extends Serializable so an implementation can travel in the intent under KEY_LISTENER.
     */
    interface ModuloOrcamentoSolicitacaoListener extends Serializable {
        abstract void onUpdateMDOSolicitacao(ArrayList<Solicitacao> solicitacaoMDO);
    }
}
