package linx.lib.util.io;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Baixa em segundo plano o vídeo de uma evidência que ainda não está na pasta da aplicação
 * (FileCache), para que as telas leiam dele a prévia (ThumbnailUtils) no tamanho que pedem.
 * Só um caminho http(s) pode ser baixado; ele é gravado na pasta sob o próprio caminho, que é
 * onde as telas procuram o arquivo.
 */
public class VideoLoader extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "VideoLoader";

	private final FileCache fileCache;
	private final String caminho;

	/**
	 * altura e largura são as da prévia que a tela desenha a partir do arquivo.
	 */
	public VideoLoader(Activity activity, String caminho, int altura, int largura) {
		this.fileCache = new FileCache(activity);
		this.caminho = caminho;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		File video = fileCache.getFile(caminho);
		if (video.exists()) {
			return true;
		}
		if (!ImageLoader.isEndereco(caminho)) {
			return false;
		}
		try {
			ImageLoader.baixar(caminho, video);
			return true;
		} catch (IOException e) {
			// AsyncTask would rethrow an exception from here on its worker thread.
			Log.e(TAG, "Falha ao baixar o vídeo " + caminho, e);
			return false;
		}
	}
}
