/*
 * Hosts the check-in reception screen as two action-bar tabs, an appointment board and a walk-in
 * list, each backed by a fragment that is created on first selection. onCreate reads the stored
 * login response first so the brand theme can be chosen before the layout is inflated, then builds
 * the action bar and tabs. onResume refreshes whichever of the two fragments is visible. The
 * options menu drives notifications, settings, logout and help through the application's database
 * manager and ActionBarManager.
 */
package br.com.belrelia.checkin;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.TabListener;

import org.json.JSONException;

public class RecepcaoActivity extends FragmentActivity {

	/**
	 * Each tab's fragment is registered under one of these tags, and onResume looks the fragments
	 * up by the same strings, so the two must stay in step.
	 */
	private final static String TAG_QUADRO_FRAGMENT = "quadro";

	private final static String TAG_PASSANTES_FRAGMENT = "passantes";

	private FragmentManager fragManager;

	private LinxDmsMobileApp ldmApp;

	/**
	 * The notification item is captured in onCreateOptionsMenu and used by onPrepareOptionsMenu
	 * and the notification click, so those rely on the menu having been created first.
	 */
	private MenuItem menuItem;

	private Activity recepcaoActivity;

	private RespostaLogin respostaLogin;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		recepcaoActivity = this;
		ldmApp = ((LinxDmsMobileApp) getApplication());
		fragManager = getFragmentManager();

		// Login data must be loaded before the theme check below, and setTheme must run before
		// buildView inflates the layout or the alternative theme would not take effect.
		carregarDadosLogin();

		// Aplicando um tema alternativo para os clientes da bandeira Suzuki.
		if (respostaLogin != null && respostaLogin.getFilialPadrao().getBandeira().equals("SZK")) {

			setTheme(R.style._AppThemeSuzuki);
		}

		buildView();
	}

	private void carregarDadosLogin() {

		// The login response is kept as JSON in the stored result of the "efetuarLogin" operation.
		// On a JSONException the error is reported and respostaLogin stays null, which the theme
		// check in onCreate tolerates.
		ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");

		// Montando a resposta com instancia de objetos a partir da String JSON.
		try {
			respostaLogin = new RespostaLogin(validadeOperacao.getDados());

		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void buildView() {

		setContentView(R.layout.checkin_recepcao_activity);

		ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		BandeiraActionbarUtil.setBandeiraActionbar(bar, LinxDMSMobile.getFilial()
				.getBandeira());

		if(PreferenceHelper.isViewDemo(getApplicationContext())) {
			
			bar.setTitle("Check-in de Oficina");
			bar.setSubtitle("DEMO");

		} else {

			// Outside demo mode only the title flag is cleared; the home and custom-view flags set
			// above stay enabled.
			bar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		}

		// Adicionando a aba para a tela de agendamentos.
		bar.addTab(bar
				.newTab()
				.setText("Quadro de Agendamentos")
				.setTabListener(
						new SupportTabListener<QuadroAgendamentoFragment>(this,
								QuadroAgendamentoFragment.class,
								TAG_QUADRO_FRAGMENT)));
		// Adicionando a aba para a tela de passantes.
		bar.addTab(bar.newTab().setText("Passantes")
				.setTabListener(new TabListener<PassantesFragment>(this, PassantesFragment.class, TAG_PASSANTES_FRAGMENT)));
	}

	@Override
	public void onResume() {
		super.onResume();

		// The board is looked up in the support fragment manager because SupportTabListener adds
		// it there. It is refreshed only when visible, by calling onDateChange with null.
		QuadroAgendamentoFragment quadroFragment = (QuadroAgendamentoFragment) getSupportFragmentManager()
				.findFragmentByTag(TAG_QUADRO_FRAGMENT);

		if (quadroFragment != null && quadroFragment.isVisible()) {

			quadroFragment.onDateChange(null);
		}

		// The walk-in list is looked up through the framework fragment manager instead. A JSON
		// failure while reloading it is reported rather than thrown.
		PassantesFragment passantesFragment = (PassantesFragment) getFragmentManager()
				.findFragmentByTag(TAG_PASSANTES_FRAGMENT);

		if (passantesFragment != null && passantesFragment.isVisible()) {

			try {
				passantesFragment.carregarListaCheckinsPassantes();
			} catch (JSONException e) {
				ErrorHandler.handle(getFragmentManager(), e);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.action_bar_checkin_recepcao_activity,
				menu);

		menuItem = menu.findItem(R.id.notificacoes_actbar);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		try {

			// This runs on every menu preparation, so the notification item is reloaded from the
			// database each time the menu is shown or invalidated.
			NotificacaoController.carregarNotificacoes(
					ldmApp.getDatabaseManager(), menuItem);

		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handled items break out to return true; unknown ids go to the default handler.
		switch (item.getItemId()) {

		case android.R.id.home:

			onBackPressed();

			break;

		case R.id.notificacoes_actbar:

			try {

				NotificacaoController.marcarNotificacoesComoLidas(
						ldmApp.getDatabaseManager(), menuItem);

			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}

			break;

		case R.id.configuracoes_actbar:

			// Right after settings are opened, the caller's class name is stored on
			// ConfiguracaoActivity so that screen knows which activity launched it.
			ActionBarManager.config(ldmApp.getConfigClass(), recepcaoActivity, false);

			// Configurando o chamador da tela de configurações.
			ConfiguracaoActivity.setChamador(getClass().getName());

			break;

		case R.id.sair_actbar:

			ActionBarManager.exit(ldmApp.getLoginClass(), recepcaoActivity);

			break;

		case R.id.ajuda_actbar:

			ActionBarManager
					.help(fragManager,
							"Navegue entre as abas [Quadro de Agendamentos e Passantes] que estão "
							+ "na parte superior da tela. Na aba Quadro de Agendamentos é possível "
							+ "editar o Check-In de um agendamento. Utilize a aba Passantes para "
							+ "realizar um novo Check-In.");

			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * TabListener da ActionBar que usa os Fragments da biblioteca de suporte.
	 * Bem parecido com a TabListener já presente no pacote linx.lib.util.ui.
	 */

	@SuppressLint("CommitTransaction")
	private static class SupportTabListener<T extends Fragment> implements ActionBar.TabListener {

		private final FragmentActivity activity;
		private final String tag;
		private final Class<T> clss;
		private final Bundle args;
		/**
		 * The fragment is seeded in the constructor from the support manager by tag, so after the
		 * activity is recreated an existing fragment is reused instead of a second one being
		 * added.
		 */
		private Fragment fragment;

		public SupportTabListener(FragmentActivity activity, Class<T> clss, String tag) {
			this(activity, clss, null, tag);
		}

		public SupportTabListener(FragmentActivity activity, Class<T> clss, Bundle args, String tag) {
			
			this.activity = activity;
			this.clss = clss;
			this.args = args;
			this.tag = tag;
			this.fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
		}

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			
			// The framework transaction passed in cannot hold support-library fragments, so it is
			// ignored and a separate support transaction is built and committed here.
			androidx.fragment.app.FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();

			// The first selection instantiates the fragment and adds it over the whole content
			// area under its tag; later selections only show the existing one.
			if (fragment == null) {

				fragment = Fragment.instantiate(activity, clss.getName(), args);

				mFragmentTransaction.add(android.R.id.content, fragment, tag);
			
			} else {

				mFragmentTransaction.show(fragment);
			}

			mFragmentTransaction.commit();
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			
			if (fragment != null) {
				
				androidx.fragment.app.FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
				
				// Hiding instead of removing keeps the fragment and its state alive, so selecting
				// the tab again just shows it.
				mFragmentTransaction.hide(fragment);
				mFragmentTransaction.commit();
			}
		}

		/**
		 * Reselecting the active tab does nothing.
		 */
		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	}
}
