package linx.lib.util.io;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Pasta de arquivos da aplicação, "linx-dms-mobile" no armazenamento externo: fotos, vídeos e
 * assinaturas gravados pelas telas e as imagens baixadas por ImageLoader.
 */
public class FileCache {

	static final String PASTA = "linx-dms-mobile";

	private final File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(Environment.getExternalStorageDirectory(), PASTA);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	/**
	 * O arquivo de nome dado na pasta (ele pode ainda não existir).
	 */
	public File getFile(String nome) {
		return new File(cacheDir, nome);
	}

	/**
	 * Apaga o arquivo de nome dado da pasta; false quando ele não existia ou não pôde ser apagado.
	 */
	public boolean deleteFile(String nome) {
		return getFile(nome).delete();
	}
}
