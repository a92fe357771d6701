/*
 * Drives the check-in reception flow through real activities under Robolectric: loading the
 * check-in field lists, the appointment board for a chosen date, starting a check-in from a booked
 * cell, and searching for or registering a customer and a vehicle. Each test logs in, builds a
 * screen and then waits on a condition read from views, preferences or the server's answers.
 * Several checks ask the server directly, through operacao or post, to confirm what the app saved.
 * One test swaps RxJava's io scheduler and must restore it in a finally block so that later tests
 * use the normal scheduler.
 */
package br.com.belrelia.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.consultor.Consultor;
import linx.lib.util.PreferenceHelper;

/** Field load, reception board, walk-in customer and vehicle. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class RecepcaoClienteTest extends CheckinTestSupport {

	/**
	 * Reads the message text that Robolectric's shadow recorded for the dialog, as a String so
	 * callers can use startsWith or equals on it.
	 */
	static String mensagem(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void camposCarregadosEQuadroMostraAsAgendasDaData() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		CarregamentoCamposCheckinActivity carregamento = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class).setup().get();
		// The loading screen can end either by starting another screen or by finishing, so the
		// wait accepts both. The assertion after it then requires that it finished.
		esperar(() -> shadowOf(carregamento).getNextStartedActivity() != null || carregamento.isFinishing());
		assertTrue(carregamento.isFinishing());
		// The field lists are stored asynchronously, so the loading screen can finish before they
		// arrive. This wait keeps the assertions below from reading null.
		esperar(() -> AppPreferences.INSTANCE.getTipos_veiculos() != null);
		assertTrue(AppPreferences.INSTANCE.getTipos_veiculos().contains("DOCUMENTACAO"));
		// The raw response is kept in PreferenceHelper as well. The customer tests put this same
		// value there so that the colour spinner gets its entries.
		assertTrue(PreferenceHelper.getCarregarCamposCheckinHpeResponse(app).contains("Cores"));

		// A check-in left behind is deleted before the board loads.
		JSONObject criado = operacao("MANTER_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoUsuario\":\"101\",\"Modo\":\"I\","
				+ "\"Checkin\":{\"CodigoCheckin\":0,\"CodigoAgenda\":\"3002\",\"CodigoConsultor\":\"12\"}}");
		PreferenceHelper.setCodigoCheckin(app, String.valueOf(criado.getInt("CodigoCheckin")));
		PreferenceHelper.setExcluirCheckin(app, true);

		RecepcaoActivity recepcao = Robolectric.buildActivity(RecepcaoActivity.class).setup().get();
		// The board fragment is found by its "quadro" tag, because onDateChange is called on it
		// directly.
		QuadroAgendamentoFragment quadro = (QuadroAgendamentoFragment) recepcao.getSupportFragmentManager().findFragmentByTag("quadro");
		ViewPager vpAgenda = recepcao.findViewById(R.id.vpAgenda);
		esperar(() -> vpAgenda.getAdapter() != null);
		// Keeps today's adapter so the next wait can tell when the date change has installed a
		// different adapter instance.
		androidx.viewpager.widget.PagerAdapter deHoje = vpAgenda.getAdapter();
		// Parsing with Locale.US keeps the date independent of the device locale.
		quadro.onDateChange(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2025-03-10"));
		esperar(() -> vpAgenda.getAdapter() != deHoje);
		// 2025-03-10 is split into two pages. Page 0 covers 08:00 to 12:30.
		assertEquals(2, vpAgenda.getAdapter().getCount());
		assertTrue(((TextView) recepcao.findViewById(R.id.tvDataAgenda)).getText().toString().startsWith("Segunda-feira, 10 de março de 2025"));
		// Loading the deleted check-in now answers Erro 3 instead of returning it.
		assertEquals(3, operacao("CARREGAR_CHECKIN", "{\"Filial\":{\"CodigoFilial\":\"1.1\"},\"CodigoCheckin\":" + criado.getInt("CodigoCheckin") + "}")
				.getJSONObject("Resposta").getInt("Erro"));
		assertTrue(!PreferenceHelper.isExcluirCheckin(app));

		// Page 0 (08:00-12:30): consultant 11 has ABC1D23 at 09:00, the third slot of his row.
		android.view.ViewGroup pagina = (android.view.ViewGroup) vpAgenda.getAdapter().instantiateItem(new android.widget.FrameLayout(recepcao), 0);
		GridView grade = (GridView) pagina.getChildAt(1);
		// Page 0 has three rows of eleven cells, so index = row × 11 + column. Index 3 is row 0,
		// column 3: with column 1 at 08:00 in half-hour steps, that is 09:00.
		assertEquals(3 * 11, grade.getAdapter().getCount());
		assertEquals("ABC1D23", ((br.linx.dmscore.model.agenda.Celula) grade.getAdapter().getItem(3)).getAgendas().get(0).getPlacaVeiculo());

		// Tapping the appointment opens its check-in with the agenda and the row's consultant.
		grade.performItemClick(null, 3, 3);
		Intent checkin = shadowOf(recepcao).getNextStartedActivity();
		assertEquals(CheckinActivity.class.getName(), checkin.getComponent().getClassName());
		// The agenda comes from the tapped cell (3001), not from the check-in created above with
		// agenda 3002.
		assertEquals("3001", ((Agenda) checkin.getParcelableExtra("agenda")).getCodigoAgenda());
		assertEquals("11", ((Consultor) checkin.getParcelableExtra("consultor")).getCodigoConsultor());
	}

	@Test
	public void celulaDesenhadaForaDeOrdemNaoContinuaAAgendaDeOutra() throws Exception {
		prepararCheckin();
		RecepcaoActivity recepcao = Robolectric.buildActivity(RecepcaoActivity.class).setup().get();
		ViewPager vpAgenda = recepcao.findViewById(R.id.vpAgenda);
		esperar(() -> vpAgenda.getAdapter() != null);
		androidx.viewpager.widget.PagerAdapter deHoje = vpAgenda.getAdapter();
		((QuadroAgendamentoFragment) recepcao.getSupportFragmentManager().findFragmentByTag("quadro"))
				.onDateChange(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2025-03-10"));
		esperar(() -> vpAgenda.getAdapter() != deHoje);
		android.view.ViewGroup pagina = (android.view.ViewGroup) vpAgenda.getAdapter().instantiateItem(new android.widget.FrameLayout(recepcao), 0);
		GridView grade = (GridView) pagina.getChildAt(1);

		// ABC1D23 (09:00 to 10:00) also covers the next cell; consultant 12's 10:30 agenda, bound
		// right after it, keeps its own plate.
		grade.getAdapter().getView(3, null, grade);
		// Index 17 is row 1, column 6 (17 = 11 + 6), which is 10:30. It is bound right after cell
		// 3, out of grid order, and must not be drawn as part of the 09:00 span.
		AgendaAdapter.AgendaViewHolder outra = (AgendaAdapter.AgendaViewHolder) grade.getAdapter().getView(17, null, grade).getTag();
		assertEquals(android.view.View.VISIBLE, outra.tvPlacaVeiculo.getVisibility());
		// The view shows the plate with a hyphen, so the hyphen is removed before comparing it
		// with the cell's plate.
		assertEquals(((br.linx.dmscore.model.agenda.Celula) grade.getAdapter().getItem(17)).getAgendas().get(0).getPlacaVeiculo(),
				outra.tvPlacaVeiculo.getText().toString().replace("-", ""));
		// Bound in order, the cell after it is drawn as the span's continuation.
		grade.getAdapter().getView(3, null, grade);
		// Cell 4 (09:30) is bound right after cell 3, so the view draws it as part of the span and
		// shows its llAgenda.
		assertEquals(android.view.View.VISIBLE, ((AgendaAdapter.AgendaViewHolder) grade.getAdapter().getView(4, null, grade).getTag()).llAgenda.getVisibility());
	}

	@Test
	public void listasDeCamposQueChegamDepoisDoChecklistSaoGuardadas() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		// The field lists' request waits on its scheduler until the checklist has opened the board
		// and the loading screen has stopped.
		TestScheduler rede = new TestScheduler();
		// Every request on Schedulers.io() now sits on the TestScheduler and runs only when
		// triggerActions is called.
		RxJavaPlugins.setIoSchedulerHandler(padrao -> rede);
		try {
			ActivityController<CarregamentoCamposCheckinActivity> carregamento = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class).setup();
			esperar(carregamento.get()::isFinishing);
			// The activity is fully torn down before the held request runs. This checks that its
			// result is still stored after the screen is gone.
			carregamento.pause().stop().destroy();
			rede.triggerActions();
			esperar(() -> AppPreferences.INSTANCE.getTipos_veiculos() != null);
		} finally {
			// The reset runs even when a wait or assertion throws, so the swapped scheduler cannot
			// leak into other tests.
			RxJavaPlugins.reset();
		}
		assertTrue(AppPreferences.INSTANCE.getTipos_veiculos().contains("DOCUMENTACAO"));
	}

	private ClienteActivity cliente() {
		// Consultant 11 is passed as the "consultor" extra. The check-in Intent later has to carry
		// "11" as codigoConsultor.
		Consultor consultor = new Consultor("11", "Pedro Alves");
		return Robolectric.buildActivity(ClienteActivity.class, new Intent(app, ClienteActivity.class).putExtra("consultor", consultor)).setup().get();
	}

	@Test
	public void clienteEncontradoNaoEncontradoENovoClienteSalvo() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		// The field lists fetched from the server are cached first, so the colour spinner has
		// entries beyond "Selecione".
		PreferenceHelper.setCarregarCamposCheckinHpeResponse(app, operacao("CARREGAR_CAMPOS_CHECKINVW", "{\"Filial\":{\"CodigoFilial\":\"1.1\"}}").toString());
		ClienteActivity activity = cliente();
		EditText etCgcCpf = activity.findViewById(R.id.etCgcCpf);
		EditText etNome = activity.findViewById(R.id.etNomeCliente);

		// The CPF is typed in its formatted form, dots and hyphen included.
		etCgcCpf.setText("390.533.447-05");
		activity.findViewById(R.id.btBuscarCpf).performClick();
		// activity.cliente is set only when the search finds the customer, so it is the signal
		// that the search ended.
		esperar(() -> activity.cliente != null);
		assertEquals("MARCOS OLIVEIRA", etNome.getText().toString());
		assertEquals("marcos.oliveira@exemplo.com.br", ((EditText) activity.findViewById(R.id.etEmail)).getText().toString());

		// A separate screen keeps the first search's customer out of the not-found case.
		ClienteActivity novo = cliente();
		EditText cpf = novo.findViewById(R.id.etCgcCpf);
		cpf.setText("52998224725");
		novo.findViewById(R.id.btBuscarCpf).performClick();
		esperar(() -> mostrou("Cliente não cadastrado."));
		// When the customer is not found, the name field becomes editable and the "+" appears for
		// registration.
		assertTrue(novo.findViewById(R.id.etNomeCliente).isEnabled());
		assertTrue(novo.findViewById(R.id.ivAdicionarCliente).isShown());

		// The "+" refuses an incomplete customer, then saves a complete one and finds it again.
		novo.findViewById(R.id.ivAdicionarCliente).performClick();
		esperar(() -> true);
		assertTrue(mensagem(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Preencha todos os campos obrigatórios"));
		// View id names paired with values. getIdentifier resolves each name to its R id at run
		// time, so one loop fills every field.
		String[][] campos = { { "etNomeCliente", "ANA TESTE" }, { "etDataNascimento", "01/02/1990" }, { "etCep", "01001-000" },
				{ "etEndereco", "RUA A, 1" }, { "etBairro", "CENTRO" }, { "etCidade", "SAO PAULO" }, { "etUF", "SP" }, { "etEmail", "ana@teste.com" } };
		for (String[] campo : campos)
			((EditText) novo.findViewById(novo.getResources().getIdentifier(campo[0], "id", novo.getPackageName()))).setText(campo[1]);
		novo.findViewById(R.id.ivAdicionarCliente).performClick();
		// The wait ends only when the saved customer comes back with a positive code, the typed
		// name and the CPF as digits only.
		esperar(() -> novo.cliente != null && novo.cliente.getCodigoCliente() != null && novo.cliente.getCodigoCliente() > 0
				&& "ANA TESTE".equals(novo.cliente.getNomeCliente()) && novo.cliente.getCpfCNPJ().equals("52998224725"));
		// 5101 is the code the server assigned to the new customer.
		assertEquals(5101, novo.cliente.getCodigoCliente().intValue());
	}

	@Test
	public void semCoresEmCacheOutroDocumentoNaoCadastradoLiberaONovoCliente() throws Exception {
		// The check-in fields (colours included) were never loaded: the screen opens with "Selecione" only.
		entrar("joao.silva", "Linx@2024", "1.1");
		ClienteActivity activity = cliente();
		// A count of 1 means the spinner holds only the "Selecione" entry.
		assertEquals(1, ((Spinner) activity.findViewById(R.id.spCores)).getAdapter().getCount());
		EditText etCgcCpf = activity.findViewById(R.id.etCgcCpf);
		etCgcCpf.setText("390.533.447-05");
		activity.findViewById(R.id.btBuscarCpf).performClick();
		esperar(() -> activity.cliente != null);

		// A second document that is not registered drops the client found before and offers the registration.
		etCgcCpf.setText("52998224725");
		activity.findViewById(R.id.btBuscarCpf).performClick();
		esperar(() -> mostrou("Cliente não cadastrado."));
		// The second, unregistered document clears the customer found before, instead of keeping
		// it next to the new number.
		assertNull(activity.cliente);
		// Formatting is stripped before comparing, so the check holds whether or not the field
		// shows the mask.
		assertEquals("52998224725", etCgcCpf.getText().toString().replaceAll("[^0-9]", ""));
		assertTrue(activity.findViewById(R.id.ivAdicionarCliente).isShown());
	}

	@Test
	public void veiculoNaoCadastradoESalvoLevaAoCheckin() throws Exception {
		ClienteActivity activity = clienteEncontrado();

		EditText etPlaca = activity.findViewById(R.id.etPlacaCadastroCliente);
		etPlaca.setText("zzz9a99");
		// The field formats the text as it is typed: lower case becomes upper case, and a hyphen
		// goes after the third character.
		assertEquals("ZZZ-9A99", etPlaca.getText().toString());
		activity.findViewById(R.id.btBuscarPlaca).performClick();
		// The chassis field is enabled only after the plate was not found, so it marks the end of
		// the search.
		esperar(() -> activity.findViewById(R.id.etChassi).isEnabled());
		assertTrue(mostrou("Veículo não cadastrado."));

		preencherVeiculo(activity);
		activity.findViewById(R.id.ll_adicionar).performClick();
		// The server is asked directly until it knows the plate. It stores the plate without the
		// hyphen.
		esperar(() -> "ZZZ9A99".equals(placaNoServidor("ZZZ9A99")));
		esperar(() -> mostrou("Veículo cadastrado com sucesso."));

		activity.findViewById(R.id.ll_checkin).performClick();
		Intent checkin = shadowOf(activity).getNextStartedActivity();
		assertNotNull(checkin);
		// The check-in Intent gets the plate without the hyphen, customer 5003 from the CPF search
		// in clienteEncontrado, and consultant 11 from cliente().
		assertEquals("ZZZ9A99", checkin.getStringExtra("placa"));
		assertEquals(5003, checkin.getIntExtra("codigoCliente", 0));
		assertEquals("11", checkin.getStringExtra("codigoConsultor"));
	}

	@Test
	public void corVoltadaASelecioneNaoESalvaComOVeiculo() throws Exception {
		ClienteActivity activity = clienteEncontrado();
		((EditText) activity.findViewById(R.id.etPlacaCadastroCliente)).setText("zzz9a99");
		activity.findViewById(R.id.btBuscarPlaca).performClick();
		esperar(() -> activity.findViewById(R.id.etChassi).isEnabled());
		preencherVeiculo(activity);

		// A colour is picked, then the choice goes back to "Selecione": the vehicle is saved with no colour.
		Spinner cores = activity.findViewById(R.id.spCores);
		cores.setSelection(1);
		esperar(() -> true);
		// Position 0 is "Selecione". Going back to it after position 1 must clear the colour
		// chosen before.
		cores.setSelection(0);
		esperar(() -> true);
		activity.findViewById(R.id.ll_adicionar).performClick();
		esperar(() -> "ZZZ9A99".equals(placaNoServidor("ZZZ9A99")));
		JSONObject veiculo = new JSONObject(new String(post("/LinxDms/api/Checkin/BuscarVeiculo", "{\"Placa\":\"ZZZ9A99\",\"Chassi\":\"\",\"Empresa\":1}"), "UTF-8"));
		// optString returns "" both when CorExterna is missing and when it is empty, so either
		// result passes.
		assertEquals("", veiculo.getJSONObject("Veiculo").optString("CorExterna"));
	}

	/** Branch 1.1 customer screen, with the customer of CPF 012.345.678-90 found. */
	private ClienteActivity clienteEncontrado() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		// Caches the field lists, as in the first customer test, so the spinners have entries.
		PreferenceHelper.setCarregarCamposCheckinHpeResponse(app, operacao("CARREGAR_CAMPOS_CHECKINVW", "{\"Filial\":{\"CodigoFilial\":\"1.1\"}}").toString());
		ClienteActivity activity = cliente();
		((EditText) activity.findViewById(R.id.etCgcCpf)).setText("01234567890");
		activity.findViewById(R.id.btBuscarCpf).performClick();
		// The helper returns only after the search has set activity.cliente.
		esperar(() -> activity.cliente != null);
		return activity;
	}

	/** The new vehicle's fields, after the plate search found none. */
	private void preencherVeiculo(ClienteActivity activity) {
		// View id names and values for the vehicle form, resolved through getIdentifier the same
		// way as the customer fields.
		String[][] campos = { { "etChassi", "9BWZZZ377VT004251" }, { "etModelo", "Outlander HPE 2.0" }, { "etModelCode", "OUTHPE" },
				{ "etAnoFabricacao", "2024" }, { "etAnoModelo", "2025" }, { "etDataVenda", "05/05/2024" } };
		for (String[] campo : campos)
			((EditText) activity.findViewById(activity.getResources().getIdentifier(campo[0], "id", activity.getPackageName()))).setText(campo[1]);
	}

	private String placaNoServidor(String placa) {
		try {
			JSONObject veiculo = new JSONObject(new String(post("/LinxDms/api/Checkin/BuscarVeiculo", "{\"Placa\":\"" + placa + "\",\"Chassi\":\"\",\"Empresa\":1}"), "UTF-8"));
			// Returns null while the server answers with a null "Veiculo", so waits can compare
			// the result with the plate until it is saved.
			return veiculo.isNull("Veiculo") ? null : veiculo.getJSONObject("Veiculo").getString("Placa");
		} catch (Exception e) {
			// Checked exceptions are wrapped, so callers such as the wait lambdas need no throws
			// clause.
			throw new IllegalStateException(e);
		}
	}

	/** A Retrofit endpoint called straight, with the session's token. */
	byte[] post(String caminho, String corpo) throws Exception {
		// The request goes straight to the test server on the loopback address, without Retrofit.
		java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.getPort() + caminho).openConnection();
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/json");
		// The Authorization header is the session's token type, a space, then the token. Without
		// it the endpoint would answer as for a caller with no session.
		con.setRequestProperty("Authorization", AppPreferences.INSTANCE.getToken_type() + " " + AppPreferences.INSTANCE.getToken());
		con.getOutputStream().write(corpo.getBytes("UTF-8"));
		// HttpURLConnection's getInputStream throws an IOException when the status is an error, so
		// a failed call reaches the caller as an exception.
		return con.getInputStream().readAllBytes();
	}
}
