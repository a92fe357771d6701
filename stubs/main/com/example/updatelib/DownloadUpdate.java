/*
 * Stand-in for the outside update library (com.example.updatelib), which can't be had here: a small working
 * replacement with the members the Dashboard calls. It downloads the APK to the external-storage root and asks
 * Android to install it.
 */
package com.example.updatelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

public class DownloadUpdate extends AsyncTask<String, Void, File> {

	private final Context context;
	private final Activity activity;
	private final String packageName;
	private Exception erro;

	public DownloadUpdate(Context context, Activity activity, String packageName) {
		this.context = context;
		this.activity = activity;
		this.packageName = packageName;
	}

	/** params: URL do APK, nome do arquivo gravado na raiz do armazenamento externo. */
	@Override
	protected File doInBackground(String... params) {
		File arquivo = new File(Environment.getExternalStorageDirectory(), params[1]);
		try {
			HttpURLConnection conexao = (HttpURLConnection) new URL(params[0]).openConnection();
			try (InputStream in = conexao.getInputStream(); OutputStream out = new FileOutputStream(arquivo)) {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;)
					out.write(buffer, 0, n);
			} finally {
				conexao.disconnect();
			}
			return arquivo;
		} catch (Exception e) {
			erro = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(File arquivo) {
		if (arquivo == null) {
			Toast.makeText(context, "Falha ao baixar a atualização: " + erro.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		Intent instalar = new Intent(Intent.ACTION_VIEW);
		instalar.setDataAndType(Uri.fromFile(arquivo), "application/vnd.android.package-archive");
		instalar.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, packageName);
		instalar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(instalar);
	}
}
