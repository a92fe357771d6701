/*
 * Robolectric tests of the parts inventory screen. abrir logs in, builds the activity and keeps
 * the fragment's view and its product list in fields the other helpers use, so it must run first
 * in each test. buscar fills the search view and presses search. contar types a count into a row
 * and presses its check button. guardada asks the server through operacao what it stored and
 * parses the answer with PecaInventario. The tests check that a saved row leaves the list, that a
 * product registered from the popup is stored, and the count rules of the G, P and R inventory
 * types.
 */
package br.com.belrelia.inventarioPecas;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import linx.lib.model.inventarioPecas.PecaInventario;

/** Tile 12: counts typed in the list are saved per the inventory type's rules, and the row saved leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class InventarioPecasTest extends VendasTestSupport {

	/**
	 * Set by abrir, like the two fields below, and null until it runs.
	 */
	private InventarioPecasActivity activity;
	private View tela;
	private ListView lista;

	private void abrir() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		activity = Robolectric.buildActivity(InventarioPecasActivity.class).setup().get();
		// The screen's content lives in the fragment placed in the frame container, so views are
		// found from that fragment's view rather than from the activity.
		tela = activity.getFragmentManager().findFragmentById(R.id.fl_inventario_pecas_frame_container).getView();
		lista = tela.findViewById(R.id.lv_busca_produto_checagem);
	}

	private void buscar(String produto, int linhas) {
		((SearchView) tela.findViewById(R.id.sv_inventario_pecas_produto)).setQuery(produto, false);
		tela.findViewById(R.id.bt_inventario_buscar_produto).performClick();
		// The result arrives asynchronously, so the wait is on the exact row count the caller
		// expects.
		esperar(() -> lista.getAdapter().getCount() == linhas);
	}

	/** Types the count in the row's editable field and presses its check button. */
	private View contar(int posicao, int campo, String valor) {
		// getView with a null convertView builds a new row view bound to that position. It is
		// returned so a caller can retype the same row and press check again.
		View linha = lista.getAdapter().getView(posicao, null, lista);
		((EditText) linha.findViewById(campo)).setText(valor);
		linha.findViewById(R.id.rl_inventario_pecas_botao_check).performClick();
		return linha;
	}

	/** The counts the stand-in holds for the product, read back with the app's own model. */
	private PecaInventario guardada(String tipo, String produto, String digitacao, int movContag, String data) throws Exception {
		// Matches the screen's query: branch 1.1, digitacao I, the inventory type, the count
		// number and the date. The tests pass an empty date for G, null for P and a slashed date
		// for R.
		JSONObject entrada = new JSONObject().put("filial", 1.1).put("produto", produto).put("digitacao", digitacao)
				.put("tpInventario", tipo).put("movContag", movContag).put("dataGeracaoDiaria", data);
		JSONArray lista = operacao("BUSCAR_PRODUTO_CONTAGEM", entrada.toString()).getJSONArray("ListaProdutos");
		// Only the first entry of ListaProdutos is read, since each call asks for one product
		// code.
		return new PecaInventario(lista.getJSONObject(0));
	}

	@Test
	public void contagemSalvaFicaGuardadaESuaLinhaSaiDaLista() throws Exception {
		abrir();
		buscar("MZ", 2);
		assertEquals("MZ320300", ((PecaInventario) lista.getAdapter().getItem(1)).getProduto());

		// General inventory, first count of the second row: it differs from the second count, so count 3 stays 0.
		contar(1, R.id.et_inventario_pecas_contagem1, "40");
		// The saved row leaves the list, so two rows become one and the other product remains.
		esperar(() -> lista.getAdapter().getCount() == 1);
		assertEquals("MZ690070", ((PecaInventario) lista.getAdapter().getItem(0)).getProduto());
		PecaInventario salva = guardada("G", "MZ320300", "I", 0, "");
		assertEquals(40.0, salva.getContagem1(), 0);
		assertEquals(0.0, salva.getContagem3(), 0);
	}

	@Test
	public void produtoNovoECadastradoEFechaOPopup() throws Exception {
		abrir();
		// The add-product menu item opens a popup, read as the newest popup window.
		menu(activity, R.id.adicionar_produto_actbar);
		android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
		View cadastro = popup.getContentView();
		((EditText) cadastro.findViewById(R.id.et_inventario_pecas_codigo_produto)).setText("2300A096");
		((EditText) cadastro.findViewById(R.id.et_inventario_pecas_cadastro_produto_contagem1)).setText("4");
		((EditText) cadastro.findViewById(R.id.et_inventario_pecas_cadastro_produto_contagem2)).setText("4");
		cadastro.findViewById(R.id.ll_inventario_pecas_botao_salvar_produto).performClick();
		// Waits for the popup to close, which happens after a successful save.
		esperar(() -> !popup.isShowing());
		assertEquals("Produto cadastrado com sucesso", mensagem());
		// Both counts were typed as 4, and the second one is read back to confirm it was stored.
		assertEquals(4.0, guardada("G", "2300A096", "I", 0, "").getContagem2(), 0);
	}

	@Test
	public void regrasDaContagemDeCadaTipoDeInventario() throws Exception {
		abrir();

		// G, third count: only a value equal to the first (8) or second (9) count is sent.
		tela.findViewById(R.id.rb_inventario_pecas_contagem3).performClick();
		buscar("4013A227", 1);
		// 7 matches neither stored count, so nothing is saved and the row stays listed.
		View linha = contar(0, R.id.et_inventario_pecas_contagem3, "7");
		assertEquals(0.0, guardada("G", "4013A227", "I", 0, "").getContagem3(), 0);
		assertEquals(1, lista.getAdapter().getCount());
		((EditText) linha.findViewById(R.id.et_inventario_pecas_contagem3)).setText("9");
		linha.findViewById(R.id.rl_inventario_pecas_botao_check).performClick();
		esperar(() -> lista.getAdapter().getCount() == 0);
		assertEquals(9.0, guardada("G", "4013A227", "I", 0, "").getContagem3(), 0);

		// P (count number 7), second count differing from the first: the first is zeroed, count 3 marked 99999.99.
		tela.findViewById(R.id.rb_inventario_pecas_tipo_parcial).performClick();
		tela.findViewById(R.id.rb_inventario_pecas_contagem2).performClick();
		((EditText) tela.findViewById(R.id.et_inventario_pecas_nro_contagem)).setText("7");
		buscar("1500A190", 1);
		contar(0, R.id.et_inventario_pecas_contagem2, "10");
		esperar(() -> lista.getAdapter().getCount() == 0);
		// The count number typed on the screen is what the query passes as movContag, here 7.
		PecaInventario parcial = guardada("P", "1500A190", "I", 7, null);
		assertEquals(0.0, parcial.getContagem1(), 0);
		assertEquals(10.0, parcial.getContagem2(), 0);
		assertEquals(99999.99, parcial.getContagem3(), 0);

		// R (date, product group): the first count is copied to the second.
		tela.findViewById(R.id.rb_inventario_pecas_tipo_rapido).performClick();
		((EditText) tela.findViewById(R.id.et_inventario_pecas_data_contagem)).setText("04032024");
		buscar("LUBRIFICANTES", 1);
		contar(0, R.id.et_inventario_pecas_contagem1, "5");
		esperar(() -> lista.getAdapter().getCount() == 0);
		// The quick search is by product group. The single row found is read back by its product
		// code, and the date typed as eight digits is queried with slashes.
		PecaInventario rapido = guardada("R", "MZ320300", "I", 0, "04/03/2024");
		assertEquals(5.0, rapido.getContagem1(), 0);
		assertEquals(5.0, rapido.getContagem2(), 0);
	}
}
