/*
 * Lists today's consultants with their walk-in check-in counts, fetched through CheckinRepository
 * with RxJava. onCreate builds the repository and reads the default company, dealer and brand from
 * the cached login data. onCreateView shows the list and starts the first load. onStop drops any
 * running request; when that request was still loading, onStart reloads it. ConsultoresAdapter
 * calls back onAddCheckin, which opens the walk-in client screen for that consultant.
 */
package br.com.belrelia.checkin;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.agenda.CarregarAgendasParametros;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.DMSErrorHandler;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import linx.lib.LinxDmsMobileApp;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

import org.json.JSONException;

/**
 * Aba "Passantes" da recepção: os consultores da revenda com o total de check-ins de passantes
 * (clientes sem agenda) do dia. O "+" de um consultor ativo abre a tela do cliente passante, que
 * leva ao check-in.
 */
public class PassantesFragment extends Fragment implements ConsultoresAdapter.OnManterConsultorListener {

	private static final String MSG_CARREGAR_PASSANTES = "Carregando consultores...";

	/**
	 * Shared with ConsultoresAdapter, so it is changed in place, never replaced, and then
	 * notified.
	 */
	private final ArrayList<Consultor> consultores = new ArrayList<>();
	private ConsultoresAdapter consultoresAdapter;
	private CheckinRepository checkinRepository;
	private final CompositeDisposable compositeDisposable = new CompositeDisposable();
	private RespostaLogin respostaLogin;
	/**
	 * True from the start of a load until its error or completion callback; onStop reads it to
	 * tell whether a load was cut off.
	 */
	private boolean carregando;
	/**
	 * Set by onStop when it interrupts a load, and consumed by the next onStart.
	 */
	private boolean recarregarAoVoltar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getActivity()),
				"/LinxDms/", true).createService(CheckinService.class));
		consultoresAdapter = new ConsultoresAdapter(getActivity(), this, consultores);

		ValidadeOperacao validadeOperacao = ((LinxDmsMobileApp) getActivity().getApplication()).getDatabaseManager()
				.getValidadeOperacaoByOperacao("efetuarLogin");
		try {
			// If the cached login data cannot be parsed, respostaLogin stays null and every load
			// is skipped silently.
			respostaLogin = new RespostaLogin(validadeOperacao.getDados());
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.checkin_passantes_fragment, container, false);
		ListView lvConsultores = (ListView) view.findViewById(R.id.lvConsultoresPassantes);
		lvConsultores.setEmptyView(view.findViewById(R.id.tvSemConsultoresPassantes));
		lvConsultores.setAdapter(consultoresAdapter);
		// A tap only marks the row as selected and redraws the list; adding a check-in goes
		// through the adapter's callback.
		lvConsultores.setOnItemClickListener((parent, item, position, id) -> {
			consultoresAdapter.setSelectedItemPosition(position);
			consultoresAdapter.notifyDataSetChanged();
		});
		try {
			carregarListaCheckinsPassantes();
		} catch (JSONException e) {
			ErrorHandler.handle(getFragmentManager(), e);
		}
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (recarregarAoVoltar) {
			recarregarAoVoltar = false;
			// Closes the progress dialog left open by the interrupted load before a new one is
			// shown.
			DialogHelper.dismissProgressDialog(getFragmentManager());
			try {
				carregarListaCheckinsPassantes();
			} catch (JSONException e) {
				ErrorHandler.handle(getFragmentManager(), e);
			}
		}
	}

	@Override
	public void onStop() {
		if (carregando) {
			carregando = false;
			recarregarAoVoltar = true;
		}
		// clear disposes the running subscription so its callbacks cannot touch the fragment after
		// it stops, while the container stays usable for later loads.
		compositeDisposable.clear();
		super.onStop();
	}

	/**
	 * Recarrega os consultores do dia, com seus check-ins de passantes, para a filial padrão.
	 */
	public void carregarListaCheckinsPassantes() throws JSONException {
		if (respostaLogin == null) return;
		// The query covers only the current day on the device clock.
		String hoje = new SimpleDateFormat("yyyy-MM-dd", new Locale("pt", "BR")).format(new Date());
		CarregarAgendasParametros parametros = new CarregarAgendasParametros(respostaLogin.getEmpresaPadrao(),
				respostaLogin.getRevendaPadrao(), hoje, respostaLogin.getBandeiraPadrao());

		DialogHelper.showProgressDialog(getFragmentManager(), MSG_CARREGAR_PASSANTES);
		carregando = true;
		compositeDisposable.add(checkinRepository.carregarPassantes(parametros)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(resposta -> {
					// A missing status object is treated as success; a non-OK status is shown as
					// an error and the current list is kept.
					if (resposta.getResposta() != null && !resposta.getResposta().isOk()) {
						ErrorHandler.handle(getFragmentManager(), new br.linx.dmscore.model.general.ServiceException(resposta.getResposta()));
						return;
					}
					// The list is replaced, not appended to, so repeated loads do not duplicate
					// consultants.
					consultores.clear();
					consultores.addAll(resposta.getConsultores());
					consultoresAdapter.notifyDataSetChanged();
				}, throwable -> {
					// Both end callbacks reset carregando and close the dialog, so onStop does not
					// schedule a reload after a finished load.
					carregando = false;
					DialogHelper.dismissProgressDialog(getFragmentManager());
					ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(throwable));
				}, () -> {
					carregando = false;
					DialogHelper.dismissProgressDialog(getFragmentManager());
				}));
	}

	@Override
	public void onAddCheckin(Consultor consultor) {
		Intent intent = new Intent(getActivity(), ClienteActivity.class);
		// The client screen reads the consultant under the key "consultor".
		intent.putExtra("consultor", consultor);
		startActivity(intent);
	}
}
