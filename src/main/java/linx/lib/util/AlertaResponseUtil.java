/*
 * Shows "Atenção" alert dialogs on an Activity. The possuiAlerta methods parse a raw response
 * string, take its "Resposta" object as a Resposta and compare its error code with a target code.
 * On a match they show the first message and return true. Any null button listener is replaced by
 * a shared one that only dismisses the dialog.
 */
package linx.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import linx.lib.model.Resposta;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertaResponseUtil {
	
	/**
	 * Target code used by the three-argument possuiAlerta; the four-argument form takes the code
	 * from the caller.
	 */
	private static final int CODIGO_ERRO_EXIBIR_MENSAGEM = 54698;
	/**
	 * Shared default for null listeners. It only dismisses the dialog it is attached to.
	 */
	private static final DialogInterface.OnClickListener EVENTO_DEFAULT = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Only the first entry of the response's message list is shown, under a single cancelable "Ok"
	 * button.
	 */
	private static void exibeMensagemAlerta(Resposta resp, Activity activity, DialogInterface.OnClickListener eventoOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String mensagem = resp.getMensagens().get(0);

		eventoOk = eventoOk == null ? EVENTO_DEFAULT : eventoOk;
		
		builder.setTitle("Atenção")
		.setMessage(mensagem)
		.setCancelable(true)
		.setNeutralButton("Ok", eventoOk)
		.show();
	}
	
	public static void exibeMensagemAlerta(String mensagem, Activity activity, DialogInterface.OnClickListener eventoOk){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		eventoOk = eventoOk == null ? EVENTO_DEFAULT : eventoOk;
		
		builder.setTitle("Atenção")
		.setMessage(mensagem)
		.setCancelable(true)
		.setNeutralButton("Ok", eventoOk)
		.show();
	}
	
	/**
	 * Not cancelable, so the dialog closes only through "Sim" or "Não". Each null listener falls
	 * back to plain dismissal.
	 */
	public static void exibeMensagemAlerta(String mensagem, Activity activity, DialogInterface.OnClickListener eventoOk, DialogInterface.OnClickListener eventoCancelar){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        eventoOk = (eventoOk == null) ? EVENTO_DEFAULT : eventoOk;
        eventoCancelar = (eventoCancelar == null) ? EVENTO_DEFAULT : eventoCancelar;

		builder.setTitle("Atenção");
		builder.setMessage(mensagem);
		builder.setCancelable(false);
		builder.setPositiveButton("Sim", eventoOk);
		builder.setNegativeButton("Não", eventoCancelar);
		builder.show();
	}
	
	/**
	 * Returns null if the text is not JSON, lacks a "Resposta" object, or the Resposta constructor
	 * throws JSONException. The stack trace is printed in each of those cases.
	 */
	private static Resposta getResposta(String resposta){
		try {
			JSONObject objRes = new JSONObject(resposta).getJSONObject("Resposta");
			return new Resposta(objRes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns false and shows nothing when parsing fails or the error code differs from
	 * CODIGO_ERRO_EXIBIR_MENSAGEM.
	 */
	public static boolean possuiAlerta(Activity activity, String resposta, DialogInterface.OnClickListener eventoOk){
		Resposta resp = getResposta(resposta);
		if(resp != null && resp.getErro() == CODIGO_ERRO_EXIBIR_MENSAGEM){
			exibeMensagemAlerta(resp, activity, eventoOk);
			return true;
		}
		return false;
	}
	
	public static boolean possuiAlerta(int codigoErro, Activity activity, String resposta, DialogInterface.OnClickListener eventoOk){
		Resposta resp = getResposta(resposta);
		if(resp != null && resp.getErro() == codigoErro){
			exibeMensagemAlerta(resp, activity, eventoOk);
			return true;
		}
		return false;
	}
	
}
