/*
 * Opens one O.S. from the "OrdemServico" intent extra and shows its valuation. The header is
 * filled at once from that summary, and a CARREGAR_OS request is posted for the detail. The reply
 * comes back to onTaskFinished, which checks the Resposta error code and hands the detail to
 * exibirOrdemServico. That method replaces the claims list that the pager adapter reads and
 * rebuilds the totals panel. Amounts stay as BigDecimal parsed from the model's strings and become
 * double only when they are formatted for display.
 */
package br.com.belrelia.valorizacaoOs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.Resposta;
import linx.lib.model.valorizacaoOs.CarregarOsChamada;
import linx.lib.model.valorizacaoOs.CarregarOsResposta;
import linx.lib.model.valorizacaoOs.ItemOrdemServico;
import linx.lib.model.valorizacaoOs.ItemTotal;
import linx.lib.model.valorizacaoOs.OrdemServico;
import linx.lib.model.valorizacaoOs.OrdemServicoDetalhada;
import linx.lib.model.valorizacaoOs.Reclamacao;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.NotificacaoController;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service.Operation;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.view.SlidingTabLayoutValorizacao;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Valorização de uma O.S. escolhida em BuscarValorizacaoActivity (extra "OrdemServico"). Mostra o
 * cabeçalho da O.S., carrega o detalhe com CARREGAR_OS e exibe uma aba por reclamação, com as peças e
 * os serviços (ItemValorizacaoAdapter), e os totais: peças, serviços, franquia, ICMS retido e o total
 * geral (peças + serviços + ICMS retido; a franquia é a parte do cliente num sinistro, já contida nos
 * itens, e aparece só como informação).
 */
public class ValorizacaoActivity extends Activity implements OnPostTaskListener {

	/**
	 * Progress text handed to PostTask with the CARREGAR_OS request.
	 */
	private static final String CARREGANDO_OS_MSG = "Carregando O.S...";

	/**
	 * The activity reference passed to PostTask, ItemValorizacaoAdapter and ActionBarManager,
	 * including from inside the inner pager adapter.
	 */
	private Activity valorizacaoActivity;
	private FragmentManager fragManager;
	private LinxDmsMobileApp ldmApp;
	/**
	 * Notifications item, set in onCreateOptionsMenu and later passed to NotificacaoController to
	 * load or mark notifications.
	 */
	private MenuItem menuItem;

	/**
	 * Summary from the intent; the extra is required, since preencherCabecalho and carregarOs
	 * dereference it without a null check.
	 */
	private OrdemServico ordemServico;
	/**
	 * Null until a successful reply; exibirTotais reads it, so totals are built only after
	 * exibirOrdemServico has stored it.
	 */
	private OrdemServicoDetalhada ordemServicoDetalhada;
	/**
	 * Starts empty so the pager, attached in setupView before any reply, reports zero pages; each
	 * reply replaces the list instead of adding to it.
	 */
	private List<Reclamacao> reclamacoes = new ArrayList<Reclamacao>();

	private TextView tvCliente, tvCodigoOs, tvConsultor, tvPlaca, tvVeiculo, tvAnoFabricacaoModelo,
			tvDataEmissao, tvTelefone, tvEndereco, tvSemReclamacoes, tvTotal;
	private ViewPager vpReclamacoes;
	private SlidingTabLayoutValorizacao stlReclamacoes;
	private LinearLayout llTotais;

	/**
	 * Order matters: setupView finds the TextViews that preencherCabecalho fills, and the request
	 * goes last so the reply always finds the views ready.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		valorizacaoActivity = this;
		ldmApp = (LinxDmsMobileApp) getApplication();
		fragManager = getFragmentManager();
		ordemServico = getIntent().getParcelableExtra("OrdemServico");

		setupView();
		preencherCabecalho();
		carregarOs();
	}

	private void setupView() {
		setContentView(R.layout.valorizacao_os_activity);
		tvCliente = (TextView) findViewById(R.id.tv_valorizacao_cliente);
		tvCodigoOs = (TextView) findViewById(R.id.tv_valorizacao_codigo_os);
		tvConsultor = (TextView) findViewById(R.id.tv_valorizacao_consultor);
		tvPlaca = (TextView) findViewById(R.id.tv_valorizacao_placa);
		tvVeiculo = (TextView) findViewById(R.id.tv_valorizacao_veiculo);
		tvAnoFabricacaoModelo = (TextView) findViewById(R.id.tv_valorizacao_ano_fabricacao_modelo);
		tvDataEmissao = (TextView) findViewById(R.id.tv_valorizacao_data_emissao);
		tvTelefone = (TextView) findViewById(R.id.tv_valorizacao_telefone);
		tvEndereco = (TextView) findViewById(R.id.tv_valorizacao_endereco);
		tvSemReclamacoes = (TextView) findViewById(R.id.tv_valorizacao_sem_reclamacoes);
		tvTotal = (TextView) findViewById(R.id.tv_valorizacao_total);
		vpReclamacoes = (ViewPager) findViewById(R.id.vp_valorizacao_reclamacoes);
		stlReclamacoes = (SlidingTabLayoutValorizacao) findViewById(R.id.stl_valorizacao_reclamacoes);
		llTotais = (LinearLayout) findViewById(R.id.ll_valorizacao_totais);

		// Attached while reclamacoes is still empty; pages only appear after exibirOrdemServico
		// notifies the adapter.
		vpReclamacoes.setAdapter(new ReclamacoesPagerAdapter());

		ActionBar actbar = getActionBar();
		actbar.setDisplayHomeAsUpEnabled(true);
		// The "SZK" bandeira gets a fixed bar colour before the same bandeira is passed to
		// BandeiraActionbarUtil.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			actbar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#013ADF")));
		}
		actbar.setTitle("Valorização de O.S.");
		BandeiraActionbarUtil.setBandeiraActionbar(actbar, LinxDMSMobile.getFilial().getBandeira());
		// The subtitle marks the screen while PreferenceHelper reports demo view.
		if (PreferenceHelper.isViewDemo(getApplicationContext()))
			actbar.setSubtitle("DEMO");
	}

	private void preencherCabecalho() {
		tvCliente.setText(ordemServico.getNomeCliente());
		tvCodigoOs.setText(ordemServico.getCodigoOs());
		tvConsultor.setText(ordemServico.getNomeConsultor());
		tvPlaca.setText(ordemServico.getPlaca());
		tvVeiculo.setText(ordemServico.getVeiculo());
		tvAnoFabricacaoModelo.setText(ordemServico.getAnoFabricacaoModelo());
	}

	/**
	 * Builds the request from the O.S. code and the current filial and posts it as JSON; if
	 * building or serialising fails, ErrorHandler shows the error and no request is sent.
	 */
	private void carregarOs() {
		try {
			CarregarOsChamada carregarOsChamada = new CarregarOsChamada();
			carregarOsChamada.setCodigoOs(ordemServico.getCodigoOs());
			carregarOsChamada.setFilial(LinxDMSMobile.getFilial());

			new PostTask(valorizacaoActivity, this, carregarOsChamada.toJson().toString(), Operation.CARREGAR_OS, CARREGANDO_OS_MSG).execute();
		} catch (Exception e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	@Override
	public void onTaskFinished(String result, Object resultObject, Operation operation, boolean ok) {
		// Other operations are ignored; only the CARREGAR_OS reply is handled here.
		if (operation != Operation.CARREGAR_OS)
			return;
		// A null result means the server gave no reply; an error is shown and the screen keeps
		// only the header.
		if (result == null) {
			ErrorHandler.handle(fragManager, new Exception("Sem resposta do servidor."));
			return;
		}
		try {
			JSONObject jObj = new JSONObject(result);
			// A recusa traz só a Resposta, sem o detalhe da O.S.
			Resposta resposta = new Resposta(jObj.getJSONObject("Resposta"));
			// Any non-zero erro is turned into a ServiceException, and the detail is not parsed.
			if (resposta.getErro() != 0) {
				ErrorHandler.handle(fragManager, new ServiceException(resposta));
				return;
			}
			// Reached only when erro is 0; CarregarOsResposta is built from the whole reply
			// object.
			exibirOrdemServico(new CarregarOsResposta(jObj).getOrdemServicoDetalhada());
		} catch (Exception e) {
			// Catches bad JSON and a missing "Resposta" key, and also exceptions thrown while
			// displaying, such as an amount that BigDecimal cannot parse.
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void exibirOrdemServico(OrdemServicoDetalhada detalhada) {
		// Stored first because exibirTotais reads the franquia and ICMS retido from this field.
		ordemServicoDetalhada = detalhada;

		tvDataEmissao.setText(TextFormatter.formatDate(detalhada.getDataEmissao()));
		tvTelefone.setText(detalhada.getTelefoneCliente());
		tvEndereco.setText(detalhada.getEnderecoCliente());

		// A null claims list becomes an empty one, so the pager, the empty message and the totals
		// loop never see null.
		reclamacoes = detalhada.getReclamacoes() != null ? detalhada.getReclamacoes() : new ArrayList<Reclamacao>();
		// Together with getItemPosition returning POSITION_NONE, this makes the pager drop old
		// pages and build new ones from the replaced list.
		vpReclamacoes.getAdapter().notifyDataSetChanged();
		// The tab strip is given the pager again after the data changes, so its tabs follow the
		// new page count and titles.
		stlReclamacoes.setViewPager(vpReclamacoes);
		// The "no claims" message shows only when the reply has no claims.
		tvSemReclamacoes.setVisibility(reclamacoes.isEmpty() ? View.VISIBLE : View.GONE);

		exibirTotais();
	}

	/**
	 * Uma linha por grupo (peças e serviços de todas as reclamações, franquia, ICMS retido) com
	 * desconto, imposto e total; o total geral soma peças, serviços e ICMS retido.
	 */
	private void exibirTotais() {
		// Parts and services of every claim are merged into one list per group; a claim whose list
		// is null adds nothing.
		List<ItemOrdemServico> pecas = new ArrayList<ItemOrdemServico>();
		List<ItemOrdemServico> servicos = new ArrayList<ItemOrdemServico>();
		for (Reclamacao reclamacao : reclamacoes) {
			if (reclamacao.getPecas() != null)
				pecas.addAll(reclamacao.getPecas());
			if (reclamacao.getServicos() != null)
				servicos.addAll(reclamacao.getServicos());
		}

		// Each array holds [0] discount, [1] tax and [2] total, the column order
		// adicionarLinhaTotal prints.
		BigDecimal[] totalPecas = somar(pecas);
		BigDecimal[] totalServicos = somar(servicos);
		BigDecimal[] franquia = valores(ordemServicoDetalhada.getFranquia());
		BigDecimal[] icmsRetido = valores(ordemServicoDetalhada.getIcmsRetido());

		// Each column is summed over parts, services and ICMS retido, and franquia is left out.
		// Example: totals 100.00, 50.00 and 5.00 with a franquia of 30.00 give 155.00.
		BigDecimal[] geral = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (BigDecimal[] linha : new BigDecimal[][] { totalPecas, totalServicos, icmsRetido }) {
			for (int i = 0; i < 3; i++)
				geral[i] = geral[i].add(linha[i]);
		}

		// Cleared first so a repeated reply replaces the rows instead of stacking a second set.
		llTotais.removeAllViews();
		adicionarLinhaTotal(getString(R.string.oficina_valorizacao_pecas), totalPecas);
		adicionarLinhaTotal(getString(R.string.oficina_valorizacao_servicos), totalServicos);
		adicionarLinhaTotal(getString(R.string.oficina_valorizacao_franquia), franquia);
		adicionarLinhaTotal(getString(R.string.oficina_valorizacao_icms_retido), icmsRetido);
		adicionarLinhaTotal(getString(R.string.oficina_valorizacao_total_geral), geral);
		// The headline total is the total column of the grand-total row.
		tvTotal.setText(TextFormatter.formatCurrency(geral[2].doubleValue()));
	}

	/** Desconto, imposto e total somados dos itens. */
	private static BigDecimal[] somar(List<ItemOrdemServico> itens) {
		BigDecimal[] soma = { BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO };
		for (ItemOrdemServico item : itens) {
			soma[0] = soma[0].add(new BigDecimal(item.getValorDesconto().trim()));
			soma[1] = soma[1].add(new BigDecimal(item.getValorImposto().trim()));
			soma[2] = soma[2].add(new BigDecimal(item.getTotalItem().trim()));
		}
		return soma;
	}

	/**
	 * Same [discount, tax, total] order and the same parsing rules as somar; a null ItemTotal
	 * throws at the first getter.
	 */
	private static BigDecimal[] valores(ItemTotal itemTotal) {
		return new BigDecimal[] { new BigDecimal(itemTotal.getValorDesconto().trim()),
				new BigDecimal(itemTotal.getValorImposto().trim()), new BigDecimal(itemTotal.getTotalItem().trim()) };
	}

	private void adicionarLinhaTotal(String descricao, BigDecimal[] valores) {
		// Inflated with attachToRoot false so the row takes llTotais's layout params, then added
		// explicitly below.
		View linha = getLayoutInflater().inflate(R.layout.valorizacao_os_total_item, llTotais, false);
		((TextView) linha.findViewById(R.id.tv_valorizacao_total_descricao)).setText(descricao);
		((TextView) linha.findViewById(R.id.tv_valorizacao_total_desconto)).setText(TextFormatter.formatCurrency(valores[0].doubleValue()));
		((TextView) linha.findViewById(R.id.tv_valorizacao_total_imposto)).setText(TextFormatter.formatCurrency(valores[1].doubleValue()));
		((TextView) linha.findViewById(R.id.tv_valorizacao_total_valor)).setText(TextFormatter.formatCurrency(valores[2].doubleValue()));
		llTotais.addView(linha);
	}

	/**
	 * Uma página por reclamação: descrição, tipo de serviço, responsável, peças e serviços.
	 */
	private class ReclamacoesPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the activity field on every call, so a replaced list is seen as soon as the
			// adapter is notified.
			return reclamacoes.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab title is a string resource formatted with the claim's number.
			return getString(R.string.oficina_valorizacao_aba_reclamacao, reclamacoes.get(position).getNroReclamacao());
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// As páginas são refeitas quando chega um novo detalhe.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Called by the pager for positions below getCount, so the get cannot go past the
			// current list.
			Reclamacao reclamacao = reclamacoes.get(position);
			View pagina = LayoutInflater.from(container.getContext()).inflate(R.layout.valorizacao_os_reclamacao_page, container, false);

			((TextView) pagina.findViewById(R.id.tv_reclamacao_descricao)).setText(reclamacao.getDescricaoReclamacao());
			((TextView) pagina.findViewById(R.id.tv_reclamacao_tipo_servico)).setText(reclamacao.getTipoServico());
			((TextView) pagina.findViewById(R.id.tv_reclamacao_responsavel)).setText(reclamacao.getResponsavelServico());

			ListView lvPecas = (ListView) pagina.findViewById(R.id.lv_reclamacao_pecas);
			// Empty views are set so a claim without parts or services shows the placeholder text
			// instead of a blank list; null lists are replaced by empty ones for the same reason.
			lvPecas.setEmptyView(pagina.findViewById(R.id.tv_reclamacao_pecas_vazio));
			lvPecas.setAdapter(new ItemValorizacaoAdapter(valorizacaoActivity,
					reclamacao.getPecas() != null ? reclamacao.getPecas() : new ArrayList<ItemOrdemServico>()));

			ListView lvServicos = (ListView) pagina.findViewById(R.id.lv_reclamacao_servicos);
			lvServicos.setEmptyView(pagina.findViewById(R.id.tv_reclamacao_servicos_vazio));
			lvServicos.setAdapter(new ItemValorizacaoAdapter(valorizacaoActivity,
					reclamacao.getServicos() != null ? reclamacao.getServicos() : new ArrayList<ItemOrdemServico>()));

			// The page was inflated without attaching, so it must be added to the container here
			// for the pager to show it.
			container.addView(pagina);
			return pagina;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes exactly the view that instantiateItem added and returned for this position.
			container.removeView((View) object);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_busca_busca_os_valorizacao_activity, menu);
		// Cached because onPrepareOptionsMenu and the notification action need the item after
		// inflation.
		menuItem = menu.findItem(R.id.notificacoes_actbar);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			// Runs each time the menu is prepared, so the notification item is refreshed from the
			// database; a JSON error is reported and the menu is still shown.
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
				// Marks the notifications as read through the same item; a JSON error only shows a
				// dialog.
				NotificacaoController.marcarNotificacoesComoLidas(ldmApp.getDatabaseManager(), menuItem);
			} catch (JSONException e) {
				ErrorHandler.handle(fragManager, e);
			}
			break;
		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(), valorizacaoActivity, false);
			// Records this activity's class name as the caller on ConfiguracaoActivity after the
			// settings screen is requested.
			ConfiguracaoActivity.setChamador(this.getClass().getName());
			break;
		case R.id.ajuda_actbar:
			ActionBarManager.help(fragManager, "Ajuda da Valorização de O.S.: as abas mostram as peças e os serviços de cada reclamação; os totais ficam abaixo.");
			break;
		case R.id.sair_actbar:
			ActionBarManager.exit(ldmApp.getLoginClass(), valorizacaoActivity);
			break;
		default:
			// Unhandled items go to the framework; every handled case falls through to return
			// true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
