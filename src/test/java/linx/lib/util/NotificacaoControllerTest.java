/*
 * Robolectric test of the notification menu item. A login record sets the current user, and
 * notifications are added with and without a menu item. The item's title count and submenu are
 * checked. Marking as read must clear the count only for that user.
 */
package linx.lib.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import java.util.Date;

import linx.lib.db.DatabaseManager;
import linx.lib.model.Notificacao;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificacaoControllerTest {

	/** A screen adds notifications, the menu shows the unread ones of the logged user, the tap reads them. */
	@Test
	public void contaListaEMarcaComoLidas() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Uses the same database name and version as the app code under test.
		DatabaseManager dbm = new DatabaseManager(context, "linxdmsmobile.db", 1);
		// LoginActivity.succeedLogin
		RespostaLogin login = new RespostaLogin(new JSONObject("{\"Resposta\":{\"Erro\":0,\"Mensagens\":[]},"
				+ "\"Usuario\":{\"CodigoUsuario\":\"101\",\"NomeUsuario\":\"Joao\"},"
				+ "\"Filiais\":[{\"CodigoFilial\":\"1.1\",\"NomeFilial\":\"Matriz\",\"Bandeira\":\"MIT\",\"Padrao\":true,\"Funcionalidades\":[5]}],"
				+ "\"InstanciaBd\":{\"Instancia\":\"PROD01\"}}"));
		// Recording the efetuarLogin validity for user 101 is what makes 101 the user whose
		// notifications the controller counts.
		dbm.updateValidadeOperacao(new ValidadeOperacao("efetuarLogin", "101", login.toJsonObject(), new Date(), "1.1"));
		// A notification of user 102 must never be counted or listed in user 101's menu.
		Notificacao deOutro = new Notificacao();
		deOutro.setNotificacao("de outro usuario");
		deOutro.setCodigoUsuario("102");
		dbm.inserirNotificacao(deOutro);

		MenuItem item = new PopupMenu(context, new View(context)).getMenu().addSubMenu("Notificações").getItem();
		// With nothing unread, the title carries no count in parentheses.
		NotificacaoController.carregarNotificacoes(dbm, item);
		assertEquals("Notificações", item.getTitle().toString());

		// The overload taking the menu item refreshes the title at once: "(1)".
		NotificacaoController.adicionarNotificacao(dbm, item, "Check-In 12 enviado com sucesso!");
		assertEquals("Notificações (1)", item.getTitle().toString());
		// The overload without the item only stores the notification, so carregarNotificacoes must
		// be called to see "(2)".
		NotificacaoController.adicionarNotificacao(dbm, "Veículo reservado com sucesso!");
		NotificacaoController.carregarNotificacoes(dbm, item);
		assertEquals("Notificações (2)", item.getTitle().toString());
		assertEquals(2, item.getSubMenu().size());
		// The newest notification is listed first in the submenu.
		assertEquals("Veículo reservado com sucesso!", item.getSubMenu().getItem(0).getTitle().toString());

		// Marking as read drops the count from the title, but the two entries stay in the submenu.
		NotificacaoController.marcarNotificacoesComoLidas(dbm, item);
		assertEquals("Notificações", item.getTitle().toString());
		assertEquals(2, item.getSubMenu().size());
		// User 102's notification is untouched by user 101 marking theirs as read.
		assertFalse(dbm.carregarTodasNotificacoes("102").get(0).isLida());
	}
}
