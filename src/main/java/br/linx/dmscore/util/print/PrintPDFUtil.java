package br.linx.dmscore.util.print;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Garante um PDF imprimível antes de imprimir.
 */
public final class PrintPDFUtil {

	private static final byte[] ASSINATURA_PDF = {'%', 'P', 'D', 'F'};

	private PrintPDFUtil() {
	}

	/**
	 * Chama o callback com (true, arquivo) quando o arquivo é um PDF. Quando não é (vazio ou
	 * baixado com erro), grava no arquivo um PDF de uma página com o conteúdo da view e chama
	 * (true, arquivo); se nem isso der certo, chama (false, arquivo).
	 */
	public static void validPdf(Activity activity, View view, File file, Function2<Boolean, File, Unit> callback) {
		if (isPdf(file)) {
			callback.invoke(true, file);
			return;
		}
		boolean gerado = view != null && gerarDaView(view, file);
		callback.invoke(gerado, file);
	}

	static boolean isPdf(File file) {
		if (file == null || !file.isFile() || file.length() < ASSINATURA_PDF.length) return false;
		byte[] inicio = new byte[ASSINATURA_PDF.length];
		try (InputStream in = new FileInputStream(file)) {
			if (in.read(inicio) != inicio.length) return false;
		} catch (IOException e) {
			return false;
		}
		for (int i = 0; i < inicio.length; i++) {
			if (inicio[i] != ASSINATURA_PDF[i]) return false;
		}
		return true;
	}

	private static boolean gerarDaView(View view, File file) {
		int largura = Math.max(view.getWidth(), 1);
		int altura = Math.max(view.getHeight(), 1);
		PdfDocument documento = new PdfDocument();
		try {
			PdfDocument.Page pagina = documento.startPage(new PdfDocument.PageInfo.Builder(largura, altura, 1).create());
			Canvas canvas = pagina.getCanvas();
			view.draw(canvas);
			documento.finishPage(pagina);
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				documento.writeTo(out);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		} finally {
			documento.close();
		}
	}
}
