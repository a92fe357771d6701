/*
 * Hosts the "Inventário de Peças" screen. onCreate loads the saved login reply, styles the action
 * bar by the branch's bandeira and places one InventarioPecasFragment in the frame container. The
 * fragment is added only when none is there yet, and the back key closes the whole activity.
 */
package br.com.belrelia.inventarioPecas;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

import org.json.JSONException;

public class InventarioPecasActivity extends Activity {
	private final static String TAG_INVENTARIO_FRAGMENT = "inventario";
	private FragmentManager fragManager;
	private LinxDmsMobileApp ldmApp;
	RespostaLogin respostaLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ldmApp = (LinxDmsMobileApp) this.getApplication();
		fragManager = getFragmentManager();
		setContentView(R.layout.inventario_pecas_activity);
		// Orientation is locked only when the portrait_only resource is true; otherwise the screen
		// may rotate.
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		carregarDadosLogin();
		buildTabs();
	}

	private void carregarDadosLogin() {
		// Parses the stored data of the "efetuarLogin" operation; on a JSON failure the error goes
		// to ErrorHandler and respostaLogin stays null.
		ValidadeOperacao vop = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
		try {
			respostaLogin = new RespostaLogin(vop.getDados());
		} catch (JSONException e1) {
			ErrorHandler.handle(fragManager, e1);
		}
	}
	
	private void buildTabs() {
		// configuracao da action bar
		ActionBar actionBar = this.getActionBar();
		// Only bandeira "SZK" gets this fixed background colour; BandeiraActionbarUtil then
		// applies its own styling for every bandeira.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
		if (getResources().getBoolean(R.bool.portrait_only)) {
			// The mask limits the change to the title flag, so home and custom views stay shown.
			actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
		} else {
			actionBar.setTitle("Inventário de Peças");
		}
		
		if(PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}

		// After a recreation the fragment manager already holds the fragment, so a second one is
		// not added on top.
		InventarioPecasFragment inventarioFragment = (InventarioPecasFragment) fragManager.findFragmentById(R.id.fl_inventario_pecas_frame_container);
		if(inventarioFragment == null) {
			inventarioFragment = new InventarioPecasFragment();

			FragmentTransaction frgTransInventario = fragManager.beginTransaction();
			frgTransInventario.replace(R.id.fl_inventario_pecas_frame_container, inventarioFragment);
			frgTransInventario.addToBackStack(null);
			frgTransInventario.commit();
		}
	}

   @Override
   public void onBackPressed() {
	   // Finishes directly, so the back key never pops the transaction added to the back stack.
	   finish();
   }
}
