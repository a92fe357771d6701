package br.com.belrelia.checkin;

import static br.com.belrelia.checkin.RecepcaoClienteTest.mostrou;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.agenda.AgendaRecepcao;
import br.linx.dmscore.model.agenda.CarregarAgendasParametros;
import br.linx.dmscore.model.agenda.CarregarAgendasResposta;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.Solicitacao;
import linx.lib.util.PreferenceHelper;

/** Issue 7: the check-in screen (open, send checks, send with OS, entry invoice questions), requests, back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class CheckinEnvioTest extends VendasTestSupport {

	/** Logs in and loads the check-in fields as the dashboard tile does. */
	void prepararCheckin() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		CarregamentoCamposCheckinActivity carregamento = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class).setup().get();
		esperar(carregamento::isFinishing);
		esperar(() -> br.linx.dmscore.AppPreferences.INSTANCE.getItens_checklist_categorias() != null);
	}

	/** The board's agenda and consultant, as the pager hands them to the check-in screen. */
	Intent agenda(String data, String codigoAgenda) {
		CarregarAgendasResposta resposta = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(app), "/LinxDms/", true)
				.createService(CheckinService.class)).carregarAgendas(new CarregarAgendasParametros(1, 1, data, "MIT")).blockingFirst();
		for (AgendaRecepcao recepcao : resposta.getAgendasRecepcao())
			for (br.linx.dmscore.model.agenda.Agendamento agendamento : recepcao.getAgendamentos())
				if (agendamento.getAgendas().get(0).getCodigoAgenda().equals(codigoAgenda)) {
					Consultor consultor = new Consultor(recepcao.getCodigoConsultor(), recepcao.getNomeConsultor());
					return new Intent(app, CheckinActivity.class).putExtra("agenda", agendamento.getAgendas().get(0)).putExtra("consultor", consultor);
				}
		throw new IllegalArgumentException(codigoAgenda);
	}

	static AlertDialog alerta(String inicio) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage() != null
					&& shadowOf((AlertDialog) dialog).getMessage().toString().startsWith(inicio))
				return (AlertDialog) dialog;
		return null;
	}

	@Test
	public void checkinDaAgendaValidaEnviaGeraOsENotaDeEntrada() throws Exception {
		prepararCheckin();
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, agenda("2025-03-10", "3001")).setup().get();
		TextView tvCodigoCheckin = activity.findViewById(R.id.tvCodigoCheckin);
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		int codigo = activity.getCodigoCheckin();
		assertEquals(String.valueOf(codigo), tvCodigoCheckin.getText().toString());
		assertEquals("3001", ((TextView) activity.findViewById(R.id.tvCodigoAgenda)).getText().toString());
		assertEquals("ABC-1D23", ((EditText) activity.findViewById(R.id.etPlacaCheckin)).getText().toString());

		// Each missing field gets its own alert, and nothing is sent.
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		for (String falta : new String[] { "Marque todos os itens de Checklist", "Preencha a quilometragem", "Preencha o número do prisma", "Preencha a cor do prisma" })
			assertTrue(falta, mostrou(falta + (falta.startsWith("Marque") ? " antes de enviar o checkin." : " antes de enviar.")));
		assertEquals(0, carregado(codigo).getInt("Quilometragem"));

		activity.onQuilometragemChanged(21600);
		activity.onNumeroPrismaChanged(5);
		activity.onCorPrismaChanged(" VERDE ");
		for (ItemChecklistApollo item : activity.getItensChecklistApollo())
			item.setOk(item.getDescricaoItem() != null);
		shadowOf(activity).clickMenuItem(R.id.enviar_actbar);
		Dialog popup = ShadowDialog.getLatestDialog();
		((EditText) popup.findViewById(R.id.et_email_cliente)).setText("marcos.oliveira@exemplo.com.br");
		((EditText) popup.findViewById(R.id.et_lista_emails_checkin)).setText("oficina@exemplo.com.br");
		popup.findViewById(R.id.ll_checklist_enviar).performClick();
		esperar(() -> alerta("Ordem de Serviço Nº 5121") != null);
		JSONObject enviado = carregado(codigo);
		assertEquals(21600, enviado.getInt("Quilometragem"));
		assertEquals("VERDE", enviado.getString("CorPrisma"));

		// OK prints the OS, sends the PDF and asks the server for the entry invoice, answering its questions.
		alerta("Ordem de Serviço Nº 5121").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> alerta("Deseja gerar a nota fiscal") != null);
		alerta("Deseja gerar a nota fiscal").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> alerta("A nota de entrada terá descrição livre") != null);
		alerta("A nota de entrada terá descrição livre").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		esperar(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
				&& "Gerar".contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
		AlertDialog valor = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText etValor = findEditText((android.view.ViewGroup) valor.findViewById(android.R.id.custom));
		etValor.setText("85000,50");
		valor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		esperar(() -> mostrou("Nota fiscal de entrada nº 41001 gerada para a OS 5121."));
		assertEquals(0, operacao("IMPRESSAO_OS", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"NroOS\":5121}").getJSONObject("Resposta").getInt("Erro"));
	}

	private static EditText findEditText(android.view.ViewGroup grupo) {
		for (int i = 0; i < grupo.getChildCount(); i++) {
			android.view.View filho = grupo.getChildAt(i);
			if (filho instanceof EditText) return (EditText) filho;
			if (filho instanceof android.view.ViewGroup && findEditText((android.view.ViewGroup) filho) != null)
				return findEditText((android.view.ViewGroup) filho);
		}
		return null;
	}

	private JSONObject carregado(int codigo) throws Exception {
		return operacao("CARREGAR_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoCheckin\":" + codigo + "}").getJSONObject("Checkin");
	}

	@Test
	public void voltarDeUmCheckinDePassanteMarcaParaExcluir() throws Exception {
		prepararCheckin();
		Consultor consultor = new Consultor("11", "Pedro Alves");
		Intent passante = new Intent(app, CheckinActivity.class).putExtra("nomeCliente", "JULIANA MENDES").putExtra("placa", "IJK7L89")
				.putExtra("codigoCliente", 5003).putExtra("codigoConsultor", "11").putExtra("nomeConsultor", "Pedro Alves")
				.putExtra("consultor", consultor).putExtra("codTipoVeiculo", 31);
		CheckinActivity activity = Robolectric.buildActivity(CheckinActivity.class, passante).setup().get();
		esperar(() -> activity.getCodigoCheckin() != 0 && activity.getActionBar().getTabCount() == 4);
		assertEquals("Pedro Alves", ((TextView) activity.findViewById(R.id.tvConsultor)).getText().toString());

		activity.onBackPressed();
		AlertDialog confirmacao = alerta("Todas as informações não enviadas serão perdidas!");
		confirmacao.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(PreferenceHelper.isExcluirCheckin(app));
		assertEquals(String.valueOf(activity.getCodigoCheckin()), PreferenceHelper.getCodigoCheckin(app));
	}

	@Test
	public void solicitacaoComPacoteEServicoVoltaComItensETotal() throws Exception {
		prepararCheckin();
		PreferenceHelper.setCodigoModeloVeiculo(app, "L200TRT");
		ManutencaoSolicitacaoActivity activity = Robolectric.buildActivity(ManutencaoSolicitacaoActivity.class,
				new Intent(app, ManutencaoSolicitacaoActivity.class).putExtra("codigoAgenda", "3001").putExtra("codigoCliente", 5001)).setup().get();

		EditText pacote = activity.findViewById(R.id.et_checkin_buscar_pacote_solicitacao);
		pacote.setText("revisão");
		pacote.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView lvPacotes = activity.findViewById(R.id.lv_buscar_pacote_solicitacao);
		esperar(() -> lvPacotes.getAdapter().getCount() == 1);
		lvPacotes.getAdapter().getView(0, null, lvPacotes).findViewById(R.id.ibActionItemSolicitacaoCheckin).performClick();

		TextView servico = activity.findViewById(R.id.et_buscar_servico_solicitacao);
		servico.setText("alinhamento");
		servico.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		ListView lvServicos = activity.findViewById(R.id.lv_buscar_servicos_solicitacao);
		esperar(() -> lvServicos.getAdapter().getCount() == 1);
		lvServicos.getAdapter().getView(0, null, lvServicos).findViewById(R.id.ibActionItemSolicitacaoCheckin).performClick();
		assertEquals(4, ((ListView) activity.findViewById(R.id.lv_itens_escolhidos_solicitacao)).getAdapter().getCount());

		// Without a description it is not saved; with one it goes back with its items.
		shadowOf(activity).clickMenuItem(R.id.salvar_solicitacao_actbar);
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.et_checkin_solicitacao)).setText("Revisão de 10.000 km");
		shadowOf(activity).clickMenuItem(R.id.salvar_solicitacao_actbar);
		assertTrue(activity.isFinishing());
		Solicitacao solicitacao = shadowOf(activity).getResultIntent().getParcelableExtra("solicitacao");
		assertEquals("Revisão de 10.000 km", solicitacao.getDescricaoSolicitacao());
		assertEquals(4, solicitacao.getItensSolicitacao().size());
		assertEquals("901", solicitacao.getItensSolicitacao().get(0).getCodigoPacote());
		assertEquals(65.9 + 120 + 450 + 180, Double.parseDouble(solicitacao.getValorTotal()), 0.001);
	}
}
