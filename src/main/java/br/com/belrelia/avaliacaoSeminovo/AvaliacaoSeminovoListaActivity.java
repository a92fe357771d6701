/*
 * Every server call is a PostTask that reports back to onTaskFinished. That method checks the
 * Resposta error code and then dispatches on the operation, so each request method only builds
 * JSON and each reply handler only reads it. onCreate reads the stored login reply and the branch,
 * loads or requests both sets of form fields, then asks for the first page. The request form and
 * the evaluation dialog refuse to open until their fields exist. The open evaluation lives in
 * avaliacaoEmAndamento and the two control maps, which dadosAvaliacao reads back both for the
 * draft and for the send.
 */
package br.com.belrelia.avaliacaoSeminovo;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import linx.lib.LinxDmsMobileApp;
import linx.lib.model.AvaliacaoSeminovoBancoLocal;
import linx.lib.model.IntervaloResultado;
import linx.lib.model.Marca;
import linx.lib.model.Resposta;
import linx.lib.model.TipoVeiculo;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.avaliacaoSeminovo.AvaliacaoSeminovo;
import linx.lib.model.avaliacaoSeminovo.CarregarAvaliacoesSeminovoResposta;
import linx.lib.model.avaliacaoSeminovo.CarregarCamposAvaliacaoSeminovoResposta;
import linx.lib.model.avaliacaoSeminovo.CarregarCamposPedidoAvaliacao;
import linx.lib.model.avaliacaoSeminovo.CarregarReparosChamada;
import linx.lib.model.avaliacaoSeminovo.CarregarReparosResposta;
import linx.lib.model.avaliacaoSeminovo.ComponenteVeiculo;
import linx.lib.model.avaliacaoSeminovo.ComponenteVeiculoEscolhido;
import linx.lib.model.avaliacaoSeminovo.ItemChecklist;
import linx.lib.model.avaliacaoSeminovo.NotaComponenteVeiculo;
import linx.lib.model.avaliacaoSeminovo.Reparo;
import linx.lib.model.consultaEstoque.Combustivel;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.BaseOnClickListener;
import linx.lib.util.ui.DialogHelper;

/**
 * Used-vehicle evaluation requests (tile 3), built from the avaliacaoSeminovo models and adapters.
 * The list comes in pages of QUANTIDADE (IntervaloResultado); the adapters' "mais resultados" row
 * loads the next one. An evaluator sees ListaAvaliacaoAdapter, a salesperson
 * ListaAvaliacaoVendedorAdapter with edit (pending requests only) and remove. Opening a request
 * loads its repairs and shows the evaluation: a grade per component and the checklist, kept as a
 * local draft (AvaliacaoSemiNovo table) until it is sent. The form fields of the request and of the
 * evaluation are cached for VALIDADE_OPERACAO days, as their models define.
 */
public class AvaliacaoSeminovoListaActivity extends Activity implements OnPostTaskListener,
		ListaAvaliacaoVendedorAdapter.OnManterPedidoAvaliacaoListener {

	/**
	 * Page size sent in every IntervaloResultado; successive pages start at records 1, 21, 41 and
	 * so on.
	 */
	public static final int QUANTIDADE = 20;
	private static final String BUSCAR_AVALIACOES_MSG = "Buscando avaliações...";
	private static final String MANTER_PEDIDO_MSG = "Salvando pedido de avaliação...";
	private static final String CARREGAR_REPAROS_MSG = "Carregando reparos...";
	private static final String ENVIAR_AVALIACAO_MSG = "Enviando avaliação...";

	private LinxDmsMobileApp ldmApp;
	private FragmentManager fragManager;
	private RespostaLogin respostaLogin;
	private ListView lvAvaliacoes;
	private MenuItem menuItem;

	private List<AvaliacaoSeminovo> avaliacoes = new ArrayList<>();
	/**
	 * First record of the last page received; the "mais resultados" click adds QUANTIDADE to it to
	 * ask for the next page.
	 */
	private int inicio = 1;
	/** Start of the page asked for; it becomes inicio only when that page arrives. */
	private int inicioPedido = 1;
	/**
	 * Taken from each list reply; it picks the adapter and hides the new-request menu item for
	 * evaluators.
	 */
	private boolean avaliador;
	private ListaAvaliacaoAdapter avaliacaoAdapter;
	private ListaAvaliacaoVendedorAdapter vendedorAdapter;

	/**
	 * Null until the cache or the server supplies them; abrirPedido will not open the form while
	 * this is null.
	 */
	private CarregarCamposPedidoAvaliacao camposPedido;
	/**
	 * Null until supplied; onDoAvaliacao will not start an evaluation while this is null.
	 */
	private CarregarCamposAvaliacaoSeminovoResposta camposAvaliacao;
	/**
	 * The request whose evaluation is open. It is set by onDoAvaliacao and read again by the reply
	 * handlers to title the dialog and to delete the request's draft.
	 */
	private AvaliacaoSeminovo avaliacaoEmAndamento;
	/** Grade spinner of each component code, in the open evaluation. */
	private Map<String, Spinner> spinnersNotas = new HashMap<>();
	/** Check box of each checklist item code, in the open evaluation. */
	private Map<String, CheckBox> checkBoxesItens = new HashMap<>();
	private AlertDialog dialogAvaliacao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();

		try {
			// The stored login reply supplies the user code used in every call and cache key; if
			// parsing fails, the error is shown and respostaLogin stays null.
			ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");
			respostaLogin = new RespostaLogin(validadeOperacao.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}

		// The theme has to be set before setContentView, or the layout inflated there would not
		// use it.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			setTheme(R.style._AppThemeSuzuki);
		}
		setContentView(R.layout.avaliacao_seminovo_lista_activity);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Avaliação de Seminovos");
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}

		lvAvaliacoes = (ListView) findViewById(R.id.lvAvaliacoesSeminovos);
		// Both adapters wrap the same avaliacoes list, so exibirAvaliacoes fills it once and
		// notifies only the adapter that is attached.
		avaliacaoAdapter = new ListaAvaliacaoAdapter(this, avaliacoes);
		vendedorAdapter = new ListaAvaliacaoVendedorAdapter(this, avaliacoes, this);
		lvAvaliacoes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The salesperson's rows answer their own clicks, so only the "mais resultados" row
				// of either adapter and the evaluator's rows arrive here.
				if (avaliacaoAdapter.isMaisResultados(position)) {
					// Asks for the page after the last one received; with inicio 21, records from
					// 41 are requested and appended.
					buscarAvaliacoes(inicio + QUANTIDADE);
				} else {
					// onDoAvaliacao uses the row position as an index into avaliacoes.
					onDoAvaliacao(position);
				}
			}
		});

		try {
			// carregarCampos may answer from the cache at once or start PostTasks whose replies
			// arrive later through onTaskFinished.
			carregarCampos();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
		// Page 1 clears the list when its reply arrives, so this also fixes which adapter the list
		// shows.
		buscarAvaliacoes(1);
	}

	/**
	 * Uses the cached fields while they are valid for this user and branch, else asks the server.
	 */
	private void carregarCampos() throws JSONException {
		// User and branch codes are the cache key, so another login or branch does not reuse these
		// fields.
		String codigoUsuario = respostaLogin.getUsuario().getCodigoUsuario();
		String codigoFilial = LinxDMSMobile.getFilial().getCodigoFilial();
		String filial = LinxDMSMobile.getFilial().toJsonObject().toString();

		// A null result means no valid record exists for this user and branch. The server is then
		// asked, and the reply comes back with guardar true so it is stored.
		ValidadeOperacao pedido = ldmApp.getDatabaseManager().getValidadeOperacaoValida(CarregarCamposPedidoAvaliacao.NOME_OPERACAO, codigoUsuario, codigoFilial);
		if (pedido != null) {
			processarCamposPedido(pedido.getDados(), false);
		} else {
			// The body here is only the branch JSON, not the Filial/CodigoUsuario wrapper that
			// novaChamada builds.
			new PostTask(this, this, filial, Service.Operation.CARREGAR_CAMPOS_PEDIDO_AVALIACAO).execute();
		}

		// The two lookups are independent, so one form can come from the cache while the other is
		// fetched.
		ValidadeOperacao avaliacao = ldmApp.getDatabaseManager().getValidadeOperacaoValida(CarregarCamposAvaliacaoSeminovoResposta.NOME_OPERACAO, codigoUsuario, codigoFilial);
		if (avaliacao != null) {
			processarCamposAvaliacao(avaliacao.getDados(), false);
		} else {
			new PostTask(this, this, filial, Service.Operation.CARREGAR_CAMPOS_AVALIACAO_SEMINOVO).execute();
		}
	}

	/**
	 * guardar is false for data read from the cache, so a cached copy does not get its expiry
	 * pushed forward by being stored again.
	 */
	private void processarCamposPedido(JSONObject dados, boolean guardar) {
		try {
			camposPedido = new CarregarCamposPedidoAvaliacao(dados);
			if (guardar) {
				guardarCampos(CarregarCamposPedidoAvaliacao.NOME_OPERACAO, dados, CarregarCamposPedidoAvaliacao.VALIDADE_OPERACAO);
			}
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void processarCamposAvaliacao(JSONObject dados, boolean guardar) {
		try {
			camposAvaliacao = new CarregarCamposAvaliacaoSeminovoResposta(dados);
			if (guardar) {
				guardarCampos(CarregarCamposAvaliacaoSeminovoResposta.NOME_OPERACAO, dados, CarregarCamposAvaliacaoSeminovoResposta.VALIDADE_OPERACAO);
			}
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	/**
	 * Keeps the reply as received; the models' own toJsonObject does not read back.
	 */
	private void guardarCampos(String operacao, JSONObject dados, int dias) {
		// Expiry is now plus dias days; with dias 7, the record stops being valid exactly seven
		// days from now, and Calendar.add carries over month and year ends.
		Calendar validade = Calendar.getInstance();
		validade.add(Calendar.DAY_OF_YEAR, dias);
		// Stored under the operation, user and branch, the same three keys that carregarCampos
		// looks up.
		ldmApp.getDatabaseManager().updateValidadeOperacao(new ValidadeOperacao(operacao,
				respostaLogin.getUsuario().getCodigoUsuario(), dados, validade.getTime(),
				LinxDMSMobile.getFilial().getCodigoFilial()));
	}

	private JSONObject novaChamada() throws JSONException {
		// The list, request and send calls all start from this Filial-plus-user base; the repairs
		// call builds its own body instead.
		JSONObject chamada = new JSONObject();
		chamada.put("Filial", LinxDMSMobile.getFilial().toJsonObject());
		chamada.put("CodigoUsuario", respostaLogin.getUsuario().getCodigoUsuario());
		return chamada;
	}

	/**
	 * Asks for the page starting at record {@code inicio} (1 restarts the list).
	 */
	private void buscarAvaliacoes(int inicio) {
		try {
			// Recorded before sending, so exibirAvaliacoes can tell whether the arriving page
			// restarts the list; inicio itself changes only when a page succeeds.
			inicioPedido = inicio;
			JSONObject chamada = novaChamada();
			// IntervaloResultado carries start and size as text, for example "21" and "20".
			chamada.put("IntervaloResultado", new IntervaloResultado(String.valueOf(inicio), String.valueOf(QUANTIDADE)).toJsonObject());
			new PostTask(this, this, chamada.toString(), Service.Operation.BUSCAR_AVALIACOES_SEMINOVO, BUSCAR_AVALIACOES_MSG).execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void exibirAvaliacoes(CarregarAvaliacoesSeminovoResposta resposta) {
		// A page starting at 1 replaces the list and any other page is appended; after pages 1 and
		// 21 the list holds up to 40 requests.
		inicio = inicioPedido;
		if (inicio == 1) {
			avaliacoes.clear();
		}
		avaliacoes.addAll(resposta.getAvaliacoesSeminovos());
		// The role is read again on every reply, and it alone decides which adapter is shown.
		avaliador = resposta.isAvaliador();
		// Both adapters get the server's total so that whichever one is attached has it.
		avaliacaoAdapter.setTotalRegistros(resposta.getTotalRegistros());
		vendedorAdapter.setTotalRegistros(resposta.getTotalRegistros());
		if (avaliador) {
			// setAdapter is called only when the role changes, because ListView.setAdapter resets
			// the scroll position; appending a page needs just the notify.
			if (lvAvaliacoes.getAdapter() != avaliacaoAdapter) {
				lvAvaliacoes.setAdapter(avaliacaoAdapter);
			}
			avaliacaoAdapter.notifyDataSetChanged();
		} else {
			if (lvAvaliacoes.getAdapter() != vendedorAdapter) {
				lvAvaliacoes.setAdapter(vendedorAdapter);
			}
			vendedorAdapter.notifyDataSetChanged();
		}
	}

	// ------------------------------------------------------------------
	// Request form (new or pending request)
	// ------------------------------------------------------------------

	private void abrirPedido(final AvaliacaoSeminovo pedido) {
		// The three spinners are filled from camposPedido, so the form cannot be built before the
		// fields arrive.
		if (camposPedido == null) {
			DialogHelper.showOkDialog(fragManager, "Atenção!", "Os campos do pedido ainda não foram carregados.", null);
			return;
		}
		final View view = getLayoutInflater().inflate(R.layout.avaliacao_seminovo_pedido_popup, null);
		final EditText etPlaca = (EditText) view.findViewById(R.id.et_pedido_avaliacao_placa);
		final EditText etModelo = (EditText) view.findViewById(R.id.et_pedido_avaliacao_modelo);
		final EditText etCor = (EditText) view.findViewById(R.id.et_pedido_avaliacao_cor);
		final EditText etAno = (EditText) view.findViewById(R.id.et_pedido_avaliacao_ano);
		final Spinner spTipo = (Spinner) view.findViewById(R.id.sp_pedido_avaliacao_tipo_veiculo);
		final Spinner spCombustivel = (Spinner) view.findViewById(R.id.sp_pedido_avaliacao_combustivel);
		final Spinner spMarca = (Spinner) view.findViewById(R.id.sp_pedido_avaliacao_marca);

		spTipo.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, camposPedido.getTiposVeiculos()));
		spCombustivel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, camposPedido.getCombustiveis()));
		spMarca.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, camposPedido.getMarcas()));

		// For an edit, the form starts from the stored request. Each spinner moves to the entry
		// whose code matches, and stays on its first entry when none does.
		if (pedido != null) {
			etPlaca.setText(pedido.getPlaca());
			etModelo.setText(pedido.getDescricaoModelo());
			etCor.setText(pedido.getCorExterna());
			etAno.setText(pedido.getAnoModelo());
			for (int i = 0; i < camposPedido.getTiposVeiculos().size(); i++) {
				if (camposPedido.getTiposVeiculos().get(i).getCodigoTipoVeiculo() == pedido.getCodigoTipoVeiculo())
					spTipo.setSelection(i);
			}
			for (int i = 0; i < camposPedido.getCombustiveis().size(); i++) {
				if (camposPedido.getCombustiveis().get(i).getCodigoCombustivel().equals(pedido.getCodigoCombustivel()))
					spCombustivel.setSelection(i);
			}
			for (int i = 0; i < camposPedido.getMarcas().size(); i++) {
				if (camposPedido.getMarcas().get(i).getCodigo().equals(pedido.getCodigoMarca()))
					spMarca.setSelection(i);
			}
		}

		new AlertDialog.Builder(this)
				.setTitle(pedido == null ? "Novo Pedido de Avaliação" : "Pedido " + pedido.getCodigoAvaliacaoSeminovo())
				.setView(view)
				.setNegativeButton("Cancelar", null)
				.setPositiveButton("Salvar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AvaliacaoSeminovo novo = new AvaliacaoSeminovo();
						// Keeping the code ties the save to the existing request; the mode sent is
						// "A" for an edit and "I" for a new request.
						if (pedido != null) {
							novo.setCodigoAvaliacaoSeminovo(pedido.getCodigoAvaliacaoSeminovo());
						}
						// The plate loses its dash before validation and sending, so ABC-1234 is
						// sent as ABC1234.
						novo.setPlaca(etPlaca.getText().toString().replace("-", "").trim());
						novo.setDescricaoModelo(etModelo.getText().toString().trim());
						novo.setCorExterna(etCor.getText().toString().trim());
						novo.setAnoModelo(etAno.getText().toString().trim());
						// The selected items are cast to the model types that the spinner adapters
						// above were built from.
						novo.setCodigoTipoVeiculo(((TipoVeiculo) spTipo.getSelectedItem()).getCodigoTipoVeiculo());
						novo.setCodigoCombustivel(((Combustivel) spCombustivel.getSelectedItem()).getCodigoCombustivel());
						novo.setCodigoMarca(((Marca) spMarca.getSelectedItem()).getCodigo());
						salvarPedido(novo, pedido == null ? "I" : "A");
					}
				})
				.show();
	}

	/**
	 * Names the required attributes (AtributosObrigatorios, by their JSON keys) left empty; an empty
	 * list means the request can be sent.
	 */
	public List<String> atributosFaltando(AvaliacaoSeminovo pedido) throws JSONException {
		List<String> faltando = new ArrayList<>();
		// Attribute names are looked up as keys of the request's JSON. A missing key, blank text
		// or "0" all count as empty, so a numeric code left at 0 is reported.
		JSONObject json = pedido.toJsonObject();
		for (String atributo : camposPedido.getAtributosObrigatorios()) {
			String valor = json.optString(atributo, "");
			if (valor.trim().isEmpty() || valor.equals("0")) {
				faltando.add(atributo);
			}
		}
		return faltando;
	}

	private void salvarPedido(AvaliacaoSeminovo pedido, String modo) {
		try {
			List<String> faltando = atributosFaltando(pedido);
			if (!faltando.isEmpty()) {
				// The names come from the list's text form with the brackets stripped, so [A, B]
				// is shown as A, B.
				DialogHelper.showOkDialog(fragManager, "Campos obrigatórios!", "Preencha: " + faltando.toString().replace("[", "").replace("]", ""), null);
				return;
			}
			// Only a request with every required attribute filled reaches the server.
			enviarPedido(pedido, modo);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void enviarPedido(AvaliacaoSeminovo pedido, String modo) throws JSONException {
		JSONObject chamada = novaChamada();
		// The same operation serves all three modes: salvarPedido passes "I" or "A", and removal
		// passes "E".
		chamada.put("Modo", modo);
		chamada.put("AvaliacaoSeminovo", pedido.toJsonObject());
		new PostTask(this, this, chamada.toString(), Service.Operation.MANTER_PEDIDO_AVALIACAO, MANTER_PEDIDO_MSG).execute();
	}

	@Override
	public void onEditPedidoAvaliacao(AvaliacaoSeminovo avaliacao) {
		abrirPedido(avaliacao);
	}

	@Override
	public void onRemovePedidoAvaliacao(final AvaliacaoSeminovo avaliacao) {
		DialogHelper.showConfirmDialog(fragManager, "Excluir Pedido", "Deseja excluir o pedido de avaliação " + avaliacao.getCodigoAvaliacaoSeminovo() + "?", new BaseOnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// The local draft is deleted as soon as the removal is sent, without waiting
					// for the server's reply.
					enviarPedido(avaliacao, "E");
					AvaliacaoSeminovoBancoLocal rascunho = ldmApp.getDatabaseManager().getAvaliacaoSemiNovoByCodigoAvaliacao(avaliacao.getCodigoAvaliacaoSeminovo());
					if (rascunho != null) {
						ldmApp.getDatabaseManager().deleteAvaliacaoSemiNovo(rascunho);
					}
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}
				// The dialog is dismissed whether or not building the call succeeded.
				dialog.dismiss();
			}
		}, null);
	}

	// ------------------------------------------------------------------
	// Evaluation
	// ------------------------------------------------------------------

	@Override
	public void onDoAvaliacao(int position) {
		// The grades and checklist are built from camposAvaliacao, so the evaluation cannot start
		// before it arrives.
		if (camposAvaliacao == null) {
			DialogHelper.showOkDialog(fragManager, "Atenção!", "Os campos da avaliação ainda não foram carregados.", null);
			return;
		}
		// Stored before the call, because the CARREGAR_REPAROS reply carries only the repairs, and
		// exibirAvaliacao reads the request from here.
		avaliacaoEmAndamento = avaliacoes.get(position);
		try {
			// This body carries branch code, bandeira and request code rather than the novaChamada
			// base.
			CarregarReparosChamada chamada = new CarregarReparosChamada();
			chamada.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
			chamada.setBandeira(LinxDMSMobile.getFilial().getBandeira());
			chamada.setCodigoAvaliacaoSeminovo(avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo());
			new PostTask(this, this, chamada.toJsonObject().toString(), Service.Operation.CARREGAR_REPAROS, CARREGAR_REPAROS_MSG).execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void exibirAvaliacao(List<Reparo> reparos) throws JSONException {
		View view = getLayoutInflater().inflate(R.layout.avaliacao_seminovo_avaliacao_popup, null);
		LinearLayout llComponentes = (LinearLayout) view.findViewById(R.id.ll_avaliacao_componentes);
		LinearLayout llChecklist = (LinearLayout) view.findViewById(R.id.ll_avaliacao_checklist);
		LinearLayout llReparos = (LinearLayout) view.findViewById(R.id.ll_avaliacao_reparos);

		// A saved draft fills the grades and the checklist back in.
		Map<String, String> notasRascunho = new HashMap<>();
		List<String> itensRascunho = new ArrayList<>();
		// Draft grades are keyed by component code and draft items are kept as codes, so they
		// match the controls built below by code, not by position.
		AvaliacaoSeminovoBancoLocal rascunho = ldmApp.getDatabaseManager().getAvaliacaoSemiNovoByCodigoAvaliacao(avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo());
		if (rascunho != null) {
			JSONArray escolhidos = rascunho.getDados().optJSONArray("ComponentesEscolhidos");
			// The null check lets a draft without this array simply leave everything unselected.
			for (int i = 0; escolhidos != null && i < escolhidos.length(); i++) {
				ComponenteVeiculoEscolhido escolhido = new ComponenteVeiculoEscolhido(escolhidos.getJSONObject(i));
				notasRascunho.put(escolhido.getCodigoComponenteVeiculo(), escolhido.getCodigoNotaComponenteVeiculo());
			}
			JSONArray itens = rascunho.getDados().optJSONArray("ItensChecklist");
			for (int i = 0; itens != null && i < itens.length(); i++) {
				itensRascunho.add(itens.getString(i));
			}
		}

		List<NotaComponenteVeiculo> notas = camposAvaliacao.getNotasComponenteVeiculo();
		// Cleared before rebuilding, so codes from an earlier dialog do not linger and
		// dadosAvaliacao reads only this dialog's controls.
		spinnersNotas.clear();
		for (ComponenteVeiculo componente : camposAvaliacao.getComponenteVeiculos()) {
			LinearLayout linha = new LinearLayout(this);
			linha.setOrientation(LinearLayout.HORIZONTAL);
			TextView tv = new TextView(this);
			tv.setText(componente.getDescricaoComponenteVeiculo());
			tv.setTextColor(Color.BLACK);
			// Width 0 with weight 1 lets the label take whatever width the spinner leaves.
			tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Spinner spNota = new Spinner(this);
			spNota.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, notas));
			String notaRascunho = notasRascunho.get(componente.getCodigoComponenteVeiculo());
			// The spinner stays on the first grade when the component has no draft grade or its
			// draft code is not in the list.
			for (int i = 0; notaRascunho != null && i < notas.size(); i++) {
				if (notas.get(i).getCodigoNotaEstadoConservacao().equals(notaRascunho))
					spNota.setSelection(i);
			}
			linha.addView(tv);
			linha.addView(spNota);
			llComponentes.addView(linha);
			spinnersNotas.put(componente.getCodigoComponenteVeiculo(), spNota);
		}

		checkBoxesItens.clear();
		for (ItemChecklist item : camposAvaliacao.getItensChecklist()) {
			CheckBox cb = new CheckBox(this);
			cb.setText(item.getDescricaoItemCheckList());
			cb.setTextColor(Color.BLACK);
			// An item starts checked only when the draft listed its code.
			cb.setChecked(itensRascunho.contains(item.getCodigoItemChecklist()));
			llChecklist.addView(cb);
			checkBoxesItens.put(item.getCodigoItemChecklist(), cb);
		}

		for (Reparo reparo : reparos) {
			TextView tv = new TextView(this);
			tv.setTextColor(Color.BLACK);
			// Repairs are shown read-only, each as its description followed by its value formatted
			// as currency.
			tv.setText(reparo.getDescricaoReparo() + " - " + TextFormatter.formatCurrency(reparo.getValorReparo()));
			llReparos.addView(tv);
		}

		dialogAvaliacao = new AlertDialog.Builder(this)
				.setTitle("Avaliação " + avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo() + " - " + avaliacaoEmAndamento.getDescricaoModelo())
				.setView(view)
				.setNegativeButton("Cancelar", null)
				.setNeutralButton("Salvar rascunho", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							salvarRascunho();
						} catch (JSONException e) {
							ErrorHandler.handle(fragManager, e);
						}
					}
				})
				.setPositiveButton("Enviar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							JSONObject chamada = novaChamada();
							chamada.put("CodigoAvaliacaoSeminovo", avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo());
							// The send reuses dadosAvaliacao, so drafts and sent evaluations share
							// one shape; the draft is deleted only after the server confirms.
							JSONObject dados = dadosAvaliacao();
							chamada.put("ComponentesEscolhidos", dados.getJSONArray("ComponentesEscolhidos"));
							chamada.put("ItensChecklist", dados.getJSONArray("ItensChecklist"));
							new PostTask(AvaliacaoSeminovoListaActivity.this, AvaliacaoSeminovoListaActivity.this, chamada.toString(), Service.Operation.MANTER_AVALIACAO_SEMINOVO, ENVIAR_AVALIACAO_MSG).execute();
						} catch (JSONException e) {
							ErrorHandler.handle(fragManager, e);
						}
					}
				})
				.show();
	}

	/**
	 * The grades chosen (components left at the blank grade, code "0", are not included) and the
	 * codes of the checked checklist items.
	 */
	private JSONObject dadosAvaliacao() throws JSONException {
		JSONArray escolhidos = new JSONArray();
		// The arrays follow HashMap iteration order, not the order on screen.
		for (Map.Entry<String, Spinner> entry : spinnersNotas.entrySet()) {
			NotaComponenteVeiculo nota = (NotaComponenteVeiculo) entry.getValue().getSelectedItem();
			if (nota != null && !nota.getCodigoNotaEstadoConservacao().equals("0")) {
				ComponenteVeiculoEscolhido escolhido = new ComponenteVeiculoEscolhido();
				escolhido.setCodigoComponenteVeiculo(entry.getKey());
				escolhido.setCodigoNotaComponenteVeiculo(nota.getCodigoNotaEstadoConservacao());
				escolhidos.put(escolhido.toJsonObject());
			}
		}
		JSONArray itens = new JSONArray();
		for (Map.Entry<String, CheckBox> entry : checkBoxesItens.entrySet()) {
			if (entry.getValue().isChecked()) {
				// Only the item code is stored, which is what exibirAvaliacao matches on when a
				// draft is reopened.
				itens.put(entry.getKey());
			}
		}
		JSONObject dados = new JSONObject();
		dados.put("ComponentesEscolhidos", escolhidos);
		dados.put("ItensChecklist", itens);
		return dados;
	}

	private void salvarRascunho() throws JSONException {
		String codigo = avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo();
		AvaliacaoSeminovoBancoLocal rascunho = new AvaliacaoSeminovoBancoLocal(codigo, dadosAvaliacao());
		// Update when a draft for this code exists, insert otherwise, so saving again replaces the
		// earlier draft instead of adding one.
		if (ldmApp.getDatabaseManager().getAvaliacaoSemiNovoByCodigoAvaliacao(codigo) != null) {
			ldmApp.getDatabaseManager().updateAvaliacaoSemiNovo(rascunho);
		} else {
			ldmApp.getDatabaseManager().insertAvaliacaoSemiNovo(rascunho);
		}
	}

	// ------------------------------------------------------------------
	// Replies
	// ------------------------------------------------------------------

	@Override
	public void onTaskFinished(String json, Object remetente, Service.Operation operation, boolean success) {
		// Unsuccessful tasks are ignored here.
		if (!success) {
			return;
		}
		if (json == null) {
			ErrorHandler.handle(fragManager, new Exception("Sem resposta do servidor."));
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Every reply has to contain a Resposta object. A missing one throws into the catch
			// below, and a nonzero Erro shows the server's error and stops.
			Resposta resposta = new Resposta(jsonObject.getJSONObject("Resposta"));
			if (resposta.getErro() != 0) {
				ErrorHandler.handle(fragManager, new ServiceException(resposta));
				return;
			}
			switch (operation) {
				case CARREGAR_CAMPOS_PEDIDO_AVALIACAO:
					// true, because these fields came from the server and are cached for later
					// screens.
					processarCamposPedido(jsonObject, true);
					break;
				case CARREGAR_CAMPOS_AVALIACAO_SEMINOVO:
					processarCamposAvaliacao(jsonObject, true);
					break;
				case BUSCAR_AVALIACOES_SEMINOVO:
					exibirAvaliacoes(new CarregarAvaliacoesSeminovoResposta(jsonObject));
					break;
				case MANTER_PEDIDO_AVALIACAO:
					// Saves and removals both reply here, and either one reloads the list from
					// record 1.
					NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, "Pedido de avaliação " + jsonObject.optString("CodigoAvaliacaoSeminovo") + " salvo.");
					buscarAvaliacoes(1);
					break;
				case CARREGAR_REPAROS:
					exibirAvaliacao(new CarregarReparosResposta(jsonObject).getReparos());
					break;
				case MANTER_AVALIACAO_SEMINOVO:
					// The draft is removed only now that the server has accepted the evaluation.
					AvaliacaoSeminovoBancoLocal rascunho = ldmApp.getDatabaseManager().getAvaliacaoSemiNovoByCodigoAvaliacao(avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo());
					if (rascunho != null) {
						ldmApp.getDatabaseManager().deleteAvaliacaoSemiNovo(rascunho);
					}
					NotificacaoController.adicionarNotificacao(ldmApp.getDatabaseManager(), menuItem, "Avaliação " + avaliacaoEmAndamento.getCodigoAvaliacaoSeminovo() + " enviada.");
					buscarAvaliacoes(1);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// Catches parse failures and errors raised by the handlers, including the dialog built
			// by exibirAvaliacao.
			ErrorHandler.handle(fragManager, e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so NotificacaoController can update this item when notifications are added or read.
		getMenuInflater().inflate(R.menu.action_bar_avaliacao_seminovo_activity, menu);
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Only salespeople place requests.
		menu.findItem(R.id.novo_pedido_actbar).setVisible(!avaliador);
		try {
			// The notification count is reloaded from the database each time the menu is prepared.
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
				// The home arrow goes back like the back key.
				onBackPressed();
				break;
			case R.id.novo_pedido_actbar:
				abrirPedido(null);
				break;
			case R.id.notificacoes_actbar:
				try {
					NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
				} catch (JSONException e) {
					ErrorHandler.handle(fragManager, e);
				}
				break;
			case R.id.ajuda_actbar:
				ActionBarManager.help(fragManager, "Toque num pedido para avaliar o veículo. Pedidos pendentes podem ser editados ou excluídos; use Novo Pedido para pedir uma avaliação.");
				break;
			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), this, false);
				ConfiguracaoActivity.setChamador(getClass().getName());
				break;
			case R.id.sair_actbar:
				ActionBarManager.exit(ldmApp.getLoginClass(), this);
				break;
			default:
				// Items not listed here are passed on to the platform's handling.
				return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
