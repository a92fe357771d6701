/*
 * Shows one service order passed in the launching intent, hosts a fragment that lists its
 * diagnostics with their parts and services, and drives saving, signing and closing that order.
 * onCreate reads the order, builds the header and adds the fragment, which hands back its
 * diagnostics list, page adapter, view pager and tab layout through the listener callbacks;
 * onStart then reloads the diagnostics into that shared list. Closing runs in steps: Assinar saves
 * the items, checks for applied parts and asks for confirmation, then reveals the signature panel
 * and the Encerrar item. Signatures are drawn in a popup and written as PNG files on external
 * storage; Encerrar saves again, requires both signatures unless local time entries exist or demo
 * mode is on, then signs and closes the order through the DAO. In demo mode data comes from
 * ValoresDemo and saving only shows a success message.
 */
package br.com.belrelia.atendimentoOs;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;
import br.linx.dmscore.util.IOUtilities;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.ValoresDemo;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.Resposta;
import linx.lib.model.atendimentoOs.Apontamento;
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.EstadoServico;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.Servico;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.draw.DrawView;
import linx.lib.util.io.FileCache;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.UiUtilities;
import linx.lib.util.view.SlidingTabLayoutValorizacao;

/**
 * Implements the fragment's listener so the fragment can pass its list and views up, and can ask
 * for the menu items to be refreshed through habilitarBotoes.
 */
public class OsAtendimentoActivity extends FragmentActivity implements AtendimentoDiagnosticosOsFragment.DiagnosticosListener {

	// Code Botoes

	private ImageButton btAssinaturaAtendimentoOSConsultor, btAssinaturaAtendimentoOSCliente;
	/**
	 * Panel holding both signature buttons; setupViewsCabecalho hides it, and only
	 * preparaItensAssinaturaOS or, for a closed order, onCreateOptionsMenu shows it again.
	 */
	private LinearLayout llAtendimentoAssinatura;

	/**
	 * Intent extra key under which the launching screen puts the order as a Parcelable;
	 * carregarDadosCabecalhoOs reads it, and nearly every later method reads that order.
	 */
	public static final String ORDEM_SERVICO = "OrdemServico";
	public static final String ASSINAR_OS = "Assina";
	/**
	 * Signature type codes passed to buildPopupAssinatura; each selects the target PNG file, the
	 * button that shows the result and the flag clienteAssinou or consultorAssinou.
	 */
	public static final int ASSINATURA_CLIENTE = 1;
	public static final int ASSINATURA_CONSULTOR = 2;

	/**
	 * Used for dialogs and intents, since an AlertDialog needs an activity context, while context
	 * below holds the application context used for DAO calls, preferences and FileCache.
	 */
	private Activity atendimentoOSActivity;
	private AtendimentoOsManutencaoDAO manutencaoDAO;
	private OrdemServicoAtendimentoOs ordemServicoAtendimentoOs;
	private Context context;
	private LinxDmsMobileApp ldmApp;
	private FragmentManager fragManager;

	// Code CABEÇALHO OS

	private TextView tvCodigoOs, tvDataOs, tvModeloOs, tvAnoFabModOs, tvClienteOs, tvChassiClienteOs, tvStatusOS;

	// Code Booleanos

	public boolean existeServicoNaoApontado = false;
	public boolean existePecaAplicada = false;
	public boolean encerrarSemAssinar = false;
	/**
	 * Set only when a signature is saved in buildPopupAssinatura during this instance; Encerrar
	 * reads both before closing.
	 */
	public boolean clienteAssinou, consultorAssinou;
	/**
	 * encerrou is set after a successful close; entrouUserLeaveHint is set in onUserLeaveHint so
	 * onStop does not delete the signature files a second time.
	 */
	public boolean encerrou, entrouUserLeaveHint;

	/**
	 * Count of time entries flagged as filled locally, recomputed on each qualBotaoHabilitar run;
	 * a positive value lets Encerrar proceed without both signatures.
	 */
	public int countServicosComApontamentoLocal = 0;


	// Code DiagnosticoOS

	private List<Diagnostico> diagnosticos;
	/**
	 * The adapter, tab layout and view pager are not created here; the fragment hands them in
	 * through the definir callbacks, and onStart uses them.
	 */
	private DiagnosticosOsPageAdapter diagnosticosPageAdapter;
	private AtendimentoDiagnosticosOsFragment fragment;
	private SlidingTabLayoutValorizacao slidingTabLayoutAtendimento;
	private ViewPager viewPager;

	// Code ActionBar

	private MenuItem itemEncerrar;
	/**
	 * These stay null until onCreateOptionsMenu runs, which is why habilitarBotoes checks them
	 * before use.
	 */
	private MenuItem itemAssinar;
	private MenuItem itemSalvar;

	/**
	 * Order matters: the order must be read before setupViewsCabecalho uses it, and the layout set
	 * there must exist before the fragment is added into its container.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ldmApp = (LinxDmsMobileApp) getApplication();
		manutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();
		diagnosticos = new ArrayList<Diagnostico>();
		fragManager = this.getFragmentManager();
		atendimentoOSActivity = this;
		context = this.getApplicationContext();
		carregarDadosCabecalhoOs();
		setupViewsCabecalho();
		setupDiagnosticosFragment();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refills the list in place rather than replacing it, so the list object last stored by
		// definirListaDiagnosticos keeps its identity; adapter and tabs are refreshed only when
		// something was loaded, relying on the fragment having set them by now.
		diagnosticos.clear();
		diagnosticos.addAll(carregarDiagnosticos());
		if (!diagnosticos.isEmpty()) {
			diagnosticosPageAdapter.notifyDataSetChanged();
			slidingTabLayoutAtendimento.setViewPager(viewPager);

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_atendimento_os_activity, menu);
		itemEncerrar = menu.findItem(R.id.encerrar_actbar);
		// Encerrar starts hidden; preparaItensAssinaturaOS or habilitarBotoes reveal it later.
		itemEncerrar.setVisible(false);
		itemAssinar = menu.findItem(R.id.assinar_actbar);
		itemAssinar.setVisible(true);
		itemSalvar = menu.findItem(R.id.salvar_actbar);

		// A closed order can no longer be saved or signed, so only the signature panel with its
		// stored images is shown.
		if (ordemServicoAtendimentoOs.isEncerrada()) {
			itemSalvar.setVisible(false);
			itemAssinar.setVisible(false);
			llAtendimentoAssinatura.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, then the main screen is started with tab_back set to os;
		// the success dialog after closing also leaves through here.
		super.onBackPressed();
		Intent intent = new Intent(atendimentoOSActivity, AtendimentoOsMainActivity.class);
		intent.putExtra("tab_back", "os");
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.ajuda_actbar:
				ActionBarManager.help(
						fragManager,
						"Caso queira uma OS espec\u00edfica, preencha pelo menos um dos campos e clique no "
								+ "bot\u00e3o \"Buscar\" para realizar a busca de OS. " +
								"Caso queira a lista de todas as OS, apenas clique no bot\u00e3o.");
				break;
			case R.id.assinar_actbar: {
				// Clears the flags before verificaPreenchimentoCampos recomputes
				// existePecaAplicada, then saves and starts the chain verificaPreenchimentoCampos,
				// finalizaOS, preparaItensAssinaturaOS.
				existeServicoNaoApontado = false;
				existePecaAplicada = false;
				updateItensOS(true);
				verificaPreenchimentoCampos();
			}
			break;
			case R.id.configuracoes_actbar:
				ActionBarManager.config(ldmApp.getConfigClass(), atendimentoOSActivity, false);
				ConfiguracaoActivity.setChamador(OsAtendimentoActivity.this.getClass().getName());
				break;
			case R.id.encerrar_actbar: {
				// Saves all items and reloads the diagnostics before any closing check.
				updateItensOS(true);
				System.out.println(diagnosticos);
				diagnosticos.clear();
				diagnosticos.addAll(carregarDiagnosticos());
				AlertDialog.Builder builderAssina = new AlertDialog.Builder(atendimentoOSActivity);
				// Blocks closing only when a signature is missing, no local time entry was counted
				// and demo mode is off. The count is not recomputed here; it holds the value from
				// the last qualBotaoHabilitar run. Example: only the client signed, count 0, not
				// demo gives the warning; the same with count 2 lets closing go on.
				if (!(clienteAssinou && consultorAssinou) && countServicosComApontamentoLocal <= 0 && !PreferenceHelper.isViewDemo(context)) {
					builderAssina.setTitle("Aten\u00e7\u00e3o");
					builderAssina.setMessage("O consultor e o cliente devem assinar antes de encerrar!").setCancelable(
							false);
					builderAssina.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int i) {
						}
					});
					builderAssina.show();
					break;
				}
				// The order is marked signed before the close request; only an answer with erro 0
				// marks the local copy closed, which also stops onStop and onUserLeaveHint from
				// deleting the signature files.
				manutencaoDAO.assinaOS(ordemServicoAtendimentoOs.getId(), context);
				final Resposta resposta = manutencaoDAO.encerraOS(ordemServicoAtendimentoOs.getId(), context);
				if (resposta.getErro() == 0) {
					ordemServicoAtendimentoOs.setEncerrada(true);
				}
				builderAssina.setTitle("Confirma\u00e7\u00e3o");
				if (resposta.getErro() == 0) {
					builderAssina.setMessage("OS encerrada com sucesso").setCancelable(false);
					builderAssina.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int i) {
							// Returns to the main screen on the os tab through onBackPressed.
							atendimentoOSActivity.onBackPressed();
						}
					});
					encerrou = true;
				} else {
					builderAssina.setMessage("A OS n\u00e3o foi encerrada. Tente novamente.").setCancelable(
							false);
					builderAssina.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int i) {
						}
					});
				}
				builderAssina.show();
			}

			break;
			case R.id.sair_actbar:
				ActionBarManager.exit(ldmApp.getLoginClass(), atendimentoOSActivity);
				break;
			case R.id.salvar_actbar:
				updateItensOS(true);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Decides which menu item habilitarBotoes shows. Only services with controlaTempo S whose
	 * trimmed description is not DIAGNOSTICO are counted; each of their time entries flagged
	 * preenchidoLocalmente S adds to the local count, and each whose state, looked up through the
	 * DAO, has finalServ S adds to the finished count. Example: two timed services with one entry
	 * each, one finished and one local, gives 2 against 1 and local 1, so E; no timed services at
	 * all gives 0 equals 0, so A.
	 */
	public String qualBotaoHabilitar() {
		int countServicos = 0;
		int countFinalizados = 0;

		// Reset so the field reflects only this pass, since the Encerrar check reads it
		// afterwards.
		countServicosComApontamentoLocal = 0;

		for (Diagnostico diagnostico : diagnosticos) {
			List<Servico> servicos = diagnostico.getServicos();
			for (Servico servico : servicos) {
				if (servico.getControlaTempo().equals("S")) {
					if (!servico.getDescrServico().trim().equals("DIAGNOSTICO")) {
						countServicos++;
						List<Apontamento> apontamentos = servico.getApontamentos();
						for (Apontamento apontamento : apontamentos) {
							if (apontamento.getPreenchidoLocalmente() != null) {
								if (apontamento.getPreenchidoLocalmente().equals("S")) {
									countServicosComApontamentoLocal++;
								}
							}
							EstadoServico estadoServ = manutencaoDAO.retornaEstado(apontamento.getEstadoServ(), context);
							if (estadoServ.getFinalServ() != null) {
								if (estadoServ.getFinalServ().equals("S")) {
									countFinalizados++;
								}
							}
						}
					}
				}
			}
		}

		// A is checked first, so when the counts match any local entries are ignored.
		if (countServicos == countFinalizados) {
			return "A";
		} else if (countServicosComApontamentoLocal > 0) {
			return "E";
		} else {
			return "";
		}
	}

	/**
	 * Reloads the diagnostics so the check sees stored state, and sets existePecaAplicada when any
	 * part is applied; the flag is only set true here. With an applied part or in demo mode the
	 * flow goes straight to finalizaOS, otherwise the user is asked whether to continue without
	 * parts.
	 */
	private void verificaPreenchimentoCampos() {
		diagnosticos.clear();
		diagnosticos.addAll(carregarDiagnosticos());
		for (Diagnostico diagnostico : diagnosticos) {

			List<Peca> pecas = diagnostico.getPecas();
			for (Peca peca : pecas) {
				IOUtilities.logger(context, "OsAtendimentoActivity " + peca.getDescrProduto() + " - isAplicada: " + peca.isAplicada());
				if (peca.isAplicada()) {
					existePecaAplicada = true;
				}
			}
		}
		if (existePecaAplicada || PreferenceHelper.isViewDemo(context)) {
			finalizaOS();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoOSActivity);
			builder.setTitle("Mensagem");
			if (!existePecaAplicada) {
				builder.setMessage("Nenhum pe\u00e7a aplicada. Deseja continuar?").setCancelable(false);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int i) {
						finalizaOS();
					}
				});
				builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int i) {
					}
				});
			}
			builder.show();
		}
	}

	/**
	 * In demo mode nothing is written and only the success message is shown when asked. Otherwise
	 * every part and every service of every loaded diagnostic is written through the DAO, services
	 * together with the order's idOsCapa; mostraMensagem decides only whether the result dialog
	 * appears, not whether the writes happen.
	 */
	public void updateItensOS(boolean mostraMensagem) {
		Resposta respostaPeca = new Resposta();
		Resposta respostaServico = new Resposta();

		AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoOSActivity);
		if (PreferenceHelper.isViewDemo(atendimentoOSActivity.getApplicationContext())) {
			if (mostraMensagem) {
				builder.setTitle("Confirma\u00e7\u00e3o");
				builder.setMessage("Dados salvos com sucesso.").setCancelable(false);
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				});
				builder.show();
			}
		} else {
			for (Diagnostico diagnostico : diagnosticos) {
				List<Peca> pecas = diagnostico.getPecas();

				for (Peca peca : pecas) {
					Resposta resposta = manutencaoDAO.updateInternoPecasOS(context, peca);
					// Once a failing answer is kept this check is false, so later answers cannot
					// overwrite it. Example: answers with erro 0, 5, 0 leave respostaPeca holding
					// the erro 5 answer.
					if (respostaPeca.getErro() == 0) {
						respostaPeca = resposta;
					}
				}
				List<Servico> servicos = diagnostico.getServicos();
				for (Servico servico : servicos) {
					Resposta resposta = manutencaoDAO.updateInternoServicoOS(context, servico,
							ordemServicoAtendimentoOs.getIdOsCapa());
					if (respostaServico.getErro() == 0) {
						respostaServico = resposta;
					}
				}
			}

			if (mostraMensagem) {
				// The first failing answer for pieces and for services, or else the last one,
				// decides which message is shown.
				if ((respostaPeca.getErro() == 0) && (respostaServico.getErro() == 0)) {
					builder.setTitle("Confirma\u00e7\u00e3o");
					builder.setMessage("Dados salvos com sucesso.").setCancelable(false);
				} else {
					builder.setTitle("Alerta");
					// When both lists failed, the first message of each is joined with no
					// separator; get(0) needs each failing answer to carry at least one message.
					String erro = (respostaPeca.getErro() != 0 ? respostaPeca.getMensagens().get(0) : "")
							+ (respostaServico.getErro() != 0 ? respostaServico.getMensagens().get(0) : "");

					builder.setMessage(erro).setCancelable(false);
				}
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				});
				builder.show();
			}
		}
	}

	// Code CABEÇALHO OS

	private void carregarDadosCabecalhoOs() {
		// Leaves the order null when the intent carries no extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			ordemServicoAtendimentoOs = extras.getParcelable(ORDEM_SERVICO);
		}
	}

	/**
	 * setContentView must come before the findViewById calls. Signature images come from fixed
	 * external storage paths built from the order number, for example order 123 gives
	 * assinaturaAtendimentoOsCliente123.png in the linx-dms-mobile folder.
	 */
	private void setupViewsCabecalho() {
		setContentView(R.layout.atendimento_os_activity);
		btAssinaturaAtendimentoOSConsultor = (ImageButton) findViewById(R.id.btAssinaturaAtendimentoOSConsultor);
		btAssinaturaAtendimentoOSCliente = (ImageButton) findViewById(R.id.btAssinaturaAtendimentoOSCliente);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Atendimento");
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
		BandeiraActionbarUtil.setBandeiraActionbar(actionBar, LinxDMSMobile.getFilial().getBandeira());

		// A closed order's signature buttons are disabled so no new signature popup can be opened.
		if (ordemServicoAtendimentoOs.isEncerrada()) {
			btAssinaturaAtendimentoOSConsultor.setEnabled(false);
			btAssinaturaAtendimentoOSCliente.setEnabled(false);
		}

		llAtendimentoAssinatura = (LinearLayout) findViewById(R.id.llAtendimentoAssinatura);

		btAssinaturaAtendimentoOSCliente.setBackgroundColor(Color.WHITE);
		btAssinaturaAtendimentoOSConsultor.setBackgroundColor(Color.WHITE);
		File file2 = new File(
				Environment.getExternalStorageDirectory() + "/linx-dms-mobile/assinaturaAtendimentoOsConsultor"
						+ ordemServicoAtendimentoOs.getOrdemServ() + ".png");
		File file = new File(
				Environment.getExternalStorageDirectory() + "/linx-dms-mobile/assinaturaAtendimentoOsCliente"
						+ ordemServicoAtendimentoOs.getOrdemServ() + ".png");
		try {
			// A stored image is shown only for an order flagged signed; otherwise, or when opening
			// the file throws, the click placeholder is shown.
			if (ordemServicoAtendimentoOs.isAssinada()) {
				// Lança exceção se o arquivo da assinatura não existir
				new BufferedInputStream(new FileInputStream(file2)).close();
				btAssinaturaAtendimentoOSConsultor.setImageURI(Uri.parse(file2.toString()));
			} else {
				btAssinaturaAtendimentoOSConsultor.setImageResource(R.drawable.click);
			}
		} catch (Exception e) {
			btAssinaturaAtendimentoOSConsultor.setImageResource(R.drawable.click);
		}
		try {
			if (ordemServicoAtendimentoOs.isAssinada()) {
				new BufferedInputStream(new FileInputStream(file)).close();
				btAssinaturaAtendimentoOSCliente.setImageURI(Uri.parse(file.toString()));
			} else {
				btAssinaturaAtendimentoOSCliente.setImageResource(R.drawable.click);
			}
		} catch (Exception e) {
			btAssinaturaAtendimentoOSCliente.setImageResource(R.drawable.click);
		}
		llAtendimentoAssinatura.setVisibility(View.GONE);
		tvCodigoOs = (TextView) findViewById(R.id.tvCodigoOs);
		tvDataOs = (TextView) findViewById(R.id.tvDataOs);
		tvModeloOs = (TextView) findViewById(R.id.tvModeloOs);
		tvAnoFabModOs = (TextView) findViewById(R.id.tvAnoFabModOs);
		tvClienteOs = (TextView) findViewById(R.id.tvClienteOs);
		tvChassiClienteOs = (TextView) findViewById(R.id.tvChassiClienteOs);
		tvStatusOS = (TextView) findViewById(R.id.tvStatusOS);
		if (ordemServicoAtendimentoOs.isEncerrada()) {
			tvStatusOS.setText("ATENDIMENTO ENCERRADO");
		} else {
			tvStatusOS.setText("ABERTA");
		}
		tvCodigoOs.setText(ordemServicoAtendimentoOs.getOrdemServ());
		// The date is formatted only when present; a null or empty date leaves the layout's own
		// text.
		if (ordemServicoAtendimentoOs.getDataAbertura() != null
				&& !ordemServicoAtendimentoOs.getDataAbertura().isEmpty()) {
			tvDataOs.setText(TextFormatter.formatDate(ordemServicoAtendimentoOs.getDataAbertura()));
		}
		tvModeloOs.setText(ordemServicoAtendimentoOs.getDescrModelo());
		// Shown as manufacture year and model year, for example 2019/2020.
		tvAnoFabModOs.setText(ordemServicoAtendimentoOs.getAnoFabric() + "/" + ordemServicoAtendimentoOs.getAnoModelo());
		tvClienteOs.setText(ordemServicoAtendimentoOs.getCliente());
		tvChassiClienteOs.setText(ordemServicoAtendimentoOs.getChassi());

		btAssinaturaAtendimentoOSConsultor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buildPopupAssinatura(ASSINATURA_CONSULTOR);
			}
		});
		btAssinaturaAtendimentoOSCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buildPopupAssinatura(ASSINATURA_CLIENTE);
			}
		});
	}

	/**
	 * Once attached, the fragment's callbacks fill the adapter, pager and tab fields this activity
	 * uses in onStart.
	 */
	private void setupDiagnosticosFragment() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		fragment = new AtendimentoDiagnosticosOsFragment();
		transaction.add(R.id.fl_atendimento_diagnosticos_content, fragment);
		transaction.commit();
	}

	/* Interface - Diagnosticos */

	private List<Diagnostico> carregarDiagnosticos() {

		// Demo mode uses ValoresDemo's fixed data; otherwise the DAO loads by order id, closed
		// flag and idOsCapa.
		List<Diagnostico> diagnosticos = new ArrayList<Diagnostico>();
		if (PreferenceHelper.isViewDemo(context)) {
			diagnosticos = ValoresDemo.retornaDiagnosticosOs();
		} else {
			diagnosticos = manutencaoDAO.retornaDiagnosticosOS(ordemServicoAtendimentoOs.getId(),
					ordemServicoAtendimentoOs.isEncerrada(), ordemServicoAtendimentoOs.getIdOsCapa(), context);
		}
		return diagnosticos;
	}

	@Override
	public void definirListaDiagnosticos(List<Diagnostico> diagnosticos) {
		this.diagnosticos = diagnosticos;
	}

	@Override
	public void definirDiagnosticosPageAdapter(DiagnosticosOsPageAdapter diagnosticosPageAdapter) {
		this.diagnosticosPageAdapter = diagnosticosPageAdapter;
	}

	@Override
	public void definirViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void definirSlidingTabLayoutValorizacao(SlidingTabLayoutValorizacao slidingTabLayoutAtendimento) {
		this.slidingTabLayoutAtendimento = slidingTabLayoutAtendimento;
	}

	/* Metodos de actions */

	private void finalizaOS() {
		// Last confirmation before the signature step: Sim reveals the signature controls, Não
		// only cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoOSActivity);
		builder.setTitle("Alerta!");
		builder.setMessage("O atendimento ser\u00e1 finalizado. Tem certeza que deseja continuar?").setCancelable(false);
		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int i) {
				preparaItensAssinaturaOS();
			}
		});
		builder.setNegativeButton("N\u00e3o", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int i) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Wraps a DrawView in a dialog; Gravar Assinatura writes the drawing to the PNG for the given
	 * type, sets the matching signed flag and shows the bitmap on its button, while Fechar
	 * discards the drawing.
	 */
	public void buildPopupAssinatura(final int tipoAssinatura) {
		LayoutInflater layoutInflater = LayoutInflater.from(atendimentoOSActivity);
		final DrawView myDrawView = new DrawView(atendimentoOSActivity);

		View view = layoutInflater.inflate(R.layout.assinatura, null);
		LinearLayout ll_wrap_sign = (LinearLayout) view.findViewById(R.id.ll_wrap_sign);
		Button btLimpar = (Button) view.findViewById(R.id.btLimpar);

		final LinearLayout parent = (LinearLayout) view.findViewById(R.id.signImageParent);

		parent.addView(myDrawView);

		int larguraTela = UiUtilities.getScreenWidth(atendimentoOSActivity);

		// Width is the screen width minus 48 pixels; height 0 with weight 100 lets the wrapper
		// take the free height of its parent.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(larguraTela - 48, 0, 100);
		ll_wrap_sign.setLayoutParams(lp);

		btLimpar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDrawView.clear();
			}
		});
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(atendimentoOSActivity);
		alt_bld.setTitle("Assinatura");
		alt_bld.setView(view);
		alt_bld.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		alt_bld.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cria pastas
				File cacheDir = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				File file = new File(cacheDir, "");
				// Only the two known type codes choose a signature file and set a signed flag.
				if (tipoAssinatura == ASSINATURA_CLIENTE) {
					file = new File(Environment.getExternalStorageDirectory()
							+ "/linx-dms-mobile/assinaturaAtendimentoOsCliente"
							+ ordemServicoAtendimentoOs.getOrdemServ() + ".png");
					clienteAssinou = true;
				} else if (tipoAssinatura == ASSINATURA_CONSULTOR) {
					file = new File(Environment.getExternalStorageDirectory()
							+ "/linx-dms-mobile/assinaturaAtendimentoOsConsultor"
							+ ordemServicoAtendimentoOs.getOrdemServ() + ".png");
					consultorAssinou = true;
				}

				try {
					// Any earlier signature of the same type is deleted and an empty file created
					// before the new PNG is written.
					if (file.exists()) {

						file.delete();
						file.createNewFile();
					} else {
						file.createNewFile();
					}
				} catch (IOException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
				// Cria bitmap do canvas
				parent.setDrawingCacheEnabled(true);
				// Copying parent's drawing cache captures exactly what the DrawView inside it
				// shows; PNG is lossless, so the quality argument 100 has no effect.
				Bitmap b = Bitmap.createBitmap(parent.getDrawingCache(true));
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(file);
					b.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (IOException e) {
					ErrorHandler.handle(getFragmentManager(), e);
				}
				Uri.fromFile(file);
				if (tipoAssinatura == ASSINATURA_CLIENTE) {
					btAssinaturaAtendimentoOSCliente.setImageBitmap(b);
				} else if (tipoAssinatura == ASSINATURA_CONSULTOR) {
					btAssinaturaAtendimentoOSConsultor.setImageBitmap(b);
				}
			}
		});
		alt_bld.create();
		alt_bld.show();
	}

	/**
	 * Shows the signature panel, locks the complaint fields in the fragment and swaps Assinar and
	 * Salvar for Encerrar; the menu must already be created, since these items are used without
	 * null checks.
	 */
	private void preparaItensAssinaturaOS() {
		llAtendimentoAssinatura.setVisibility(View.VISIBLE);
		fragment.desabilitarCamposReclamacoes();
		itemAssinar.setVisible(false);
		itemSalvar.setVisible(false);
		itemEncerrar.setVisible(true);

	}

	/**
	 * Once set, entrouUserLeaveHint is not cleared again in this instance, so every later onStop
	 * skips its own deletion.
	 */
	@Override
	protected void onUserLeaveHint() {
		//Exclui cache ao sair do aplicativo por botão (home e multitarefa/multiwindow)
		if (!ordemServicoAtendimentoOs.isEncerrada()) {
			FileCache fileCache = new FileCache(context);
			fileCache.deleteFile("assinaturaAtendimentoOsCliente" + ordemServicoAtendimentoOs.getOrdemServ() + ".png");
			fileCache.deleteFile("assinaturaAtendimentoOsConsultor" + ordemServicoAtendimentoOs.getOrdemServ() + ".png");
		}
		//Evita que o onStop exclua o cache novamente
		entrouUserLeaveHint = true;
		super.onUserLeaveHint();
	}

	/**
	 * Closed orders keep their files, since the header loads their signature images from them.
	 */
	@Override
	protected void onStop() {
		//Exclui cache ao sair do aplicativo por botão (voltar)
		if (!ordemServicoAtendimentoOs.isEncerrada() && !entrouUserLeaveHint) {
			FileCache fileCache = new FileCache(context);
			fileCache.deleteFile("assinaturaAtendimentoOsCliente" + ordemServicoAtendimentoOs.getOrdemServ() + ".png");
			fileCache.deleteFile("assinaturaAtendimentoOsConsultor" + ordemServicoAtendimentoOs.getOrdemServ() + ".png");
		}
		super.onStop();
	}

	/**
	 * E reveals Encerrar, A shows Assinar and hides Encerrar, and an empty result leaves the menu
	 * as it is.
	 */
	@Override
	public void habilitarBotoes() {
		String qualBotao = qualBotaoHabilitar();

		if (qualBotao.equals("E")) {
			if (itemEncerrar != null) {
				itemEncerrar.setVisible(true);
			}
		} else if (qualBotao.equals("A")) {
			if (itemEncerrar != null && itemAssinar != null) {
				itemAssinar.setVisible(true);
				itemEncerrar.setVisible(false);
			}
		}
	}
}
