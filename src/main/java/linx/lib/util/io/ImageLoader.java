package linx.lib.util.io;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Carrega imagens em ImageViews fora da thread principal, reduzidas ao tamanho pedido, com um
 * cache em memória. O caminho de uma imagem é o nome de um arquivo da pasta da aplicação
 * (FileCache) ou um endereço http(s), baixado uma vez para a mesma pasta. Enquanto a imagem não
 * chega, e quando ela não existe, a view mostra o placeholder.
 */
public class ImageLoader {

	private static final int THREAD_POOL_SIZE_PADRAO = 3;
	private static final int TIMEOUT_MS = 30000;
	private static final String PREFIXO_DOWNLOAD = "img_";

	private final Context context;
	private final FileCache fileCache;
	private final ExecutorService executor;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final LruCache<String, Bitmap> memoryCache;
	/**
	 * The last path asked for each view, so that a recycled view does not get an older image.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private Bitmap placeholder;

	public ImageLoader(Context context) {
		this(context, THREAD_POOL_SIZE_PADRAO);
	}

	public ImageLoader(Context context, int threadPoolSize) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.fileCache = new FileCache(this.context);
		this.executor = Executors.newFixedThreadPool(threadPoolSize);
		// An eighth of the memory available to the app, in kilobytes.
		int tamanhoCache = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		this.memoryCache = new LruCache<String, Bitmap>(tamanhoCache) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public Bitmap getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(Bitmap placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * Mostra na view a imagem do caminho, reduzida para caber em largura x altura.
	 */
	public void loadImage(final String caminho, final int altura, final int largura, final ImageView imageView) {
		exibirEmSegundoPlano(chave(caminho, altura, largura), imageView, new Leitura() {
			@Override
			public Bitmap ler() {
				return carregar(caminho, altura, largura);
			}
		});
	}

	/**
	 * Como loadImage, mas o nome (sem a extensão, em minúsculas) é procurado antes entre os
	 * drawables da aplicação, como as imagens de demonstração e dos desenhos do veículo:
	 * "sketch_lateral_direita.JPG" é R.drawable.sketch_lateral_direita.
	 */
	public void loadImageDrawable(final String nome, final int altura, final int largura, final ImageView imageView, final Activity activity) {
		final int drawable = idDrawable(activity, nome);
		if (drawable == 0) {
			loadImage(nome, altura, largura, imageView);
			return;
		}
		exibirEmSegundoPlano(chave(nome, altura, largura), imageView, new Leitura() {
			@Override
			public Bitmap ler() {
				return ImageUtilities.shrinkImage(activity.getResources().openRawResource(drawable), altura, largura);
			}
		});
	}

	private interface Leitura {
		Bitmap ler();
	}

	/**
	 * Shows the cached bitmap of the path at once, else the placeholder while leitura runs on the
	 * executor; its bitmap is cached and shown on the main thread.
	 */
	private void exibirEmSegundoPlano(final String caminho, final ImageView imageView, final Leitura leitura) {
		imageViews.put(imageView, caminho);
		Bitmap emCache = memoryCache.get(caminho);
		if (emCache != null) {
			imageView.setImageBitmap(emCache);
			return;
		}
		imageView.setImageBitmap(placeholder);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = leitura.ler();
				if (bitmap != null) {
					memoryCache.put(caminho, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						exibir(caminho, bitmap, imageView);
					}
				});
			}
		});
	}

	/**
	 * Tira a imagem do caminho do cache em memória e apaga a cópia baixada, para que ela seja
	 * lida de novo. Arquivos gravados pela aplicação na pasta não são apagados.
	 */
	public void removeBitmapFromCache(String caminho) {
		if (caminho == null) {
			return;
		}
		for (String chaveCache : memoryCache.snapshot().keySet()) {
			int separador = chaveCache.lastIndexOf('#');
			if (separador >= 0 && chaveCache.substring(0, separador).equals(caminho)) {
				memoryCache.remove(chaveCache);
			}
		}
		if (isEndereco(caminho)) {
			fileCache.deleteFile(nomeDownload(caminho));
		}
	}

	/**
	 * Libera as imagens em memória.
	 */
	public void clearCache() {
		memoryCache.evictAll();
	}

	private void exibir(String caminho, Bitmap bitmap, ImageView imageView) {
		// The view was handed another image meanwhile.
		if (!caminho.equals(imageViews.get(imageView))) {
			return;
		}
		imageView.setImageBitmap(bitmap != null ? bitmap : placeholder);
	}

	private Bitmap carregar(String caminho, int altura, int largura) {
		if (caminho == null || caminho.isEmpty()) {
			return null;
		}
		try {
			File arquivo;
			if (isEndereco(caminho)) {
				arquivo = fileCache.getFile(nomeDownload(caminho));
				if (!arquivo.exists()) {
					baixar(caminho, arquivo);
				}
			} else {
				arquivo = fileCache.getFile(caminho);
			}
			if (!arquivo.exists()) {
				return null;
			}
			InputStream in = new FileInputStream(arquivo);
			return ImageUtilities.shrinkImage(in, altura, largura);
		} catch (IOException e) {
			return null;
		}
	}

	static boolean isEndereco(String caminho) {
		String minusculo = caminho.toLowerCase(Locale.US);
		return minusculo.startsWith("http://") || minusculo.startsWith("https://");
	}

	private static String nomeDownload(String endereco) {
		return PREFIXO_DOWNLOAD + Integer.toHexString(endereco.hashCode());
	}

	private static String chave(String caminho, int altura, int largura) {
		return caminho + "#" + altura + "x" + largura;
	}

	/**
	 * Baixa o endereço para o arquivo; nada fica gravado quando o download falha.
	 */
	static void baixar(String endereco, File destino) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(endereco).openConnection();
		conexao.setConnectTimeout(TIMEOUT_MS);
		conexao.setReadTimeout(TIMEOUT_MS);
		File temporario = new File(destino.getPath() + "." + Thread.currentThread().getId() + ".tmp");
		try {
			if (conexao.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conexao.getResponseCode() + " em " + endereco);
			}
			File pasta = destino.getParentFile();
			if (pasta != null && !pasta.exists()) {
				pasta.mkdirs();
			}
			InputStream in = conexao.getInputStream();
			OutputStream out = new FileOutputStream(temporario);
			try {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = in.read(buffer)) != -1) {
					out.write(buffer, 0, lidos);
				}
			} finally {
				out.close();
				in.close();
			}
			if (!temporario.renameTo(destino)) {
				throw new IOException("Não foi possível gravar " + destino.getPath());
			}
		} finally {
			temporario.delete();
			conexao.disconnect();
		}
	}

	private static int idDrawable(Context context, String nome) {
		if (nome == null || nome.isEmpty() || isEndereco(nome)) {
			return 0;
		}
		String recurso = nome;
		int barra = recurso.lastIndexOf('/');
		if (barra >= 0) {
			recurso = recurso.substring(barra + 1);
		}
		int ponto = recurso.lastIndexOf('.');
		if (ponto > 0) {
			recurso = recurso.substring(0, ponto);
		}
		recurso = recurso.toLowerCase(Locale.US);
		return context.getResources().getIdentifier(recurso, "drawable", context.getPackageName());
	}
}
