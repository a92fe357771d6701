/*
 * Shows the check-in and check-out screen: it picks a theme by the branch's bandeira, sets up the
 * action bar and loads the historico_cliente_checkin_activity layout. onCreate runs setupView
 * once. onCreateOptionsMenu keeps the notification item, which onPrepareOptionsMenu and
 * onOptionsItemSelected then pass to NotificacaoController, and JSON errors are reported through
 * ErrorHandler using the fragment manager.
 */
package br.com.belrelia.historicoCliente;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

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

public class DadosCheckinCheckoutActivity extends Activity {

    private LinxDmsMobileApp ldmApp;
    private MenuItem menuItem;
    private FragmentManager fragManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ldmApp = (LinxDmsMobileApp) getApplication();
        fragManager = getFragmentManager();

        // Only the bandeira "SZK" switches to _AppThemeSuzuki; this runs before setupView calls
        // setContentView because a theme set after the views are inflated does not restyle them.
        if(LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
            setTheme(R.style._AppThemeSuzuki);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupView();
    }


    //Método que coloca os atributos na View do Layout
    private void setupView() {
        ActionBar actionBar = getActionBar();

        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Checkin - Checkout");
        BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

        // Adds a "DEMO" subtitle only when the demo-view preference is on.
        if (PreferenceHelper.isViewDemo(getApplicationContext()))
            actionBar.setSubtitle("DEMO");

        //Seta o layout
        setContentView(R.layout.historico_cliente_checkin_activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_cliente_activity, menu);
        // Stored because both notification calls below need this item; Android builds the menu
        // here before onPrepareOptionsMenu is called.
        menuItem = menu.findItem(R.id.notificacoes_actbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reloads notifications into the stored item each time the menu is prepared; returning
        // true keeps the menu shown even when loading throws.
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
                // screen is requested through ActionBarManager.config.
                ConfiguracaoActivity.setChamador(getClass().getName());
                break;
            case R.id.ajuda_actbar:
                ActionBarManager.help(fragManager, "Mostra as informações referente ao Checkin e Checkout do veículo");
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
            // The up arrow behaves like the back key instead of opening a parent screen.
            case android.R.id.home:
                onBackPressed();
                break;
            // Unhandled items go to the platform; every handled case breaks out to return true,
            // marking the event as consumed.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
