package br.linx.dmscore.api;

import android.content.Context;

/**
 * Client used in demo mode. Demo mode keeps the app's own demo data for local lookups; what needs
 * the server goes, as in normal mode, to the server in the settings, so this is the same Retrofit
 * client as ApiLinxDMS.
 */
public class ApiLinxDMSDemo extends ApiLinxDMS {

	public ApiLinxDMSDemo(String baseUrl, String path, Context context, boolean autenticado) {
		super(baseUrl, path, autenticado);
	}
}
