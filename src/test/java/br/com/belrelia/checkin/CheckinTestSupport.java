package br.com.belrelia.checkin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import br.com.belrelia.ServidorTestSupport;
import br.linx.dmscore.AppPreferences;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.agenda.AgendaRecepcao;
import br.linx.dmscore.model.agenda.Agendamento;
import br.linx.dmscore.model.agenda.CarregarAgendasParametros;
import br.linx.dmscore.model.agenda.CarregarAgendasResposta;
import br.linx.dmscore.model.consultor.Consultor;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import linx.lib.util.PreferenceHelper;

/** Check-in tests: the session and field load of the tile, the board's agendas, dialogs shown. */
public abstract class CheckinTestSupport extends ServidorTestSupport {

	/** Logs in and loads the check-in fields as the dashboard tile does. */
	void prepararCheckin() throws Exception {
		entrar("joao.silva", "Linx@2024", "1.1");
		CarregamentoCamposCheckinActivity carregamento = Robolectric.buildActivity(CarregamentoCamposCheckinActivity.class).setup().get();
		esperar(carregamento::isFinishing);
		esperar(() -> AppPreferences.INSTANCE.getItens_checklist_categorias() != null);
	}

	/** The board's agenda and consultant, as the pager hands them to the check-in screen. */
	Intent agenda(String data, String codigoAgenda) {
		CarregarAgendasResposta resposta = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(app), "/LinxDms/", true)
				.createService(CheckinService.class)).carregarAgendas(new CarregarAgendasParametros(1, 1, data, "MIT")).blockingFirst();
		for (AgendaRecepcao recepcao : resposta.getAgendasRecepcao())
			for (Agendamento agendamento : recepcao.getAgendamentos())
				if (agendamento.getAgendas().get(0).getCodigoAgenda().equals(codigoAgenda))
					return new Intent(app, CheckinActivity.class).putExtra("agenda", agendamento.getAgendas().get(0))
							.putExtra("consultor", new Consultor(recepcao.getCodigoConsultor(), recepcao.getNomeConsultor()));
		throw new IllegalArgumentException(codigoAgenda);
	}

	/** A showing alert whose message starts with the text, or null. */
	static AlertDialog alerta(String inicio) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage() != null
					&& shadowOf((AlertDialog) dialog).getMessage().toString().startsWith(inicio))
				return (AlertDialog) dialog;
		return null;
	}

	/** Whether an alert with this message has been shown (progress dialogs come and go meanwhile). */
	static boolean mostrou(String texto) {
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && shadowOf((AlertDialog) dialog).getMessage() != null
					&& texto.equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				return true;
		return false;
	}
}
