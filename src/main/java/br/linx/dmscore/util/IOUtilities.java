package br.linx.dmscore.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class IOUtilities {

	private static final String TAG = "IOUtilities";
	public static final String ARQUIVO_LOG = "dms-mobile.log";

	private IOUtilities() {
	}

	/**
	 * Appends a timestamped line to the app's log file (files dir, {@value #ARQUIVO_LOG}) and to
	 * the system log. A failure to write is only reported to the system log.
	 */
	public static synchronized void logger(Context context, String mensagem) {
		Log.d(TAG, mensagem);
		String linha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + mensagem + "\n";
		File arquivo = new File(context.getFilesDir(), ARQUIVO_LOG);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(arquivo, true), StandardCharsets.UTF_8)) {
			out.write(linha);
		} catch (IOException e) {
			Log.w(TAG, "Não foi possível gravar o log em " + arquivo, e);
		}
	}
}
