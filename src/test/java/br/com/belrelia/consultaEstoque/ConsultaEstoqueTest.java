/*
 * Exercises the stock lookup: the filters for branch, model, new or used, plate ending and model
 * year, which narrow the vehicle grid; paging in EstoqueViewModel; and reserving a vehicle from
 * the detail screen. abrirConsulta logs in on branch 1.1 and waits until the branch checkboxes are
 * built. filtrar presses the filter button and waits for the grid to reach the expected count. The
 * reservation test confirms on the server that a second reservation of the same chassis is
 * refused.
 */
package br.com.belrelia.consultaEstoque;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.VendasTestSupport;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.api.WrapPagination;
import br.linx.dmscore.api.WrapRequest;
import br.linx.dmscore.api.model.consultaEstoque.Estoque;
import br.linx.dmscore.api.model.consultaEstoque.FiliaisEmpresaRevenda;
import br.linx.dmscore.api.model.consultaEstoque.Filtro;
import br.linx.dmscore.api.model.consultaEstoque.VeiculoAdapter;
import br.linx.dmscore.repositoryImp.estoque.BuscaVeiculosRepositoryImp;
import br.linx.dmscore.service.estoque.BuscaVeiculoService;
import br.linx.dmscore.viewmodel.estoque.EstoqueViewModel;
import kotlin.Unit;
import linx.lib.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = LinxDMSMobile.class)
public class ConsultaEstoqueTest extends VendasTestSupport {

	private ConsultaEstoqueActivity abrirConsulta() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		ConsultaEstoqueActivity consulta = Robolectric.buildActivity(ConsultaEstoqueActivity.class).setup().get();
		// The branch filter holds five views once the branches have loaded. Tests then toggle
		// children 1 and 2, so the wait must come before that.
		esperar(() -> ((LinearLayout) consulta.findViewById(R.id.llFiltroFiliais)).getChildCount() == 5);
		return consulta;
	}

	private static void filtrar(ConsultaEstoqueActivity consulta, int esperados) {
		GridView grid = consulta.findViewById(R.id.gvVeiculos);
		consulta.findViewById(R.id.btFiltrar).performClick();
		// The expected count is the only sign that a filter has finished, so each step in these
		// tests changes the count.
		esperar(() -> grid.getAdapter().getCount() == esperados);
	}

	@Test
	public void filtrosRestringemOEstoqueEAnoMinimoNaoPassaDoMaximo() throws Exception {
		// By default only available vehicles in stock (ESTOQUE) of the current branch.
		ConsultaEstoqueActivity consulta = abrirConsulta();
		// With the default filters the current branch shows three vehicles. Typing "pajero" in
		// lower case still narrows this to one.
		filtrar(consulta, 3);
		((EditText) consulta.findViewById(R.id.etModelo)).setText("pajero");
		filtrar(consulta, 1);

		// Another branch instead of the current one.
		LinearLayout filiais = consulta.findViewById(R.id.llFiltroFiliais);
		((CheckBox) filiais.getChildAt(2)).setChecked(true);
		((CheckBox) filiais.getChildAt(1)).setChecked(false);
		((EditText) consulta.findViewById(R.id.etModelo)).setText("");
		GridView grid = consulta.findViewById(R.id.gvVeiculos);
		consulta.findViewById(R.id.btFiltrar).performClick();
		// This result has the same count (1) as the previous one, so the wait also checks the
		// model to know the new branch's answer has arrived.
		esperar(() -> grid.getAdapter().getCount() == 1
				&& "JIMNY SIERRA 4YOU 1.5".equals(((VeiculoAdapter) grid.getAdapter().getItem(0)).getDescricaoModelo()));

		Spinner min = consulta.findViewById(R.id.spAnoModeloMin);
		Spinner max = consulta.findViewById(R.id.spAnoModeloMax);
		min.setSelection(5);
		esperar(() -> true);
		max.setSelection(10);
		// Position 10 of the maximum spinner is a year below position 5 of the minimum spinner.
		// The screen therefore puts the maximum back at position 0 and shows the message checked
		// below.
		esperar(() -> max.getSelectedItemPosition() == 0);
		assertEquals("Ano Modelo Máximo não pode ser menor do que Ano Modelo Mínimo",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void segundaPaginaEntraNoLugarDoItemLoading() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		// Builds the view model against the same base URL as the app, so paging is tested without
		// the screen.
		EstoqueViewModel viewModel = new EstoqueViewModel(new BuscaVeiculosRepositoryImp(
				new ApiLinxDMS(PreferenceHelper.getBaseUrl(app), "/LinxDms/", true).createService(BuscaVeiculoService.class)));
		Filtro filtro = new Filtro();
		FiliaisEmpresaRevenda.createByFiliais("1.1", filtro);
		WrapRequest<Filtro> wrap = new WrapRequest<>(1, 3, null);
		List<WrapPagination<Estoque>> paginas = new ArrayList<>();

		// The error callback throws so that a failed request fails the test. The success lambda
		// returns Unit.INSTANCE because it implements a Kotlin function type.
		viewModel.carregarBusca(wrap, filtro, false, false, e -> { throw new AssertionError(e); }, p -> { paginas.add(p); return Unit.INSTANCE; });
		esperar(() -> paginas.size() == 1);
		assertEquals(4, viewModel.getVeiculos().size());
		// The first page brings three vehicles plus a fourth item with family "loading", which
		// marks that a further page exists.
		assertEquals("loading", viewModel.getVeiculos().get(3).getFamilia());

		viewModel.pagina = paginas.get(0).getProximaPagina();
		// Asking for the next page with the flag set to true puts its vehicle in place of the
		// "loading" item. So the list stays at 4, and item 3 becomes PAJERO.
		viewModel.carregarBusca(wrap, filtro, true, false, e -> { throw new AssertionError(e); }, p -> { paginas.add(p); return Unit.INSTANCE; });
		esperar(() -> paginas.size() == 2);
		assertEquals(4, viewModel.getVeiculos().size());
		assertEquals("PAJERO", viewModel.getVeiculos().get(3).getFamilia());
		// The last page reports 0 as its next page.
		assertEquals(0, paginas.get(1).getProximaPagina());
	}

	@Test
	public void reservaFicaGuardadaEAparece() throws Exception {
		ConsultaEstoqueActivity consulta = abrirConsulta();
		filtrar(consulta, 3);
		GridView grid = consulta.findViewById(R.id.gvVeiculos);
		grid.performItemClick(null, 0, 0);
		// The detail screen is started for a result. Its Intent carries the chosen vehicle as
		// "veiculoDetalhado".
		Intent intent = shadowOf(consulta).getNextStartedActivityForResult().intent;
		Estoque veiculo = intent.getParcelableExtra("veiculoDetalhado");
		assertEquals("93XLNKB8TSC100002", veiculo.getChassi());

		DetalhamentoVeiculoActivity detalhe = Robolectric.buildActivity(DetalhamentoVeiculoActivity.class, intent).setup().get();
		shadowOf(detalhe).clickMenuItem(R.id.reservar_actbar);
		// The reserve menu item asks for confirmation first. Only the positive button sends the
		// reservation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView disponibilidade = detalhe.findViewById(R.id.tvDescricaoDisponibilidade);
		esperar(() -> disponibilidade.getText().toString().endsWith("RESERVADO"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("reservado para Joao da Silva"));

		// The stand-in keeps it: a second reservation is refused.
		JSONObject reserva = new JSONObject().put("Filial", new JSONObject().put("CodigoFilial", "1.1"))
				.put("CodigoUsuario", "101").put("ReservaVeiculo", new JSONObject().put("Chassi", "93XLNKB8TSC100002").put("CodigoFilial", "1.1"));
		// A second reservation of the same chassis for the same branch is refused with a non-zero
		// Erro.
		assertNotEquals(0, operacao("MANTER_RESERVA_VEICULO", reserva.toString()).getJSONObject("Resposta").getInt("Erro"));
	}

	@Test
	public void finalDePlacaDesmarcadoDeixaDeFiltrar() throws Exception {
		// Used vehicles of the current branch: ABC1D23 and DEF4G56.
		ConsultaEstoqueActivity consulta = abrirConsulta();
		((Spinner) consulta.findViewById(R.id.spNovoUsado)).setSelection(1);
		esperar(() -> true);
		// Position 1 of the new/used spinner selects used vehicles. The current branch has two.
		filtrar(consulta, 2);
		CheckBox final34 = consulta.findViewById(R.id.cb3_4);
		final34.setChecked(true);
		filtrar(consulta, 1);
		final34.setChecked(false);
		// Unchecking the plate-ending box must drop that filter and bring back both vehicles.
		filtrar(consulta, 2);
	}
}
