/*
 * Shows a reception's appointment board for one chosen date: a date label, a ViewPager of
 * time-slot pages with one cell per consultant and slot, and a colour legend of appointment
 * statuses. A load starts from onDateChange or the refresh action. It may first send a pending
 * check-in deletion through MultiPostTask, then fetches the day's schedules through the RxJava
 * repository and rebuilds pages, adapter and legend in processResponse. The cached login response
 * supplies the default empresa, revenda and bandeira for every request, so nothing loads while it
 * is null. The carregando flag is set while a fetch runs, which lets onStop and onStart repeat an
 * interrupted load.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.agenda.Agenda;
import br.linx.dmscore.model.agenda.AgendaRecepcao;
import br.linx.dmscore.model.agenda.Agendamento;
import br.linx.dmscore.model.agenda.CarregarAgendasParametros;
import br.linx.dmscore.model.agenda.Celula;
import br.linx.dmscore.model.agenda.ParametrosAgenda;
import br.linx.dmscore.model.agenda.StatusAgenda;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.model.general.Pagina;
import br.linx.dmscore.model.general.StatusUsuario;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.IOUtilities;
import br.linx.dmscore.util.serializers.DateSerializer;
import br.linx.dmscore.util.serializers.StatusUsuarioSerializer;

import com.google.gson.GsonBuilder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.checkin.ExcluirCheckinChamada;
import linx.lib.model.checkin.ExcluirCheckinResposta;
import linx.lib.model.configuracao.Set;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.DateHandler;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.draw.CustomShapeDrawable;
import linx.lib.util.draw.DrawUtilities;
import linx.lib.util.net.MultiPostTask;
import linx.lib.util.net.OnMultiPostTaskListener;
import linx.lib.util.net.OperationContent;
import linx.lib.util.net.Service;
import linx.lib.util.net.ServiceException;
import linx.lib.util.ui.DatePickerFragment;
import linx.lib.util.ui.DialogHelper;
import linx.lib.util.ui.UiUtilities;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the picked date through onDateChange and the deletion result through
 * onMultiTaskFinished, and both of these can lead to carregarAgendas.
 */
public class QuadroAgendamentoFragment extends Fragment implements DatePickerFragment.DatePickerListener,
		OnMultiPostTaskListener {

	private TextView tvDataAgenda;
	private LinearLayout llLegendaStatus;
	private ViewPager vpAgenda;
	private AgendaPagerAdapter pagerAdapter;

	/**
	 * Rebuilt for each deletion, this list holds the single EXCLUIR_CHECKIN operation handed to
	 * MultiPostTask.
	 */
	private List<OperationContent> requests;
	private static final String MSG_CARREGAR_AGENDAS = "Carregando agendas...";

	/**
	 * Changed in place by onDateChange through setTime, so the instance returned by getDataAgenda
	 * reflects later date changes.
	 */
	private Date dataAgenda;
	private List<Pagina> paginas;
	private LinxDmsMobileApp ldmApp;
	private RespostaLogin respostaLogin;

	/**
	 * Fixed clock limits used by encontarPaginaHoraAtual: before 08:00 the first page is chosen,
	 * and after 17:45 the last page is chosen.
	 */
	private static final int OITO_HORAS = 8;
	private static final int DEZESSETE_HORAS = 17;
	private static final int QUARENTA_E_CINCO_MINUTOS = 45;

	/**
	 * Shared formatter for the date label, giving the full Portuguese weekday, day, month name and
	 * year; onDateChange uppercases its first letter.
	 */
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE, dd 'de' MMMM 'de' yyyy",
			new java.util.Locale("pt", "BR"));
	/**
	 * Created in processResponse before encontarPaginaHoraAtual runs, because that method parses
	 * and formats with it.
	 */
	private SimpleDateFormat formatoHorario;

	/**
	 * Page-selection state written during processResponse: the current time as HH:mm, the index of
	 * the page being built, and the page to show afterwards. paginaCorrente is never reset, so a
	 * load that matches no page keeps the previous value.
	 */
	private String horarioAtualFormatado;
	private int contadorPagina;
	private int paginaCorrente;
	/**
	 * Interval in minutes of the last loaded board; it is public and static, so it can be read
	 * without a reference to this fragment.
	 */
	public static int intervaloPassante;

	/**
	 * Consultant schedules from the last successful load, assigned after processResponse and read
	 * by verificaPossuiAgendamento.
	 */
	List<AgendaRecepcao> agendasRecepcao;

	/**
	 * Holds the pending load subscription; clearing it in onStop disposes any fetch still in
	 * flight.
	 */
	CompositeDisposable compositeDisposable;
	private CheckinRepository checkinRepository;
	/**
	 * True from the start of carregarAgendas until its completion or error callback; onStop copies
	 * it into recarregarAoIniciar so that an interrupted load runs again when the fragment starts.
	 */
	private boolean carregando;
	private boolean recarregarAoIniciar;

	@Override
	public void onStart() {
		super.onStart();
		if (recarregarAoIniciar) {
			recarregarAoIniciar = false;
			// A visible board is reloaded by RecepcaoActivity.onResume.
			if (isHidden()) {
				// Passing null keeps dataAgenda unchanged, so the same day is fetched again.
				onDateChange(null);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		PreferenceHelper.setDevDms(getActivity().getApplicationContext(), Set.DMS_APOLLO.key());
		dataAgenda = new Date();


		// Requests go to the base URL read from preferences plus the fixed path; the repository is
		// built once here, so a changed preference only takes effect when the fragment is created
		// again.
		ApiLinxDMS apiLinxDMS = new ApiLinxDMS(PreferenceHelper.getBaseUrl(getActivity()),
				"/LinxDms/", true);
		checkinRepository = new CheckinRepositoryImpl(apiLinxDMS.createService(CheckinService.class));
		compositeDisposable = new CompositeDisposable();

		ldmApp = (LinxDmsMobileApp) getActivity().getApplication();
		// The login response cached under efetuarLogin supplies the request parameters. When it is
		// missing or its JSON fails to parse, respostaLogin stays null and every load path returns
		// early.
		ValidadeOperacao validadeOperacao = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao(
				"efetuarLogin");
		if (validadeOperacao != null) {
			try {
				respostaLogin = new RespostaLogin(validadeOperacao.getDados());
			} catch (JSONException e) {
				ErrorHandler.handle(getActivity().getFragmentManager(), e);
			}
		} else {
			ErrorHandler.handle(getActivity().getFragmentManager(), new Exception("Erro na leitura do banco de dados."));
		}
	}

	@Override
	public void onStop() {
		// Records whether a fetch was cut short before the flag is cleared. The progress dialog is
		// closed here because a disposed subscription does not call its callbacks.
		recarregarAoIniciar = carregando;
		if (carregando) {
			carregando = false;
			DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
		}
		compositeDisposable.clear();
		super.onStop();
	}

	public Date getDataAgenda() {
		return this.dataAgenda;
	}


	/**
	 * Formats the date sent to the service as the schedule day, creating a new formatter on each
	 * call.
	 */
	public String getDataAgendaString() {
		SimpleDateFormat dateFormat =
				new SimpleDateFormat("yyyy-MM-dd", new java.util.Locale("pt", "BR"));
		String formattedDate = dateFormat.format(dataAgenda);
		return formattedDate;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkin_quadro_agendamento_fragment, container, false);
		tvDataAgenda = (TextView) view.findViewById(R.id.tvDataAgenda);
		tvDataAgenda.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked date comes back through onDateChange, which reloads the board.
				DialogHelper.showDatePickerDialog(getFragmentManager(), dataAgenda, QuadroAgendamentoFragment.this);
			}
		});

		vpAgenda = (ViewPager) view.findViewById(R.id.vpAgenda);
		llLegendaStatus = (LinearLayout) view.findViewById(R.id.llLegendaStatus);
		// Loads the board for the initial date once the views exist; onDateChange writes to
		// tvDataAgenda, so it must run after the lookups above.
		onDateChange(dataAgenda);
		return view;
	}


	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.action_bar_checkin_quadro_fragment, menu);

		final SearchView searchView = (SearchView) menu.findItem(R.id.buscar_agenda_actbar).getActionView();

		searchView.setQueryHint("Nome do Cliente ou Placa do Veículo");

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				InputMethodManager inputManager =
						(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				doSearch(query.trim());
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Returning false leaves text changes to the SearchView's default handling, so a
				// search only runs on submit.
				return false;
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.atualizar_actbar:
				// Without a login response no parameters can be built, so the refresh is consumed
				// and does nothing.
				if (respostaLogin == null) {
					return true;
				}
				CarregarAgendasParametros carregarAgendasParametros = new CarregarAgendasParametros(respostaLogin
						.getEmpresaPadrao(), respostaLogin.getRevendaPadrao(), getDataAgendaString(),
						respostaLogin.getBandeiraPadrao());
				// A refresh uses the same path as a date change, so any pending check-in deletion
				// is sent first.
				ExcluiCheckinCarregaAgendas(carregarAgendasParametros);
				return true;

		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onDateChange(Date date) {
		// A null date, as passed from onStart, keeps the current date; otherwise its time is
		// copied into the existing Date object.
		if (date != null) {
			dataAgenda.setTime(date.getTime());
		}

		tvDataAgenda.setText(TextFormatter.formatFirstToUpperCase(dateFormatter.format(dataAgenda)));
		// The label is updated even when the load is skipped.
		if (respostaLogin == null) {
			return;
		}

		CarregarAgendasParametros carregarAgendasParametros = new CarregarAgendasParametros(respostaLogin
				.getEmpresaPadrao(), respostaLogin.getRevendaPadrao(), getDataAgendaString(), respostaLogin
				.getBandeiraPadrao());
		ExcluiCheckinCarregaAgendas(carregarAgendasParametros);
	}

	@Override
	public void onMultiTaskFinished(List<OperationContent> operationContents, boolean isSuccess) {
		// Only successful batches are handled here; when isSuccess is false this method does
		// nothing.
		if (isSuccess) {
			if (operationContents != null) {

				for (OperationContent operationContent : operationContents) {
					if (operationContent.getException() == null) {
						switch (operationContent.getOperation()) {
							// After a deletion the board is reloaded even when the server rejects
							// the request; the rejection is reported first and carregarAgendas
							// runs afterwards.
							case EXCLUIR_CHECKIN:
								try {
									ExcluirCheckinResposta excluirCheckinResposta =
											new ExcluirCheckinResposta(new JSONObject(operationContent.getResponseContent()));
									if (!excluirCheckinResposta.getResposta().isOk()) {
										ErrorHandler.handle(getActivity().getFragmentManager(), new ServiceException(excluirCheckinResposta.getResposta()));
									}

									// respostaLogin is non-null here because deletions start only
									// from ExcluiCheckinCarregaAgendas, and its callers return
									// early when it is null.
									CarregarAgendasParametros carregarAgendasParametros = new CarregarAgendasParametros(respostaLogin
											.getEmpresaPadrao(), respostaLogin.getRevendaPadrao(), getDataAgendaString(), respostaLogin
											.getBandeiraPadrao());
									carregarAgendas(carregarAgendasParametros);
								} catch (JSONException e) {
									ErrorHandler.handle(getActivity().getFragmentManager(), e);
								}
								break;

							default:
								break;
						}
					} else {
						// A failed operation is logged and shown, and no reload follows it.
						IOUtilities.logger(getActivity(), "Erro: "
								+ "\r\n" + operationContent.getException().getMessage()
								+ "\r\n" + "na operaÃ§Ã£o: "
								+ operationContent.getOperation());
						ErrorHandler.handle(getActivity().getFragmentManager(), operationContent.getException());
					}
				}
			} else {
				// A successful batch with a null list is reported as a missing server response.
				ErrorHandler.handle(getActivity().getFragmentManager(), new Exception("Sem resposta do servidor."));
			}
		}
	}


	private void verificaPossuiAgendamento() { //SE NAO EXISTE AGENDA ELE AVISA QUE NAO HA AGENDAS
		// Counts consultants that have at least one agendamento. The dialog appears only when
		// every list is empty, and also when agendasRecepcao itself is empty.
		int agendaVazia = 0;
		for (AgendaRecepcao agendaRecepcao : agendasRecepcao) {
			if (!agendaRecepcao.getAgendamentos().isEmpty()) {
				agendaVazia++;
			}

		}
		if (agendaVazia == 0) {
			DialogHelper.showOkDialog(getActivity().getFragmentManager(), null, "Não existe agendamento para o dia selecionado." ,null);

		}
	}


	private void ExcluiCheckinCarregaAgendas(CarregarAgendasParametros carregarAgendasParametros) {

		// A check-in marked for deletion in preferences is deleted first and the board is then
		// reloaded from onMultiTaskFinished, so the parameters passed in are used only on the
		// direct path.
		if (PreferenceHelper.isExcluirCheckin(getActivity())) {
			try {

				requests = new ArrayList<>();
				preparaExcluirCheckin();
				new MultiPostTask(getActivity(), this, requests, MSG_CARREGAR_AGENDAS).execute();

			} catch (JSONException e) {
				ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
			}
		} else {
			carregarAgendas(carregarAgendasParametros);
		}
	}


	private void carregarAgendas(CarregarAgendasParametros carregarAgendasParametros) {

		// The dialog stays open until the completion or error callback below, and carregando
		// tracks that same window for onStop.
		DialogHelper.showProgressDialog(getActivity().getFragmentManager(), MSG_CARREGAR_AGENDAS);
		carregando = true;

		compositeDisposable.add(
				checkinRepository.carregarAgendas(carregarAgendasParametros)
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(carregarAgendasResposta -> {
							try {
								new GsonBuilder()
										.registerTypeAdapter(Date.class, new DateSerializer())
										.registerTypeAdapter(StatusUsuario.class, new StatusUsuarioSerializer())
										.create();

								if (carregarAgendasResposta.getResposta().isOk()) {

									// When the interval is 20 minutes and the day starts at 07:30,
									// the interval is rewritten to 10 before the pages are built.
									// This doubles the slots: 07:30 to 08:30 gives six slots
									// instead of 07:30, 07:50 and 08:10. The two branches are
									// otherwise identical.
									if (carregarAgendasResposta.getParametrosAgenda().getIntervalo() == 20 && TextFormatter.formatTime(carregarAgendasResposta.getParametrosAgenda().getHoraInicio()).equals("07:30")) {
										carregarAgendasResposta.getParametrosAgenda().setIntervalo(10);
										processResponse(carregarAgendasResposta.getParametrosAgenda(), carregarAgendasResposta.getAgendasRecepcao());
										agendasRecepcao = carregarAgendasResposta.getAgendasRecepcao();
										// This must follow processResponse, which installs the new
										// adapter and computes paginaCorrente.
										vpAgenda.setCurrentItem(paginaCorrente);
										verificaPossuiAgendamento();
									} else {
										processResponse(carregarAgendasResposta.getParametrosAgenda(), carregarAgendasResposta.getAgendasRecepcao());
										agendasRecepcao = carregarAgendasResposta.getAgendasRecepcao();
										vpAgenda.setCurrentItem(paginaCorrente);
										verificaPossuiAgendamento();
									}
								} else {
									ErrorHandler.handle(getActivity().getFragmentManager(), new br.linx.dmscore.model.general.ServiceException(carregarAgendasResposta.getResposta()));
								}
							} catch (NullPointerException e) {
								ErrorHandler.handle(getActivity().getFragmentManager(), new IllegalArgumentException("Um problema impediu que os parÃ¢metros do Quadro de Agendamentos fossem carregados de forma adequada."));
							}

						}, (Throwable e) -> {
							// On error the flag is cleared and the dialog closed here, because no
							// completion callback follows an error.
							carregando = false;
							ErrorHandler.handle(getActivity().getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e));
							DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
						}, () -> {
							carregando = false;
							DialogHelper.dismissProgressDialog(getActivity().getFragmentManager());
						}));

	}


	private void preparaExcluirCheckin() throws JSONException {

		ExcluirCheckinChamada excluirCheckinChamada = new ExcluirCheckinChamada();
		// The stored check-in code is a string parsed as an integer; it is reset to 0 a few lines
		// below.
		excluirCheckinChamada.setCodigoCheckin(Integer.valueOf(PreferenceHelper.getCodigoCheckin(getActivity())));

		excluirCheckinChamada.setFilial(LinxDMSMobile.getFilial());

		OperationContent listaChecklistOperation = new OperationContent();
		listaChecklistOperation.setOperation(Service.Operation.EXCLUIR_CHECKIN);
		listaChecklistOperation.setRequestContent(excluirCheckinChamada.toJsonObject().toString());
		requests.add(listaChecklistOperation);

		// The flag and code are cleared while the request is being prepared, before MultiPostTask
		// runs, so a deletion that fails is not sent again on the next load.
		PreferenceHelper.setExcluirCheckin(getActivity(), false);
		PreferenceHelper.setCodigoCheckin(getActivity(), String.valueOf(0));

	}


	private void CarregarStatusAgendas(List<StatusAgenda> listaStatusAgendas) {
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		View view;

		LinearLayout lnlRow = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lnlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Each legend item takes a quarter of the screen width, so four items fit on a row.
		LinearLayout.LayoutParams celulaParams =
				new LinearLayout.LayoutParams
						(UiUtilities.getScreenWidth(getActivity().getApplicationContext()) / 4, LinearLayout.LayoutParams.WRAP_CONTENT);
		ViewHolderLegenda holder;
		llLegendaStatus.removeAllViews();
		int counter = 0;

		for (StatusAgenda statusAgenda : listaStatusAgendas) {
			counter++;
			// Inflating with a null parent drops the layout root's own parameters, so celulaParams
			// is set explicitly on the next line.
			view = mInflater.inflate(R.layout.checkin_agenda_legenda_item, null);
			view.setLayoutParams(celulaParams);
			holder = new ViewHolderLegenda();
			holder.flCorStatus = (FrameLayout) view.findViewById(R.id.flCorStatus);
			holder.tvDescStatus = (TextView) view.findViewById(R.id.tvDescStatus);
			view.setTag(holder);
			// All eight corner radii are 1 dp converted to pixels, giving slightly rounded corners
			// on every side.
			int px = DrawUtilities.dpToPx(1, getActivity());
			RoundRectShape rrs =
					new RoundRectShape(
							new float[] {
									px, px,
									px, px,
									px, px,
									px, px},
							null,
							null);

			// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
			// getCor and getBorda must hold valid colour strings.
			CustomShapeDrawable bg =
					new CustomShapeDrawable(rrs, Color.parseColor(statusAgenda.getCor()),
							Color.parseColor(statusAgenda.getBorda()), px);

			// CHECKIN_IMPORTADO is drawn with a fixed drawable resource instead of its status
			// colours.
			if(statusAgenda.getDescricao().equals(StatusAgenda.CHECKIN_IMPORTADO.getDescricao())) {
				holder.flCorStatus.setBackgroundResource(R.drawable.bg_black_corner_right_top);
			}else{
				holder.flCorStatus.setBackgroundDrawable(bg);
			}

			holder.tvDescStatus.setText(statusAgenda.getDescricao());

			lnlRow.setLayoutParams(lnlParams);
			lnlRow.setOrientation(LinearLayout.HORIZONTAL);

			lnlRow.addView(view);

			// Every fourth item closes a row, and a shorter final row is added when the last item
			// is reached. Rows are inserted at index 0, so later rows appear above earlier ones:
			// with six statuses, items five and six sit on the top row above items one to four.
			if (counter % 4 == 0) {

				llLegendaStatus.addView(lnlRow, 0);

				lnlRow = new LinearLayout(getActivity());
				lnlRow.setLayoutParams(lnlParams);
				lnlRow.setOrientation(LinearLayout.HORIZONTAL);
			} else if (counter == listaStatusAgendas.size()) {
				llLegendaStatus.addView(lnlRow, 0);
			}
		}
	}

	/**
	 * Holds the two views of one legend item and is stored as that item's tag.
	 */
	private static class ViewHolderLegenda {
		public FrameLayout flCorStatus;
		public TextView tvDescStatus;
	}


	/**
	 * MÃ©todo que, a partir do response, processa os dados de forma a organizar a interface do fragmento;
	 *
	 * @param parametrosAgenda Dados para composiÃ§Ã£o da primeira pÃ¡gina relativa Ã  timeline, tempo mÃ­nimo de agendamento e horÃ¡rio inicial e final dos agendamentos;
	 * @param agendasRecepcao  Lista de consultores de uma revenda a participar da agenda de recepÃ§Ã£o;
	 */
	private void processResponse(ParametrosAgenda parametrosAgenda, List<AgendaRecepcao> agendasRecepcao) {
		// Each page list starts with the "timeline" marker, followed by up to ten slot times.
		List<List<String>> timelines = makeTimeline(parametrosAgenda.getHoraInicio(), parametrosAgenda.getHoraFim(), parametrosAgenda.getIntervalo());
		paginas = new ArrayList<>();
		List<Consultor> consultores = new ArrayList<>();

		/*Traz a hora atual*/
		formatoHorario = new SimpleDateFormat("HH:mm", new java.util.Locale("pt", "BR"));
		// The current time is captured once per load, so every page is compared against the same
		// HH:mm value.
		Date horario = new Date();
		horarioAtualFormatado = formatoHorario.format(horario);
		contadorPagina = 0;

		/*Gera be popula as páginas*/
		for (List<String> time : timelines) {
			Pagina pagina = new Pagina();
			pagina.setTimeline(time);
			// Every page gets the same consultores list object, which the loop below fills with
			// one consultant per AgendaRecepcao.
			pagina.setConsultores(consultores);
			// Runs while contadorPagina still equals this page's index, so a match records the
			// correct page.
			encontarPaginaHoraAtual(time);
			paginas.add(pagina);
			contadorPagina++;
		}

		// The interval converted to milliseconds, which is the look-back window before an
		// appointment's start; 10 minutes gives 600000.
		int TAMANHO_MINIMO_MILISEGUNDOS = parametrosAgenda.getIntervalo() * 60 * 1000;

		for (AgendaRecepcao agendaRecepcao : agendasRecepcao) {
			Consultor consultor = new Consultor();
			consultor.setCodigoConsultor(agendaRecepcao.getCodigoConsultor());
			consultor.setNomeConsultor(agendaRecepcao.getNomeConsultor());
			consultor.setStatusConsultor(agendaRecepcao.getStatusConsultor());
			consultor.setAtivo(true);
			consultores.add(consultor);

			// Maps each appointment's formatted start time to its agendas. LinkedHashMap keeps the
			// response order, and a repeated start time keeps only the last list.
			Map<String, List<Agenda>> celulas = new LinkedHashMap<>();

			for (Agendamento agendamento : agendaRecepcao.getAgendamentos()) {
				celulas.put(agendamento.getFormattedHorario(), agendamento.getAgendas());
			}

			// Horário inicial de um agendamento
			Date horarioInicioAgenda = new Date();
			// Horário final de um agendamento
			Date horarioFimAgenda = new Date();

			// Guarda o horário inicial e final do último agendamento;
			for (String key : celulas.keySet()) {
				// Ends with the first agenda of the last entry in insertion order, so only the
				// last appointment's start and end drive the spill-over branches below. With no
				// appointments, both values stay at the current time. Each agendas list must be
				// non-empty for get(0).
				horarioInicioAgenda = celulas.get(key).get(0).getHoraAgenda();
				horarioFimAgenda = celulas.get(key).get(0).getHoraFimAgenda();
			}

			// A slot parsed with HH:mm becomes a time on the epoch day in the default time zone,
			// and these millisecond values are compared directly with the appointment times.
			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Long timeLimiteAntecedencia = (long) TAMANHO_MINIMO_MILISEGUNDOS;
			Long horarioAgenda = horarioInicioAgenda.getTime();
			Long horarioDeFimDeAgendamento = horarioFimAgenda.getTime();
						/*Percorre para regiões da pagina e o percore a para adiciona as celulas no horario certo*/
			for (Pagina pagina : paginas) {
				Date timeComparacao = new Date();
				try {
					// Index 1 is the page's first slot, because index 0 holds the marker;
					// makeTimeline only emits pages that have at least one slot.
					timeComparacao = format.parse(pagina.getTimeline().get(1));
				} catch (ParseException e) {
					ErrorHandler.handle(getActivity().getFragmentManager(), e);
				}
				Long timeComparacaoDaPagina = timeComparacao.getTime();
				/*Percore os horarios de uma pagina*/
				for (String horario1 : pagina.getTimeline()) {
					// The marker produces no cell, and every other slot adds exactly one cell, so
					// each consultant contributes one cell per slot on every page, in
					// agendasRecepcao order.
					if (!horario1.equals("timeline")) {
						Date data = null;
						try {
							data = format.parse(horario1);
						} catch (ParseException e) {
							ErrorHandler.handle(getActivity().getFragmentManager(), e);
						}
						Long horarioComparacao = data.getTime();
						// The last appointment's start is rebuilt as HH:mm and used as the key in
						// both spill-over branches. An exact start-time match wins first.
						// Otherwise a slot within one interval before that start reuses its
						// agendas: a 09:05 start with 10 minutes fills 09:00, since 09:00 <= 09:05
						// and 09:00 > 08:55. Otherwise a page's first slot is filled when that
						// appointment began earlier and ends later. Any other slot is empty.
						String HoriInicalAgendamento = String.format("%02d", horarioInicioAgenda.getHours()) + ":" + String.format("%02d", horarioInicioAgenda.getMinutes());
						/*Verifica se é um horario de inicio de agendamento*/
						if (celulas.containsKey(horario1)) {
							/*Adicionand celula com agenda para ser mostrada na tela*/
							pagina.addCelula(new Celula(celulas.get(horario1)));

							/*Verifica se o horario não é de inicio da agenda*/
						} else if (horarioAgenda >= horarioComparacao && horarioComparacao > horarioAgenda - timeLimiteAntecedencia) {
							/*Adicionando celula com uma agenda sendo influenciada por outra*/
							pagina.addCelula(new Celula(celulas.get(HoriInicalAgendamento)));
							/*Verifica se existe espaçamento na pagina, para poder preencher as células corretamente*/
						} else if (horarioAgenda < timeComparacaoDaPagina && horarioDeFimDeAgendamento > timeComparacaoDaPagina && horarioComparacao.equals(timeComparacaoDaPagina)) {
							/*Adicionando celula com uma agenda sendo influenciada por outra*/
							pagina.addCelula(new Celula(celulas.get(HoriInicalAgendamento)));
						} else {
							/*Adicionando celula vazia*/
							pagina.addEmptyCelula();
						}
					}
				}
			}
		}

		pagerAdapter = new AgendaPagerAdapter(getFragmentManager(), paginas, parametrosAgenda.getIntervalo());
		// Stores the interval that may have been rewritten in carregarAgendas.
		intervaloPassante = parametrosAgenda.getIntervalo();

		vpAgenda.setAdapter(pagerAdapter);

		// The two fixed statuses are appended to the response's own list, so they become the last
		// legend items.
		parametrosAgenda.getStatusAgenda().add(StatusAgenda.NO_SCHEDULE);
		parametrosAgenda.getStatusAgenda().add(StatusAgenda.CHECKIN_IMPORTADO);
		CarregarStatusAgendas(parametrosAgenda.getStatusAgenda());

	}

	/**
	 * MÃ©todo que, a partir da hora de inÃ­cio e da hora fim e do intervalo mÃ­nimo para agendamento,
	 * divide a linha do tempo em pÃ¡ginas e retorna a lista com todas as pÃ¡ginas;
	 *
	 * @param startTime Hora inicial;
	 * @param endTime   Hora Final;
	 * @param minutes   Tempo mÃ­nimo de agendamento;
	 * @return ParÃ¢metros para gerar as pÃ¡ginas do Quadro de Agendamento;
	 */
	private List<List<String>> makeTimeline(Date startTime, Date endTime, int minutes) {
		List<List<String>> pages = new ArrayList<>();

		List<String> list = new ArrayList<>();
		list.add("timeline");
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(startTime);
		// Slots run from startTime up to but not including endTime, and minutes must be positive
		// for the loop to end. For example, 08:00 to 10:00 every 10 minutes gives twelve slots,
		// split into 08:00 to 09:30 and then 09:40 and 09:50.
		while (calendar.getTimeInMillis() < endTime.getTime()) {
			list.add(TextFormatter.formatTime(calendar.getTime()));
			calendar.add(Calendar.MINUTE, minutes);
			// A size of 11 means the marker plus ten slots, so the page is closed and a new marker
			// starts the next list.
			if (list.size() == 11) {
				pages.add(list);
				list = new ArrayList<>();
				list.add("timeline");
			}
		}
		// A trailing list with only the marker is dropped. When startTime is not before endTime
		// the result is empty, and processResponse builds no pages.
		if (list.size() > 1) {
			pages.add(list);
		}

		return pages;
	}

	private void encontarPaginaHoraAtual(List<String> time) {

		for (String horario1 : time) {
			try {
				if (DateHandler.isTime24(horario1)) {
					Date data = formatoHorario.parse(horario1);
					String result = formatoHorario.format(data);
					// Each slot is compared with the current HH:mm. Pages are visited in order and
					// later matches overwrite earlier ones, so the last matching page wins. At
					// 09:12, with pages 08:00 to 09:30 and 09:40 onward, 09:20 and 09:30 match
					// page 0, then 09:40 and 09:50 match page 1, so paginaCorrente ends at 1.
					Integer horaAtual = Integer.parseInt(horarioAtualFormatado.substring(0, 2));
					Integer minutosAtuais = Integer.parseInt(horarioAtualFormatado.substring(3));
					Integer hora = Integer.parseInt(result.substring(0, 2));
					Integer minutos = Integer.parseInt(result.substring(3));

					// Before 08:00 every slot sets page 0, and after 17:45 every slot sets the
					// index being built, which leaves the last page once all pages have run. These
					// limits ignore the timeline's own start and end.
					if (horaAtual < OITO_HORAS) {
						paginaCorrente = 0;
					} else if (horaAtual > DEZESSETE_HORAS || (horaAtual == DEZESSETE_HORAS && minutosAtuais > QUARENTA_E_CINCO_MINUTOS)) {
						paginaCorrente = contadorPagina;
					} else if (horaAtual == hora
							&&
							(minutosAtuais == minutos || minutosAtuais < minutos || minutosAtuais > QUARENTA_E_CINCO_MINUTOS)) {
						// Within the current hour, a slot matches when its minute is not before
						// the current minute; after minute 45, every slot in that hour matches.
						paginaCorrente = contadorPagina;
					}

				}

			} catch (ParseException e) {
				ErrorHandler.handle(getActivity().getFragmentManager(), e);
			}
		}
	}

	private void doSearch(String nome) {
		// Nothing is searched before the first successful load has created the adapter.
		if (pagerAdapter == null) {
			return;
		}
		// Earlier highlights are cleared even when this search finds nothing.
		pagerAdapter.clearSelections();
		// Pages are scanned in order and the first hit wins; position is the cell index returned
		// by searchAgendaInCelula, where -1 means no match on that page.
		int page = 0, position = -1;
		for (; page < paginas.size(); page++) {
			position = paginas.get(page).searchAgendaInCelula(nome);
			if (position != -1) {
				break;
			}
		}
		if (position != -1) {
			vpAgenda.setCurrentItem(page);
			pagerAdapter.setSelection(page, position);
		} else {
			Toast.makeText(getActivity(), "Nenhum agendamento encontrado.", Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Interface que fornece o intervalo de agendamento.
	 */

	public interface IntervaloListener {
		int getIntervalo();
	}
}
