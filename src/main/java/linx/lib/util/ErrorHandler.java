/*
 * Turns an exception into a dialog in one of three ways. If a pending LDMException sits in its
 * static slot, that message and hint are shown and the slot is cleared. Otherwise, an
 * IllegalArgumentException, or a ServiceException whose error is not 100, gets a plain OK dialog
 * with the exception message. Everything else gets a confirm dialog whose positive button sends
 * the exception to ACRA's ErrorReporter. The three entry points differ only in the buttons they
 * offer.
 */
package linx.lib.util;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;

import br.linx.dmscore.util.DMSErrorHandler;

import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

import org.acra.ErrorReporter;

public class ErrorHandler {
	/**
	 * Shared fallback text. Its two sentences are joined by the platform line separator from
	 * System.getProperty.
	 */
	private static String defaultMessage = "Um problema impediu a operação ser realizada com sucesso. Tente realizá-la novamente."
			+ System.getProperty("line.separator")
			+ "Além disso, você pode encaminhar um e-mail para o seu suporte técnico contendo uma descrição detalhada sobre o problema ocorrido.";

	/**
	 * Passes every exception to DMSErrorHandler.Crash before choosing a dialog. The other two
	 * entry points do not do this.
	 */
	public static void handle(FragmentManager fragmentManager, Exception exception){
		DMSErrorHandler.Crash(exception);
		// A pending LDMException overrides the exception's own type. Its report button sends the
		// wrapped inner exception, not the argument.
		if (linx.lib.util.LDMException.getException() != null){
			Exception e = LDMException.getException().getExcecaoInterna();
			String msg = LDMException.getException().getMensagem();
			String desc = LDMException.getException().getDica();
			String compl = LDMException.getException().getComplemento();
			// The complement is appended with no separator: hint "X" and complement "Y" give "XY".
			// A null complement leaves only the hint.
			desc = compl != null ? desc + compl : desc;
			
			DialogHelper.showConfirmDialog(fragmentManager, msg, desc, new SendReportListener(e, "Reportar o problema"), new DoNotSendReportListener("Não reportar o problema"));
			exception.printStackTrace();
			// Cleared so a later, unrelated error is not shown with this stale message.
			LDMException.setException(null);
			
		}else if (exception instanceof IllegalArgumentException || (exception instanceof ServiceException && ((ServiceException)exception).getError() != 100)) {
			
			// ServiceException code 100 does not reach here; it falls through to the generic
			// report dialog below.
			DialogHelper.showOkDialog(fragmentManager, "Atenção!", exception.getMessage(), null);
			
		} else {
			
			// Shows the exception message, a blank line, then the default text.
			DialogHelper.showConfirmDialog(fragmentManager, "Problema ao executar a operação!", 
					exception.getMessage() + "\n\n" + defaultMessage, new SendReportListener(exception, "Reportar o problema"), new DoNotSendReportListener("Não reportar o problema"));
			exception.printStackTrace();
		}
	}
	
	/**
	 * Follows the same branches as handle, but the pending-LDMException dialog's second button
	 * opens configuration through ActionBarManager.config for class c. DMSErrorHandler is not
	 * called. The generic branch shows only the default text, without the exception message.
	 */
	public static void handleSetting(FragmentManager fragmentManager, Exception exception, Class<?> c, Activity activity) {
		if (linx.lib.util.LDMException.getException() != null){
			Exception e = LDMException.getException().getExcecaoInterna();
			String msg = LDMException.getException().getMensagem();
			String desc = LDMException.getException().getDica();
			String compl = LDMException.getException().getComplemento();
			desc = compl != null ? desc + compl : desc;
			
			DialogHelper.showConfirmDialog(fragmentManager, msg, desc, new SendReportListener(e, "Reportar o problema"), new SettingErrorListener("Abrir configuração", c, activity));
			exception.printStackTrace();
			LDMException.setException(null);
			
		} else if (exception instanceof IllegalArgumentException || (exception instanceof ServiceException && ((ServiceException)exception).getError() != 100)) {
			
			DialogHelper.showOkDialog(fragmentManager, "Atenção!", exception.getMessage(), null);
			
		} else {
			
			DialogHelper.showConfirmDialog(fragmentManager, "Problema ao executar a operação!", ErrorHandler.defaultMessage, new SendReportListener(exception, "Reportar o problema"), new DoNotSendReportListener("Não reportar o problema"));
			exception.printStackTrace();
			
		}
	}
	
	/**
	 * Here a pending LDMException gets a single "Ok" button with no report option, and its inner
	 * exception is not read.
	 */
	public static void handleOk(FragmentManager fragmentManager, Exception exception){
		if (linx.lib.util.LDMException.getException() != null){
			String msg = LDMException.getException().getMensagem();
			String desc = LDMException.getException().getDica();
			String compl = LDMException.getException().getComplemento();
			desc = compl != null ? desc + compl : desc;
			
			DialogHelper.showOkDialog(fragmentManager, msg, desc, new OkListener("Ok"));
			exception.printStackTrace();
			LDMException.setException(null);
			
		}else if (exception instanceof IllegalArgumentException || (exception instanceof ServiceException && ((ServiceException)exception).getError() != 100)) {
			
			DialogHelper.showOkDialog(fragmentManager, "Atenção!", exception.getMessage(), null);
			
		} else {
			
			DialogHelper.showConfirmDialog(fragmentManager, "Problema ao executar a operação!", ErrorHandler.defaultMessage, new SendReportListener(exception, "Reportar o problema"), new DoNotSendReportListener("Não reportar o problema"));
			exception.printStackTrace();
			
		}
	}
	
	/**
	 * Returns the exception's toString followed by one line per stack frame, with every line
	 * ending in "\n".
	 */
	public static String stackTraceToString(Exception e) {
		String retorno = e.toString() + "\n";
		StackTraceElement[] trace = e.getStackTrace();
		for (int i = 0; i < trace.length; i++) {
			retorno += trace[i].toString() + "\n";
		}
		return retorno;
	}

	/**
	 * Keeps the exception given at construction and hands it to ACRA only when its button is
	 * clicked.
	 */
	private static class SendReportListener extends BaseOnClickListener {
		private Exception e;
		
		public SendReportListener(Exception exception, String label) {
			super(label);
			e = exception;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ErrorReporter.getInstance().handleException(e);
		}
	}
	
	/**
	 * Cancels the dialog without reporting anything.
	 */
	private static class DoNotSendReportListener extends BaseOnClickListener {
		
		
		public DoNotSendReportListener(String label) {
			super(label);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
	
	/**
	 * Opens configuration for the stored class and activity, passing true to
	 * ActionBarManager.config.
	 */
	private static class SettingErrorListener extends BaseOnClickListener {
		private Class<?> c;
		private Activity activity;
		
		public SettingErrorListener(String label, Class<?> c, Activity activity) {
			super(label);
			this.c = c;
			this.activity = activity;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActionBarManager.config(c, activity, true);
		}
	}
	/**
	 * Cancels the dialog; this is used as the sole button of handleOk's pending-error dialog.
	 */
	private static class OkListener extends BaseOnClickListener {
		
		
		public OkListener(String label) {
			super(label);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
	}
}
