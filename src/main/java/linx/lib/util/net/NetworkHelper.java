package linx.lib.util.net;

import android.content.Context;

import linx.lib.util.PreferenceHelper;

public class NetworkHelper {

	private static final String CAMINHO_SERVICO = "/LinxDmsMobile/";

	/**
	 * Address of an operation: the base URL of the settings, the service path and the name of the
	 * operation, e.g. http://10.0.0.5:8080/LinxDmsMobile/EFETUAR_LOGIN.
	 */
	public static String url(Context context, Service.Operation operation) {
		return PreferenceHelper.getBaseUrl(context) + CAMINHO_SERVICO + operation.name();
	}
}
