package linx.lib.util.ui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;

import linx.lib.model.configuracao.Set;

/**
 * Ações comuns dos menus da action bar: configurações, sair e ajuda.
 */
public class ActionBarManager {

	/**
	 * Abre a tela de configurações. netEditable diz se os dados de rede podem ser editados nela
	 * (extra Set.EXTRA_IS_NET_EDITABLE).
	 */
	public static void config(Class<?> configClass, Activity activity, boolean netEditable) {
		Intent intent = new Intent(activity, configClass);
		intent.putExtra(Set.EXTRA_IS_NET_EDITABLE, netEditable);
		activity.startActivity(intent);
	}

	/**
	 * Volta para a tela de login, encerrando as telas abertas da aplicação.
	 */
	public static void exit(Class<?> loginClass, Activity activity) {
		Intent intent = new Intent(activity, loginClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void help(FragmentManager fragmentManager, String mensagem) {
		DialogHelper.showOkDialog(fragmentManager, "Ajuda", mensagem, null);
	}
}
