/*
 * Backs a list of RevisaoCliente. The constructor starts an Rx request on an io thread, and the
 * result, delivered on the main thread, replaces revisoes and calls notifyDataSetChanged so the
 * list redraws. Until then the list is empty and getCount returns 0. The single Disposable is
 * shared by carregarRevisoes and dispose, which the owner calls to cut off a pending reply.
 */
package br.com.belrelia.historicoCliente;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.historicoCliente.RevisaoCliente;
import br.linx.dmscore.service.historicoCliente.HistoricoClienteService;
import br.linx.dmscore.util.DMSErrorHandler;
import br.linx.dmscore.util.ParseHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;

/**
 * Lists the visits (revisions) of the customer shown by DadosRevisaoClienteFragment. They are
 * requested on creation for the customer code that HistoricoClienteActivity.chassi holds.
 */
public class DadosRevisaoAdapter extends BaseAdapter {

	private final Activity activity;
	/**
	 * Starts empty so the list can bind and show nothing before the request returns.
	 */
	private List<RevisaoCliente> revisoes = new ArrayList<>();
	private Disposable disposable;

	public DadosRevisaoAdapter(Activity activity) {
		this.activity = activity;
		// The static field is read once here; a later change to it does not reload this adapter.
		carregarRevisoes(HistoricoClienteActivity.chassi);
	}

	private void carregarRevisoes(String codigoCliente) {
		// A new ApiLinxDMS service is built for this call from the base URL stored in preferences.
		disposable = new ApiLinxDMS(PreferenceHelper.getBaseUrl(activity.getApplicationContext()), "/LinxDms/", true)
				.createService(HistoricoClienteService.class)
				.buscarRevisoes(codigoCliente)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(lista -> {
					// The answer replaces the list rather than adding to it. A failure leaves the
					// current list in place and is passed through DMSErrorHandler to ErrorHandler.
					revisoes = lista;
					notifyDataSetChanged();
				}, e -> ErrorHandler.handle(activity.getFragmentManager(), DMSErrorHandler.CheckErrorResponse(e)));
	}

	/** Called when the screen is destroyed, so a late answer no longer touches it. */
	public void dispose() {
		disposable.dispose();
	}

	@Override
	public int getCount() {
		return revisoes.size();
	}

	@Override
	public RevisaoCliente getItem(int position) {
		return revisoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every text field is set on each bind, so a recycled row keeps nothing from the revision
		// it showed before.
		View v = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.historico_cliente_revisao_item, parent, false);
		RevisaoCliente revisao = revisoes.get(position);

		((TextView) v.findViewById(R.id.tv_data_revisao)).setText(ParseHelper.formatDate(revisao.getDataRevisao()));
		((TextView) v.findViewById(R.id.tv_os_revisao)).setText("OS " + revisao.getNroOS());
		((TextView) v.findViewById(R.id.tv_km_revisao)).setText(revisao.getQuilometragem() + " km");
		((TextView) v.findViewById(R.id.tv_veiculo_revisao)).setText(revisao.getPlaca() + " - " + revisao.getDescricaoModelo() + " (" + revisao.getChassi() + ")");
		((TextView) v.findViewById(R.id.tv_servico_revisao)).setText(revisao.getDescricaoServico());
		((TextView) v.findViewById(R.id.tv_consultor_revisao)).setText(revisao.getNomeConsultor());
		return v;
	}
}
