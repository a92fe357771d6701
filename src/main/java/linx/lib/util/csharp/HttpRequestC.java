package linx.lib.util.csharp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Requisição HTTP simples com corpo JSON. execute(url, método, corpo) envia o corpo (quando há
 * um) em UTF-8 como application/json e devolve, por get(), o texto da resposta sem espaços nas
 * pontas, ou null quando a requisição falha.
 */
public class HttpRequestC extends AsyncTask<String, Void, String> {

	private static final String TAG = "HttpRequestC";
	private static final int TIMEOUT_MS = 30000;

	private final Context context;

	public HttpRequestC(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		String url = params[0];
		String metodo = params.length > 1 && params[1] != null ? params[1] : "GET";
		String corpo = params.length > 2 ? params[2] : null;
		HttpURLConnection conexao = null;
		try {
			conexao = (HttpURLConnection) new URL(url).openConnection();
			conexao.setConnectTimeout(TIMEOUT_MS);
			conexao.setReadTimeout(TIMEOUT_MS);
			conexao.setRequestMethod(metodo);
			conexao.setRequestProperty("Accept", "application/json, text/plain, */*");
			if (corpo != null) {
				byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
				conexao.setDoOutput(true);
				conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				conexao.setFixedLengthStreamingMode(bytes.length);
				OutputStream out = conexao.getOutputStream();
				try {
					out.write(bytes);
				} finally {
					out.close();
				}
			}
			InputStream in = conexao.getResponseCode() >= 400 ? conexao.getErrorStream() : conexao.getInputStream();
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream resposta = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int lidos;
				while ((lidos = in.read(buffer)) != -1) {
					resposta.write(buffer, 0, lidos);
				}
				return new String(resposta.toByteArray(), StandardCharsets.UTF_8).trim();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// AsyncTask would rethrow an exception from here on its worker thread, so the failure
			// is reported as a null reply.
			Log.e(TAG, "Falha na requisição a " + url + " (" + context.getClass().getSimpleName() + ")", e);
			return null;
		} finally {
			if (conexao != null) {
				conexao.disconnect();
			}
		}
	}
}
