/*
 * Shows and edits the vehicle check-in checklist: fuel level, observation, mileage, vehicle value,
 * prism number and color, the checklist items, and photo or video evidence of the vehicle's
 * documentation. The host activity must be a CheckinActivity that also implements
 * ChecklistListener, OnPostTaskListener and EvidenciasFragment.EvidenciasListener. onCreate reads
 * the starting values from it and starts the item-rules request. onCreateView fills the fields and
 * sends every edit back through the listener callbacks. Whether the agenda is imported decides
 * which category adapter is built and makes all inputs read-only. Evidence goes from showPopup to
 * ManutencaoEvidenciaActivity and back to onActivityResult, which edits the shared evidence list
 * and repaints the documentation icon.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.Visao;
import br.linx.dmscore.model.consultor.Consultor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.model.ModoOperacao;
import linx.lib.model.Prisma;
import linx.lib.model.checkin.BuscarPrismasChamada;
import linx.lib.model.checkin.CarregarRegrasItensCheckin;
import linx.lib.model.checkin.Evidencia;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.model.checkin.ItemChecklist;
import linx.lib.model.checkin.ItemChecklistApollo;
import linx.lib.model.checkin.ItemChecklistCategoria;
import linx.lib.model.checkin.ItemRegraCheckin;
import linx.lib.model.checkin.Pacote;
import linx.lib.model.configuracao.Set;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PopupHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.VideoLoader;
import linx.lib.util.net.OnPostTaskListener;
import linx.lib.util.net.PostTask;
import linx.lib.util.net.Service.Operation;
import linx.lib.util.quickAction.MenuAtalhoItem;
import linx.lib.util.view.DecimalDigitsInputFilter;

import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONException;

public class ChecklistFragment extends Fragment {

	public static final String EXTRA_AGENDA = "agenda";

	/**
	 * Request code for ManutencaoEvidenciaActivity; onActivityResult reacts only to this code.
	 */
	private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
	/**
	 * Size arguments handed to PopupHandler.definirTamanhoPopup when the prism popup opens.
	 */
	public static final int WIDTH_POPUP_PRISMA = 50;
	public static final int HEIGHT_POPUP_PRISMA = 80;
	public static final int WIDTH_POPUP_QUANTIDADE_ITEM = 30;
	public static final int HEIGHT_POPUP_QUANTIDADE_ITEM = 25;
	private Consultor consultor;
	private SeekBar sbCombustivel;
	private EditText editObservacaoSelecionado;
	private EditText etObservacao;
	
	/**
	 * Set only when the agenda is imported; otherwise it stays 0.
	 */
	private int codigoCheckin;

	private List<ItemChecklist> itensChecklist;
	private List<ItemChecklistApollo> itensChecklistApollo;
	private List<ItemChecklistCategoria> itensChecklistCategorias;
	/**
	 * Static, so every instance of this fragment shares it; onDestroyView clears it only when it
	 * still points at this instance's button.
	 */
	public static RadioButton rbOK;
	private List<ItemRegraCheckin> itensRegraCheckin;
	private GridView gvItensCheckList;
	private LinearLayout llItensChecklistCategorias;
	private ListView lvChecklistItens;
	private ChecklistCategoriaAdapter checklistItensAdapter;
	private ChecklistCategoriaCheckoutAdapter checklistCheckoutItensAdapter;
	private Activity activityCheckin;
	private Context context;
	private CheckinActivity checkinActivity;
	private OnPostTaskListener listener;
	private FragmentManager fragManager;
	private LinearLayout llChecklistFragment;
	private EditText etCorPrisma;
	private EditText etNumeroPrisma;
	private PopupWindow pupupPrisma;
	private View layoutPopupPrisma;
	private ItensPrismaAdapter prismasAdapter;
	private ListView lvPrismaPopup;
	private List<Prisma> prismas;
	private Prisma prisma;
	private PostTask getPrismasTask;
	private String chassiVeiculo;
	private FrameLayout flChecklistLinhaHorizontal;
	private LinearLayout llChecklistDivisor;
	private LinearLayout llChecklistValores;
	private ImageView lvChecklistDivisorSeta;
	private ArrayList<Pacote> pacotes;
	private PostTask carregarRegrasItensTask;
	private ArrayList<String> observacoes;
	private EvidenciasFragment.EvidenciasListener evidenciasListener;
	private List<Evidencia> evidencias;
	private ParteVeiculo parteVeiculoDocumentacao;
	private TipoVeiculo tipoVeiculoDocumentacao;
	private ChecklistListener checklistListener;
	private ImageView mIvEvidenciaDocumentacao;
	private Integer quilometragem;
	private Double valorVeiculo;
	private EditText etValorVeiculo;
	private EditText etQuilometragem;
	/**
	 * True for an imported agenda. In that case the checkout adapter is used, the OK radio button
	 * is hidden and all inputs are disabled.
	 */
	private boolean isAgendaImportada = false;
	private boolean checkout;
	private Agenda agenda;

	/**
	 * Thumbnail size passed to VideoLoader for video evidence.
	 */
	private static final int PIC_HEIGHT = 125;
	private static final int PIC_WIDTH = 222;

	private ChecklistAdapter checklistAdapter;

	private static final String MSG_CARREGAR_REGRAS_ITENS = "Carregando regras de itens de checklist...";
	private static final String MSG_BUSCAR_PRISMAS = "Buscando prismas...";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getActivity().getIntent().getExtras();

		// consultor is set only when the launching intent has extras; buscarPrismas reads it
		// later.
		if (extras != null) {
			consultor = (Consultor) extras.getParcelable("consultor");
		}

		agenda = (Agenda)((CheckinActivity)getActivity()).getAgenda();

		// getAgenda is cast to Agenda; an imported agenda supplies its check-in code and switches
		// the fragment to the checkout mode.
		if (agenda != null && agenda.isImportado()){
			codigoCheckin = agenda.getCodigoCheckin();
		}

		if (agenda != null && agenda.isImportado())	isAgendaImportada = true;

		// On recreation the listener is taken from the activity of the fragment saved under
		// "checklistFragment", falling back to this fragment's activity.
		if (savedInstanceState != null) {

			final Fragment restoredEvidenciasFragment = getFragmentManager()
					.getFragment(savedInstanceState, "checklistFragment");
			checklistListener = restoredEvidenciasFragment != null
					? (ChecklistListener) restoredEvidenciasFragment.getActivity()
					: (ChecklistListener) getActivity();
		} else {
			checklistListener = (ChecklistListener) getActivity();
		}

		fragManager = getFragmentManager();
		// From here on the listener is the current activity in every case.
		checklistListener = (ChecklistListener) getActivity();
		context = getActivity().getApplicationContext();
		activityCheckin = getActivity();
		checklistAdapter = new ChecklistAdapter(getActivity(), itensChecklist,
				observacoes);

		chassiVeiculo = ((ChecklistListener) getActivity()).getChassiVeiculo();

		itensChecklistApollo = checklistListener.getItensChecklistApollo();

		// The activity receives the results of both network requests this fragment starts. This
		// must be set before carregarRegrasItens below builds its task with it.
		listener = (OnPostTaskListener) getActivity();
		itensRegraCheckin = new ArrayList<ItemRegraCheckin>();

		quilometragem = ((ChecklistListener) getActivity()).getQuilometragem();
		valorVeiculo = ((ChecklistListener) getActivity()).getValorVeiculo();

		// Runs before onCreateView, so the request uses the listener's mileage at creation, not
		// any value typed later.
		carregarRegrasItens();


		// Only one of the two category adapters is built and the other stays null; every later use
		// picks one by checking isAgendaImportada first.
		if(!isAgendaImportada){
			checklistItensAdapter = new ChecklistCategoriaAdapter(getActivity(),
					itensChecklistApollo, this, isAgendaImportada);

		}else{
			checklistCheckoutItensAdapter = new ChecklistCategoriaCheckoutAdapter(getActivity(),
					itensChecklistApollo, this, isAgendaImportada);
		}


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.checkin_checklist_fragment,
				container, false);
		llChecklistFragment = (LinearLayout) rootView
				.findViewById(R.id.ll_checklist_fragment);

		// After every relayout, the observation field registered through
		// setEditObservacaoSelecionado gets focus back, so a relayout does not leave it unfocused.
		llChecklistFragment.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int left, int top, int right, int bottom, int leftWas, int topWas, int rightWas, int bottomWas) {
				if (editObservacaoSelecionado != null) editObservacaoSelecionado.requestFocus();
			}
		});



		sbCombustivel = (SeekBar) rootView.findViewById(R.id.sbCombustivel);
		// Fuel level is on a 0 to 8 scale and progress on 0 to 100, so each level is worth 12.5
		// points; level 4 gives progress 50.
		int posicao = (int)(checklistListener.getNivelCombustivel() * 12.5);
		sbCombustivel.setProgress(posicao);

		sbCombustivel.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// 100/8 is integer division, so the step is 12, not 12.5. On release, progress
				// snaps down to a multiple of 12. For example, 50 becomes 48, any value from 1 to
				// 12 becomes 12, and 0 stays 0.
				double unidadePorCento = 100/8;
				Double progresso = 0.;

				if(seekBar.getProgress() > 0 && seekBar.getProgress() <= unidadePorCento){
					progresso = unidadePorCento;
				}else{
					if(seekBar.getProgress() > 0){
					for (double i = 0; i+unidadePorCento <= seekBar.getProgress(); i+= unidadePorCento){
							progresso += unidadePorCento;
						}
					}
				}

				// Anything from 94.5 up is pushed to the full 100 so the bar can reach its end. In
				// practice that is the snapped 96.
				if(progresso >= (unidadePorCento*8 - unidadePorCento/8)) progresso = 100.;

				// Setting the snapped value fires onProgressChanged, and that callback is what
				// reports the new level to the listener.
				seekBar.setProgress(progresso.intValue());

			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only multiples of 12 report a level, as progress/12, so 48 gives 4 and 96 gives
				// 8. Since 100 is not a multiple of 12, it is mapped to 8 separately. Values in
				// between, reached while dragging, report nothing.
				if(progress%12 == 0)checklistListener.onNivelCombustivelChanged(progress/12);
				if (progress == 100) checklistListener.onNivelCombustivelChanged(8);
			}
		});


		etObservacao = (EditText) rootView.findViewById(R.id.etObservacao);
		etObservacao.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etObservacao.setText(checklistListener.getObservacao());
		etObservacao.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Every keystroke updates the listener's observation, so nothing needs saving when
				// the fragment goes away.
				checklistListener.onObservacaoChanged(s.toString());
			}
		});
		

		etQuilometragem = (EditText) rootView
				.findViewById(R.id.etQuilometragemCheckin);
		etQuilometragem.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etQuilometragem.setText(checklistListener.getQuilometragem().toString());
		etQuilometragem.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An empty field reports 0. Integer.valueOf throws NumberFormatException for text
				// that is not a whole number.
				if(s.length() != 0)checklistListener.onQuilometragemChanged(Integer.valueOf(s.toString()));
				else checklistListener.onQuilometragemChanged(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		etQuilometragem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears a lone "0" so typing does not produce "012"; losing focus
				// with an empty field restores "0". Each setText also fires the text watcher,
				// which reports 0 in both cases.
				if (hasFocus == true){

					if (etQuilometragem.getText().toString().equals("0")){
						etQuilometragem.setText("");
					}
				} else {
					if (etQuilometragem.getText().toString().equals("")){
						etQuilometragem.setText("0");
					}
				}

			}
		});

		etValorVeiculo = (EditText) rootView.findViewById(R.id.etValorVeiculo);
		// Input passes through DecimalDigitsInputFilter built with 2. The watcher below parses the
		// text with Double.valueOf and reports 0 for an empty field.
		etValorVeiculo
				.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
		etValorVeiculo.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etValorVeiculo.setText(checklistListener.getValorVeiculo().toString());
		etValorVeiculo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.length() != 0) checklistListener.onValorVeiculoChanged(Double.valueOf(s.toString()));
				else checklistListener.onValorVeiculoChanged(0.);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same swap between "0" and empty text as in the mileage field.
		etValorVeiculo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == true){

					if (etValorVeiculo.getText().toString().equals("0")){
						etValorVeiculo.setText("");
					}
				} else {
					if (etValorVeiculo.getText().toString().equals("")){
						etValorVeiculo.setText("0");
					}
				}

			}
		});

		etNumeroPrisma = (EditText) rootView.findViewById(R.id.etNumeroPrisma);
		etNumeroPrisma.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		etNumeroPrisma.setText(checklistListener.getNumeroPrisma().toString());
		
		etCorPrisma = (EditText) rootView.findViewById(R.id.etCorPrisma);
		etCorPrisma.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etCorPrisma.setText(checklistListener.getCorPrisma());
		
		// With the SISDIA DMS the prism fields are not typed in. Tapping the number opens a popup
		// filled from the server, and picking an entry writes both values. Other DMSs get free
		// text, with watchers that report every change.
		if(PreferenceHelper.getDevDms(activityCheckin).equals(Set.DMS_SISDIA.key())){
			
			etCorPrisma.setFocusable(false);
			etCorPrisma.setClickable(false);
			
			etNumeroPrisma.setFocusable(false);
			etNumeroPrisma.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Order matters here. The window is created and shown first, then sized, and
					// only then is its list view wired up and the request sent.
					buildPopupPrisma();
					PopupHandler.definirTamanhoPopup(activityCheckin, WIDTH_POPUP_PRISMA, HEIGHT_POPUP_PRISMA, pupupPrisma);
					buildPopupPrismaView();	
				}
			});
			
		} else {
			
			etCorPrisma.setFocusable(true);
			etCorPrisma.setClickable(true);
			
			// Empty text reports prism number 0.
			etNumeroPrisma.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					if(s.length() != 0)checklistListener.onNumeroPrismaChanged(Integer.valueOf(s.toString()));
					else checklistListener.onNumeroPrismaChanged(0);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			etNumeroPrisma.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus == true){

						if (etNumeroPrisma.getText().toString().equals("0")){
							etNumeroPrisma.setText("");
						}
					} else {
						if (etNumeroPrisma.getText().toString().equals("")){
							etNumeroPrisma.setText("0");
						}
					}

				}
			});

			etCorPrisma.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					checklistListener.onCorPrismaChanged(s.toString());
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}

		// When the finger lifts, the listener is asked to hide the header. Returning false lets
		// the EditText still handle the touch, so focus and cursor behave as usual.
		View.OnTouchListener olsEditText = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					checklistListener.mostrarEsconderCabecalho(false);
				}

				return false;
			}
		};

		etCorPrisma.setOnTouchListener(olsEditText);
		etNumeroPrisma.setOnTouchListener(olsEditText);
		etObservacao.setOnTouchListener(olsEditText);
		etQuilometragem.setOnTouchListener(olsEditText);
		etValorVeiculo.setOnTouchListener(olsEditText);

		rbOK = (RadioButton) rootView.findViewById(R.id.rb_OK);

		// INVISIBLE rather than GONE, so the button keeps its space in the layout.
		if(isAgendaImportada) rbOK.setVisibility(View.INVISIBLE);

		gvItensCheckList = (GridView) rootView
				.findViewById(R.id.gvItensCheckList);
		llItensChecklistCategorias = (LinearLayout) rootView
				.findViewById(R.id.ll_itens_checklist_categorias);
		lvChecklistItens = (ListView) rootView
				.findViewById(R.id.lv_checklist_itens);

		// Apollo and the demo mode show the categorized list; every other DMS shows the flat grid
		// of ChecklistAdapter.
		if (PreferenceHelper.getDevDms(activityCheckin).equals(
				Set.DMS_APOLLO.key())
				|| PreferenceHelper.isViewDemo(getActivity()
						.getApplicationContext())) {
			gvItensCheckList.setVisibility(View.GONE);
			llItensChecklistCategorias.setVisibility(View.VISIBLE);

			if(!isAgendaImportada) {
				lvChecklistItens.setAdapter(checklistItensAdapter);
			} else {
				lvChecklistItens.setAdapter(checklistCheckoutItensAdapter);
			}

		} else {
			llItensChecklistCategorias.setVisibility(View.GONE);
			gvItensCheckList.setVisibility(View.VISIBLE);
			gvItensCheckList.setAdapter(checklistAdapter);
			gvItensCheckList.setOnTouchListener(new View.OnTouchListener() {
				// Setting on Touch Listener for handling the touch inside
				// ScrollView
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Disallow the touch request for parent scroll on touch of
					// child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			});

		}

		mIvEvidenciaDocumentacao = (ImageView) rootView
				.findViewById(R.id.iv_checklist_evidencias);

		// Must run after mIvEvidenciaDocumentacao is found above, since it paints that icon and
		// sets its click handler.
		gerenciaEvidenciasDocumentacao();

		llChecklistValores = (LinearLayout) rootView
				.findViewById(R.id.ll_checklist_valores);
		llChecklistDivisor = (LinearLayout) rootView
				.findViewById(R.id.ll_checklist_divisor);
		flChecklistLinhaHorizontal = (FrameLayout) rootView
				.findViewById(R.id.fl_checklist_divisor);
		lvChecklistDivisorSeta = (ImageView) rootView
				.findViewById(R.id.iv_checklist_divisor_seta);

		// Tapping the divider toggles the values panel: a gone panel is expanded and a visible one
		// is collapsed.
		llChecklistDivisor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (llChecklistValores.getVisibility() == View.GONE) {
					expandirChecklist(false);
				} else {
					expandirChecklist(true);
				}
			}
		});

		rbOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes whichever adapter exists in this mode.
				if (!isAgendaImportada) {
					checklistItensAdapter.notifyDataSetChanged();
					gvItensCheckList.invalidate();
				} else {
					checklistCheckoutItensAdapter.notifyDataSetChanged();
					gvItensCheckList.invalidate();
				}
			}
		});

		((CheckinActivity) getActivity()).setQuilometragem(Integer
				.valueOf(etQuilometragem.getText().toString()));
		((CheckinActivity) getActivity()).setValorVeiculo(Double
				.valueOf(etValorVeiculo.getText().toString()));


		// An imported agenda is shown read-only. The checkout adapter is not null here, because
		// onCreate built it under the same condition.
		if (agenda != null && agenda.isImportado()) {
			etCorPrisma.setEnabled(false);
			etNumeroPrisma.setEnabled(false);
			etObservacao.setEnabled(false);
			etQuilometragem.setEnabled(false);
			etValorVeiculo.setEnabled(false);
			sbCombustivel.setEnabled(false);
			checklistCheckoutItensAdapter.notifyDataSetChanged();
			gvItensCheckList.invalidate();
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		// rbOK is static, so it is nulled only if it still holds this view's button. A newer
		// instance's button is left untouched, while this destroyed view is no longer reachable
		// through the field.
		if (rbOK != null && getView() != null && getView().findViewById(R.id.rb_OK) == rbOK) {
			rbOK = null;
		}
		super.onDestroyView();
	}

	/**
	 * With esconder true, the values panel collapses only if it is visible. With esconder false,
	 * it expands only if it is gone, with a slide-down animation on the panel, divider line, arrow
	 * and grid. Any other combination does nothing. The header is shown or hidden together with
	 * the panel.
	 */
	public void expandirChecklist(boolean esconder) {

		if (esconder && llChecklistValores.getVisibility() == View.VISIBLE) {
			llChecklistValores.setVisibility(View.GONE);
			lvChecklistDivisorSeta.setImageResource(R.drawable.seta_baixo);
			checklistListener.mostrarEsconderCabecalho(false);
		} else {
			if (!esconder && llChecklistValores.getVisibility() == View.GONE) {

				Animation animation = AnimationUtils.loadAnimation(
						activityCheckin,
						R.drawable.set_slide_down_from_top_animation);
				llChecklistValores.startAnimation(animation);
				flChecklistLinhaHorizontal.startAnimation(animation);
				lvChecklistDivisorSeta.startAnimation(animation);
				gvItensCheckList.startAnimation(animation);
				llChecklistValores.setVisibility(View.VISIBLE);
				lvChecklistDivisorSeta.setImageResource(R.drawable.seta_cima);
				checklistListener.mostrarEsconderCabecalho(true);

			}
		}
	}
	
	/**
	 * Getter and setter for the observation field that the layout listener in onCreateView
	 * refocuses after each relayout.
	 */
	public EditText getEditObservacaoSelecionado() {
		return editObservacaoSelecionado;
	}

	public void setEditObservacaoSelecionado(EditText editObservacaoSelecionado) {
		this.editObservacaoSelecionado = editObservacaoSelecionado;
	}

	/**
	 * Creates a new popup window each time the prism number is tapped, inflating
	 * busca_prisma_popup and showing it centered.
	 */
	private void buildPopupPrisma() {
		LayoutInflater layoutInflater;
		LinearLayout llPopup = (LinearLayout) activityCheckin
				.findViewById(R.id.rl_busca_prisma_popup);
		layoutInflater = (LayoutInflater) activityCheckin
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		layoutPopupPrisma = layoutInflater.inflate(
				R.layout.busca_prisma_popup, llPopup);
		pupupPrisma = new PopupWindow(activityCheckin);

		pupupPrisma.setContentView(layoutPopupPrisma);
		pupupPrisma.setFocusable(true);
		// PopupWindow needs a background drawable to be dismissed by touching outside it or
		// pressing back.
		pupupPrisma.setBackgroundDrawable(new BitmapDrawable());
		pupupPrisma.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		pupupPrisma.showAtLocation(layoutPopupPrisma, Gravity.CENTER, 0, 0);
	}

	private void buildPopupPrismaView() {

		// A fresh empty list and adapter are handed to the activity before the request starts. The
		// activity is also the OnPostTaskListener of that request, so it holds the same list this
		// popup shows.
		prismas = new ArrayList<Prisma>();
		prismasAdapter = new ItensPrismaAdapter(activityCheckin, prismas);
		checklistListener.onPrismasChanged(prismas);
		checklistListener.onPrismaAdapterChanged(prismasAdapter);
		lvPrismaPopup = (ListView) layoutPopupPrisma
				.findViewById(R.id.lv_buscar_prisma);
		lvPrismaPopup.setAdapter(prismasAdapter);

		lvPrismaPopup.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> popup, View itemPrisma, int position,
					long idPrisma) {
				
				// A chosen prism writes its number and color straight to the listener, because in
				// this mode the fields have no text watchers. It then copies both values into the
				// fields and closes the popup.
				prisma = (Prisma) lvPrismaPopup.getItemAtPosition(position);
				
				if(String.valueOf(prisma.getNumeroPrisma()).length() > 0){
					checklistListener.onNumeroPrismaChanged(prisma.getNumeroPrisma());
				} else {
					checklistListener.onNumeroPrismaChanged(0);
				}
				
				checklistListener.onCorPrismaChanged(prisma.getCorPrisma());
				etNumeroPrisma.setText(String.valueOf(prisma.getNumeroPrisma()));
				etCorPrisma.setText(prisma.getCorPrisma());
				
				pupupPrisma.dismiss();
			}
		});

		buscarPrismas();
	}

	private void buscarPrismas() {
		BuscarPrismasChamada buscarPrismasChamada = new BuscarPrismasChamada();

		// Integer.parseInt throws NumberFormatException if the consultant code is not a whole
		// number. consultor is null when the activity was started without extras.
		buscarPrismasChamada.setCodigoConsultor(Integer.parseInt(consultor.getCodigoConsultor()));
		buscarPrismasChamada.setFilial(LinxDMSMobile.getFilial());

		// If building the JSON fails, the error goes to ErrorHandler and no request is sent.
		try {
			getPrismasTask = new PostTask(activityCheckin, listener,
					buscarPrismasChamada.toJson().toString(),
					Operation.BUSCAR_PRISMAS_CHECKIN, MSG_BUSCAR_PRISMAS);
			getPrismasTask.execute();
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}
	}

	private void gerenciaEvidenciasDocumentacao() {
		evidenciasListener = (EvidenciasFragment.EvidenciasListener) getActivity();
		evidencias = evidenciasListener.getEvidencias();

		List<TipoVeiculo> tiposVeiculo = evidenciasListener.getTiposVeiculos();

		// Picks the vehicle type whose description is longer than 8 characters and starts with
		// "DOCUMENT" in any case, such as "Documentos". If several match, the last one wins; a
		// description of exactly "DOCUMENT" does not match.
		for (TipoVeiculo tipoVeiculo : tiposVeiculo) {
			if (tipoVeiculo.getDescricaoTipoVeiculo().length() > 8 && tipoVeiculo
					.getDescricaoTipoVeiculo().toUpperCase(Locale.US)
					.substring(0, 8).equals("DOCUMENT")) {
				tipoVeiculoDocumentacao = tipoVeiculo;
			}
		}

		// Uses the first part of the first view of that type. At least one matching type with a
		// view and a part is required, or these lines throw.
		Visao visao = tipoVeiculoDocumentacao.getVisoesVeiculo().get(0);
		ParteVeiculo parteVeiculo = visao.getPartesVeiculo().get(0);
		parteVeiculoDocumentacao = parteVeiculo;

		// capitalizeFully lowercases the rest of each word, so "DOCUMENTO DO CARRO" becomes
		// "Documento Do Carro". The popup title and the evidence data use this form.
		parteVeiculoDocumentacao.setDescricaoParteVeiculo(WordUtils.capitalizeFully(parteVeiculoDocumentacao.
				getDescricaoParteVeiculo()));

		paintDocumentacaoView();

		mIvEvidenciaDocumentacao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View evidenciaItem) {
				showPopup(evidenciaItem);
			}
		});

	}

	/**
	 * Builds the evidence menu for the documentation icon and opens it anchored at the tapped
	 * view.
	 */
	private void showPopup(View view) {
		final EvidenciasPopup popup = new EvidenciasPopup(getActivity(),
				parteVeiculoDocumentacao.getDescricaoParteVeiculo(), mIvEvidenciaDocumentacao);

		// Two fixed entries come first, then one entry per evidence of the documentation part,
		// whose id is its index in evidencias. Ids are recomputed each time the popup opens, so
		// they stay in step with the list after removals.
		popup.addActionItem(new MenuAtalhoItem(-2));
		
		popup.addActionItem(new MenuAtalhoItem(null));

		for (Evidencia evidencia : evidencias) {

			if (evidencia.getCodigoParteVeiculo() == parteVeiculoDocumentacao.getCodigoParteVeiculo()) {
				popup.addActionItem(new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia));
			}
		}

		popup.setOnActionItemClickListener(new EvidenciasPopup.OnActionItemClickListener() {
			@Override
			public void onItemClick(EvidenciasPopup source, int pos, int actionId) {

				EvidenciaMultipart evidenciaMultipart = new EvidenciaMultipart();

				evidenciaMultipart.setCodigoCheckin(evidenciasListener
						.getCodigoCheckin());
				evidenciaMultipart.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
				evidenciaMultipart.setCodigoTipoVeiculo(tipoVeiculoDocumentacao.getCodigoTipoVeiculo());
				evidenciaMultipart
						.setCodigoParteVeiculo(parteVeiculoDocumentacao.getCodigoParteVeiculo());
				evidenciaMultipart
						.setDescricaoParteVeiculo(parteVeiculoDocumentacao.getDescricaoParteVeiculo());
				evidenciaMultipart.setPosition(actionId);
				evidenciaMultipart.setNroOS(0);
							
				
				// Ids -1 and -2 start a new evidence with sequence 0 or -1 respectively. Any other
				// id is an index into evidencias and opens that evidence for editing. The id is
				// also stored as the position, so onActivityResult can find the evidence again.
				if (actionId == -1) {
					evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
					evidenciaMultipart.setObservacao("");
					evidenciaMultipart.setSequenciaEvidencia(0);
				} else if (actionId == -2) {
					evidenciaMultipart.setMode(ModoOperacao.INCLUIR);
					evidenciaMultipart.setObservacao("");
					evidenciaMultipart
							.setSequenciaEvidencia(-1);

				} else {
					evidenciaMultipart.setMode(ModoOperacao.ALTERAR);
					evidenciaMultipart.setObservacao(evidencias.get(actionId)
							.getObservacao());
					evidenciaMultipart.setSequenciaEvidencia(evidencias
							.get(actionId).getSequenciaEvidencia());
					evidenciaMultipart.setImageName(evidencias.get(actionId)
							.getCaminhoFoto());
				}

				Intent intent = new Intent(getActivity(),
						ManutencaoEvidenciaActivity.class);
				intent.putExtra("evidencia_multipart", evidenciaMultipart);

				// Started from the fragment, not the activity, so the result comes back to this
				// fragment's onActivityResult.
				ChecklistFragment.this.startActivityForResult(intent,
						MANUTENCAO_EVIDENCIA_REQUEST);
			}
		});
		popup.show(view);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case (MANUTENCAO_EVIDENCIA_REQUEST):
			// Cancelled or failed results change nothing.
			if (resultCode == Activity.RESULT_OK) {

				Evidencia evidencia;

				EvidenciaMultipart evidenciaMultipart = data.getParcelableExtra("evidencia_multipart");

				switch (evidenciaMultipart.getMode()) {

				// A new evidence is appended to the list shared with the activity through
				// EvidenciasListener.
				case INCLUIR:
					evidencia = new Evidencia();
					evidencia.setCaminhoFoto(evidenciaMultipart
							.getImageName());
					evidencia
							.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
					evidencia
							.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
					evidencia.setObservacao(evidenciaMultipart
							.getObservacao());
					evidencia.setSequenciaEvidencia(evidenciaMultipart
							.getSequenciaEvidencia());
					evidencia.setCamera(true);

					evidencias.add(evidencia);
					// A path whose last character is "4" is treated as video, the same test the
					// EXCLUIR branch uses. Such a path gets a VideoLoader with the thumbnail size.
					if (evidencia.getCaminhoFoto() != null && evidencia.getCaminhoFoto().substring(evidencia.getCaminhoFoto().length() - 1).equals("4")) {
						new VideoLoader(getActivity(), evidencia.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH)
						.execute();
					}

					break;

				case ALTERAR:
					// Edits the evidence in place, at the position set in showPopup.
					evidencia = evidencias.get(evidenciaMultipart.getPosition());
					evidencia.setCaminhoFoto(evidenciaMultipart
							.getImageName());
					evidencia
							.setCodigoParteVeiculo(evidenciaMultipart.getCodigoParteVeiculo());
					evidencia
							.setDescricaoParteVeiculo(evidenciaMultipart.getDescricaoParteVeiculo());
					evidencia.setObservacao(evidenciaMultipart
							.getObservacao());
					evidencia.setSequenciaEvidencia(evidenciaMultipart
							.getSequenciaEvidencia());
					evidencia.setCamera(true);
					if (evidencia.getCaminhoFoto() != null && evidencia.getCaminhoFoto().substring(evidencia.getCaminhoFoto().length() - 1).equals("4")) {
						new VideoLoader(getActivity(), evidencia.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH)
								.execute();
					}
					break;

				case EXCLUIR:
					
					// Only video files are deleted from the linx-dms-mobile folder on external
					// storage; for other files only the list entry goes away. remove(int) shifts
					// every later entry down by one.
					final String filename = evidenciaMultipart.getImageName();
					boolean isVideo = filename.substring(filename.length() - 1).equals("4");

					if (isVideo) {
						final File mediaFile = new File(
								Environment.getExternalStorageDirectory()
										+ "/linx-dms-mobile/"
										+ filename);
						mediaFile.delete();
					}

					evidencias.remove(evidenciaMultipart.getPosition());
					break;
				}

				// Repaints after every handled mode, so the icon reflects whether any
				// documentation evidence is left.
				paintDocumentacaoView();
			}
		}
	}

	private void paintDocumentacaoView() {
		
		// The icon turns red as soon as one evidence belongs to the documentation part, and the
		// loop stops there. If the list is empty, the icon shows no evidence.
		mIvEvidenciaDocumentacao.setImageResource(R.drawable.camera_big);
		for (Evidencia evidencia : evidencias) {
			if (evidencia.getCodigoParteVeiculo() == parteVeiculoDocumentacao
					.getCodigoParteVeiculo()) {
				mIvEvidenciaDocumentacao
						.setImageResource(R.drawable.camera_big_red);
					break;
			} else {
				mIvEvidenciaDocumentacao.setImageResource(R.drawable.camera_big);
			}
		}

	}

	/**
	 * Sends the branch, the value from getPlaca and the current mileage as the item-rules request.
	 * getQuilometragem is unboxed to int, so a null mileage throws here.
	 */
	public void carregarRegrasItens() {

		CarregarRegrasItensCheckin carregarRegrasItensCheckin = new CarregarRegrasItensCheckin();
		int kmAtual = checklistListener.getQuilometragem();
		carregarRegrasItensCheckin.setFilial(LinxDMSMobile.getFilial());
		carregarRegrasItensCheckin.setChassi(checklistListener.getPlaca());
		carregarRegrasItensCheckin.setKmAtual(kmAtual);

		try {
			carregarRegrasItensTask = new PostTask(getActivity(), listener,
					carregarRegrasItensCheckin.toJson().toString(),
					Operation.CARREGAR_REGRAS_ITENS_CHECKIN,
					MSG_CARREGAR_REGRAS_ITENS);
		} catch (JSONException e) {
			ErrorHandler.handle(fragManager, e);
		}

		carregarRegrasItensTask.execute();
	}
	
	/**
	 * Reattaches and refreshes the adapter that belongs to this mode. The null checks let it be
	 * called before onCreateView has found the list, or when this mode's adapter was not built.
	 */
	public void notifyAllListViews(){

		if(!isAgendaImportada){
			if(lvChecklistItens != null){
				lvChecklistItens.setAdapter(checklistItensAdapter);
			}

			if(checklistItensAdapter != null) {
				checklistItensAdapter.notifyDataSetChanged();
			}
		} else {
			if(lvChecklistItens != null){
				lvChecklistItens.setAdapter(checklistCheckoutItensAdapter);
			}

			if(checklistCheckoutItensAdapter != null){
				checklistCheckoutItensAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Implemented by the host activity, which holds the checklist state. The fragment reads
	 * starting values through the getters and reports each edit through the on...Changed methods.
	 */
	public interface ChecklistListener {

		/**
		 * The level is on a 0 to 8 scale, as computed from the seek bar's progress.
		 */
		public void onNivelCombustivelChanged(int nivelCombustivel);

		public int getNivelCombustivel();

		public void onObservacaoChanged(String observacao);

		public String getObservacao();
		
		public void onQuilometragemChanged(Integer quilometragem);

		public Integer getQuilometragem();

		public void onValorVeiculoChanged(Double valorVeiculo);

		public Double getValorVeiculo();

		public void onNumeroPrismaChanged(Integer numeroPrisma);
		
		public Integer getNumeroPrisma();

		public void onCorPrismaChanged(String corPrisma);

		public String getCorPrisma();

		public void onPrismasChanged(List<Prisma> prismas);

		public String getChassiVeiculo();

		public void onPrismaAdapterChanged(
				ItensPrismaAdapter adapterPrisma);

		public List<TipoVeiculo> getTiposVeiculo();

		public List<ItemRegraCheckin> getItensRegraCheckin();

		public List<ItemChecklistApollo> getItensChecklistApollo();

		public String getPlaca();

		/**
		 * true shows the header and false hides it. It is called on field touches and when the
		 * values panel opens or closes.
		 */
		public void mostrarEsconderCabecalho(boolean mostrar);
	}
}
