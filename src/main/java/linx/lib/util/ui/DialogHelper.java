package linx.lib.util.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.Date;

/**
 * Diálogos da aplicação como DialogFragments, adicionados com commitAllowingStateLoss para que
 * possam ser abertos também a partir de respostas que chegam depois de onSaveInstanceState.
 */
public class DialogHelper {

	private static final String TAG_DIALOGO = "linx_dialog";
	private static final String TAG_PROGRESSO = "linx_progress_dialog";
	private static final String TAG_DATA = "linx_date_picker_dialog";

	/**
	 * Diálogo com um único botão, o neutro ("Ok" quando o listener é null ou não tem rótulo). Sem
	 * listener, o botão só fecha o diálogo.
	 */
	public static void showOkDialog(FragmentManager fragmentManager, String titulo, String mensagem, BaseOnClickListener okListener) {
		MensagemDialogFragment dialogo = new MensagemDialogFragment();
		dialogo.titulo = titulo;
		dialogo.mensagem = mensagem;
		dialogo.positivo = okListener;
		dialogo.rotuloPositivo = rotulo(okListener, "Ok");
		dialogo.unico = true;
		mostrar(fragmentManager, dialogo, TAG_DIALOGO);
	}

	/**
	 * Diálogo com dois botões ("Sim" e "Não" quando os listeners não têm rótulo). O botão
	 * negativo sem listener só fecha o diálogo.
	 */
	public static void showConfirmDialog(FragmentManager fragmentManager, String titulo, String mensagem, BaseOnClickListener positiveListener, BaseOnClickListener negativeListener) {
		MensagemDialogFragment dialogo = new MensagemDialogFragment();
		dialogo.titulo = titulo;
		dialogo.mensagem = mensagem;
		dialogo.positivo = positiveListener;
		dialogo.rotuloPositivo = rotulo(positiveListener, "Sim");
		dialogo.negativo = negativeListener;
		dialogo.rotuloNegativo = rotulo(negativeListener, "Não");
		mostrar(fragmentManager, dialogo, TAG_DIALOGO);
	}

	/**
	 * Diálogo de espera com a mensagem. Enquanto um estiver aberto, uma nova chamada só troca a
	 * mensagem; dismissProgressDialog o fecha, e o botão Voltar também.
	 */
	public static void showProgressDialog(FragmentManager fragmentManager, String mensagem) {
		executarPendentes(fragmentManager);
		Fragment aberto = fragmentManager.findFragmentByTag(TAG_PROGRESSO);
		if (aberto instanceof ProgressoDialogFragment) {
			((ProgressoDialogFragment) aberto).setMensagem(mensagem);
			return;
		}
		ProgressoDialogFragment dialogo = new ProgressoDialogFragment();
		Bundle args = new Bundle();
		args.putString("mensagem", mensagem);
		dialogo.setArguments(args);
		mostrar(fragmentManager, dialogo, TAG_PROGRESSO);
	}

	public static void dismissProgressDialog(FragmentManager fragmentManager) {
		executarPendentes(fragmentManager);
		Fragment aberto = fragmentManager.findFragmentByTag(TAG_PROGRESSO);
		if (aberto instanceof DialogFragment) {
			((DialogFragment) aberto).dismissAllowingStateLoss();
			executarPendentes(fragmentManager);
		}
	}

	/**
	 * Seletor de data (androidx) aberto na data dada; a data escolhida vai para o listener.
	 */
	public static void showDatePickerDialog(androidx.fragment.app.FragmentManager fragmentManager, Date data, DatePickerFragment.DatePickerListener listener) {
		DatePickerFragment dialogo = new DatePickerFragment();
		dialogo.setData(data);
		dialogo.setListener(listener);
		fragmentManager.beginTransaction().add(dialogo, TAG_DATA).commitAllowingStateLoss();
	}

	private static String rotulo(BaseOnClickListener listener, String padrao) {
		return listener != null && listener.getLabel() != null ? listener.getLabel() : padrao;
	}

	private static void mostrar(FragmentManager fragmentManager, DialogFragment dialogo, String tag) {
		fragmentManager.beginTransaction().add(dialogo, tag).commitAllowingStateLoss();
		executarPendentes(fragmentManager);
	}

	/**
	 * Runs the pending transactions so that a dialog just added can be found (and dismissed)
	 * right away. Not possible while the manager is already running transactions, in which case
	 * they run just after.
	 */
	private static void executarPendentes(FragmentManager fragmentManager) {
		try {
			fragmentManager.executePendingTransactions();
		} catch (IllegalStateException e) {
			// Chamado de dentro de uma transação em andamento.
		}
	}

	/**
	 * The listeners are not Parcelable, so the instance is retained across configuration changes
	 * instead of being rebuilt from arguments.
	 */
	public static class MensagemDialogFragment extends DialogFragment {
		private String titulo;
		private String mensagem;
		private BaseOnClickListener positivo;
		private String rotuloPositivo;
		private BaseOnClickListener negativo;
		private String rotuloNegativo;
		private boolean unico;

		public MensagemDialogFragment() {
			setRetainInstance(true);
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
					.setTitle(titulo)
					.setMessage(mensagem);
			if (unico)
				builder.setNeutralButton(rotuloPositivo, ouFechar(positivo));
			else
				builder.setPositiveButton(rotuloPositivo, ouFechar(positivo));
			if (rotuloNegativo != null) {
				builder.setNegativeButton(rotuloNegativo, ouFechar(negativo));
			}
			return builder.create();
		}

		private static DialogInterface.OnClickListener ouFechar(BaseOnClickListener listener) {
			if (listener != null) {
				return listener;
			}
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			};
		}

		@Override
		public void onDestroyView() {
			// A retained dialog fragment would otherwise be dismissed on rotation.
			if (getDialog() != null && getRetainInstance()) {
				getDialog().setDismissMessage(null);
			}
			super.onDestroyView();
		}
	}

	public static class ProgressoDialogFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			ProgressDialog dialogo = new ProgressDialog(getActivity());
			dialogo.setIndeterminate(true);
			dialogo.setMessage(getArguments().getString("mensagem"));
			dialogo.setCanceledOnTouchOutside(false);
			return dialogo;
		}

		void setMensagem(String mensagem) {
			getArguments().putString("mensagem", mensagem);
			if (getDialog() instanceof ProgressDialog) {
				((ProgressDialog) getDialog()).setMessage(mensagem);
			}
		}
	}
}
