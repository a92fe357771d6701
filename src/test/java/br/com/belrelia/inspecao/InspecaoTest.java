/*
 * Robolectric tests of the inspection budget flow against the test server, whose stored tables are
 * read back through AtendimentoOps. A budget starts from the search screen's include menu. Its
 * popup is filled, with the model picked from a second popup, and saved. That save starts
 * InspecaoOrcamentoActivity, which abrirOrcamento builds from the started intent. There items are
 * checked and the budget is saved, or finished with contract dates and two signatures and sent. A
 * fresh search screen then syncs with the server. The tests cover a successful sync, the
 * validation messages, deletion, and a sync where the server refuses a budget with no services.
 */
package br.com.belrelia.inspecao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.belrelia.AtendimentoTestSupport;
import br.com.belrelia.R;
import linx.lib.model.inspecao.PlanoManutencao;
import stub.AtendimentoOps;

@RunWith(RobolectricTestRunner.class)
public class InspecaoTest extends AtendimentoTestSupport {

	/** The budget list screen, once its VERIFICAR_CONEXAO has come back. */
	private BuscaClienteInspecaoActivity abrirBusca() {
		BuscaClienteInspecaoActivity busca = Robolectric.buildActivity(BuscaClienteInspecaoActivity.class).setup().get();
		// The screen shows a progress dialog while its connection check runs. The wait passes once
		// the newest dialog is something else or has closed. It passes at once if no dialog
		// exists, because instanceof is false for null.
		esperar(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
		return busca;
	}

	private View popup(int id) {
		// Reads from the most recent popup window. Once the model popup opens, this no longer
		// reaches the new-budget popup, which is why preencherNovoOrcamento keeps its own
		// reference to the new-budget content.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Fills the new-budget popup (model picked from the model popup) and presses Salvar. */
	private View preencherNovoOrcamento(String cpf) {
		View nova = shadowOf(app).getLatestPopupWindow().getContentView();
		EditText modelo = nova.findViewById(R.id.et_inspecao_popup_modelo);
		// A touch-down on the model field is what opens the model search popup that the next lines
		// fill and pick from.
		modelo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		((EditText) popup(R.id.et_agenda_visitas_modelo_popup_descricao)).setText("Trator");
		((EditText) popup(R.id.et_agenda_visitas_modelo_popup_descricao)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		((ListView) popup(R.id.lv_agenda_visitas_modelo_popup_lista)).performItemClick(null, 0, 0);
		// Picking row 0 writes that model's description into the new-budget field.
		assertEquals("Trator HPE 75 cv 4x4", modelo.getText().toString());
		((EditText) nova.findViewById(R.id.et_inspecao_popup_cgccpf)).setText(cpf);
		((EditText) nova.findViewById(R.id.et_inspecao_popup_propriedade)).setText("Sitio Santa Rita");
		((EditText) nova.findViewById(R.id.et_inspecao_popup_nome)).setText("JOSE CARLOS MENDES");
		((Spinner) nova.findViewById(R.id.sp_inspecao_popup_tipo_pessoa)).setSelection(1);
		nova.findViewById(R.id.ll_inspecao_popup_botao_salvar).performClick();
		// Runs queued and delayed main-thread tasks so the save's follow-up work, including
		// starting the budget screen, is done before the caller looks for it.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		return nova;
	}

	private InspecaoOrcamentoActivity abrirOrcamento() {
		// getNextStartedActivity removes the intent it returns, so each call needs a new
		// successful save before it.
		return (InspecaoOrcamentoActivity) Robolectric.buildActivity(InspecaoOrcamentoActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private static void data(EditText campo, int ano, int mes, int dia) {
		// The click opens a DatePickerDialog, which is then taken as the newest dialog.
		campo.performClick();
		DatePickerDialog dialogo = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero: 11 is the twelfth month and 5 the sixth, which is why
		// the synced start date reads month 12.
		dialogo.updateDate(ano, mes, dia);
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date listener write the field before the next step reads it or checks it.
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
	}

	/** A budget made from the plan, finished with contract dates and both signatures, then synced. */
	@Test
	public void orcamentoAssinadoESincronizadoFicaNoServidor() {
		BuscaClienteInspecaoActivity busca = abrirBusca();
		menu(busca, R.id.incluir_orcamento_inspecao_actbar);
		preencherNovoOrcamento("529.982.247-25");
		InspecaoOrcamentoActivity orcamento = abrirOrcamento();

		ExpandableListView itens = orcamento.findViewById(R.id.elv_itens_gerente_inspecao);
		itens.expandGroup(0);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		itens.getChildAt(2).findViewById(R.id.cbInspecaoDescrCategoriaItem).performClick();
		// The currency format may put a non-breaking space after the symbol, and replacing it with
		// a plain space lets the assertion compare with ordinary text. The single checked item
		// accounts for the whole total.
		assertEquals("R$ 440,00", ((TextView) orcamento.findViewById(R.id.tv_total_itens_resumo)).getText().toString().replace('\u00a0', ' '));
		menu(orcamento, R.id.salvar_inspecao_actbar);
		assertEquals("Dados inseridos com sucesso.", mensagem());
		// Finishing opens the contract part, whose total must equal the items' total.
		menu(orcamento, R.id.finalizar_inspecao_actbar);
		assertEquals("R$ 440,00", ((TextView) orcamento.findViewById(R.id.tv_inspecao_contrato_total)).getText().toString().replace('\u00a0', ' '));
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_inicio), 2024, 11, 20);
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_fim), 2025, 5, 20);
		orcamento.findViewById(R.id.btAssinaturaEmpresaInspecao).performClick();
		confirmar();
		orcamento.findViewById(R.id.btAssinaturaClienteInspecao).performClick();
		confirmar();
		menu(orcamento, R.id.enviar_inspecao_actbar);
		assertEquals("Orçamento finalizado com sucesso.", mensagem());

		// The sync runs from a freshly built search screen, after that screen's own connection
		// check has returned.
		BuscaClienteInspecaoActivity depois = abrirBusca();
		menu(depois, R.id.atualizar_actbar);
		// The sync result comes back asynchronously, so the wait is on its success message.
		esperar(() -> mensagem().equals("Dados sincronizados com sucesso."));
		JsonArray inspecoes = AtendimentoOps.de(server).tabela("Inspecoes");
		assertEquals(1, inspecoes.size());
		JsonObject gravado = inspecoes.get(0).getAsJsonObject();
		// The CPF is stored without punctuation: 529.982.247-25 becomes 52998224725.
		assertEquals("52998224725", gravado.get("CgcCpf").getAsString());
		// The model is stored by its code, not by the description the popup showed.
		assertEquals("TRT75", gravado.get("Modelo").getAsString());
		assertEquals("20/12/2024", gravado.get("DataInicioContrato").getAsString());
		assertEquals(440.0, gravado.get("ValorTotal").getAsDouble(), 0.001);
		// The checked service is the first item sent under the first category.
		assertEquals(7101, gravado.getAsJsonArray("Categorias").get(0).getAsJsonObject().getAsJsonArray("Itens")
				.get(0).getAsJsonObject().get("IdServico").getAsInt());
		// Both signatures must be present as keys under Assinaturas.
		assertTrue(gravado.getAsJsonObject("Assinaturas").has("Cliente"));
		assertTrue(gravado.getAsJsonObject("Assinaturas").has("Vendedor"));
	}

	/** The popup's required fields and CPF/CNPJ, and the contract's dates and signatures. */
	@Test
	public void regrasDoOrcamento() {
		BuscaClienteInspecaoActivity busca = abrirBusca();
		menu(busca, R.id.incluir_orcamento_inspecao_actbar);
		// Saving the empty popup is refused with the required-fields message.
		popup(R.id.ll_inspecao_popup_botao_salvar).performClick();
		assertEquals("Preencha os campos em destaque antes de enviar!", mensagem());
		confirmar();
		// A CPF without its check digits is rejected. The popup stays open, so the returned view
		// is reused for the next attempt.
		View nova = preencherNovoOrcamento("529.982.247");
		assertEquals("CPF/CNPJ inválido.", mensagem());
		confirmar();
		((EditText) nova.findViewById(R.id.et_inspecao_popup_cgccpf)).setText("11.222.333/0001-81");
		nova.findViewById(R.id.ll_inspecao_popup_botao_salvar).performClick();
		InspecaoOrcamentoActivity orcamento = abrirOrcamento();

		menu(orcamento, R.id.finalizar_inspecao_actbar);
		// Sending straight after finishing, with no dates and no signatures, is refused.
		menu(orcamento, R.id.enviar_inspecao_actbar);
		assertEquals("Preencha os campos obrigatórios e as assinaturas para finalizar o orçamento.", mensagem());
		// back to the items clears the signatures; the contract opens again
		orcamento.onBackPressed();
		menu(orcamento, R.id.finalizar_inspecao_actbar);
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_inicio), 2024, 11, 20);
		// An end date before the start date is refused and the end field is left empty, as the
		// next assertion checks.
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_fim), 2024, 11, 10);
		assertEquals("Data Fim não pode ser inferior a Data Início.", mensagem());
		confirmar();
		assertEquals("", ((EditText) orcamento.findViewById(R.id.et_inspecao_contrato_data_fim)).getText().toString());
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_fim), 2025, 0, 10);
		orcamento.findViewById(R.id.btAssinaturaClienteInspecao).performClick();
		confirmar();
		// A valid end date and only the customer signature are given, with no company signature,
		// so the send is refused again.
		menu(orcamento, R.id.enviar_inspecao_actbar);
		assertEquals("Preencha os campos obrigatórios e as assinaturas para finalizar o orçamento.", mensagem());
	}

	/** A new budget (CPF 529.982.247-25) with the first item of the first category checked. */
	private InspecaoOrcamentoActivity orcamentoComServico(BuscaClienteInspecaoActivity busca) {
		menu(busca, R.id.incluir_orcamento_inspecao_actbar);
		preencherNovoOrcamento("529.982.247-25");
		InspecaoOrcamentoActivity orcamento = abrirOrcamento();
		ExpandableListView itens = orcamento.findViewById(R.id.elv_itens_gerente_inspecao);
		itens.expandGroup(0);
		ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		itens.getChildAt(2).findViewById(R.id.cbInspecaoDescrCategoriaItem).performClick();
		return orcamento;
	}

	/** A budget deleted from the list leaves none of its services on the next new budget, which takes its id. */
	@Test
	public void orcamentoExcluidoNaoDeixaServicosNoNovo() {
		BuscaClienteInspecaoActivity busca = abrirBusca();
		menu(orcamentoComServico(busca), R.id.salvar_inspecao_actbar);
		// Dismisses the save's message before the list is searched.
		confirmar();

		// Searching with empty criteria lists the saved budget at row 0.
		busca.findViewById(R.id.bt_inspecao_buscar_cliente).performClick();
		ListView lista = busca.findViewById(R.id.lv_inspecao_busca_cliente);
		// A long press on the row asks for deletion. Confirming it deletes the budget, and the
		// success message is then dismissed.
		lista.getAdapter().getView(0, null, lista).findViewById(R.id.ll_inspecao_list_item).performLongClick();
		confirmar();
		assertEquals("A inspeção foi excluída com sucesso.", mensagem());
		confirmar();

		menu(busca, R.id.incluir_orcamento_inspecao_actbar);
		preencherNovoOrcamento("11.222.333/0001-81");
		InspecaoOrcamentoActivity novo = abrirOrcamento();
		// A zero total shows that none of the deleted budget's services came into the new one.
		assertEquals("R$ 0,00", ((TextView) novo.findViewById(R.id.tv_total_itens_resumo)).getText().toString().replace('\u00a0', ' '));
	}

	/** Finished budget, with or without services: contract dates, both signatures, Enviar. */
	private void finalizar(InspecaoOrcamentoActivity orcamento) {
		// Valid dates and both signatures are given, so sending must succeed for any budget, with
		// or without services.
		menu(orcamento, R.id.finalizar_inspecao_actbar);
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_inicio), 2024, 11, 20);
		data(orcamento.findViewById(R.id.et_inspecao_contrato_data_fim), 2025, 5, 20);
		orcamento.findViewById(R.id.btAssinaturaEmpresaInspecao).performClick();
		confirmar();
		orcamento.findViewById(R.id.btAssinaturaClienteInspecao).performClick();
		confirmar();
		menu(orcamento, R.id.enviar_inspecao_actbar);
		assertEquals("Orçamento finalizado com sucesso.", mensagem());
	}

	/** A sync where the server refuses one budget (no services) keeps that budget on the device. */
	@Test
	public void sincronizacaoComOrcamentoRecusadoGuardaONaoEnviado() {
		BuscaClienteInspecaoActivity busca = abrirBusca();
		// The first budget has a checked service; the second one, built below, has none.
		finalizar(orcamentoComServico(busca));
		menu(busca, R.id.incluir_orcamento_inspecao_actbar);
		preencherNovoOrcamento("111.444.777-35");
		finalizar(abrirOrcamento());

		BuscaClienteInspecaoActivity depois = abrirBusca();
		menu(depois, R.id.atualizar_actbar);
		// The sync names the refused budget in a message ending with this phrase, and the server
		// table then holds only the first budget.
		esperar(() -> mensagem().endsWith("não tem serviços."));
		assertEquals(1, AtendimentoOps.de(server).tabela("Inspecoes").size());
		depois.findViewById(R.id.bt_inspecao_buscar_cliente).performClick();
		ListView lista = depois.findViewById(R.id.lv_inspecao_busca_cliente);
		boolean guardado = false;
		// Every row is scanned and the matches are OR-ed together, so the refused budget is found
		// at any position. Its CPF is compared without punctuation, the form it is stored in.
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			guardado |= "11144477735".equals(((PlanoManutencao) lista.getAdapter().getItem(i)).getCgcCpf());
		assertTrue(guardado);
	}
}
