/*
 * Hands a PDF file that already exists to the Android print framework. onLayout reports one
 * document named after the job, onWrite copies the file's bytes into the descriptor the framework
 * gives, and onFinish runs the optional aoTerminar callback once the job is over, whether it was
 * printed or cancelled.
 */
package br.linx.dmscore.util.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Imprime um arquivo PDF pronto; ao terminar o trabalho (impresso ou cancelado) chama aoTerminar.
 */
public class PrintPdfAdapter extends PrintDocumentAdapter {

	private final File arquivo;
	private final String nomeTrabalho;
	private final Runnable aoTerminar;

	public PrintPdfAdapter(File arquivo, String nomeTrabalho, Runnable aoTerminar) {
		this.arquivo = arquivo;
		this.nomeTrabalho = nomeTrabalho;
		this.aoTerminar = aoTerminar;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
			LayoutResultCallback callback, Bundle extras) {
		// A cancelled layout has to be answered with onLayoutCancelled and nothing more.
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		// The page count is never set, so the framework treats it as unknown.
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(nomeTrabalho + ".pdf")
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
				.build();
		// Passing true marks the layout as changed, so the framework always asks for a new write.
		callback.onLayoutFinished(info, true);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
			WriteResultCallback callback) {
		// The whole file is copied whatever page ranges were asked for, which is why the finish
		// reports ALL_PAGES.
		try (InputStream in = new FileInputStream(arquivo);
			 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
			byte[] buffer = new byte[4096];
			int lidos;
			while ((lidos = in.read(buffer)) > 0) {
				// Cancellation is checked once per 4096-byte chunk, and the bytes already written
				// stay in the destination.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				out.write(buffer, 0, lidos);
			}
			callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		} catch (IOException e) {
			// A read or write failure goes back to the framework as a failed write instead of
			// being thrown.
			callback.onWriteFailed(e.getMessage());
		}
	}

	@Override
	public void onFinish() {
		super.onFinish();
		if (aoTerminar != null) aoTerminar.run();
	}
}
