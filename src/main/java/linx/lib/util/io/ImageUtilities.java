package linx.lib.util.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Redução e compressão de imagens e os arquivos de saída das fotos tiradas pela câmera.
 */
public class ImageUtilities {

	/**
	 * Maior lado de uma foto depois de compressImage.
	 */
	private static final int LADO_MAXIMO_FOTO = 1280;
	private static final int QUALIDADE_JPEG = 80;

	/**
	 * Lê a imagem do stream (que é fechado) reduzida para caber em largura x altura, mantendo a
	 * proporção; uma imagem menor fica como está. null quando o stream não é uma imagem.
	 */
	public static Bitmap shrinkImage(InputStream in, int altura, int largura) {
		byte[] bytes;
		try {
			bytes = lerTudo(in);
		} catch (IOException e) {
			return null;
		}
		return reduzir(bytes, altura, largura);
	}

	/**
	 * Regrava a foto em JPEG, reduzida para que o maior lado tenha no máximo 1280 pixels.
	 */
	public static void compressImage(File foto) throws IOException {
		BitmapFactory.Options opcoes = new BitmapFactory.Options();
		opcoes.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(foto.getAbsolutePath(), opcoes);
		if (opcoes.outWidth <= 0 || opcoes.outHeight <= 0) {
			throw new IOException("Não foi possível ler a imagem " + foto.getAbsolutePath());
		}
		opcoes.inJustDecodeBounds = false;
		opcoes.inSampleSize = calcularAmostragem(opcoes.outWidth, opcoes.outHeight, LADO_MAXIMO_FOTO, LADO_MAXIMO_FOTO);
		Bitmap bitmap = BitmapFactory.decodeFile(foto.getAbsolutePath(), opcoes);
		if (bitmap == null) {
			throw new IOException("Não foi possível ler a imagem " + foto.getAbsolutePath());
		}
		bitmap = ajustar(bitmap, LADO_MAXIMO_FOTO, LADO_MAXIMO_FOTO);
		FileOutputStream out = new FileOutputStream(foto);
		try {
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALIDADE_JPEG, out)) {
				throw new IOException("Não foi possível gravar a imagem " + foto.getAbsolutePath());
			}
		} finally {
			out.close();
			bitmap.recycle();
		}
	}

	/**
	 * O arquivo de nome dado na pasta da aplicação (FileCache), onde a câmera grava a foto.
	 */
	public static File getOutputImageFile(Context context, String nome) {
		return new FileCache(context).getFile(nome);
	}

	/**
	 * Uri de arquivo de getOutputImageFile; null quando a pasta não pode ser criada.
	 */
	public static Uri getOutputImageFileUri(Context context, String nome) {
		File arquivo = getOutputImageFile(context, nome);
		if (!arquivo.getParentFile().isDirectory()) {
			return null;
		}
		return Uri.fromFile(arquivo);
	}

	static Bitmap reduzir(byte[] bytes, int altura, int largura) {
		BitmapFactory.Options opcoes = new BitmapFactory.Options();
		opcoes.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opcoes);
		if (opcoes.outWidth <= 0 || opcoes.outHeight <= 0) {
			return null;
		}
		opcoes.inJustDecodeBounds = false;
		opcoes.inSampleSize = calcularAmostragem(opcoes.outWidth, opcoes.outHeight, largura, altura);
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opcoes);
		return bitmap == null ? null : ajustar(bitmap, largura, altura);
	}

	static byte[] lerTudo(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int lidos;
			while ((lidos = in.read(buffer)) != -1) {
				out.write(buffer, 0, lidos);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * Maior potência de 2 que mantém a imagem decodificada ao menos do tamanho pedido.
	 */
	private static int calcularAmostragem(int larguraOriginal, int alturaOriginal, int largura, int altura) {
		int amostragem = 1;
		while (larguraOriginal / (amostragem * 2) >= largura && alturaOriginal / (amostragem * 2) >= altura) {
			amostragem *= 2;
		}
		return amostragem;
	}

	/**
	 * Reduz o bitmap, mantendo a proporção, para caber em largura x altura.
	 */
	private static Bitmap ajustar(Bitmap bitmap, int largura, int altura) {
		float escala = Math.min((float) largura / bitmap.getWidth(), (float) altura / bitmap.getHeight());
		if (escala >= 1f) {
			return bitmap;
		}
		int novaLargura = Math.max(1, Math.round(bitmap.getWidth() * escala));
		int novaAltura = Math.max(1, Math.round(bitmap.getHeight() * escala));
		Bitmap reduzido = Bitmap.createScaledBitmap(bitmap, novaLargura, novaAltura, true);
		if (reduzido != bitmap) {
			bitmap.recycle();
		}
		return reduzido;
	}
}
