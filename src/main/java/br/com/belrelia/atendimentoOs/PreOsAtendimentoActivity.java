/*
 * Shows the attendance screen for a pre-service order. It reads a PreOrdemServicoAtendimentoOs
 * parcel from the launching Intent into a static field, fills a header with its data, and hosts an
 * AtendimentoDiagnosticosPreOsFragment. That fragment hands back its diagnostics list, ViewPager,
 * tab layout and page adapter through the listener callbacks. onStart reloads the diagnostics from
 * AtendimentoOsManutencaoDAO, or from ValoresDemo in demo mode, into that shared list. Closing
 * runs in a fixed order: the sign menu item checks applied parts and logged service time, a
 * confirmation reveals the signature area and swaps the menu to the close item, both parties draw
 * signatures that are saved as PNG files, and the close item saves parts, signs and closes the
 * pre-OS through the DAO.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.com.belrelia.configuracoes.ConfiguracaoActivity;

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
import linx.lib.model.atendimentoOs.Diagnostico;
import linx.lib.model.atendimentoOs.Peca;
import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.util.BandeiraActionbarUtil;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.draw.DrawView;
import linx.lib.util.io.FileCache;
import linx.lib.util.ui.ActionBarManager;
import linx.lib.util.ui.UiUtilities;
import linx.lib.util.view.SlidingTabLayoutValorizacao;

/** Atividade da tela de atendimento (aba diagnosticos) da Pre OS */
public class PreOsAtendimentoActivity extends FragmentActivity implements AtendimentoDiagnosticosPreOsFragment.DiagnosticosPreOsListener {
	/**
	 * Same object as this activity; dialogs and intents use it so anonymous listeners can refer to
	 * the activity.
	 */
	private Activity atendimentoPreOSActivity;
	private Context context;

	private ViewPager viewPager;
	private FragmentManager fragManager;
	private ImageButton btAssinaturaPreOsAtendimentoOsConsultor, btAssinaturaPreOsAtendimentoOsCliente;
	private TextView tvTituloPreOs, tvCodigoPreOs, tvDataPreOs, tvModeloPreOs, tvAnoFabModPreOs, tvClientePreOs, tvChassiClientePreOs, tvStatusPreOs;
	/**
	 * Static, so it is shared by every instance of this activity and outlives it; if a new Intent
	 * carries no extras, the previous pre-OS stays loaded.
	 */
	private static PreOrdemServicoAtendimentoOs preOrdemServicoAtendimentoOs;
	public static final String PRE_OS = "PreOs";
	private MenuItem itemAssinar;
	private MenuItem itemSalvar;
	private MenuItem itemEncerrar;
	/**
	 * Passed to buildPopupAssinatura to choose which file name, flag and button a drawn signature
	 * goes to.
	 */
	public static final int ASSINATURA_CLIENTE = 1;
	public static final int ASSINATURA_CONSULTOR = 2;
	private LinearLayout llAtendimentoAssinatura;
	private LinxDmsMobileApp ldmApp;
	private AtendimentoOsManutencaoDAO manutencaoDAO;

	/**
	 * Set only when the matching signature is saved in the popup; the close menu item requires
	 * both to be true.
	 */
	public boolean clienteAssinou;
	public boolean consultorAssinou;

	/**
	 * Becomes true only after encerraPreOS returns error code 0.
	 */
	public boolean encerrou;
	// Utilizado no onUserLeaveHint. Caso for verificado que entrou, permite que
	// nao haja exclusao da imagem da assinatura.
	public boolean entrouUserLeaveHint;
	/**
	 * Never reset to false, so once any applied part is seen it stays true for the life of the
	 * activity.
	 */
	public boolean existePecaAplicada = false;
	public boolean existeDiagnosticoApontado = false;

	private SlidingTabLayoutValorizacao slidingTabLayoutAtendimento;

	/**
	 * Starts as an empty list so onStart can clear and fill it; definirListaDiagnosticos may later
	 * replace it with the fragment's own list, and onStart then fills that list instead.
	 */
	private List<Diagnostico> diagnosticos;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The DAO comes from the application's database manager and is used for every read and
		// write of parts, diagnostics and the pre-OS state.
		ldmApp = (LinxDmsMobileApp) getApplication();
		manutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();

		diagnosticos = new ArrayList<>();
		this.fragManager = this.getFragmentManager();
		this.context = this.getApplicationContext();
		atendimentoPreOSActivity = this;
		carregarDadosCabecalhoOs(); // carrega objeto preOrdemServicoAtendimentoOs a partir do extras do intent.
		// The header must come after carregarDadosCabecalhoOs, because it reads the id and fields
		// of the static pre-OS. The fragment is added last, after setContentView has created its
		// container.
		setupViewsCabecalho();
		setupDiagnosticosFragment();
	}

	/* Prepara a interface */
	public void setupViewsCabecalho() {
		// The layout has to be set before any findViewById below; otherwise every lookup returns
		// null.
		setContentView(R.layout.atendimento_os_activity);
		
		btAssinaturaPreOsAtendimentoOsConsultor =  (ImageButton) findViewById(R.id.btAssinaturaAtendimentoOSConsultor);
		btAssinaturaPreOsAtendimentoOsCliente =  (ImageButton) findViewById(R.id.btAssinaturaAtendimentoOSCliente);

		ActionBar actionBar = this.getActionBar();
		// Shows a custom view, the title, the home icon and the up arrow. The same options are
		// applied again after the subtitle and title are set.
		final int option = ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP;
		actionBar.setDisplayOptions(option);
		actionBar.setDisplayHomeAsUpEnabled(true);

		String title = "Pré-Atendimento";
		actionBar.setTitle(title);

		if(PreferenceHelper.isViewDemo(this.getApplicationContext())) actionBar.setSubtitle("DEMO");

		actionBar.setDisplayOptions(option);

		BandeiraActionbarUtil.setBandeiraActionbar(actionBar,
				LinxDMSMobile.getFilial().getBandeira());

		llAtendimentoAssinatura = (LinearLayout) findViewById(R.id.llAtendimentoAssinatura);
		llAtendimentoAssinatura.setVisibility(View.GONE);

		btAssinaturaPreOsAtendimentoOsCliente.setBackgroundColor(Color.WHITE);
		btAssinaturaPreOsAtendimentoOsConsultor.setBackgroundColor(Color.WHITE);

		File imageConsultor, imageCliente;
		// Signature images live under the external storage root in linx-dms-mobile, named by role
		// plus the pre-OS id; for example, id 42 gives
		// assinaturaPreOsAtendimentoOsConsultor42.png.
		imageConsultor = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
				"assinaturaPreOsAtendimentoOsConsultor" + this.preOrdemServicoAtendimentoOs.getId() + ".png");

		imageCliente = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" +
				"assinaturaPreOsAtendimentoOsCliente" + this.preOrdemServicoAtendimentoOs.getId() + ".png");


		BufferedInputStream buf = null;
		// The stream is opened only to check that the file exists: FileInputStream throws when it
		// is missing, and the catch then shows the click placeholder. Unsigned pre-OSs always get
		// the placeholder.
		try {
			if(this.preOrdemServicoAtendimentoOs.isAssinada()) {
				buf = new BufferedInputStream(new FileInputStream(imageConsultor));
				btAssinaturaPreOsAtendimentoOsConsultor.setImageURI(Uri.parse(imageConsultor.toString()));
				buf.close();
			} else btAssinaturaPreOsAtendimentoOsConsultor.setImageResource(R.drawable.click);

		} catch (Exception fnfe) {
			btAssinaturaPreOsAtendimentoOsConsultor.setImageResource(R.drawable.click);
		}

		buf = null;
		try {

			if(this.preOrdemServicoAtendimentoOs.isAssinada()) {
				buf = new BufferedInputStream(new FileInputStream(imageCliente));
				btAssinaturaPreOsAtendimentoOsCliente.setImageURI(Uri.parse(imageCliente.toString()));
				buf.close();
			} else btAssinaturaPreOsAtendimentoOsCliente.setImageResource(R.drawable.click);


		} catch (Exception fnfe) {
			btAssinaturaPreOsAtendimentoOsCliente.setImageResource(R.drawable.click);
		}


		tvTituloPreOs = (TextView) findViewById(R.id.tvCabecalhoCodigoOs);
		tvCodigoPreOs = (TextView) findViewById(R.id.tvCodigoOs);
		tvDataPreOs = (TextView) findViewById(R.id.tvDataOs);
		tvModeloPreOs = (TextView) findViewById(R.id.tvModeloOs);
		tvAnoFabModPreOs = (TextView) findViewById(R.id.tvAnoFabModOs);
		tvClientePreOs = (TextView) findViewById(R.id.tvClienteOs);
		tvChassiClientePreOs = (TextView) findViewById(R.id.tvChassiClienteOs);
		tvStatusPreOs = (TextView) findViewById(R.id.tvStatusOS);

		tvTituloPreOs.setText("Pre O.S");
		
		// A closed pre-OS shows the closed status text and has both signature buttons disabled
		// further down, so its stored signatures cannot be redrawn.
		if (preOrdemServicoAtendimentoOs.isEncerrada()) {
			tvStatusPreOs.setText("ATENDIMENTO ENCERRADO");
		} else {
			tvStatusPreOs.setText("ABERTA");
		}
		tvCodigoPreOs.setText(String.valueOf(preOrdemServicoAtendimentoOs.getId()));
		// The opening date is formatted only when present; null or empty leaves the view's layout
		// default.
		if (preOrdemServicoAtendimentoOs.getDataAbertura() != null
				&& !preOrdemServicoAtendimentoOs.getDataAbertura().isEmpty()){
			tvDataPreOs.setText(TextFormatter.formatDate(preOrdemServicoAtendimentoOs.getDataAbertura()));
		}

		tvModeloPreOs.setText(preOrdemServicoAtendimentoOs.getDescrModelo());
		tvAnoFabModPreOs.setText(preOrdemServicoAtendimentoOs.getAnoFabric() + "/"
				+ preOrdemServicoAtendimentoOs.getAnoModelo());
		tvClientePreOs.setText(preOrdemServicoAtendimentoOs.getCliente());
		tvChassiClientePreOs.setText(preOrdemServicoAtendimentoOs.getChassi());



		if (preOrdemServicoAtendimentoOs.isEncerrada()) {
			btAssinaturaPreOsAtendimentoOsCliente.setEnabled(false);
			btAssinaturaPreOsAtendimentoOsConsultor.setEnabled(false);
		}

		btAssinaturaPreOsAtendimentoOsConsultor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buildPopupAssinatura(ASSINATURA_CONSULTOR);

			}

		});

		btAssinaturaPreOsAtendimentoOsCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				buildPopupAssinatura(ASSINATURA_CLIENTE);

			}
		});

	}

	/** Carrega os dados do cabecalho de acordo com o Intent que inicia esta Atividade */
	public void carregarDadosCabecalhoOs() {
		// Extras are read as a Parcelable under the PRE_OS key; without extras the static field
		// keeps whatever value it had before.
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			preOrdemServicoAtendimentoOs = extras.getParcelable(PRE_OS);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.action_bar_atendimento_os_activity, menu);
		itemEncerrar = menu.findItem(R.id.encerrar_actbar);
		itemEncerrar.setVisible(false);
		itemAssinar = menu.findItem(R.id.assinar_actbar);
		itemAssinar.setVisible(true);
		itemSalvar = menu.findItem(R.id.salvar_actbar);
		// For a closed pre-OS, save and sign are hidden and the signature area is shown read-only.
		// This uses llAtendimentoAssinatura, so setupViewsCabecalho must already have run.
		if (preOrdemServicoAtendimentoOs.isEncerrada() == true) {
			itemSalvar.setVisible(false);
			itemAssinar.setVisible(false);
		  llAtendimentoAssinatura.setVisibility(View.VISIBLE);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// After the normal back handling finishes this screen, the main attendance activity is
		// started with tab_back set to preOs.
		super.onBackPressed();
		Intent intent = new Intent(atendimentoPreOSActivity, AtendimentoOsMainActivity.class);
		intent.putExtra("tab_back", "preOs");
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.ajuda_actbar:
			ActionBarManager.help(fragManager, "Caso queira uma OS específica, preencha pelo menos um dos campos e clique no botão \"Buscar\" para realizar a busca de OS. Caso queira a lista de todas as OS, apenas clique no botão.");
			break;
		case R.id.assinar_actbar:
			verificaPreenchimentoCampos();
			// Looks up the new-item row inside the fragment's ViewPager, so definirViewPager must
			// have been called before this menu item is used.
			LinearLayout llNovoItem = (LinearLayout) viewPager.findViewById(R.id.llNovoItemServico);
			llNovoItem.setVisibility(View.GONE);
			break;
		case R.id.configuracoes_actbar:
			ActionBarManager.config(ldmApp.getConfigClass(), atendimentoPreOSActivity, false);
			// seta para onde redirecionar depois de salvar alteracoes nas configuracoes
			ConfiguracaoActivity.setChamador(this.getClass().getName());
			break;
		case R.id.encerrar_actbar:
			AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoPreOSActivity);
			// Both signatures must have been saved in this session. Only then are applied parts
			// written without a toast, the pre-OS signed and then closed.
			if(clienteAssinou && consultorAssinou) {
				updateItensPreOS(false);

				manutencaoDAO.assinaPreOS(preOrdemServicoAtendimentoOs.getId(), context);
				Resposta resp = manutencaoDAO.encerraPreOS(preOrdemServicoAtendimentoOs.getId(), context);
				// Error code 0 means success. Only then is the local object marked closed, which
				// makes onUserLeaveHint and onStop keep the signature files.
				if(resp.getErro() == 0) {
					preOrdemServicoAtendimentoOs.setEncerrada(true);
				}

				builder.setTitle("Confirmação");
				if (resp.getErro() == 0) {
					builder.setMessage("Pré OS encerrada com sucesso").setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							atendimentoPreOSActivity.onBackPressed();
						}
					});
					encerrou = true;
				} else {
					builder.setMessage("A Pré OS não foi encerrada. Tente novamente.").setCancelable(false);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
				}
				builder.show();

			} else {
				// exibir msg
				builder.setTitle("Atenção");
				builder.setMessage("O consultor e o cliente devem assinar antes de encerrar!")
						.setCancelable(false);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.show();
			}
			break;
		case R.id.salvar_actbar:
			updateItensPreOS(true);
			break;
		case R.id.sair_actbar:
			ActionBarManager.exit(ldmApp.getLoginClass(), atendimentoPreOSActivity);
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Grava as pecas.
	 */
	public void updateItensPreOS(boolean mostraMsg) {
		// Starts as a new Resposta; the check below relies on its initial error code being 0 until
		// an insert fails.
		Resposta resp = new Resposta();

		if(PreferenceHelper.isViewDemo(this.context)) {
			Toast.makeText(context, "Dado gravados com sucesso!", Toast.LENGTH_LONG).show();
		} else {
			for(Diagnostico diagnostico : diagnosticos) {
				for(Peca peca : diagnostico.getPecas()) {
					if(peca.isAplicada()) {
						// Each applied part is inserted against the service id looked up from the
						// pre-OS id; parts not marked applied are skipped.
						Resposta respPeca = manutencaoDAO.inserePecaPreOs(peca, manutencaoDAO.retornaIdServico(preOrdemServicoAtendimentoOs.getId()));
						if (resp.getErro() == 0) {
							resp = respPeca;
						}
					}
				}
			}

			// The first failed insert is shown, otherwise the last response. In demo mode nothing is written, and
			// the toast appears even when mostraMsg is false.
			if(mostraMsg) {
				if (resp.getErro() == 0 ) {
					Toast.makeText(context, "Dado gravados com sucesso!", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(context, "Erro ao gravar dados!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public void verificaPreenchimentoCampos() {
		// Scans every part of every diagnostic for one that is applied.
		for(Diagnostico diagnostico : diagnosticos) {
			for(Peca peca : diagnostico.getPecas()) {
				if(peca.isAplicada()) {
					existePecaAplicada = true;
				}
			}
			// The lookup depends only on the pre-OS id, so each pass gives the same result. An
			// empty diagnostics list leaves existeDiagnosticoApontado at its previous value.
			Diagnostico diag = manutencaoDAO.retornaTempoInicioServicoDiagnostico(manutencaoDAO.retornaIdServico(preOrdemServicoAtendimentoOs.getId()));

			if (diag.getDataInicio() != null && diag.getDataFim() != null)
				existeDiagnosticoApontado = true;
			else {
				existeDiagnosticoApontado = false;
			}
		}
		// Demo mode skips both checks. Missing logged time blocks closing with just an Ok button;
		// logged time without parts asks for confirmation before finalizaOS.
		if ((existePecaAplicada && existeDiagnosticoApontado) || PreferenceHelper.isViewDemo(this.context)) {
			finalizaOS();
		} else {
			String mensagem = "";
			AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoPreOSActivity);
			if (!existeDiagnosticoApontado) {
				mensagem = "O tempo de serviço deve ser apontado.";
				builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			} else if (!existePecaAplicada && existeDiagnosticoApontado) {
				mensagem = "Nenhuma peça foi utilizada. Deseja continuar?";
				builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finalizaOS();
					}
				});
				builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			}

			builder.setTitle("Atenção!");
			builder.setMessage(mensagem).setCancelable(false);
			builder.show();
		}
	}

	public void finalizaOS() {
		AlertDialog.Builder builder = new AlertDialog.Builder(atendimentoPreOSActivity);
		builder.setTitle("Alerta!");
		builder.setMessage("O atendimento será finalizado. Tem certeza que deseja continuar?").setCancelable(false);
		builder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Confirming does not close anything yet; it only moves the screen into the
				// signing state.
				preparaItensAssinaturaPreOs();
			}
		});
		builder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	/**
	 * Cria a popup view para assinatura do consultor ou do cliente.
	 * 
	 * @param tipoAssinatura
	 *          tipo de assinatura, cliente ou consultor.
	 */
	public void buildPopupAssinatura(final int tipoAssinatura) {
		LayoutInflater inflater = LayoutInflater.from(atendimentoPreOSActivity);
		// The DrawView is the drawing surface. Limpar clears it, and on save the whole parent
		// layout holding it is captured as the image.
		final DrawView myDrawView = new DrawView((Activity) atendimentoPreOSActivity);
		View viewAssinatura = inflater.inflate(R.layout.assinatura, null);

		LinearLayout llWrapSign = (LinearLayout) viewAssinatura.findViewById(R.id.ll_wrap_sign);
		Button button = (Button) viewAssinatura.findViewById(R.id.btLimpar);
		final LinearLayout parent = (LinearLayout) viewAssinatura.findViewById(R.id.signImageParent);

		parent.addView(myDrawView);
		
		// The signature area is the screen width minus 48 pixels wide, with zero height and weight
		// 100, so it fills the leftover vertical space.
		llWrapSign.setLayoutParams(new LinearLayout.LayoutParams(UiUtilities.getScreenWidth(atendimentoPreOSActivity) - 48, 0, 100f));
		
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDrawView.clear();
			}
		});	
				
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(atendimentoPreOSActivity);
		alertDialog.setTitle("Assinatura");
		alertDialog.setView(viewAssinatura);
		alertDialog.setNegativeButton("Fechar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		alertDialog.setPositiveButton("Gravar Assinatura", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Uri outputFileUri;
				File file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/");

				// Creates the linx-dms-mobile folder on first use, before the role-specific file
				// path is chosen.
				if (!file.exists()) {
					file.mkdirs();
				}
				// Chooses the file for the role and sets that role's signed flag before anything
				// is written, so the flag is set even if the write below fails.
				if(tipoAssinatura == PreOsAtendimentoActivity.ASSINATURA_CLIENTE) {
					file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"+
							"assinaturaPreOsAtendimentoOsCliente" + preOrdemServicoAtendimentoOs.getId() + ".png");
					clienteAssinou = true;
				}
				else if (tipoAssinatura == PreOsAtendimentoActivity.ASSINATURA_CONSULTOR) {
					file = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"+
							"assinaturaPreOsAtendimentoOsConsultor" + preOrdemServicoAtendimentoOs.getId() + ".png");
					consultorAssinou = true;
				}
				 
				try {					
						// Any existing file for the same role and id is deleted and recreated, so
						// a new signature replaces the old one.
						if (file.exists()) {							
							file.delete();
							file.createNewFile();
						} else {
							file.createNewFile();
						}
					}  catch (IOException e) {
						ErrorHandler.handle(getFragmentManager(), e);
					}

				// Exibe assinatura
				parent.setDrawingCacheEnabled(true);
				// Drawing cache must be enabled first; getDrawingCache then renders the parent
				// layout, including the DrawView strokes, to a bitmap.
				Bitmap drawingCache = parent.getDrawingCache(true);
				Bitmap b = Bitmap.createBitmap(drawingCache);
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(file);
				} catch (FileNotFoundException e) {

          ErrorHandler.handle(getFragmentManager(), e);
				}

				// The PNG is written only if the stream opened. Either way the bitmap is shown on
				// the matching button.
				if (fout != null) {
					b.compress(Bitmap.CompressFormat.PNG, 100, fout);
					try {
						fout.close();
					} catch (IOException e) {
						ErrorHandler.handle(getFragmentManager(), e);
					}
				}
				
				outputFileUri = Uri.fromFile(file);
				if (tipoAssinatura == ASSINATURA_CLIENTE)
					btAssinaturaPreOsAtendimentoOsCliente.setImageBitmap(b);
				else if (tipoAssinatura == ASSINATURA_CONSULTOR)
					btAssinaturaPreOsAtendimentoOsConsultor.setImageBitmap(b);
			}
		});
		
		
		alertDialog.create();
		alertDialog.show();
	}

	private void preparaItensAssinaturaPreOs() {
		// Shows the signature buttons and locks the fragment's complaint fields. It then disables
		// the diagnostic date views and hides the add-item row inside the ViewPager.
		llAtendimentoAssinatura.setVisibility(View.VISIBLE);

		fragment.desabilitarCamposReclamacoes();
		
		TextView tvDataInicio, tvDataFim;
		LinearLayout llBotaoAdicionaItem;
		
		tvDataInicio = (TextView) viewPager.findViewById(R.id.tvDataInicioDiagnostico);
		tvDataFim = (TextView) viewPager.findViewById(R.id.tvDataFimDiagnostico);
		llBotaoAdicionaItem = (LinearLayout) viewPager.findViewById(R.id.llBotaoAdicionaItemServico);
		TextView tvEmptyAtendimento = (TextView) viewPager.findViewById(R.id.tvEmptyServicos);

		tvDataInicio.setEnabled(false);
		tvDataFim.setEnabled(false);
		llBotaoAdicionaItem.setVisibility(View.INVISIBLE);
		tvEmptyAtendimento.setVisibility(View.GONE);
		
		// Swaps the menu so that only the close action remains among sign, save and close;
		// onCreateOptionsMenu must have run to set these items.
		itemAssinar.setVisible(false);
		itemSalvar.setVisible(false);
		itemEncerrar.setVisible(true);
}

	/** Ao sair da atividade, apaga as imagens de assinatura da Pre OS ainda nao encerrada */
	protected void onUserLeaveHint() {

		// Signature files of an open pre-OS are removed when the user leaves the app. The flag
		// then stops onStop from deleting them a second time.
		if (!preOrdemServicoAtendimentoOs.isEncerrada()) {
			FileCache filecache = new FileCache(context);
			filecache.deleteFile("assinaturaPreOsAtendimentoOsCliente" + preOrdemServicoAtendimentoOs.getId() + ".png");
			filecache.deleteFile("assinaturaPreOsAtendimentoOsConsultor" + preOrdemServicoAtendimentoOs.getId() + ".png");
		}
		entrouUserLeaveHint = true;
		super.onUserLeaveHint();
	}

	/** Ao parar a atividade, apaga as imagens de assinatura caso ainda nao tenham sido apagadas */
	protected void onStop() {
		// Deletes the signature files only if the pre-OS is still open and onUserLeaveHint has not
		// already done it.
		if (!preOrdemServicoAtendimentoOs.isEncerrada()) {
			if (!entrouUserLeaveHint) {
				FileCache filecache = new FileCache(context);
				filecache.deleteFile("assinaturaPreOsAtendimentoOsCliente" + preOrdemServicoAtendimentoOs.getId() + ".png");
				filecache.deleteFile("assinaturaPreOsAtendimentoOsConsultor" + preOrdemServicoAtendimentoOs.getId() + ".png");
			}
		}
		super.onStop();
	}

	private void setupDiagnosticosFragment() {
		// Uses the AndroidX support fragment manager, unlike fragManager, which is the platform
		// one used for help dialogs.
		androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		fragment = new AtendimentoDiagnosticosPreOsFragment();
		ft.add(R.id.fl_atendimento_diagnosticos_content, fragment);
		ft.commit();

	}

	@Override
	public void definirListaDiagnosticos(List<Diagnostico> diagnosticos) {
		// Called by the fragment; from then on the activity reads and refills the fragment's own
		// list.
		this.diagnosticos = diagnosticos;
	}

	@Override
	public void definirViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}

	@Override
	public void definirSlidingTabLayoutValorizacao(SlidingTabLayoutValorizacao slidingTabLayoutAtendimento) {
		this.slidingTabLayoutAtendimento = slidingTabLayoutAtendimento;
	}

	/**
	 * Set in setupDiagnosticosFragment and used by preparaItensAssinaturaPreOs to lock the
	 * complaint fields.
	 */
	private AtendimentoDiagnosticosPreOsFragment fragment;
	private DiagnosticosPreOsPageAdapter diagnosticosPageAdapter;

	protected void onStart() {
		super.onStart();
		// Clears and refills the list in place, so an adapter holding the same list reference sees
		// the new items.
		diagnosticos.clear();
		diagnosticos.addAll(carregarDiagnosticos());

		// Refreshes the pages and rebinds the tabs only when data exists; this relies on the
		// fragment having already supplied the adapter, the tab layout and the ViewPager.
		if (!diagnosticos.isEmpty()) {
			this.diagnosticosPageAdapter.notifyDataSetChanged();
			this.slidingTabLayoutAtendimento.setViewPager(viewPager);
		}

	}

	private List<Diagnostico> carregarDiagnosticos() {

		List<Diagnostico> diagnosticos = new ArrayList<>();

		// Demo mode returns fixed sample diagnostics. Otherwise the DAO is queried with the pre-OS
		// id, its closed state and the service id derived from the pre-OS id.
		if(PreferenceHelper.isViewDemo(this.context)) {
			diagnosticos = ValoresDemo.retornaDignosticosPreOs();
		} else {
			diagnosticos = this.manutencaoDAO
					.retornaDiagnosticosPreOS(this.preOrdemServicoAtendimentoOs.getId(), this.preOrdemServicoAtendimentoOs.isEncerrada(), this.manutencaoDAO.retornaIdServico(this.preOrdemServicoAtendimentoOs.getId()));
		}

		return diagnosticos;
	}

	@Override
	public void definirDiagnosticosPageAdapter(DiagnosticosPreOsPageAdapter diagnosticosPageAdapter) {
		this.diagnosticosPageAdapter = diagnosticosPageAdapter;

	}

	@Override
	public int retornaIdPreOs() {

		// Reads the static pre-OS, so the fragment gets a valid id only after
		// carregarDadosCabecalhoOs has filled it.
		return this.preOrdemServicoAtendimentoOs.getId();
	}

	@Override
	public void habilitarBotoes() {

	}

	
}
