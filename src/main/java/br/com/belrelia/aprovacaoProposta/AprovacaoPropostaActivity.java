/*
 * Shows a titled screen whose only behaviour is the shared action bar menu: notifications, exit,
 * settings and help. onCreateOptionsMenu keeps the notifications item in menuItem.
 * onPrepareOptionsMenu and onOptionsItemSelected then hand that item to NotificacaoController, so
 * the menu has to be inflated before either of them runs.
 */
package br.com.belrelia.aprovacaoProposta;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import org.json.JSONException;

import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import linx.lib.LinxDmsMobileApp;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.ui.ActionBarManager;

/**
 * Tela do item 6 do Dashboard (Aprovação de Proposta). Nada no código diz o que ela mostra: tem só o
 * título e o menu da barra de ações das outras telas.
 */
public class AprovacaoPropostaActivity extends Activity {

	private MenuItem menuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Aprovação de Proposta");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);
		// Kept so the notification count can be loaded into this item each time the menu is
		// prepared, and reset when it is tapped.
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Runs before every display of the menu, so the count is read again from the local
			// database each time.
			NotificacaoController.carregarNotificacoes(((LinxDmsMobileApp) getApplication()).getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LinxDmsMobileApp app = (LinxDmsMobileApp) getApplication();
		switch (item.getItemId()) {
			case R.id.notificacoes_actbar:
				try {
					NotificacaoController.marcarNotificacoesComoLidas(app.getDatabaseManager(), menuItem);
				} catch (JSONException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
				break;
			case R.id.sair_actbar:
				// Exit and settings take their target activities from the application, which
				// points them at LoginActivity and ConfiguracaoActivity.
				ActionBarManager.exit(app.getLoginClass(), this);
				break;
			case R.id.configuracoes_actbar:
				ActionBarManager.config(app.getConfigClass(), this, false);
				ConfiguracaoActivity.setChamador(getClass().getName());
				break;
			case R.id.ajuda_actbar:
				ActionBarManager.help(getFragmentManager(), "Aprovação de Proposta.");
				break;
		}
		// Every selection is reported as handled, including ids the switch does not list.
		return true;
	}
}
