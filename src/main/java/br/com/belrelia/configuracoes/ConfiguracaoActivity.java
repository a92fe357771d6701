/*
 * Shows and edits the app's settings in the default SharedPreferences, with every value stored as
 * a string under a Set key. onCreate fills the fields from the stored values or each key's
 * default, then enables the network fields and the DMS spinner only when the intent asks for it.
 * Save writes every field back and closes the screen. A static field records which screen opened
 * the settings, for other code to read.
 */
package br.com.belrelia.configuracoes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.belrelia.R;
import linx.lib.model.configuracao.Set;

/**
 * Tela de configurações: servidor (IP ou FQDN, porta, https), DMS, modo demonstração, login automático e câmera.
 * Grava nas chaves de {@link Set} que o PreferenceHelper lê. Os campos de rede só são editáveis quando
 * quem abriu a tela passou {@link Set#EXTRA_IS_NET_EDITABLE} verdadeiro (tela de login).
 */
public class ConfiguracaoActivity extends Activity {

	/** Nome da classe da tela que abriu as configurações. */
	private static String chamador;

	/**
	 * Spinner choices; the empty first entry means no DMS chosen, and a stored value that matches
	 * nothing leaves the spinner on it.
	 */
	private static final String[] DMS = { "", Set.DMS_APOLLO.key(), Set.DMS_SISDIA.key() };

	private SharedPreferences preferences;
	private EditText etIp, etFqdn, etPorta;
	private CheckBox cbFqdn, cbHttps, cbDemo, cbAutoLogin, cbCamera;
	private Spinner sDms;

	public static void setChamador(String className) {
		// Static, so the value is shared by every instance and outlives any single activity.
		chamador = className;
	}

	public static String getChamador() {
		return chamador;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracao_activity);
		setTitle("Configurações");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		etIp = (EditText) findViewById(R.id.etIp);
		etFqdn = (EditText) findViewById(R.id.etFqdn);
		etPorta = (EditText) findViewById(R.id.etPorta);
		cbFqdn = (CheckBox) findViewById(R.id.cbFqdn);
		cbHttps = (CheckBox) findViewById(R.id.cbHttps);
		cbDemo = (CheckBox) findViewById(R.id.cbDemo);
		cbAutoLogin = (CheckBox) findViewById(R.id.cbAutoLogin);
		cbCamera = (CheckBox) findViewById(R.id.cbCamera);
		sDms = (Spinner) findViewById(R.id.sDms);
		sDms.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, DMS));

		etIp.setText(ler(Set.NET_IP));
		etFqdn.setText(ler(Set.NET_FQDN));
		etPorta.setText(ler(Set.NET_PORT));
		// Booleans are stored as the strings "true" and "false"; parseBoolean reads any other
		// value, including a missing default, as false.
		cbFqdn.setChecked(Boolean.parseBoolean(ler(Set.NET_ENABLE_FQDN)));
		cbHttps.setChecked(Boolean.parseBoolean(ler(Set.NET_HTTPS)));
		cbDemo.setChecked(Boolean.parseBoolean(ler(Set.VIEW_DEMO)));
		cbAutoLogin.setChecked(Boolean.parseBoolean(ler(Set.AUTO_LOGIN)));
		cbCamera.setChecked(Boolean.parseBoolean(ler(Set.USE_BUILT_IN_CAMERA)));
		// Selects the spinner entry equal to the stored DMS; with no match the spinner stays on
		// the empty first entry.
		for (int i = 0; i < DMS.length; i++)
			if (DMS[i].equals(ler(Set.DEV_DMS))) sDms.setSelection(i);

		// Without the extra the network fields default to read-only, though their current values
		// are still shown and saved back.
		boolean netEditable = getIntent().getBooleanExtra(Set.EXTRA_IS_NET_EDITABLE, false);
		for (View campo : new View[] { etIp, etFqdn, etPorta, cbFqdn, cbHttps, sDms })
			campo.setEnabled(netEditable);

		((Button) findViewById(R.id.btSalvar)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saves before closing; leaving with back discards the edits.
				salvar();
				finish();
			}
		});
	}

	private String ler(Set set) {
		// Falls back to the key's own default when nothing is stored yet.
		return preferences.getString(set.key(), set.defValue());
	}

	private void salvar() {
		// Text fields are saved trimmed and the checkboxes as "true"/"false"; apply writes in the
		// background, so the values are visible in memory at once.
		preferences.edit()
				.putString(Set.NET_IP.key(), etIp.getText().toString().trim())
				.putString(Set.NET_FQDN.key(), etFqdn.getText().toString().trim())
				.putString(Set.NET_PORT.key(), etPorta.getText().toString().trim())
				.putString(Set.NET_ENABLE_FQDN.key(), String.valueOf(cbFqdn.isChecked()))
				.putString(Set.NET_HTTPS.key(), String.valueOf(cbHttps.isChecked()))
				.putString(Set.DEV_DMS.key(), (String) sDms.getSelectedItem())
				.putString(Set.VIEW_DEMO.key(), String.valueOf(cbDemo.isChecked()))
				.putString(Set.AUTO_LOGIN.key(), String.valueOf(cbAutoLogin.isChecked()))
				.putString(Set.USE_BUILT_IN_CAMERA.key(), String.valueOf(cbCamera.isChecked()))
				.apply();
	}
}
