/*
 * Runs a vehicle stock search screen. Filter options come from a 10-day database cache or from a
 * PostTask call. They fill spinners and checkbox lists. The choices are written into the shared
 * Filtro buscarVeiculos, and their positions or texts are saved in PreferenceHelper. Picking Novo
 * or Usado shows one set of controls and rebuilds the other filters through chamadaLoadSpinners.
 * Searches go through EstoqueViewModel.carregarBusca; sucessoLista then records lastBusca and the
 * next page and refreshes the grid, where an item marked "loading" fetches more. Tapping a vehicle
 * opens a detail screen whose result either replaces that item or repeats the search.
 */
package br.com.belrelia.consultaEstoque;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.com.belrelia.dashboard.DashboardActivity;
import br.linx.dmscore.api.Api;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.api.ApiLinxDMSDemo;
import br.linx.dmscore.api.WrapPagination;
import br.linx.dmscore.api.WrapRequest;
import br.linx.dmscore.api.model.consultaEstoque.Estoque;
import br.linx.dmscore.api.model.consultaEstoque.FiliaisEmpresaRevenda;
import br.linx.dmscore.api.model.consultaEstoque.Filtro;
import br.linx.dmscore.api.model.consultaEstoque.FiltroDisponibilidades;
import br.linx.dmscore.api.model.consultaEstoque.ListEstoqueGrid;
import br.linx.dmscore.api.model.consultaEstoque.VeiculoAdapter;
import br.linx.dmscore.repositoryImp.estoque.BuscaVeiculosRepositoryImp;
import br.linx.dmscore.service.estoque.BuscaVeiculoService;
import br.linx.dmscore.util.DMSDialogHelper;
import br.linx.dmscore.viewmodel.estoque.EstoqueViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Filial;
import linx.lib.model.Resposta;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.consultaEstoque.Bandeira;
import linx.lib.model.consultaEstoque.CarregarFiltrosConsultaEstoque;
import linx.lib.model.consultaEstoque.Combustivel;
import linx.lib.model.consultaEstoque.Disponibilidade;
import linx.lib.model.consultaEstoque.FamiliaVeiculo;
import linx.lib.model.consultaEstoque.IntervaloPreco;
import linx.lib.model.consultaEstoque.IntervaloQuilometragem;
import linx.lib.model.consultaEstoque.Ordenacao;
import linx.lib.model.consultaEstoque.Situacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the OnPostTaskListener for the filter download. As ListEstoqueGrid, it also exposes the
 * view model's vehicles as VeiculoAdapter items through listVeiculoAdapter.
 */
public class ConsultaEstoqueActivity extends Activity implements
		OnPostTaskListener, ListEstoqueGrid {

	private LinxDmsMobileApp ldmApp;
	/**
	 * Progress text shown by the PostTask that downloads the filter options.
	 */
	private static final String CARREGAR_FILTROS_MSG = "Carregando filtros...";
	/**
	 * Progress text shown by observerLoading whenever the view model reports a search in progress.
	 */
	private static final String BUSCAR_VEICULOS_MSG = "Buscando veículos...";
	/**
	 * Label of the extra first checkbox in the branch list, which checks or unchecks every branch
	 * at once.
	 */
	private static final String TODAS_AS_FILIAIS = "TODAS";
	/**
	 * Set only while a filter download started here is running. onTaskFinished clears it, and
	 * onRetainNonConfigurationInstance hands it to the next instance across a configuration
	 * change.
	 */
	private PostTask carregarFiltrosTask;
	private PostTask buscarVeiculosTask;
	/**
	 * Parsed in onCreate from the stored "efetuarLogin" record. It supplies the user code for the
	 * cache keys and the branch list for the checkboxes.
	 */
	private RespostaLogin respostaLogin;
	/**
	 * Parsed from the same "efetuarLogin" record as respostaLogin, but earlier in onCreate,
	 * because the theme has to be chosen before the layout is inflated.
	 */
	private RespostaLogin respostaLoginTema;
	private Context context;
	private FragmentManager fragManager;
	private Activity consultaEstoqueActivity;
	private Menu menu;
	private MenuItem menuItem;

	private GridView gridview = null;
	private Spinner spNovoUsado = null;
	private Spinner spAnoModeloMin = null;
	private Spinner spAnoModeloMax = null;
	private Spinner spPreco = null;
	private Spinner spQuilometragem = null;
	private Spinner spBandeira = null;
	private Spinner spFamiliaVeiculo = null;
	private Spinner spOrdenacaoNovo = null;
	private Spinner spOrdenacaoUsado = null;
	private Spinner spCombustivelNovo = null;
	private Spinner spCombustivelUsado = null;
	private Button btFiltrar = null;
	private EditText etModelo = null;
	private CheckBox cbFinalPlaca12 = null;
	private CheckBox cbFinalPlaca34 = null;
	private CheckBox cbFinalPlaca56 = null;
	private CheckBox cbFinalPlaca78 = null;
	private CheckBox cbFinalPlaca90 = null;
	private TextView tvBandeira = null;
	private TextView tvQuilometragem = null;
	private TextView tvSituacao = null;
	private ToggleButton tbFiltro;
	private LinearLayout llFiltro;
	/**
	 * Scratch value for the branch-name preference helpers. Each helper rereads the preference
	 * before writing, so this field carries no state from one call to the next.
	 */
	private String filiaisMarcadas;
	/**
	 * Scratch value for the situation-description preference helpers; it is reread from
	 * PreferenceHelper on every call.
	 */
	private String situacoesMarcadas;
	/**
	 * Scratch value for the availability-description preference helpers; it is reread from
	 * PreferenceHelper on every call.
	 */
	private String disponibilidadesMarcadas;
	/**
	 * Request code used to start DetalhamentoVeiculoActivity; onActivityResult acts only on
	 * results carrying this code.
	 */
	private static final int DETALHAMENTO_ITEM_REQUEST = 1987;
	/**
	 * Rebuilt from finaisPlaca on each Filtrar click, and replaced by an empty list whenever Novo
	 * or Usado is picked.
	 */
	private ArrayList<String> arrayFinaisPlacas = null;

	/**
	 * Kept as a field so the price spinner's listener can map a selected position back to its
	 * interval. It is rebuilt each time chamadaLoadSpinners runs.
	 */
	private ArrayList<IntervaloPreco> precos = null;
	/**
	 * Kept as a field so the mileage spinner's listener can map a position to its upper bound. It
	 * is rebuilt on each chamadaLoadSpinners.
	 */
	private ArrayList<IntervaloQuilometragem> quilometragens = null;
	/**
	 * While true, loadSpinnerAnoModeloMin resets the minimum year to its default and then clears
	 * the flag. Every Novo/Usado selection sets it back to true.
	 */
	private boolean cargaInicialFiltros = true;
	/**
	 * Stays true until the first successful search. Until then, the ordering spinners only store
	 * the chosen ordering and do not search.
	 */
	private boolean primeiraChamada = true;
	/**
	 * Set while the "TODAS" box is pushing its state to each branch box, so the branch listeners
	 * do not try to uncheck "TODAS" during that cascade.
	 */
	private boolean origemTodos;
	/**
	 * Set when unchecking a single branch forces "TODAS" off, so the "TODAS" listener skips
	 * unchecking every other branch.
	 */
	private boolean origemIndividual;
	/**
	 * Grid position of the vehicle sent to the detail screen. onActivityResult uses it to replace
	 * that item with the returned copy.
	 */
	private int posicaoVeiculo;

	/**
	 * Created once in setListeners. onDestroy reads it to clear the image cache.
	 */
	private ConsultaEstoqueGridAdapter gridAdapter;

	private boolean[] finaisPlaca = new boolean[10]; // Armazena estado das
														// CheckBox dos final de
														// placa; o índice é o
														// dígito final da placa

	private Filtro buscarVeiculos = new Filtro();
	/**
	 * Filter of the last successful search, reused for paging, for reordering used cars and for
	 * refreshing after the detail screen. sucessoLista assigns buscarVeiculos itself to it, so
	 * from then on both fields point to one Filtro object.
	 */
	private Filtro lastBusca = new Filtro();
	/**
	 * Stays empty until processaDadoRecebidoFiltros replaces it with the parsed filter data that
	 * chamadaLoadSpinners reads.
	 */
	private CarregarFiltrosConsultaEstoque carregarCamposConsulta = new CarregarFiltrosConsultaEstoque();
    /**
     * Performs the searches and holds the loaded vehicle list, which the grid click handler and
     * listVeiculoAdapter index by position.
     */
    private EstoqueViewModel viewModel;
    /**
     * The same request object is passed to every carregarBusca call in this class.
     */
    private WrapRequest<Filtro> wrapRequest;

	/**
	 * Order matters here. The theme is chosen before setupView calls setContentView. The view
	 * model and its loading observer exist before any search can start. The views exist before
	 * listeners and the saved filter-panel state are applied. Loading the filters comes last,
	 * after any retained task has been reattached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		consultaEstoqueActivity = this;
		ldmApp = (LinxDmsMobileApp) getApplication();
		context = getApplicationContext();
		fragManager = getFragmentManager();

		// Must run before the theme check below, because that check reads respostaLoginTema.
		carregarDadosLogin();
		// setTheme only takes effect for views inflated afterwards, which is why it precedes
		// setupView. The default branch's bandeira code is compared against the literal, and only
		// a match switches to the alternate style.
		if (respostaLoginTema.getFilialPadrao().getBandeira().equals("SZK"))
			setTheme(R.style._AppThemeSuzuki);

        // Regular API built from the base URL stored in PreferenceHelper, with the fixed path
        // prefix.
        Api apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true);

        // In demo view the demo Api is used instead, with the same base URL and path, plus the
        // application context.
        Api selectApi = PreferenceHelper.isViewDemo(getApplicationContext())
                ? new ApiLinxDMSDemo(PreferenceHelper.getBaseUrl(this), "/LinxDms/", getApplicationContext(), true)
                : apiLinxDMS;

        BuscaVeiculosRepositoryImp busca = new BuscaVeiculosRepositoryImp(selectApi
                .createService(BuscaVeiculoService.class));

        // The owner lambda creates a fresh ViewModelStore. This EstoqueViewModel therefore belongs
        // to this activity instance alone, and a recreated activity builds a new one through the
        // factory.
        viewModel = new ViewModelProvider(ViewModelStore::new, new EstoqueViewModel.Factory(busca)).get(EstoqueViewModel.class);
        wrapRequest = new WrapRequest<>(1, 100, null);

        // Registered before any search so the progress dialog follows the view model's loading
        // state from the first call.
        observerLoading();

		setupView();
		setListeners();

		// onSaveInstanceState always stores "orientationChange" as false, so after recreation
		// cargaInicialFiltros starts false. The filter panel's visibility is restored from the
		// toggle state saved under "exibeFiltro".
		if (savedInstanceState != null) {
			cargaInicialFiltros = savedInstanceState.getBoolean(
					"orientationChange", true);
			if (savedInstanceState.getBoolean("exibeFiltro")) {
				llFiltro.setVisibility(View.VISIBLE);
			} else {
				llFiltro.setVisibility(View.GONE);
			}
		} else {
			cargaInicialFiltros = true;
		}

		// Only a retained filter-loading task is reattached, with this instance as listener, so
		// its result reaches the new activity. Any other retained task is ignored.
		Object retained = getLastNonConfigurationInstance();
		if (retained instanceof PostTask) {
			PostTask task = (PostTask) retained;
			switch (task.getOperation()) {
			case CARREGAR_FILTROS_CONSULTA_ESTOQUE:
				carregarFiltrosTask = task;
				task.attach(consultaEstoqueActivity, listener);
				break;
			default:
				break;
			}
		}

		// If the stored login data can't be parsed, the filters are not loaded and the error goes
		// to ErrorHandler.
		ValidadeOperacao validadeOp = ldmApp.getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");
		try {
			respostaLogin = new RespostaLogin(validadeOp.getDados());
			carregarFiltrosConsultaEstoque();
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}

	}

	/**
	 * Saves the filter toggle's checked state, which onCreate turns back into the panel's
	 * visibility after recreation.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("orientationChange", false);
		if (tbFiltro.isChecked()) {
			outState.putBoolean("exibeFiltro", true);
		} else {
			outState.putBoolean("exibeFiltro", false);
		}
	}

	/**
	 * Parses the cached login answer for the theme check. A JSONException is only reported, and
	 * respostaLoginTema is left unassigned.
	 */
	private void carregarDadosLogin() {
		ValidadeOperacao validadeOp = ldmApp.getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");
		try {
			respostaLoginTema = new RespostaLogin(validadeOp.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Same object as this activity. It is passed to new PostTasks and to reattached ones as the
	 * receiver of onTaskFinished.
	 */
	private OnPostTaskListener listener = this;

	/**
	 * Detaches the running task so it stops calling back into the instance being destroyed, and
	 * returns it for onCreate to pick up. When both task fields are set, only the filter task is
	 * returned.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		if (carregarFiltrosTask != null) {
			carregarFiltrosTask.detach();
			return carregarFiltrosTask;
		} else if (buscarVeiculosTask != null) {
			buscarVeiculosTask.detach();
			return buscarVeiculosTask;
		} else {
			return null;
		}
	}

	/**
	 * Clears the adapter's image cache and unbinds the grid before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		// Limpa o cache de imagens
		gridAdapter.getImageLoader().clearCache();
		gridview.setAdapter(null);
		super.onDestroy();
	}

	/**
	 * Looks up cached filter data keyed by operation name, user code and current branch code. On a
	 * hit the data is processed at once, on this thread. On a miss a PostTask sends the current
	 * branch as JSON, and the answer arrives later in onTaskFinished.
	 */
	private void carregarFiltrosConsultaEstoque() throws JSONException,
			Exception {
		ValidadeOperacao validadeOp = ldmApp
				.getDatabaseManager()
				.getValidadeOperacaoValida(
						"carregarFiltrosConsultaEstoque",
						respostaLogin.getUsuario().getCodigoUsuario(),
						LinxDMSMobile.getFilial().getCodigoFilial());

		if (validadeOp != null) {
			processaDadoRecebidoFiltros(validadeOp.getDados());
		} else {
			carregarFiltrosTask = new PostTask(consultaEstoqueActivity,
					listener, LinxDMSMobile.getFilial().toJsonObject()
							.toString(),
					Service.Operation.CARREGAR_FILTROS_CONSULTA_ESTOQUE,
					CARREGAR_FILTROS_MSG);
			carregarFiltrosTask.execute();
		}
	}

	/**
	 * Guarda os filtros recebidos por 10 dias e carrega os campos da
	 * consulta.
	 * 
	 * @throws JSONException
	 * @throws Exception
	 */
	private void processaDadoRecebidoFiltros(JSONObject dados)
			throws JSONException, Exception {
		// The expiry is now plus 10 calendar days; for example, data stored on day d counts as
		// expiring on day d + 10.
		Calendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DAY_OF_YEAR, 10);

		ValidadeOperacao validadeOp = new ValidadeOperacao(
				"carregarFiltrosConsultaEstoque",
				respostaLogin.getUsuario().getCodigoUsuario(), dados,
				calendar.getTime(),
				LinxDMSMobile.getFilial().getCodigoFilial());
		// Stores the record under the same operation, user and branch keys that
		// carregarFiltrosConsultaEstoque looks up.
		ldmApp.getDatabaseManager().updateValidadeOperacao(validadeOp);

		carregarCamposConsulta = new CarregarFiltrosConsultaEstoque(dados);

		// Runs last because the Novo/Usado selection callback calls chamadaLoadSpinners, which
		// reads carregarCamposConsulta set just above.
		loadSpinnerNovoUsado();
	}

	/**
	 * Atualiza o grid de veículos e trata o clique em cada item.
	 */
	private void loadGridVeiculos() {
		((ConsultaEstoqueGridAdapter) gridview.getAdapter())
				.notifyDataSetChanged();
		// loadGridVeiculos runs after every successful search, so this listener is replaced each
		// time. It always reads the view model's current list by position.
		gridview.setOnItemClickListener((AdapterView.OnItemClickListener) (parent, v, position, id) -> {
			Estoque item = viewModel.getVeiculos().get(position);
			// A placeholder item whose familia is "loading" requests the next page of lastBusca.
			// This is the only carregarBusca call in the class that passes true as the third
			// argument.
			if (Objects.equals(item.getFamilia(), "loading")) {
				viewModel.carregarBusca(wrapRequest, lastBusca, true, false, e -> errorList(e), pagination -> sucessoLista(pagination));
			} else {
				// Remembered so onActivityResult can put the returned vehicle back at the same
				// grid position.
				posicaoVeiculo = position;
				Intent intent = new Intent(context,
						DetalhamentoVeiculoActivity.class);
				// The vehicle is sent under "veiculoDetalhado", the key onActivityResult reads
				// back.
				intent.putExtra("veiculoDetalhado", (Parcelable) viewModel.getVeiculos().get(position));
				startActivityForResult(intent, DETALHAMENTO_ITEM_REQUEST);
			}

		});

	}

	/**
	 * Exibe uma mensagem
	 * 
	 * @param mensagem
	 */
	private void showMessage(String mensagem) {
		// setCancelable(false) stops Back and taps outside from closing the dialog, so only OK
		// dismisses it.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setMessage(mensagem);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setNeutralButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void setupView() {
		// Only when the configuration asks for landscape is the orientation locked to either
		// landscape direction, following the sensor.
		if (LinxDMSMobile.isLandscapeOnly(context))
			// Trava a tela em modo paisagem
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.consulta_estoque_activity);

		// Keeps the keyboard closed on entry even though etModelo may already hold restored text.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		ActionBar actionBar = getActionBar();
		// Shows the home icon, title and custom view. The custom part is where
		// setBandeiraActionbar can place its content.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Habilita a navegação de retorna para o Aplicativo Inicial
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Consulta de Estoque");
		// Decorates the action bar for the current branch's bandeira; the DEMO subtitle is added
		// only in demo view.
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}

		spNovoUsado = (Spinner) findViewById(R.id.spNovoUsado);
		spAnoModeloMin = (Spinner) findViewById(R.id.spAnoModeloMin);
		spAnoModeloMax = (Spinner) findViewById(R.id.spAnoModeloMax);
		spPreco = (Spinner) findViewById(R.id.spPreco);
		spQuilometragem = (Spinner) findViewById(R.id.spQuilometragem);
		spBandeira = (Spinner) findViewById(R.id.spBandeira);
		spFamiliaVeiculo = (Spinner) findViewById(R.id.spFamiliaVeiculo);
		spOrdenacaoNovo = (Spinner) findViewById(R.id.spOrdenacaoNovo);
		spOrdenacaoUsado = (Spinner) findViewById(R.id.spOrdenacaoUsado);
		spCombustivelNovo = (Spinner) findViewById(R.id.spCombustivelNovo);
		spCombustivelUsado = (Spinner) findViewById(R.id.spCombustivelUsado);
		cbFinalPlaca12 = (CheckBox) findViewById(R.id.cb1_2);
		cbFinalPlaca34 = (CheckBox) findViewById(R.id.cb3_4);
		cbFinalPlaca56 = (CheckBox) findViewById(R.id.cb5_6);
		cbFinalPlaca78 = (CheckBox) findViewById(R.id.cb7_8);
		cbFinalPlaca90 = (CheckBox) findViewById(R.id.cb9_0);
		tvBandeira = (TextView) findViewById(R.id.tvBandeira);
		tvQuilometragem = (TextView) findViewById(R.id.tvQuilometragem);
		tvSituacao = (TextView) findViewById(R.id.tvSituacao);
		gridview = (GridView) findViewById(R.id.gvVeiculos);
		btFiltrar = (Button) findViewById(R.id.btFiltrar);
		etModelo = (EditText) findViewById(R.id.etModelo);
		// Restores the last model text confirmed with the keyboard's Done action.
		etModelo.setText(PreferenceHelper
				.getDescricaoModeloVeiculoConsultaEstoque(this));
		etModelo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The text is remembered only on Done. Text typed without Done is still used by
				// Filtrar but is not saved. Returning false leaves the action to default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					PreferenceHelper
							.setDescricaoModeloVeiculoConsultaEstoque(
									consultaEstoqueActivity,
									etModelo.getText().toString());
				}
				return false;
			}
		});
		tbFiltro = (ToggleButton) findViewById(R.id.tbFiltro);
		llFiltro = (LinearLayout)findViewById(R.id.llFiltro);
	}

	private void setListeners() {
		// The adapter is created here, after setupView has found gridview, and it reads vehicles
		// back through this activity.
		gridAdapter = new ConsultaEstoqueGridAdapter(context, this, this);
		gridview.setAdapter(gridAdapter);
		// Plate endings are sent as digit strings in ascending order. With 1-2 and 9-0 checked the
		// list is ["0", "1", "2", "9"]. When no ending is checked, an empty list is set.
		btFiltrar.setOnClickListener(v -> {
			try {
				// The model text is read at click time, so the search uses whatever the field
				// holds right now.
				buscarVeiculos.setModelo(etModelo.getText().toString());
				arrayFinaisPlacas = new ArrayList<>();
				for (int i = 0; i < finaisPlaca.length; i++){
					if (finaisPlaca[i]){
						arrayFinaisPlacas.add(String.valueOf(i));
					}
				}
				buscarVeiculos.setFinalPlacas(arrayFinaisPlacas);
				viewModel.pagina = 1;
				viewModel.carregarBusca(wrapRequest, buscarVeiculos, false, getPaginas() == 0,  e1 -> errorList(e1), pagination -> sucessoLista(pagination));
			} catch (Exception e2) {
				ErrorHandler.handle(fragManager, e2);
			}
		});

		// Flips the panel's visibility directly. onSaveInstanceState stores the toggle's checked
		// state, which onCreate uses to restore the panel.
		tbFiltro.setOnClickListener(v -> {
			if(llFiltro.getVisibility() == View.GONE) {
				llFiltro.setVisibility(View.VISIBLE);
			} else {
				llFiltro.setVisibility(View.GONE);
			}
		});

		// Each checkbox covers two plate digits and writes both flags; the 9-0 box sets indexes 9
		// and 0.
		cbFinalPlaca12.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (buttonView.isChecked()) {
				finaisPlaca[1] = true;
				finaisPlaca[2] = true;
			} else {
				finaisPlaca[1] = false;
				finaisPlaca[2] = false;
			}
		});
		cbFinalPlaca34.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (buttonView.isChecked()) {
				finaisPlaca[3] = true;
				finaisPlaca[4] = true;
			} else {
				finaisPlaca[3] = false;
				finaisPlaca[4] = false;
			}
		});
		cbFinalPlaca56.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (buttonView.isChecked()) {
				finaisPlaca[5] = true;
				finaisPlaca[6] = true;
			} else {
				finaisPlaca[5] = false;
				finaisPlaca[6] = false;
			}
		});
		cbFinalPlaca78.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (buttonView.isChecked()) {
				finaisPlaca[7] = true;
				finaisPlaca[8] = true;
			} else {
				finaisPlaca[7] = false;
				finaisPlaca[8] = false;
			}
		});
		cbFinalPlaca90.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (buttonView.isChecked()) {
				finaisPlaca[9] = true;
				finaisPlaca[0] = true;
			} else {
				finaisPlaca[9] = false;
				finaisPlaca[0] = false;
			}
		});
		// The first child of llSituacao, which is the first situation checkbox, acts as master.
		// Tapping the label sets every situation box to its state. Each change fires that box's
		// own listener, so the Filtro and the preferences follow.
		tvSituacao.setOnClickListener(v -> {
			LinearLayout ll = (LinearLayout) findViewById(R.id.llSituacao);
			CheckBox cbTodas = (CheckBox) ll.getChildAt(0);
			for (int i = 0; i < ll.getChildCount(); i++) {
				CheckBox cb = (CheckBox) ll.getChildAt(i);
				if (cbTodas.isChecked()) {
					cb.setChecked(true);
				} else {
					cb.setChecked(false);
				}
			}
		});
	}

	/**
	 * Keeps the menu and the notifications item so onPrepareOptionsMenu and the notifications
	 * action can refresh them later.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if present.
		getMenuInflater().inflate(R.menu.action_bar_consulta_estoque_activity,
				menu);
		this.menu = menu;
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	/**
	 * Reloads the notifications item every time the menu is prepared; onActivityResult also calls
	 * this directly after the detail screen returns.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			NotificacaoController.carregarNotificacoes(
					ldmApp.getDatabaseManager(), menuItem);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Static help dialog shown through the fragment manager, with no callback.
		case R.id.ajuda_actbar:
			DialogHelper
					.showOkDialog(
							fragManager,
							"Ajuda",
							"Insira as informações nos campos do filtro para verificar os "
									+ "veículos no estoque. Clique na foto de algum veículo para "
									+ "abrir mais detalhes sobre ele.", null);
			return true;
		// The Up arrow behaves like Back and returns to the dashboard.
		case android.R.id.home:
			this.onBackPressed();
			return true;
		// Opens the configured settings screen and records this class's name through setChamador.
		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(),
					ConsultaEstoqueActivity.this, false);
			ConfiguracaoActivity.setChamador(getClass().getName());
			return true;
		// Marks the stored notifications as read and updates the same menu item.
		case R.id.notificacoes_actbar:
			try {
				NotificacaoController.marcarNotificacoesComoLidas(
						ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
			return true;
		// Leaves through the configured login class.
		case R.id.sair_actbar:
			ActionBarManager
					.exit(ldmApp.getLoginClass(), ConsultaEstoqueActivity.this);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Instancia o spNovoUsado e popula com o array tipo_veiculo.
	 */
	private void loadSpinnerNovoUsado() {
		// Choices come from the tipo_veiculo resource array. Position 0 is treated as new and
		// position 1 as used, while the Filtro's type letter is chosen by the item's text.
		final ArrayAdapter<CharSequence> adapterNovoUsado = ArrayAdapter
				.createFromResource(this, R.array.tipo_veiculo,
						android.R.layout.simple_spinner_item);
		adapterNovoUsado
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spNovoUsado.setAdapter(adapterNovoUsado);

		// Seleção correta da posição do Spinner ao reabrir a consulta de
		// estoque
		int positionPreference = Integer.valueOf(PreferenceHelper
				.getPosicaoVeiculoNovoUsado(this));

		// The stored position is applied before the listener is attached. The spinner still
		// reports its selection to the listener afterwards, which is what first runs
		// chamadaLoadSpinners.
		spNovoUsado.setSelection(positionPreference);

		spNovoUsado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutFinalPlaca);
				// Forces the minimum model year back to its default on every type change.
				cargaInicialFiltros = true;
				// New cars hide the used-only controls and clear every plate-ending flag, so a
				// later Filtrar sends no plate endings.
				if (position == 0) {
					spOrdenacaoNovo.setVisibility(View.VISIBLE);
					spOrdenacaoUsado.setVisibility(View.GONE);
					spCombustivelNovo.setVisibility(View.VISIBLE);
					spCombustivelUsado.setVisibility(View.GONE);
					spQuilometragem.setVisibility(View.GONE);
					spBandeira.setVisibility(View.GONE);
					tvBandeira.setVisibility(View.GONE);
					tvQuilometragem.setVisibility(View.GONE);
					layout.setVisibility(View.GONE);
					for (int i = 0; i < 10; i++) {
						finaisPlaca[i] = false;
					}
				} else if (position == 1) {
					// Used cars show mileage, bandeira and plate controls, and rebuild the plate
					// flags from the checkboxes because the new-car branch may have cleared them.
					spOrdenacaoNovo.setVisibility(View.GONE);
					spOrdenacaoUsado.setVisibility(View.VISIBLE);
					spCombustivelNovo.setVisibility(View.GONE);
					spCombustivelUsado.setVisibility(View.VISIBLE);
					spQuilometragem.setVisibility(View.VISIBLE);
					spBandeira.setVisibility(View.VISIBLE);
					tvBandeira.setVisibility(View.VISIBLE);
					tvQuilometragem.setVisibility(View.VISIBLE);
					layout.setVisibility(View.VISIBLE);
					finaisPlaca[1] = finaisPlaca[2] = cbFinalPlaca12.isChecked();
					finaisPlaca[3] = finaisPlaca[4] = cbFinalPlaca34
							.isChecked();
					finaisPlaca[5] = finaisPlaca[6] = cbFinalPlaca56
							.isChecked();
					finaisPlaca[7] = finaisPlaca[8] = cbFinalPlaca78
							.isChecked();
					finaisPlaca[9] = finaisPlaca[0] = cbFinalPlaca90
							.isChecked();
				}
				// The Filtro's plate list is emptied here; only Filtrar fills it again from
				// finaisPlaca.
				arrayFinaisPlacas = new ArrayList<>();
				buscarVeiculos.setFinalPlacas(arrayFinaisPlacas);
				// Runs after the visibility changes above, because several loaders and listeners
				// act only on spinners that are currently visible.
				chamadaLoadSpinners();
				// The item text "Novo" maps to 'N'; any other text maps to 'U'.
				if (adapterNovoUsado.getItem(position).toString().equals("Novo")) {
					buscarVeiculos.setNovoUsado('N');
				} else {
					buscarVeiculos.setNovoUsado('U');
					// With the stored mileage position "0", the blank entry, the mileage is set to
					// 1000000, the same bound that entry carries in loadSpinnerQulimetragem.
					if (PreferenceHelper.getPosicaoQuilometragemVeiculo(consultaEstoqueActivity)
							.equals("0")) {
						buscarVeiculos.setQuilometragem(1000000);
					}
				}
				// Stored as text; loadSpinnerNovoUsado parses it back with Integer.valueOf on the
				// next load.
				PreferenceHelper.setPosicaoVeiculoNovoUsado(consultaEstoqueActivity,
						String.valueOf(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Rebuilds every dependent filter in a fixed order. The first exception stops the remaining
	 * loaders and goes to ErrorHandler. The casts need each getter to return an ArrayList, and a
	 * failing cast ends up in the same catch.
	 */
	private void chamadaLoadSpinners() {
		try {
			loadSpinnerAnoModeloMin();
			loadSpinnerAnoModeloMax();
			loadSpinnerPreco();
			loadSpinnerQulimetragem();
			loadCheckBoxFiliais((ArrayList<Filial>) respostaLogin.getFiliais());
			loadSpinnerBandeira((ArrayList<Bandeira>) carregarCamposConsulta
					.getBandeiras());
			loadSpinnerFamiliaVeiculo((ArrayList<FamiliaVeiculo>) carregarCamposConsulta
					.getFamiliasVeiculos());
			loadSpinnerOrdenacaoNovo((ArrayList<Ordenacao>) carregarCamposConsulta
					.getOrdenacoesNovo());
			loadSpinnerOrdenacaoUsado((ArrayList<Ordenacao>) carregarCamposConsulta
					.getOrdenacoesUsado());
			loadSpinnerCombustivelNovo((ArrayList<Combustivel>) carregarCamposConsulta
					.getCombustiveisNovo());
			loadSpinnerCombustivelUsado((ArrayList<Combustivel>) carregarCamposConsulta
					.getCombustiveisUsado());
			loadCheckBoxSituacoes((ArrayList<Situacao>) carregarCamposConsulta.getSituacoes());
			loadCheckBoxDisponibilidades((ArrayList<Disponibilidade>) carregarCamposConsulta
					.getDisponibilidades());
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Instancia o spAnoModeloMin e popula em ordem decrescente do ano seguinte
	 * ao atual até 14 anos para trás
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerAnoModeloMin() throws Exception {
		// Both year spinners use the same range. With current year Y, the loop adds Y+1 down to
		// Y-14, 16 items in descending order.
		Integer anoAtual = Calendar.getInstance().get(Calendar.YEAR);
		final ArrayAdapter<Integer> adapterAnoModeloMin;
		adapterAnoModeloMin = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item);
		for (int i = anoAtual + 1; i > (anoAtual - 15); i--) {
			adapterAnoModeloMin.add(i);
		}
		adapterAnoModeloMin
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAnoModeloMin.setAdapter(adapterAnoModeloMin);

		// On a fresh load, minimum year Y-14 is both written to the Filtro and selected at index
		// 15, the last item. Other loads leave the Filtro's minimum as it was.
		if (cargaInicialFiltros) {
			buscarVeiculos.setAnoModeloMin(anoAtual - 14);
			spAnoModeloMin.setSelection(15); // Posição no spinner
			cargaInicialFiltros = false;
		}

		// Rejects a minimum above the current maximum, shows a message and moves the selection
		// back to the Filtro's current minimum. If no item matches that value, the loop ends on
		// the last index.
		spAnoModeloMin
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						if (adapterAnoModeloMin.getItem(position) > buscarVeiculos
								.getAnoModeloMax()) {
							showMessage("Ano Modelo Mínimo não pode ser maior do que Ano Modelo Máximo");
							// Volta para o ano mínimo já selecionado
							int indexAnoModeloMinBuscado = 0;
							for (int i = 0; i < adapterAnoModeloMin.getCount(); i++) {
								indexAnoModeloMinBuscado = i;
								if (adapterAnoModeloMin.getItem(i).intValue() == buscarVeiculos
										.getAnoModeloMin().intValue()) {
									break;
								}
							}
							spAnoModeloMin.setSelection(indexAnoModeloMinBuscado);
						} else {
							// Accepted years are stored as ints parsed from the item's text.
							buscarVeiculos.setAnoModeloMin(Integer
									.parseInt(adapterAnoModeloMin.getItem(
											position).toString()));
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	/**
	 * Instancia o spAnoModeloMax e popula em ordem decrescente do ano seguinte
	 * ao atual até 14 anos para trás
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerAnoModeloMax() throws Exception {
		// Same 16-year descending list as the minimum spinner, from Y+1 down to Y-14.
		Integer anoAtual = Calendar.getInstance().get(Calendar.YEAR);
		final ArrayAdapter<Integer> adapterAnoModeloMax;
		adapterAnoModeloMax = new ArrayAdapter<Integer>(this,
				android.R.layout.simple_spinner_item);
		for (int i = anoAtual + 1; i > (anoAtual - 15); i--) {
			adapterAnoModeloMax.add(i);
		}
		adapterAnoModeloMax
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAnoModeloMax.setAdapter(adapterAnoModeloMax);

		spAnoModeloMax
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Rejects a maximum below the Filtro's minimum. As with the minimum
						// spinner, the selection goes back to the Filtro's current maximum, or to
						// the last index if nothing matches.
						if (adapterAnoModeloMax.getItem(position) < buscarVeiculos
								.getAnoModeloMin()) {
							showMessage("Ano Modelo Máximo não pode ser menor do que Ano Modelo Mínimo");
							// Volta para o ano máximo já selecionado
							int indexAnoModeloMaxBuscado = 0;
							for (int i = 0; i < adapterAnoModeloMax.getCount(); i++) {
								indexAnoModeloMaxBuscado = i;
								if (adapterAnoModeloMax.getItem(i).intValue() == buscarVeiculos
										.getAnoModeloMax().intValue()) {
									break;
								}
							}
							spAnoModeloMax.setSelection(indexAnoModeloMaxBuscado);
						} else {
							buscarVeiculos.setAnoModeloMax(Integer
									.parseInt(adapterAnoModeloMax.getItem(
											position).toString()));
						}
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}

				});
		// Every call of this loader writes item 0, year Y+1, as the Filtro's maximum before the
		// user picks anything.
		buscarVeiculos
				.setAnoModeloMax((Integer.parseInt(adapterAnoModeloMax.getItem(
						0).toString())));
	}

	/**
	 * Instancia o spPreco e popula
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerPreco() throws Exception {
		// Fixed price bands; the labels are in thousands and the bounds in units. The blank first
		// entry spans 0 to Integer.MAX_VALUE.
		precos = new ArrayList<>();
		IntervaloPreco preco = new IntervaloPreco(" ", 0, Integer.MAX_VALUE);
		precos.add(preco);
		preco = new IntervaloPreco("Menor do que 25", 0, 25000);
		precos.add(preco);
		preco = new IntervaloPreco("25 a 30", 25000, 30000);
		precos.add(preco);
		preco = new IntervaloPreco("30 a 40", 30000, 40000);
		precos.add(preco);
		preco = new IntervaloPreco("40 a 60", 40000, 60000);
		precos.add(preco);
		preco = new IntervaloPreco("60 a 80", 60000, 80000);
		precos.add(preco);
		preco = new IntervaloPreco("Maior que 80", 80000, Integer.MAX_VALUE);
		precos.add(preco);
		ArrayAdapter<IntervaloPreco> spPrecoAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item);
		spPrecoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < precos.size(); i++) {
			spPrecoAdapter.add(precos.get(i));
		}
		spPreco.setAdapter(spPrecoAdapter);

		// Seleção correta da posição do Spinner ao reabrir a consulta de estoque
		int positionPreference = Integer.valueOf(PreferenceHelper
				.getPosicaoPrecoVeiculo(this));
		// Restores the stored band; the Filtro only receives its bounds when the listener reports
		// the selection.
		spPreco.setSelection(positionPreference);

		spPreco.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The band's bounds go straight into the Filtro; for example, position 3 sets a
				// minimum of 30000 and a maximum of 40000.
				buscarVeiculos.setPrecoMin(precos.get(position)
						.getMinimoIntervalo());
				buscarVeiculos.setPrecoMax(precos.get(position)
						.getMaximoIntervalo());
				PreferenceHelper.setPosicaoPrecoVeiculo(consultaEstoqueActivity,
						String.valueOf(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Fixed upper mileage limits. The blank first entry carries 1000000, and the others go from
	 * 10000 up to 60000.
	 */
	private void loadSpinnerQulimetragem() throws Exception {
		quilometragens = new ArrayList<>();
		IntervaloQuilometragem quilometragem = new IntervaloQuilometragem(" ",
				1000000);
		quilometragens.add(quilometragem);
		quilometragem = new IntervaloQuilometragem("Até 10 mil", 10000);
		quilometragens.add(quilometragem);
		quilometragem = new IntervaloQuilometragem("Até 20 mil", 20000);
		quilometragens.add(quilometragem);
		quilometragem = new IntervaloQuilometragem("Até 30 mil", 30000);
		quilometragens.add(quilometragem);
		quilometragem = new IntervaloQuilometragem("Até 40 mil", 40000);
		quilometragens.add(quilometragem);
		quilometragem = new IntervaloQuilometragem("Até 60 mil", 60000);
		quilometragens.add(quilometragem);
		ArrayAdapter<IntervaloQuilometragem> spQuilimetragemAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		spQuilimetragemAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < quilometragens.size(); i++) {
			spQuilimetragemAdapter.add(quilometragens.get(i));
		}
		spQuilometragem.setAdapter(spQuilimetragemAdapter);

		// The stored position is restored only while the spinner is visible, which is the case
		// only in used mode.
		if (spQuilometragem.getVisibility() == View.VISIBLE) {
			// Seleção correta da posição do Spinner ao reabrir a consulta de estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoQuilometragemVeiculo(this));
			spQuilometragem.setSelection(positionPreference);
		}

		spQuilometragem.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignored while hidden, so a new-car search keeps whatever mileage the Filtro
				// already holds.
				if (spQuilometragem.getVisibility() == View.VISIBLE) {
					buscarVeiculos.setQuilometragem(quilometragens
							.get(position).getFimIntervalo());
					PreferenceHelper.setPosicaoQuilometragemVeiculo(
                            consultaEstoqueActivity, String.valueOf(position));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Instancia o spBandeira
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerBandeira(final ArrayList<Bandeira> bandeiras)
			throws Exception {
		// Entries come from the downloaded bandeiras in server order; the spinner shows each
		// item's toString.
		ArrayAdapter<Bandeira> spBandeiraAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 0; i < bandeiras.size(); i++) {
			spBandeiraAdapter.add(bandeiras.get(i));
		}
		spBandeiraAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spBandeira.setAdapter(spBandeiraAdapter);

		if (spBandeira.getVisibility() == View.VISIBLE) {
			// Seleção correta da posição do Spinner ao reabrir a consulta de estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoBandeiraVeiculo(this));
			spBandeira.setSelection(positionPreference);
		}

		spBandeira
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Only the visible spinner sets the brand code. When hidden, the brand is
						// reset to the empty string, so new-car searches carry no brand.
						if (spBandeira.getVisibility() == View.VISIBLE) {
							buscarVeiculos.setMarca(bandeiras.get(position)
									.getCodigoBandeira());
							PreferenceHelper.setPosicaoBandeiraVeiculo(
									consultaEstoqueActivity,
									String.valueOf(position));
						} else
							buscarVeiculos.setMarca("");
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Instancia o spFamiliaVeiculo
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerFamiliaVeiculo(
			final ArrayList<FamiliaVeiculo> familiasVeiculos) throws Exception {
		// Family choices apply to both new and used cars, so no visibility check guards the
		// restore or the listener.
		ArrayAdapter<FamiliaVeiculo> spFamiliaVeiculoAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < familiasVeiculos.size(); i++) {
			spFamiliaVeiculoAdapter.add(familiasVeiculos.get(i));
		}
		spFamiliaVeiculoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spFamiliaVeiculo.setAdapter(spFamiliaVeiculoAdapter);

		// Seleção correta da posição do Spinner ao reabrir a consulta de estoque
		int positionPreference = Integer.valueOf(PreferenceHelper
				.getPosicaoFamiliaVeiculo(this));
		spFamiliaVeiculo.setSelection(positionPreference);

		spFamiliaVeiculo
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Código não numérico deixa a família sem filtro
						Integer familia;
						try {
							familia = Integer.valueOf(familiasVeiculos.get(position).getCodigoFamiliaVeiculo());
						} catch (NumberFormatException e) {
							familia = null;
						}
						buscarVeiculos.setFamilia(familia);
						PreferenceHelper.setPosicaoFamiliaVeiculo(
								consultaEstoqueActivity,
								String.valueOf(position));
					}

					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Instancia o spOrdenacaoNovo
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerOrdenacaoNovo(
			final ArrayList<Ordenacao> ordenacoesNovo) throws Exception {
		// Both ordering spinners write the same Filtro field, so each one acts only while it is
		// the visible one.
		ArrayAdapter<Ordenacao> spOrdenacaoNovoAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < ordenacoesNovo.size(); i++) {
			spOrdenacaoNovoAdapter.add(ordenacoesNovo.get(i));
		}
		spOrdenacaoNovoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOrdenacaoNovo.setAdapter(spOrdenacaoNovoAdapter);

		if (spOrdenacaoNovo.getVisibility() == View.VISIBLE) {
			// Seleção correta da posição do Spinner ao reabrir a consulta de
			// estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoOrdenacaoVeiculoNovo(this));
			spOrdenacaoNovo.setSelection(positionPreference);
		}

		spOrdenacaoNovo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (spOrdenacaoNovo.getVisibility() == View.VISIBLE) {
					try {
						// Before the first successful search a selection only sets the ordering
						// and stores its position. Afterwards it also restarts paging at 1 and
						// searches again.
						buscarVeiculos.setOrdenacao(ordenacoesNovo.get(position).getCodigoOrdenacao());
						if (!primeiraChamada) {
							lastBusca.setOrdenacao(ordenacoesNovo.get(position).getCodigoOrdenacao());
							viewModel.pagina = 1;
							// Unlike the used-car spinner, this search sends buscarVeiculos, and
							// its fourth argument is always false.
							viewModel.carregarBusca(wrapRequest, buscarVeiculos, false, false, e -> errorList(e), pagination -> sucessoLista(pagination));
						}
					} catch (Exception e) {
						ErrorHandler.handle(fragManager, e);
					}
					// Saved even when the search above fails, because the catch only reports the
					// error.
					PreferenceHelper.setPosicaoOrdenacaoVeiculoNovo(
							consultaEstoqueActivity, String.valueOf(position));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Instancia o spOrdenacaoUsado
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerOrdenacaoUsado(
			final ArrayList<Ordenacao> ordenacoesUsado) throws Exception {
		// Entries are the used-car orderings; the restore and the listener are skipped while
		// new-car mode hides this spinner.
		ArrayAdapter<Ordenacao> spOrdenacaoUsadoAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < ordenacoesUsado.size(); i++) {
			spOrdenacaoUsadoAdapter.add(ordenacoesUsado.get(i));
		}
		spOrdenacaoUsadoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spOrdenacaoUsado.setAdapter(spOrdenacaoUsadoAdapter);

		if (spOrdenacaoUsado.getVisibility() == View.VISIBLE) {
			// Seleção correta da posição do Spinner ao reabrir a consulta de
			// estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoOrdenacaoVeiculoUsado(this));
			spOrdenacaoUsado.setSelection(positionPreference);
		}

		spOrdenacaoUsado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (spOrdenacaoUsado.getVisibility() == View.VISIBLE) {
					try {
						// The ordering is written to buscarVeiculos even before the first search has
						// succeeded.
						buscarVeiculos.setOrdenacao(ordenacoesUsado.get(position).getCodigoOrdenacao());
						if (!primeiraChamada) {
							lastBusca.setOrdenacao(ordenacoesUsado.get(position).getCodigoOrdenacao());
							viewModel.pagina = 1;
							viewModel.carregarBusca(wrapRequest, lastBusca, false, getPaginas() == 0, e -> errorList(e), pagination -> sucessoLista(pagination));

						}
					} catch (Exception e) {
						ErrorHandler.handle(fragManager, e);
					}
					PreferenceHelper.setPosicaoOrdenacaoVeiculoUsado(
							consultaEstoqueActivity, String.valueOf(position));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Instancia o spCombustivelNovo
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerCombustivelNovo(
			final ArrayList<Combustivel> combustiveisNovo) throws Exception {
		// Both fuel spinners call setCombustivel, so the visibility checks keep the hidden one
		// from overwriting the visible one's choice.
		ArrayAdapter<Combustivel> spCombustivelNovoAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < combustiveisNovo.size(); i++) {
			spCombustivelNovoAdapter.add(combustiveisNovo.get(i));
		}
		spCombustivelNovoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCombustivelNovo.setAdapter(spCombustivelNovoAdapter);

		if (spCombustivelNovo.getVisibility() == View.VISIBLE) {
			// Seleção correta da posição do Spinner ao reabrir a consulta de
			// estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoCombustivelVeiculoNovo(this));
			spCombustivelNovo.setSelection(positionPreference);
		}

		spCombustivelNovo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stores the selected fuel code and its position for the next load.
				if (spCombustivelNovo.getVisibility() == View.VISIBLE) {
					buscarVeiculos.setCombustivel(combustiveisNovo
							.get(position).getCodigoCombustivel());
					PreferenceHelper.setPosicaoCombustivelVeiculoNovo(
                            consultaEstoqueActivity, String.valueOf(position));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Instancia o spCombustivelUsado
	 * 
	 * @throws Exception
	 */
	private void loadSpinnerCombustivelUsado(
			final ArrayList<Combustivel> combustiveisUsado) throws Exception {
		// Same pattern as the new-car fuel spinner, using the used-car fuel list.
		ArrayAdapter<Combustivel> spCombustivelUsadoAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item);
		for (int i = 0; i < combustiveisUsado.size(); i++) {
			spCombustivelUsadoAdapter.add(combustiveisUsado.get(i));
		}
		spCombustivelUsadoAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spCombustivelUsado.setAdapter(spCombustivelUsadoAdapter);

		if (spCombustivelUsado.getVisibility() == View.VISIBLE) {
            // Seleção correta da posição do Spinner ao reabrir a consulta de
			// estoque
			int positionPreference = Integer.valueOf(PreferenceHelper
					.getPosicaoCombustivelVeiculoUsado(this));
            spCombustivelUsado.setSelection(positionPreference);
		}

		spCombustivelUsado.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (spCombustivelUsado.getVisibility() == View.VISIBLE) {
					buscarVeiculos.setCombustivel(combustiveisUsado.get(
							position).getCodigoCombustivel());
					PreferenceHelper.setPosicaoCombustivelVeiculoUsado(
                            consultaEstoqueActivity, String.valueOf(position));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Cria as CheckBox das filiais e aplica todas as filiais marcadas ao
	 * buscarVeiculos
	 */
	private void loadCheckBoxFiliais(ArrayList<Filial> filiais) {
		// This method runs on every chamadaLoadSpinners call, so the old boxes are removed first
		// to avoid duplicates.
		LinearLayout layout = (LinearLayout) findViewById(R.id.llFiltroFiliais);
		layout.removeAllViews();
		// Adiciona a opção "Todas" que marca e desmarca as opções disponíveis
		final CheckBox cbTodas = new CheckBox(context);
		cbTodas.setText(TODAS_AS_FILIAIS);
		cbTodas.setTextColor(Color.BLACK);
		// "TODAS" gets id 0 and branch i gets id i + 1; the listeners subtract 1 from the id to
		// index filiais.
		cbTodas.setId(0);
		layout.addView(cbTodas);
		// The preference holds branch names joined by commas; the split also strips spaces around
		// each comma.
		final List<String> listFiliais = Arrays.asList(PreferenceHelper
				.getFiliaisMarcadas(this).split("\\s*,\\s*"));
		final ArrayList<String> arrayFiliais = new ArrayList<>();
		final ArrayList<CheckBox> cbFiliais = new ArrayList<>();
		// Both flags start cleared on each rebuild, so no cascade state carries over from the
		// previous set of boxes.
		origemTodos = false;
		origemIndividual = false;
		for (int i = 0; i < filiais.size(); i++) {
			final CheckBox cb = new CheckBox(context);
			cb.setText(filiais.get(i).getNomeFilial());
			cb.setTextColor(Color.BLACK);
			cb.setId(i + 1);
			// Garante que a filial atual tenha sua CheckBox selecionada ao
			// abrir a consulta de estoque
			if (filiais.get(i).getCodigoFilial()
					.equals(LinxDMSMobile.getFilial().getCodigoFilial())) {
				// The current branch is matched by code and is checked whatever the preference
				// holds; other branches are matched by name.
				cb.setChecked(true);
				// Armazena a filial atual selecionada automaticamente
				arrayFiliais.add(filiais.get(i).getCodigoFilial());
			} else {
				// Marca todas filiais selecionadas conforme armazenado no
				// PreferenceHelper e armazena em arrayFiliais
				if (!listFiliais.isEmpty()) {
					for (String filial : listFiliais) {
						if (filial.equals(filiais.get(i).getNomeFilial())) {
							cb.setChecked(true);
							arrayFiliais.add(filiais.get(i).getCodigoFilial());
						}
					}
				}
			}
			// Attached after the initial setChecked calls, so building the list doesn't write
			// preferences or add codes to arrayFiliais a second time.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (buttonView.isChecked()) {
						// The code is appended to arrayFiliais and the trimmed name is appended to
						// the preference; unchecking removes both.
						arrayFiliais.add(filiais.get(cb.getId() - 1)
								.getCodigoFilial());
						armazenaFilialMarcadaSharedPreferences(filiais.get(
								cb.getId() - 1).getNomeFilial().trim());
					} else {
						arrayFiliais.remove(filiais.get(cb.getId() - 1)
								.getCodigoFilial());
						// Quando o usuário desmarca alguma opção e a opção
						// "Todas" estiver marcada, então ela será desmarcada.
						if (!origemTodos && cbTodas.isChecked()) {
							// The flag tells the "TODAS" listener, which runs on the next line, to
							// leave the other branches as they are.
							origemIndividual = true;
							cbTodas.setChecked(false);
						}
						removeFilialMarcadaSharedPreferences(filiais.get(
								cb.getId() - 1).getNomeFilial().trim());

					}
					// An empty list is not applied, so unchecking the last branch leaves the
					// Filtro with the branches it already had.
					if (arrayFiliais.size() > 0) {
						try {
							buscarVeiculos.getFiliais().clear();
							for (String codigoFilial : arrayFiliais) {
								FiliaisEmpresaRevenda.createByFiliais(codigoFilial,
										buscarVeiculos);
							}
						} catch (IllegalArgumentException e) {
							ErrorHandler.handle(fragManager, e);
						}
					}
				}
			});
			cbFiliais.add(cb);
			layout.addView(cb);
		}
		// Marca ou desmarca todas as opções
		cbTodas.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// While origemTodos is set, each branch box's uncheck doesn't try to uncheck "TODAS".
			// If origemIndividual is set, the change came from a single box and the cascade is
			// skipped. Both flags are cleared at the end.
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				origemTodos = true;
				if (origemIndividual == false) {
					if (buttonView.isChecked()) {
						for (CheckBox cb : cbFiliais) {
							cb.setChecked(true);
						}
					} else {
						for (CheckBox cb : cbFiliais) {
							cb.setChecked(false);
						}
					}
				}
				origemIndividual = false;
				origemTodos = false;
			}
		});
		// Applies the initially checked branches to the Filtro, so a search works before any box
		// is touched.
		try {
			buscarVeiculos.getFiliais().clear();
			for (String codigoFilial : arrayFiliais) {
				FiliaisEmpresaRevenda.createByFiliais(codigoFilial, buscarVeiculos);
			}
		} catch (IllegalArgumentException e) {
			ErrorHandler.handle(fragManager, e);
		}

	}

	/**
	 * Appends a value to the comma-separated preference. An empty preference gets the bare value,
	 * so "" plus "A" gives "A", and "A" plus "B" gives "A,B".
	 */
	private void armazenaFilialMarcadaSharedPreferences(String valor) {
		if (PreferenceHelper.getFiliaisMarcadas(consultaEstoqueActivity)
				.isEmpty()) {
			filiaisMarcadas = PreferenceHelper
					.getFiliaisMarcadas(consultaEstoqueActivity);
		} else {
			filiaisMarcadas = PreferenceHelper
					.getFiliaisMarcadas(consultaEstoqueActivity) + ",";
		}
		PreferenceHelper.setFiliaisMarcadas(consultaEstoqueActivity,
				filiaisMarcadas + valor);
	}

	/**
	 * Drops every occurrence of the value from the stored branch list and saves the rest.
	 */
	private void removeFilialMarcadaSharedPreferences(String valor) {
		filiaisMarcadas = (PreferenceHelper
				.getFiliaisMarcadas(consultaEstoqueActivity));
		filiaisMarcadas = removeValorLista(filiaisMarcadas, valor);
		PreferenceHelper.setFiliaisMarcadas(consultaEstoqueActivity,
				filiaisMarcadas);
	}

	/**
	 * Cria as CheckBox das situações e aplica todas as situações marcadas ao
	 * buscarVeiculos
	 */
	private void loadCheckBoxSituacoes(final ArrayList<Situacao> situacoes) {
		// Boxes are recreated on each rebuild. Their ids equal their indexes in situacoes, and the
		// boxes are checked from the stored descriptions.
		LinearLayout layout = (LinearLayout) findViewById(R.id.llSituacao);
		layout.removeAllViews();
		final List<String> listSituacoes = Arrays.asList(PreferenceHelper
				.getSituacoesVeiculoMarcadas(this).split("\\s*,\\s*"));
		final ArrayList<String> arraySituacoes = new ArrayList<>();
		for (int i = 0; i < situacoes.size(); i++) {
			final CheckBox cb = new CheckBox(context);
			cb.setText(situacoes.get(i).getDescricaoSituacao());
			cb.setTextColor(Color.BLACK);
			cb.setId(i);
			if (!listSituacoes.isEmpty()) {
				for (String situacao : listSituacoes) {
					if (situacao.equals(situacoes.get(i)
							.getDescricaoSituacao())) {
						cb.setChecked(true);
						arraySituacoes.add(situacoes.get(i).getCodigoSituacao());
					}
				}
			}
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (buttonView.isChecked()) {
						arraySituacoes.add(situacoes.get(cb.getId())
								.getCodigoSituacao());
						armazenaSituacaoMarcadaSharedPreferences(situacoes.get(cb.getId())
								.getDescricaoSituacao().trim());
					} else {
						arraySituacoes.remove(situacoes.get(cb.getId())
								.getCodigoSituacao());
						removeSituacaoMarcadaSharedPreferences(situacoes.get(cb.getId())
								.getDescricaoSituacao().trim());
					}
					if (arraySituacoes.size() > 0) {
						try {
                            buscarVeiculos.setSituacoes(arraySituacoes);
						} catch (IllegalArgumentException e) {
							ErrorHandler.handle(fragManager, e);
						}
					}
				}
			});
			layout.addView(cb);
		}
		try {
			buscarVeiculos.setSituacoes(arraySituacoes);
		} catch (IllegalArgumentException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Splits on commas with optional surrounding spaces, removes every item equal to valor, and
	 * joins with bare commas. For example, "A, B,A" without "A" becomes "B".
	 */
	private String removeValorLista(String lista, String valor) {
		ArrayList<String> itens = new ArrayList<>(Arrays.asList(lista.split("\\s*,\\s*")));
		itens.removeAll(Arrays.asList(valor));
		return TextUtils.join(",", itens);
	}

	/**
	 * Same append rule as for branches, applied to the situation-description preference.
	 */
	private void armazenaSituacaoMarcadaSharedPreferences(String valor) {
		if (PreferenceHelper.getSituacoesVeiculoMarcadas(consultaEstoqueActivity)
				.isEmpty()) {
			situacoesMarcadas = PreferenceHelper
					.getSituacoesVeiculoMarcadas(consultaEstoqueActivity);
		} else {
			situacoesMarcadas = PreferenceHelper
					.getSituacoesVeiculoMarcadas(consultaEstoqueActivity) + ",";
		}
		PreferenceHelper.setSituacoesVeiculoMarcadas(consultaEstoqueActivity,
                situacoesMarcadas + valor);
	}

	/**
	 * Removes the description from the situation preference through removeValorLista.
	 */
	private void removeSituacaoMarcadaSharedPreferences(String valor) {
		situacoesMarcadas = (PreferenceHelper
				.getSituacoesVeiculoMarcadas(consultaEstoqueActivity));
		situacoesMarcadas = removeValorLista(situacoesMarcadas, valor);
		PreferenceHelper.setSituacoesVeiculoMarcadas(consultaEstoqueActivity,
                situacoesMarcadas);
	}

	/**
	 * Cria as CheckBox das disponibilidades e aplica todas as
	 * disponibilidades marcadas ao buscarVeiculos
	 */
	private void loadCheckBoxDisponibilidades(final ArrayList<Disponibilidade> disponibilidades) {
		// Each row is a small coloured square next to a checkbox whose id is its index in
		// disponibilidades.
		LinearLayout layout = (LinearLayout) findViewById(R.id.llDisponibilidades);
		layout.removeAllViews();
		final ArrayList<String> arrayDisponibilidades = new ArrayList<>();
		final List<String> listDisponibilidades = Arrays.asList(PreferenceHelper
				.getDisponibilidadesMarcadas(this).split("\\s*,\\s*"));
		for (int i = 0; i < disponibilidades.size(); i++) {
			LinearLayout layoutHorizontal = new LinearLayout(context);
			layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);

			final CheckBox cbDisponibilidade = new CheckBox(context);
			cbDisponibilidade.setTextColor(Color.BLACK);
			FrameLayout frameLayout = new FrameLayout(context);
			// The square is 16 by 16 pixels with 8 pixels of left margin, centred vertically
			// beside the checkbox.
			LinearLayout.LayoutParams frameLayoutParameters = new LinearLayout.LayoutParams(
					16, 16);
			frameLayoutParameters.setMargins(8, 0, 2, 0);
			frameLayoutParameters.gravity = Gravity.CENTER_VERTICAL;
			frameLayout.setLayoutParams(frameLayoutParameters);
			layoutHorizontal.addView(frameLayout);
			layoutHorizontal.addView(cbDisponibilidade);
			final Disponibilidade disponibilidade = disponibilidades.get(i);
			cbDisponibilidade.setId(i);
			cbDisponibilidade.setText(disponibilidade
					.getDescricaoDisponibilidade() + " ");
			if (!listDisponibilidades.isEmpty()) {
				for (String list : listDisponibilidades) {
					if (list.equals(disponibilidade
							.getDescricaoDisponibilidade())) {
						cbDisponibilidade.setChecked(true);
						arrayDisponibilidades.add(disponibilidades.get(i)
								.getCodigoDisponibilidade());
					}
				}
			}
			// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
			// IllegalArgumentException for strings it can't parse.
			frameLayout.setBackgroundColor(Color.parseColor(disponibilidade
					.getCorDisponibilidade()));
			cbDisponibilidade
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (buttonView.isChecked()) {
								arrayDisponibilidades
										.add(disponibilidades.get(
												cbDisponibilidade.getId())
												.getCodigoDisponibilidade());
								cbDisponibilidade.getId();
								armazenaDisponibilidadeMarcadaSharedPreferences(disponibilidades
												.get(cbDisponibilidade.getId())
												.getDescricaoDisponibilidade()
												.trim());
							} else {
								arrayDisponibilidades
										.remove(disponibilidades.get(
												cbDisponibilidade.getId())
												.getCodigoDisponibilidade());
								removeDisponibilidadeMarcadaSharedPreferences(disponibilidades
												.get(cbDisponibilidade.getId())
												.getDescricaoDisponibilidade()
												.trim());
							}
							// As with branches and situations, an empty list is not applied, so
							// the Filtro keeps its previous availabilities.
							if (arrayDisponibilidades.size() > 0) {
								try {
									FiltroDisponibilidades.fill(arrayDisponibilidades, buscarVeiculos);
								} catch (IllegalArgumentException e) {
									ErrorHandler.handle(fragManager,e);
								}
							}
						}
					});
			layout.addView(layoutHorizontal);
		}
		// Applies the initially checked availabilities so the first search already carries them.
		try {
			FiltroDisponibilidades.fill(arrayDisponibilidades, buscarVeiculos);
		} catch (IllegalArgumentException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Same append rule as the other preference helpers, applied to availability descriptions.
	 */
	private void armazenaDisponibilidadeMarcadaSharedPreferences(String valor) {
		if (PreferenceHelper.getDisponibilidadesMarcadas(consultaEstoqueActivity)
				.isEmpty()) {
			disponibilidadesMarcadas = PreferenceHelper
					.getDisponibilidadesMarcadas(consultaEstoqueActivity);
		} else {
			disponibilidadesMarcadas = PreferenceHelper
					.getDisponibilidadesMarcadas(consultaEstoqueActivity) + ",";
		}
		PreferenceHelper.setDisponibilidadesMarcadas(consultaEstoqueActivity,
				disponibilidadesMarcadas + valor);
	}

	/**
	 * Removes the description from the availability preference through removeValorLista.
	 */
	private void removeDisponibilidadeMarcadaSharedPreferences(String valor) {
		disponibilidadesMarcadas = (PreferenceHelper
				.getDisponibilidadesMarcadas(consultaEstoqueActivity));
		disponibilidadesMarcadas = removeValorLista(disponibilidadesMarcadas, valor);
		PreferenceHelper.setDisponibilidadesMarcadas(consultaEstoqueActivity,
				disponibilidadesMarcadas);
	}

	/**
	 * Does not call super. It starts the dashboard with FLAG_ACTIVITY_CLEAR_TOP, which removes the
	 * activities above an existing dashboard instance in the task, this one included.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, DashboardActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Only an OK result from the detail request is handled. Either the whole search is repeated,
	 * or the single returned vehicle replaces the grid item.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if ((requestCode == DETALHAMENTO_ITEM_REQUEST) && (resultCode == RESULT_OK)) {
			// When the detail screen has set the refresh flag, the search restarts at page 1 with
			// lastBusca and the flag is cleared. It is cleared only when carregarBusca doesn't
			// throw.
			if (PreferenceHelper.isAtualizarBusca(this)) {
				try {
                    viewModel.pagina = 1;
                    viewModel.carregarBusca(wrapRequest, lastBusca, false, false, e -> errorList(e), pagination -> sucessoLista(pagination));
					PreferenceHelper.setAtualizarBusca(this, false);
				} catch (Exception e) {
					ErrorHandler.handle(fragManager, e);
				}
			} else {
                // Otherwise the edited copy comes back under "veiculoDetalhado" and replaces the
                // item at posicaoVeiculo.
                Estoque veiculo = (Estoque) data.getParcelableExtra("veiculoDetalhado");
                viewModel.changeVeiculoByDetalhes(posicaoVeiculo, veiculo);
			}
			gridAdapter.notifyDataSetChanged();
			// Refreshes the notifications item, since the detail screen may have changed
			// notifications.
			onPrepareOptionsMenu(menu);
		}
	}

	// ---------------------------------------------------
	// Métodos da interface OnPostTaskListener
	// ---------------------------------------------------
	@Override
	public void onTaskFinished(String resposta, Object param,
			Service.Operation operation, boolean processarResposta) {
		// Both task references are cleared first, so a finished task is never handed to a new
		// instance. Nothing happens when processarResposta is false.
		carregarFiltrosTask = null;
		buscarVeiculosTask = null;
		JSONObject respostaJson = null;
		if (processarResposta) {
			if (resposta == null) {
				ErrorHandler.handle(fragManager, new Exception(
						"Sem resposta do servidor."));
			} else {
				try {
					respostaJson = new JSONObject(resposta);
					Resposta resp = new Resposta(
							respostaJson.getJSONObject("Resposta"));

					// An error code of 0 means success. Any other code is raised as a
					// ServiceException built from the Resposta.
					if (resp.getErro() == 0) {
						switch (operation) {
						case CARREGAR_FILTROS_CONSULTA_ESTOQUE:
							// Only filter loading is handled. The whole response JSON, not just
							// its "Resposta" part, is cached and parsed.
							processaDadoRecebidoFiltros(new JSONObject(resposta));
							break;
						}
					} else {
						ErrorHandler.handle(fragManager, new ServiceException(
								resp));
					}
				} catch (JSONException je) {
					ErrorHandler.handle(fragManager, je);
				} catch (Exception e) {
					// Captura a exceção de processa RespostaFiltros
					ErrorHandler.handle(fragManager, e);
				}
			}
		}
	}



	private int getPaginas() {
		CheckBox todos = findViewById(R.id.mostrar_todos);
        if (todos.isChecked()) {
			return 0;
		} else {
			return viewModel.pagina;
		}
	}

	/**
	 * Success callback for every carregarBusca call. The first success lets the ordering spinners
	 * search on their own.
	 */
	private Unit sucessoLista(WrapPagination<Estoque> veiculos) {
		primeiraChamada = false;
        // From here on lastBusca and buscarVeiculos are the same object, so later filter edits
        // also change what paging and used-car reordering send.
        lastBusca = buscarVeiculos;
        // The next page number comes from the response, so a later "loading" item continues from
        // there.
        viewModel.pagina = veiculos.getProximaPagina();
		loadGridVeiculos();
		// Returns null in place of the Unit value the Kotlin callback type declares.
		return null;
	}

	/**
	 * Failure callback for every carregarBusca call. It shows the message in a confirm dialog
	 * titled "Atenção!".
	 */
	private Unit errorList(Exception e) {
		// Falls back to the exception's text when it carries no message.
		DMSDialogHelper.showConfirmDialog(this, e.getMessage() != null ? e.getMessage() : e.toString(), "Atenção!");
		return null;
	}

	/**
	 * Converts the view model's current vehicle list. requireNonNull throws NullPointerException
	 * if that list is null.
	 */
	@Override
	public List<VeiculoAdapter> listVeiculoAdapter() {
		return Estoque.toVeiculosAdapter(Objects.requireNonNull(viewModel.getVeiculos()));
	}

	/**
	 * observeForever is not tied to the activity lifecycle. The tag "carregarBusca" pairs each
	 * shown progress dialog with the dismiss call when loading turns false.
	 */
	private void observerLoading() {
        viewModel.getLoading().observeForever(loading -> {
            if (loading)
                DMSDialogHelper.showProgressDialog(this, BUSCAR_VEICULOS_MSG, "", "carregarBusca");
            else DMSDialogHelper.dismissProgressDialog("carregarBusca");
        });
    }

}
