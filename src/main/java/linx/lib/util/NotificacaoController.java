package linx.lib.util;

import android.view.MenuItem;
import android.view.SubMenu;

import java.util.List;

import linx.lib.db.DatabaseManager;
import linx.lib.model.Notificacao;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;

import org.json.JSONException;

/**
 * Notificações locais do usuário logado (tabela Notificacao). O item de menu de notificações
 * mostra no título quantas ainda não foram lidas e, quando tem um submenu, lista os textos.
 * O usuário logado vem da ValidadeOperacao "efetuarLogin" gravada no login.
 */
public class NotificacaoController {

	private static final String TITULO = "Notificações";

	/**
	 * Atualiza o item de menu com as notificações do usuário logado.
	 */
	public static void carregarNotificacoes(DatabaseManager dbm, MenuItem menuItem) throws JSONException {
		if (menuItem == null) {
			return;
		}
		List<Notificacao> notificacoes = dbm.carregarTodasNotificacoes(getCodigoUsuarioLogado(dbm));
		int naoLidas = 0;
		if (notificacoes != null) {
			for (Notificacao notificacao : notificacoes) {
				if (!notificacao.isLida()) {
					naoLidas++;
				}
			}
		}
		menuItem.setTitle(naoLidas > 0 ? TITULO + " (" + naoLidas + ")" : TITULO);

		if (menuItem.hasSubMenu()) {
			SubMenu subMenu = menuItem.getSubMenu();
			subMenu.clear();
			if (notificacoes == null) {
				subMenu.add("Nenhuma notificação.");
			} else {
				// carregarTodasNotificacoes devolve da mais nova para a mais antiga.
				for (Notificacao notificacao : notificacoes) {
					subMenu.add(notificacao.getNotificacao());
				}
			}
		}
	}

	/**
	 * Marca todas as notificações do usuário logado como lidas e atualiza o item de menu.
	 */
	public static void marcarNotificacoesComoLidas(DatabaseManager dbm, MenuItem menuItem) throws JSONException {
		dbm.marcarTodasNofificacoesComoLidas(getCodigoUsuarioLogado(dbm));
		carregarNotificacoes(dbm, menuItem);
	}

	/**
	 * Grava uma notificação não lida para o usuário logado e atualiza o item de menu.
	 */
	public static void adicionarNotificacao(DatabaseManager dbm, MenuItem menuItem, String mensagem) throws JSONException {
		adicionarNotificacao(dbm, mensagem);
		carregarNotificacoes(dbm, menuItem);
	}

	/**
	 * Grava uma notificação não lida para o usuário logado.
	 */
	public static void adicionarNotificacao(DatabaseManager dbm, String mensagem) throws JSONException {
		Notificacao notificacao = new Notificacao();
		notificacao.setNotificacao(mensagem);
		notificacao.setCodigoUsuario(getCodigoUsuarioLogado(dbm));
		notificacao.setLida(false);
		dbm.inserirNotificacao(notificacao);
	}

	private static String getCodigoUsuarioLogado(DatabaseManager dbm) throws JSONException {
		ValidadeOperacao login = dbm.getValidadeOperacaoByOperacao("efetuarLogin");
		return new RespostaLogin(login.getDados()).getUsuario().getCodigoUsuario();
	}
}
