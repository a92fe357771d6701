/*
 * Requests a billing report and draws it in llTabela as rows of fixed-width TextViews.
 * gerarRelatorio posts the period through a PostTask. onTaskFinished checks the Resposta and makes
 * the returned Relatorio the only entry of the relatorios deque, and exibirRelatorio redraws
 * whatever report is on top. Sorting, drill-down and back each change the shared state (deque top,
 * colunaOrdenada, ordemCrescente) and then call exibirRelatorio, which rebuilds every view.
 * onCreate loads respostaLogin from the stored login operation, and it supplies the user code for
 * each request.
 */
package br.com.belrelia.relatorio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Deque;
import java.util.List;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Resposta;
import linx.lib.model.TipoDado;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.model.relatorio.Coluna;
import linx.lib.model.relatorio.GerarRelatorioChamada;
import linx.lib.model.relatorio.GerarRelatorioResposta;
import linx.lib.model.relatorio.Linha;
import linx.lib.model.relatorio.LinhaAdicional;
import linx.lib.model.relatorio.Parametro;
import linx.lib.model.relatorio.Relatorio;
import linx.lib.util.DateTextWatcher;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.ParserHelper;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;

/**
 * Billing report (Relatório de Faturamento), built from linx.lib.model.relatorio: the period is
 * sent as two DATA parameters (GerarRelatorioChamada, GERAR_RELATORIO) and the reply's report is
 * drawn as a table. Tapping a column title sorts by it (again reverses), a highlighted row
 * (Destaque) is shown bold on yellow, a row with a nested report opens it (back returns), and the
 * footer holds the column sums of chart columns (totalizeColumn) or else the server's Totais,
 * followed by the additional rows.
 */
public class RelatorioActivity extends Activity implements OnPostTaskListener {

	public static final String NOME_RELATORIO = "FATURAMENTO";
	private static final String GERAR_RELATORIO_MSG = "Gerando relatório...";
	private static final String FORMATO_DATA = "dd/MM/yyyy";

	private LinxDmsMobileApp ldmApp;
	private FragmentManager fragManager;
	private RespostaLogin respostaLogin;
	private EditText etDataInicial;
	private EditText etDataFinal;
	private TextView tvTitulo;
	private TextView tvTimestamp;
	private LinearLayout llTabela;
	private MenuItem menuItem;
	private PostTask gerarRelatorioTask;
	/** The report on top is the one shown; drill-downs are pushed over their parent. */
	private Deque<Relatorio> relatorios = new ArrayDeque<>();
	/**
	 * Index of the sorted column in the report on top, or -1 for none. It is reset whenever
	 * another report comes on top, because indices belong to one report's columns.
	 */
	private int colunaOrdenada = -1;
	/**
	 * Only read while colunaOrdenada is not -1; it picks the ▲ or ▼ suffix and the order passed to
	 * orderColumn.
	 */
	private boolean ordemCrescente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();

		try {
			// The user code for reports comes from the saved reply of the login operation, not
			// from a new request.
			ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
			respostaLogin = new RespostaLogin(validadeOperacao.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}

		// The theme and orientation are set before setContentView so the layout is inflated with
		// them.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			setTheme(R.style._AppThemeSuzuki);
		}
		if (LinxDMSMobile.isLandscapeOnly(getApplicationContext())) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.relatorio_activity);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Relatório de Faturamento");
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}

		etDataInicial = (EditText) findViewById(R.id.et_relatorio_data_inicial);
		etDataFinal = (EditText) findViewById(R.id.et_relatorio_data_final);
		tvTitulo = (TextView) findViewById(R.id.tv_relatorio_titulo);
		tvTimestamp = (TextView) findViewById(R.id.tv_relatorio_timestamp);
		llTabela = (LinearLayout) findViewById(R.id.ll_relatorio_tabela);
		Button btGerar = (Button) findViewById(R.id.bt_relatorio_gerar);

		// The period starts as the current month up to today.
		Calendar calendar = Calendar.getInstance();
		etDataFinal.setText(ParserHelper.parseDate(calendar.getTime(), FORMATO_DATA));
		// The same Calendar is moved to day 1 after the end date is written, so the start becomes
		// the first day of the current month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		etDataInicial.setText(ParserHelper.parseDate(calendar.getTime(), FORMATO_DATA));
		// The watchers are added after the default dates are written, so those two texts do not
		// pass through them.
		etDataInicial.addTextChangedListener(new DateTextWatcher(etDataInicial));
		etDataFinal.addTextChangedListener(new DateTextWatcher(etDataFinal));

		btGerar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gerarRelatorio();
			}
		});
	}

	private void gerarRelatorio() {
		try {
			List<Parametro> parametros = new ArrayList<>();
			// Both dates are sent as the fields' text, which is dd/MM/yyyy when left at the
			// defaults.
			parametros.add(criarParametro("DataInicial", etDataInicial.getText().toString()));
			parametros.add(criarParametro("DataFinal", etDataFinal.getText().toString()));

			GerarRelatorioChamada chamada = new GerarRelatorioChamada();
			chamada.setFilial(LinxDMSMobile.getFilial());
			chamada.setCodigoUsuario(respostaLogin.getUsuario().getCodigoUsuario());
			chamada.setNomeRelatorio(NOME_RELATORIO);
			chamada.setParametros(parametros);

			// This activity is both the context and the listener, so the reply comes back in
			// onTaskFinished with operation GERAR_RELATORIO.
			gerarRelatorioTask = new PostTask(this, this, chamada.toJson().toString(), Service.Operation.GERAR_RELATORIO, GERAR_RELATORIO_MSG);
			gerarRelatorioTask.execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private Parametro criarParametro(String nome, String valor) {
		Parametro parametro = new Parametro();
		parametro.setNomeParametro(nome);
		parametro.setTipoDado(TipoDado.DATA);
		parametro.setValor(valor);
		return parametro;
	}

	@Override
	public void onTaskFinished(String json, Object remetente, Service.Operation operation, boolean success) {
		gerarRelatorioTask = null;
		// A failed task returns with no message here; only a successful task with no body is
		// reported below.
		if (!success) {
			return;
		}
		if (json == null) {
			ErrorHandler.handle(fragManager, new Exception("Sem resposta do servidor."));
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A recusa traz só a Resposta, sem Timestamp nem Relatorio
			Resposta retorno = new Resposta(jsonObject.getJSONObject("Resposta"));
			// Only an Erro of 0 is read as a report; any other value is shown as a
			// ServiceException built from the Resposta.
			if (retorno.getErro() == 0) {
				GerarRelatorioResposta resposta = new GerarRelatorioResposta(jsonObject);
				// A new report discards any drill-down stack, so back from it leaves the screen.
				relatorios.clear();
				relatorios.push(resposta.getRelatorio());
				// Reset so the new report's header shows no arrow.
				colunaOrdenada = -1;
				tvTimestamp.setText("Gerado em " + ParserHelper.parseDate(resposta.getTimestamp(), "dd/MM/yyyy HH:mm:ss"));
				exibirRelatorio();
			} else {
				ErrorHandler.handle(fragManager, new ServiceException(retorno));
			}
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		} catch (ParseException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Draws the report on top of the stack: titles, rows, totals and additional rows.
	 */
	private void exibirRelatorio() {
		// peek reads the top without removing it. The deque is never empty here: each caller runs
		// after a push, from a header already drawn, or after a pop that leaves at least one
		// entry.
		final Relatorio relatorio = relatorios.peek();
		tvTitulo.setText(relatorio.getTitulo());
		// Everything is rebuilt on each call, so listeners and highlights from the previous
		// drawing do not remain.
		llTabela.removeAllViews();
		List<Coluna> colunas = relatorio.getColunas();

		LinearLayout cabecalho = novaLinha();
		for (int i = 0; i < colunas.size(); i++) {
			String titulo = colunas.get(i).getNomeColuna();
			if (i == colunaOrdenada) {
				titulo += ordemCrescente ? " ▲" : " ▼";
			}
			TextView tv = novaCelula(cabecalho, titulo, colunas.get(i));
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			// Copied to a final local because the anonymous listener cannot capture the changing
			// loop variable.
			final int coluna = i;
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ordenar(coluna);
				}
			});
		}
		llTabela.addView(cabecalho);

		if (relatorio.getLinhas() != null) {
			for (final Linha linha : relatorio.getLinhas()) {
				LinearLayout row = novaLinha();
				for (int i = 0; i < colunas.size(); i++) {
					// Values are taken by column index, so each Linha must hold at least as many
					// values as there are columns.
					String valor = TextFormatter.formatDataColumn(linha.getValores().get(i), colunas.get(i).getTipoDado());
					TextView tv = novaCelula(row, valor, colunas.get(i));
					if (linha.isDestaque()) {
						tv.setTypeface(Typeface.DEFAULT_BOLD);
					}
				}
				if (linha.isDestaque()) {
					// Only highlighted rows get a background; the others keep the default because
					// every row is a new view.
					row.setBackgroundColor(Color.parseColor("#FFF3B0"));
				}
				if (linha.getRelatorio() != null) {
					row.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The parent stays under the nested report, so onBackPressed can
							// return to it.
							relatorios.push(linha.getRelatorio());
							colunaOrdenada = -1;
							exibirRelatorio();
						}
					});
				}
				llTabela.addView(row);
			}
		}

		LinearLayout rodape = novaLinha();
		for (int i = 0; i < colunas.size(); i++) {
			// The totalizeColumn text wins. An empty result falls back to the server's Totais only
			// when that list has an entry at i, so with 3 columns and 2 Totais, an untotalized
			// third column shows an empty cell.
			String total = relatorio.totalizeColumn(i);
			if (total.isEmpty() && relatorio.getTotais() != null && i < relatorio.getTotais().size()) {
				total = relatorio.getTotais().get(i);
			}
			novaCelula(rodape, total, colunas.get(i)).setTypeface(Typeface.DEFAULT_BOLD);
		}
		rodape.setBackgroundColor(Color.parseColor("#E0E0E0"));
		llTabela.addView(rodape);

		for (LinhaAdicional adicional : relatorio.getLinhasAdicionais()) {
			LinearLayout row = novaLinha();
			// The loop stops at the shorter of the columns and the values, so a short additional
			// row leaves its trailing cells out and a null values list gives an empty row.
			for (int i = 0; i < colunas.size() && adicional.getValores() != null && i < adicional.getValores().size(); i++) {
				novaCelula(row, TextFormatter.formatDataColumn(adicional.getValores().get(i), colunas.get(i).getTipoDado()), colunas.get(i));
			}
			llTabela.addView(row);
		}
	}

	private void ordenar(int coluna) {
		Relatorio relatorio = relatorios.peek();
		// A different column starts ascending, and tapping the same column again flips the order.
		// With colunaOrdenada 2 ascending, tapping 2 gives descending, and tapping 0 gives
		// ascending.
		ordemCrescente = coluna != colunaOrdenada || !ordemCrescente;
		colunaOrdenada = coluna;
		// The report on top is sorted with the column's data type before the table is redrawn.
		relatorio.orderColumn(coluna, relatorio.getColunas().get(coluna).getTipoDado(), ordemCrescente);
		exibirRelatorio();
	}

	private LinearLayout novaLinha() {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// Vertical padding of 4 raw pixels, not scaled by density.
		row.setPadding(0, 4, 0, 4);
		return row;
	}

	private TextView novaCelula(LinearLayout row, String texto, Coluna coluna) {
		TextView tv = new TextView(this);
		float densidade = getResources().getDisplayMetrics().density;
		// Width is the column's Largura times the screen density, so 80 at density 2.0 gives 160
		// pixels. Every row uses the same Coluna widths, so the cells line up under their titles.
		tv.setLayoutParams(new LinearLayout.LayoutParams((int) (coluna.getLargura() * densidade), LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setPadding(4, 0, 4, 0);
		tv.setTextColor(Color.BLACK);
		tv.setText(texto);
		row.addView(tv);
		return tv;
	}

	@Override
	public void onBackPressed() {
		// A drill-down goes back to its parent report; the top report leaves the screen.
		if (relatorios.size() > 1) {
			relatorios.pop();
			// Reset because the parent report comes back on top with no arrow shown.
			colunaOrdenada = -1;
			exibirRelatorio();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_relatorio_activity, menu);
		// Kept for NotificacaoController, which gets this item both when the menu is prepared and
		// when notifications are marked read.
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			NotificacaoController.carregarNotificacoes(ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.notificacoes_actbar:
				try {
					NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}
				break;
			case R.id.ajuda_actbar:
				ActionBarManager.help(fragManager, "Informe o período e toque em Gerar. Toque no título de uma coluna para ordenar por ela e numa linha para ver o seu detalhe.");
				break;
			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), this, false);
				// Records this activity's class name as the caller of the settings screen.
				ConfiguracaoActivity.setChamador(getClass().getName());
				break;
			case R.id.sair_actbar:
				ActionBarManager.exit(ldmApp.getLoginClass(), this);
				break;
			default:
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
