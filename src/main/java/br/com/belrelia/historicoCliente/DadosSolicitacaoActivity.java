/*
 * Shows the Solicitação screen for a vehicle's service: after choosing a theme by bandeira and
 * setting up the action bar, it fills three list views, for packages, parts and services, each
 * from a fixed string array. Menu handling matches the check-in screen: onCreateOptionsMenu keeps
 * the notification item, onPrepareOptionsMenu reloads notifications into it, and
 * onOptionsItemSelected routes settings, help, notifications, exit and up.
 */
package br.com.belrelia.historicoCliente;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import linx.lib.LinxDmsMobileApp;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.ActionBarManager;

import org.json.JSONException;

public class DadosSolicitacaoActivity extends Activity {

    private LinxDmsMobileApp ldmApp;
    private MenuItem menuItem;
    private FragmentManager fragManager;

    private ListView lvPacotes;
    private ListView lvPecas;
    private ListView lvServicos;

    /**
     * Fixed contents of five entries each, so each list always shows exactly these five rows in
     * this order.
     */
    private String[] dadosPacotes = new String[]{"Pacote1", "Pacote2", "Pacote3", "Pacote4", "Pacote5"};
    private String[] dadosPecas = new String[]{"Peça1", "Peça2", "Peça3", "Peça4", "Peça5"};
    private String[] dadosServicos = new String[]{"Serviço1", "Serviço2", "Serviço3", "Serviço4", "Serviço5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ldmApp = (LinxDmsMobileApp) getApplication();
        fragManager = getFragmentManager();

        // Set before setupView calls setContentView so the chosen theme applies to the inflated
        // layout.
        if(LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            setTheme(R.style._AppThemeSuzuki);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupView();
    }

    private void setupView() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Solicitação");
        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

        if (PreferenceHelper.isViewDemo(getApplicationContext()))
            actionBar.setSubtitle("DEMO");

        // The layout must be set before the lookups below, since findViewById searches the current
        // content view and would return null without it.
        setContentView(R.layout.historico_cliente_dados_solicitacao_activity);

        lvPacotes = (ListView) findViewById(R.id.lv_pacotes);
        lvPecas = (ListView) findViewById(R.id.lv_pecas);
        lvServicos = (ListView) findViewById(R.id.lv_servicos);

        // simple_list_item_1 puts each string in a single text view, giving one row per array
        // element in array order.
        ArrayAdapter<String> adapterDadosPacotes = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dadosPacotes);
        ArrayAdapter<String> adapterDadosPecas = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dadosPecas);
        ArrayAdapter<String> adapterDadosServicos = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, dadosServicos);

        lvPacotes.setAdapter(adapterDadosPacotes);
        lvPecas.setAdapter(adapterDadosPecas);
        lvServicos.setAdapter(adapterDadosServicos);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_cliente_activity, menu);
        // Kept so the notification calls can update this item; the menu is built here before
        // onPrepareOptionsMenu is called.
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared; a JSONException is reported through ErrorHandler
        // and the menu still shows because true is returned.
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
            case R.id.configuracoes_actbar:
                ActionBarManager.config(ldmApp.getConfigClass(), this, false);
                // Records this activity's class name with ConfiguracaoActivity after the settings
                // screen is requested.
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(fragManager, "Mostra as informações referente a Solicitação gerada para o atendimento do veículo");
                break;
            case R.id.notificacoes_actbar:
                try {
                    NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
                } catch (JSONException e) {
                    ErrorHandler.handle(fragManager, e);
                }
                break;
            case R.id.sair_actbar:
                ActionBarManager.exit(ldmApp.getLoginClass(), this);
                break;
            // The up arrow acts as the back key.
            case android.R.id.home:
                onBackPressed();
                break;
            // Items not handled here go to the platform; handled ones break out to return true.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
