package br.com.belrelia;

import java.util.ArrayList;

import android.app.Application;
import android.content.Context;

import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.login.LoginActivity;
import br.linx.dmscore.AppPreferences;
import org.acra.ACRA;
import br.linx.dmscore.model.checkin.Promocao;
import linx.lib.LinxDmsMobileApp;
import linx.lib.db.DatabaseManager;
import linx.lib.model.Filial;

/**
 * Classe de aplicação: abre o banco de dados e guarda a filial em uso.
 */
public class LinxDMSMobile extends Application implements LinxDmsMobileApp {

	public static final String DATABASE_NAME = "linxdmsmobile.db";
	public static final int DATABASE_VERSION = 1;

	/** Filial em uso, escolhida no login ou no spinner do Dashboard. */
	public static Filial FilialOnline;
	public static int PosicaoSpinnerFilial;
	public static ArrayList<Promocao> promocoes = new ArrayList<Promocao>();

	private DatabaseManager databaseManager;

	@Override
	public void onCreate() {
		super.onCreate();
		AppPreferences.INSTANCE.init(this);
		// Relatórios de erro (ErrorHandler envia pelo ErrorReporter do ACRA).
		ACRA.init(this, ACRA.getNewDefaultConfig(this), false);
		databaseManager = new DatabaseManager(this, DATABASE_NAME, DATABASE_VERSION);
	}

	public static Filial getFilial() {
		return FilialOnline;
	}

	/**
	 * Tablets (telas grandes) rodam somente em paisagem.
	 */
	public static boolean isLandscapeOnly(Context context) {
		return context.getResources().getBoolean(R.bool.landscape_only);
	}

	@Override
	public String getAppName() {
		return getString(R.string.app_name);
	}

	@Override
	public String getAppVersion() {
		return "5.14.2";
	}

	@Override
	public String getAppReleaseDate() {
		return "03/04/2024";
	}

	@Override
	public Class<?> getLoginClass() {
		return LoginActivity.class;
	}

	@Override
	public Class<?> getConfigClass() {
		return ConfiguracaoActivity.class;
	}

	@Override
	public DatabaseManager getDatabaseManager() {
		return databaseManager;
	}

	@Override
	public boolean createDatabase() {
		return databaseManager != null;
	}
}
