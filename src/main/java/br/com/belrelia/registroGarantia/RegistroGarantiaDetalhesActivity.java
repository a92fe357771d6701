/*
 * Shows one warranty invoice. onCreate reads company, dealer, transaction type and invoice number
 * from the extras, builds a filter with the other fields null, and asks the repository for
 * matching invoices on an io thread. On the main thread, mostrarNota keeps only entries whose
 * series and counter equal the extras and writes them into the text views through texto. The sent
 * flag comes from the ENVIADO extra, not from the reply.
 */
package br.com.belrelia.registroGarantia;

import java.util.List;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvDadosNota;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvObterNotasFiltro;
import br.linx.dmscore.repository.fabrica.hpe.ivv.FabricaHPEIvvRepository;
import br.linx.dmscore.repositoryImp.fabrica.hpe.ivv.FabricaHPEIvvRepositoryImpl;
import br.linx.dmscore.service.fabrica.hpe.ivv.FabricaHPEIvvService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.ParseHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

/**
 * Dados de uma nota fiscal do registro de garantia, aberta a partir de uma linha da busca. A nota é
 * buscada de novo pelo número e tipo de transação e escolhida pela série e contador recebidos.
 */
public class RegistroGarantiaDetalhesActivity extends Activity {

	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ivv_detalhes_nf_activity);
		getActionBar().setTitle("Registro de Garantia");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Final so the lambda below can read the series, counter and sent flag when the reply
		// arrives.
		final Bundle extras = getIntent().getExtras();
		FabricaHPEIvvRepository repository = new FabricaHPEIvvRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(this), "/LinxDms/", true).createService(FabricaHPEIvvService.class));
		// The extras are cast to Integer and Long, so the caller must put them with those types;
		// the six arguments in between are left null.
		FabricaHPEIvvObterNotasFiltro filtro = new FabricaHPEIvvObterNotasFiltro((Integer) extras.get("EMPRESA"), (Integer) extras.get("REVENDA"),
				extras.getString("TIPO_TRANSACAO"), null, null, null, null, null, null, (Long) extras.get("NUMERO_NOTA_FISCAL"));
		compositeDisposable.add(repository.obterNotas(filtro).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				notas -> mostrarNota(notas, extras.getString("SERIE_NOTA_FISCAL"), (Integer) extras.get("CONTADOR"), extras.getBoolean("ENVIADO")),
				t -> ErrorHandler.handle(getFragmentManager(), DMSErrorHandler.CheckErrorResponse(t))));
	}

	private void mostrarNota(List<FabricaHPEIvvDadosNota> notas, String serie, Integer contador, boolean enviado) {
		for (FabricaHPEIvvDadosNota nota : notas) {
			// Series and counter must both match. Integer.equals compares values, so two
			// separately boxed counters of 7 still match.
			if (!nota.getSerieNotaFiscal().equals(serie) || !nota.getContador().equals(contador)) continue;
			// If several entries match, each one overwrites the views and the last stays on
			// screen; if none match, the views are left untouched.
			texto(R.id.tvNotaFiscal, nota.getNumeroNotaFiscal() + "-" + nota.getSerieNotaFiscal());
			texto(R.id.tvTipoTransacao, nota.getTipoTransacao());
			texto(R.id.tvDataVenda, ParseHelper.formatDate(nota.getDataVenda()));
			texto(R.id.tvCliente, nota.getCliente() + " - " + nota.getNomeCliente());
			texto(R.id.tvPlaca, nota.getPlaca());
			texto(R.id.tvChassi, nota.getChassi());
			texto(R.id.tvEnviado, enviado ? "Sim" : "Não");
		}
	}

	private void texto(int id, String texto) {
		((TextView) findViewById(id)).setText(texto);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item returns true; only home has an action.
		if (item.getItemId() == android.R.id.home) onBackPressed();
		return true;
	}

	@Override
	protected void onDestroy() {
		// dispose, unlike clear, also refuses any later subscriptions, which fits an activity that
		// is ending.
		compositeDisposable.dispose();
		super.onDestroy();
	}
}
