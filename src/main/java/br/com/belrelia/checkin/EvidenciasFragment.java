/*
 * Shows check-in evidence on a vehicle sketch: the host activity supplies vehicle types, the
 * current type code and the evidence list, and the fragment turns one type into a column of view
 * buttons. Clicking a button loads that view's image and lays a clickable overlay over each region
 * of each vehicle part. Tapping an overlay opens a popup to add or edit evidence for that part
 * through ManutencaoEvidenciaActivity, and the result is written back into the shared evidence
 * list before the overlays are repainted. The agenda extra, when present and already imported,
 * blocks additions, changes and removals.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.ParteVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.Regiao;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.TipoVeiculo;
import br.linx.dmscore.model.checkin.carregarCamposCheckin.Visao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import linx.lib.model.ModoOperacao;
import linx.lib.model.checkin.Evidencia;
import linx.lib.model.checkin.EvidenciaMultipart;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.draw.DrawUtilities;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageLoaderSketchHPE;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.io.VideoLoader;
import linx.lib.util.quickAction.MenuAtalhoItem;
import linx.lib.util.ui.DialogHelper;

public class EvidenciasFragment extends Fragment {
		
	private static final String EXTRA_AGENDA = "agenda";
	
	/**
	 * Contract the host activity must implement; onCreate casts the activity to it, so any other
	 * host fails with a ClassCastException.
	 */
	public interface EvidenciasListener {
		public List<TipoVeiculo> getTiposVeiculos();
		public int getCodigoTipoVeiculo();
		public void onCodigoTipoVeiculoChanged(int codigoTipoVeiculo);
		public List<Evidencia> getEvidencias();
		public int getCodigoCheckin();
	}
	
	// Entrada
	private List<TipoVeiculo> tiposVeiculos;
	/**
	 * Read from the listener in onCreate; the type actually shown is reported back through
	 * onCodigoTipoVeiculoChanged.
	 */
	private int codigoTipoVeiculo;
	/**
	 * The listener's own list object, so adds, edits and removals made here are seen by the
	 * activity.
	 */
	private List<Evidencia> evidencias;
	private SparseArray<TipoVeiculo> tiposVeiculosMap;
	private Agenda agenda;
	
	// Views
	private LinearLayout llVisaoContainer;
	private RelativeLayout rlSketchContainer;
	private ImageView ivSketch;
	
	// Parâmetros da Imagem
	private int sketchWidth = 800;
	private int sketchHeight = 500;
	
	/**
	 * Scale factors that turn a region's fractional x, y, width and height into pixels; 1000 by
	 * default, 700x650 on small screens, and equal to the sketch size in demo mode.
	 */
	private int paramRegiaoX;
	private int paramRegiaoY;
	
	private ImageLoader imageLoader;
	private ImageLoaderSketchHPE imageLoaderSketchHPE;
	
	private EvidenciasListener listener;
	
	/**
	 * Type code requested by CheckinActivity, or 0 when it returned a value below 3.
	 */
	private int tipoVeiculoEvidencia;

	private TipoVeiculo tipoVeiculoDocumentacao;

	private TipoVeiculo tipoAssinatura;
	
	private static final byte THREAD_POOL_SIZE = 1;
	private static final int MANUTENCAO_EVIDENCIA_REQUEST = 1;
	
	private static final int PIC_WIDTH = 222;
    private static final int PIC_HEIGHT = 125;
	
    /**
     * Position in tiposVeiculos of the type matching tipoVeiculoEvidencia, set only when such a
     * type is found.
     */
    int index;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getActivity().getIntent().getExtras();
		if(extras != null) agenda = extras.getParcelable(EXTRA_AGENDA);
		
		// Also requires the activity to be a CheckinActivity, which is cast a few lines below.
		listener = (EvidenciasListener)getActivity();
		codigoTipoVeiculo = listener.getCodigoTipoVeiculo();
		evidencias = listener.getEvidencias();
		// A fresh ArrayList, so removing the documentation and signature types below leaves the
		// listener's list untouched.
		tiposVeiculos = new ArrayList<TipoVeiculo>(listener.getTiposVeiculos());
		
		for(TipoVeiculo tipoVeiculo : tiposVeiculos) {
			// Matches descriptions longer than 8 characters that start with "DOCUMENT" in any
			// case: "Documento" (9 chars) matches, "DOCUMENT" alone does not. The loop does not
			// break, so the last match wins.
			if(tipoVeiculo.getDescricaoTipoVeiculo().length() > 8 && tipoVeiculo.getDescricaoTipoVeiculo().toUpperCase(Locale.US).substring(0, 8).equals("DOCUMENT")) {
				tipoVeiculoDocumentacao = tipoVeiculo;
			}
		}
		
		for(TipoVeiculo tipoVeiculo : tiposVeiculos) {
			// Same prefix test for "ASSINATU"; if no type matches, the field stays null and the
			// remove call below finds nothing to remove.
			if(tipoVeiculo.getDescricaoTipoVeiculo().length() > 8 && tipoVeiculo.getDescricaoTipoVeiculo().toUpperCase(Locale.US).substring(0, 8).equals("ASSINATU")) {
				tipoAssinatura = tipoVeiculo;
			}
		}
		
		if (((CheckinActivity) getActivity()).getTipoVeiculoEvidencia() >= 3) {
			tipoVeiculoEvidencia = ((CheckinActivity) getActivity()).getTipoVeiculoEvidencia();
		} else {
			tipoVeiculoEvidencia = 0;
		}
		
		tiposVeiculos.remove(tipoVeiculoDocumentacao);
		tiposVeiculos.remove(tipoAssinatura);
		
		tiposVeiculosMap = new SparseArray<TipoVeiculo>();
		for(TipoVeiculo tipoVeiculo : tiposVeiculos) {
			tiposVeiculosMap.put(tipoVeiculo.getCodigoTipoVeiculo(), tipoVeiculo);
		}
		sketchWidth = 800;
		sketchHeight = 500;
		paramRegiaoX = 1000;
		paramRegiaoY = 1000;
		// Picks sketch size and region scale by screen: density below 1 with height 400 px gives
		// 450x281 with scale 1000; density below 1 with 500 px, or density exactly 1 under 700 px,
		// gives 550x325 with scale 700x650; all else keeps 800x500 and 1000.
		if (getResources().getDisplayMetrics().density < 1) {
			if (getResources().getDisplayMetrics().heightPixels < 460) {
				sketchWidth = 450;
				sketchHeight = 281;
			} else {
				sketchWidth = 550;
				sketchHeight = 325;
				paramRegiaoX = 700;
				paramRegiaoY = 650;
			}
		} else if (getResources().getDisplayMetrics().density == 1) {
			if (getResources().getDisplayMetrics().heightPixels < 700) {
				sketchWidth = 550;
				sketchHeight = 325;
				paramRegiaoX = 700;
				paramRegiaoY = 650;
			}
		}
		
		imageLoader = new ImageLoader(getActivity(), THREAD_POOL_SIZE);
		// The placeholder is shrunk to the chosen sketch size (height passed before width) so it
		// matches the real image slot.
		imageLoader.setPlaceholder(ImageUtilities.shrinkImage(getActivity().getResources().openRawResource(R.drawable.imagem_carro_generico_grande), sketchHeight, sketchWidth));

		if (PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
			// In demo mode region fractions scale to the sketch itself: a region at x 0.25 on an
			// 800 px sketch starts 200 px from the left.
			paramRegiaoX = sketchWidth;
			paramRegiaoY = sketchHeight;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkin_evidencias_fragment, container, false);
		
		llVisaoContainer = (LinearLayout) view.findViewById(R.id.llVisaoContainer);
		rlSketchContainer = (RelativeLayout) view.findViewById(R.id.rlSketchContainer);
		ivSketch = (ImageView) view.findViewById(R.id.ivSketch);
		// Fixes the image to the size chosen in onCreate so overlay margins line up with it.
		ivSketch.setLayoutParams(new RelativeLayout.LayoutParams(sketchWidth, sketchHeight));
	
		if (!PreferenceHelper.isViewDemo(getActivity().getApplicationContext())) {
			boolean flag = false;
			int posicao = 0;
			
			// Looks for the type requested by CheckinActivity; on a match its views are built and
			// the listener is told which type is shown.
			for (TipoVeiculo tipoVeiculo : tiposVeiculos) {
				if (tipoVeiculoEvidencia == tipoVeiculo.getCodigoTipoVeiculo()) {
					index = posicao;
					flag = true;
					break;
				}
				posicao++;
			}
			
			if (flag) {
				buildVisoes(tiposVeiculos.get(posicao));
				listener.onCodigoTipoVeiculoChanged(tiposVeiculos.get(posicao).getCodigoTipoVeiculo());
				return view;
			}
			
			// Sem tipo correspondente: usa o primeiro com código acima de 30, ou o primeiro da lista
			posicao = 0;
			int contador = 0;
			
			// With codes [10, 20, 35, 40] this picks position 2 (code 35); if no code exceeds 30,
			// position stays 0 and the first type is used.
			for(TipoVeiculo tipoVeiculo : tiposVeiculos) {
				if(tipoVeiculo.getCodigoTipoVeiculo() > 30) {
					posicao = contador;
					break;
				}
				contador++;
			}
			
			buildVisoes(tiposVeiculos.get(posicao));
			listener.onCodigoTipoVeiculoChanged(tiposVeiculos.get(posicao).getCodigoTipoVeiculo());
		} else {
			// Demo mode always shows the first remaining type. Every branch calls get on the list,
			// so it must hold at least one type after the removals.
			buildVisoes(tiposVeiculos.get(0));
			listener.onCodigoTipoVeiculoChanged(tiposVeiculos.get(0).getCodigoTipoVeiculo());
		}
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops images cached by the loader once the views they fed are gone.
		imageLoader.clearCache();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == MANUTENCAO_EVIDENCIA_REQUEST) {
			if (resultCode == Activity.RESULT_OK) {
				Evidencia evidencia = new Evidencia();
				// ManutencaoEvidenciaActivity returns the edited EvidenciaMultipart under the same
				// key used when it was started, with the mode chosen in showPopup.
				EvidenciaMultipart emp = data.getParcelableExtra("evidencia_multipart");

				switch (emp.getMode()) {
					case INCLUIR:
						// A non-null, imported agenda blocks the change and shows a dialog; with
						// no agenda, or one not yet imported, the evidence is built from the
						// returned fields and appended.
						if (agenda != null) {
							if (!agenda.isImportado()) {
								evidencia.setCaminhoFoto(emp.getImageName());
								evidencia.setCodigoParteVeiculo(emp.getCodigoParteVeiculo());
								evidencia.setDescricaoParteVeiculo(emp.getDescricaoParteVeiculo());
								evidencia.setObservacao(emp.getObservacao());
								evidencia.setSequenciaEvidencia(emp.getSequenciaEvidencia());
								evidencia.setCamera(true);
								evidencias.add(evidencia);
							} else {
								DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível adicionar evidências a um check-in já enviado.", null);
							}
						} else {
							evidencia.setCaminhoFoto(emp.getImageName());
							evidencia.setCodigoParteVeiculo(emp.getCodigoParteVeiculo());
							evidencia.setDescricaoParteVeiculo(emp.getDescricaoParteVeiculo());
							evidencia.setObservacao(emp.getObservacao());
							evidencia.setSequenciaEvidencia(emp.getSequenciaEvidencia());
							evidencia.setCamera(true);
							evidencias.add(evidencia);
						}
						
						// A name whose last character is "4" is handed to VideoLoader with the
						// thumbnail size PIC_HEIGHT x PIC_WIDTH.
						if ((evidencia.getCaminhoFoto() != null) && (evidencia.getCaminhoFoto().substring(evidencia.getCaminhoFoto().length() - 1).equals("4"))) {
							VideoLoader videoLoader = new VideoLoader(getActivity(), evidencia.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH);
							videoLoader.execute();
						}
						
						break;
					case ALTERAR:
						if (agenda != null) {
							if (!agenda.isImportado()) {
								// Edits the list entry in place, using the position the popup
								// stored, which is that entry's index in evidencias.
								evidencia = evidencias.get(emp.getPosition());
								evidencia.setCaminhoFoto(emp.getImageName());
								evidencia.setCodigoParteVeiculo(emp.getCodigoParteVeiculo());
								evidencia.setDescricaoParteVeiculo(emp.getDescricaoParteVeiculo());
								evidencia.setObservacao(emp.getObservacao());
								evidencia.setSequenciaEvidencia(emp.getSequenciaEvidencia());
								evidencia.setCamera(true);
							} else {
								DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível alterar evidências de um check-in já enviado.", null);
							}
						} else {
							evidencia = evidencias.get(emp.getPosition());
							evidencia.setCaminhoFoto(emp.getImageName());
							evidencia.setCodigoParteVeiculo(emp.getCodigoParteVeiculo());
							evidencia.setDescricaoParteVeiculo(emp.getDescricaoParteVeiculo());
							evidencia.setObservacao(emp.getObservacao());
							evidencia.setSequenciaEvidencia(emp.getSequenciaEvidencia());
							evidencia.setCamera(true);
						}
						
						if ((evidencia.getCaminhoFoto() != null) && (evidencia.getCaminhoFoto().substring(evidencia.getCaminhoFoto().length() - 1).equals("4"))) {
							VideoLoader videoLoader = new VideoLoader(getActivity(), evidencia.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH);
							videoLoader.execute();
						}
						
						break;
					case EXCLUIR:
						if (agenda != null) {
							if (!agenda.isImportado()) {
								// In demo mode a removed item whose name ends in "4" also has its
								// file deleted under the external storage folder, before the entry
								// is dropped by position.
								if ((PreferenceHelper.isViewDemo(getActivity())) && (emp.getImageName().substring(emp.getImageName().length() - 1).equals("4"))) {
									new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + emp.getImageName()).delete();
								}
								
								evidencias.remove(emp.getPosition());
							} else {
								DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível remover evidências de um check-in já enviado.", null);
							}
						} else {
							if ((PreferenceHelper.isViewDemo(getActivity())) && (emp.getImageName().substring(emp.getImageName().length() - 1).equals("4"))) {
								new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + emp.getImageName()).delete();
							}
							
							evidencias.remove(emp.getPosition());
						}
						
						break;
				}
				
				// Repaints overlays so part colours reflect the updated list.
				onRefresh();
			}
		}
	}
	
	public void onRefresh() {
		paintSketch();
	}

	/**
	 * Rebuilds the view buttons for one type, each 72 dp tall with an 8 dp top margin, one per
	 * view in the type's order.
	 */
	private void buildVisoes(final TipoVeiculo tipoVeiculo) {
		llVisaoContainer.removeAllViews();
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DrawUtilities.dpToPx(72, getActivity()));
		params.setMargins(0, DrawUtilities.dpToPx(8, getActivity()), 0, 0);
		
		for (Visao visao : tipoVeiculo.getVisoesVeiculo()) {
			final Button button = new Button(getActivity());
			button.setLayoutParams(params);
			button.setBackgroundResource(android.R.drawable.btn_default);
			button.setTextColor(Color.BLACK);
			button.setText(visao.getDescricaoVisaoVeiculo());
			
			// Each click handler keeps its own view, so every button loads its own sketch.
			final Visao visaoLocal = visao;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {			
					loadSketch(tipoVeiculo, visaoLocal);
				}
			});
			
			llVisaoContainer.addView(button);
		}
		
		// Simular um click no primeiro botão de visão inserido
		if (llVisaoContainer.getChildCount() > 0) {
			// Loads the first view straight away so a sketch is shown without a click; a type with
			// no views leaves the previous sketch in place.
			llVisaoContainer.getChildAt(0).performClick();
		}
	}
	
	private void loadSketch(final TipoVeiculo tipoVeiculo, final Visao visao) {
		// Clearing the container drops the previous view's overlays; the image is re-added first
		// so the overlays added after it sit on top.
		rlSketchContainer.removeAllViews();
		rlSketchContainer.addView(ivSketch);
		imageLoader.loadImageDrawable(visao.getCaminhoFoto(), sketchHeight, sketchWidth, ivSketch, getActivity());
		
		for (final ParteVeiculo parteVeiculo : visao.getPartesVeiculo()) {
			for (Regiao regiao : parteVeiculo.getRegioes()) {
				// Converts fractions to pixels: width 0.12 with scale 1000 gives 120 px; x 0.3
				// gives a 300 px left margin.
				int width = (int) Math.round(regiao.getLarguraParsed() * paramRegiaoX);
				int height = (int) Math.round(regiao.getAlturaParsed() * paramRegiaoY);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
				int marginLeft = (int) Math.round(regiao.getXParsed() * paramRegiaoX);
				int marginTop = (int) Math.round(regiao.getYParsed() * paramRegiaoY);
				params.setMargins(marginLeft, marginTop, 0, 0);
				
				RelativeLayout clickView = new RelativeLayout(getActivity());
				clickView.setLayoutParams(params);
				// The part is stored as the tag so paintSketch can match evidence to the overlay.
				clickView.setTag(parteVeiculo);
				clickView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPopup(tipoVeiculo, parteVeiculo, v);
					}
				});
				
				rlSketchContainer.addView(clickView);
			}
		}
		
		paintSketch();
	}
	
	private void showPopup(final TipoVeiculo tipoVeiculo, final ParteVeiculo parteVeiculo, View v) {
		EvidenciasPopup popup = new EvidenciasPopup(getActivity(), parteVeiculo.getDescricaoParteVeiculo());
		// Item -2 is added first, then a separator, then one item per evidence of this part,
		// carrying its index in evidencias; indexOf returns the first equal element's index.
		popup.addActionItem(new MenuAtalhoItem(-2));
		popup.addActionItem(new MenuAtalhoItem(null)); // Adiciona um SEPARADOR
		
		for(Evidencia evidencia : evidencias) {
			if(evidencia.getCodigoParteVeiculo() == parteVeiculo.getCodigoParteVeiculo()) {
				popup.addActionItem(new MenuAtalhoItem(evidencias.indexOf(evidencia), evidencia));
			}
		}
		
		popup.setOnActionItemClickListener(new EvidenciasPopup.OnActionItemClickListener() {
			@Override
			public void onItemClick(EvidenciasPopup source, int pos, int position) {
				EvidenciaMultipart emp = new EvidenciaMultipart();
				emp.setCodigoCheckin(listener.getCodigoCheckin());
				emp.setCodigoFilial(LinxDMSMobile.getFilial().getCodigoFilial());
				emp.setCodigoTipoVeiculo(tipoVeiculo.getCodigoTipoVeiculo());
				emp.setCodigoParteVeiculo(parteVeiculo.getCodigoParteVeiculo());
				emp.setDescricaoParteVeiculo(parteVeiculo.getDescricaoParteVeiculo());
				// The clicked item's value: -1 or -2 for the two add entries, or an evidence index
				// for an existing one.
				emp.setPosition(position);
				
				if(position == -1) {
					if (agenda != null) {
						if (!agenda.isImportado()) {
							emp.setMode(ModoOperacao.INCLUIR);
							emp.setObservacao("");
						} else {
							DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível adicionar evidências a um check-in já enviado.", null);
						}
						
						// Sequence 0 is sent for the -1 entry and -1 for the -2 entry, for both
						// agenda cases.
						emp.setSequenciaEvidencia(0);
					} else {
						emp.setMode(ModoOperacao.INCLUIR);
						emp.setObservacao("");
						emp.setSequenciaEvidencia(0);
					}
				} else if (position == -2) {
					if (agenda != null) {
						if (!agenda.isImportado()) {
							emp.setMode(ModoOperacao.INCLUIR);
							emp.setObservacao("");
						} else {
							DialogHelper.showOkDialog(getFragmentManager(), "Atenção!", "Não é possível adicionar evidências a um check-in já enviado.", null);
						}
						
						emp.setSequenciaEvidencia(-1);
					} else {
						emp.setMode(ModoOperacao.INCLUIR);
						emp.setObservacao("");
						emp.setSequenciaEvidencia(-1);
					}
				} else {
					// Existing evidence is opened for editing with its observation, sequence and
					// image name taken from the list.
					emp.setMode(ModoOperacao.ALTERAR);
					emp.setObservacao(evidencias.get(position).getObservacao());
					emp.setSequenciaEvidencia(evidencias.get(position).getSequenciaEvidencia());
					emp.setImageName(evidencias.get(position).getCaminhoFoto());
				}
				
				if (agenda != null) {
					// With an imported agenda only edits are launched; add requests stop here
					// after the dialog.
					if ((!agenda.isImportado()) || (emp.getMode() == ModoOperacao.ALTERAR)) {
						Intent it = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
						it.putExtra("evidencia_multipart", emp);
						startActivityForResult(it, MANUTENCAO_EVIDENCIA_REQUEST);
					}
				} else {
					Intent it = new Intent(getActivity(), ManutencaoEvidenciaActivity.class);
					it.putExtra("evidencia_multipart", emp);
					startActivityForResult(it, MANUTENCAO_EVIDENCIA_REQUEST);
				}
			}
		});
		popup.show(v);
	}
	
	/**
	 * Only overlay children are RelativeLayouts, so the sketch ImageView is skipped. Each overlay
	 * starts as 20% black and turns 50% red when any evidence has the same part code.
	 */
	private void paintSketch() {
		for (int i = 0; i < rlSketchContainer.getChildCount(); i++) {
			if (rlSketchContainer.getChildAt(i) instanceof RelativeLayout) {
				RelativeLayout rlClick = (RelativeLayout) rlSketchContainer.getChildAt(i);
				rlClick.setBackgroundColor(Color.BLACK);
				rlClick.setAlpha(0.2f);
				ParteVeiculo parteVeiculo = (ParteVeiculo) rlClick.getTag();
				
				for (Evidencia evidencia : evidencias) {
					if (evidencia.getCodigoParteVeiculo() == parteVeiculo.getCodigoParteVeiculo()) {
						rlClick.setBackgroundColor(Color.parseColor("#CC0000"));
						rlClick.setAlpha(0.5f);
					}
				}
			}
		}
	}
	
	/**
	 * Callback for type changes; nothing in this class calls it.
	 */
	public interface OnTipoVeiculoChangeListener {
		public void onTipoVeiculoChanged(int codigoTipoVeiculo);
	}

}
