/*
 * Runs a customer lookup screen. The search button checks the CPF/CNPJ field and calls
 * buscarClientes, whose Rx subscription fills lvClientes and clientes in the same order, so a
 * tapped position maps back to its Cliente. abrirFicha builds the extras for
 * FichaAtendimentoActivity, and preencherBusca reads the same extra names back, both at creation
 * and in onNewIntent. The buscou flag is the shared state: set by a successful search, sent with
 * the ficha and read back from the returning intent.
 */
package br.com.belrelia.fichaAtendimento;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import br.com.belrelia.LinxDMSMobile;
import br.com.belrelia.R;
import br.linx.dmscore.api.ApiLinxDMS;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.BuscarClienteCheckinParametros;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;
import br.linx.dmscore.repository.CheckinRepository;
import br.linx.dmscore.repositoryImp.CheckinRepositoryImpl;
import br.linx.dmscore.service.CheckinService;
import br.linx.dmscore.util.extensions.StringUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PhoneTextWatcher;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.ui.DialogHelper;

/**
 * Customer search before a service record (ficha de atendimento). A CPF/CNPJ is looked up through
 * the check-in customer search; choosing a customer opens the ficha with "cliente", and "Nova
 * ficha" opens it with the typed name and phone. Both carry "buscou" and "cpfCnpj", which the ficha
 * hands back (with CLEAR_TOP) so the search is shown again as it was.
 */
public class BuscaClienteFichaAtendimentoActivity extends Activity {

	private static final String BUSCAR_CLIENTE_MSG = "Buscando cliente...";

	private FragmentManager fragManager;
	private EditText etNomeCliente;
	private EditText etTelefone;
	private EditText etCpfCnpj;
	private ListView lvClientes;
	private List<Cliente> clientes = new ArrayList<>();
	private boolean buscou;
	private CheckinRepository checkinRepository;
	/**
	 * Holds every search subscription so onDestroy can drop pending replies before they reach
	 * destroyed views.
	 */
	private CompositeDisposable compositeDisposable = new CompositeDisposable();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragManager = getFragmentManager();

		// The theme is switched before setContentView so the layout is inflated with it.
		if (LinxDMSMobile.getFilial().getBandeira().equals("SZK")) {
			setTheme(R.style._AppThemeSuzuki);
		}
		setContentView(R.layout.busca_cliente_ficha_atendimento_activity);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("Busca de Cliente");
		if (PreferenceHelper.isViewDemo(getApplicationContext())) {
			actionBar.setSubtitle("DEMO");
		}

		// Built once per activity from the base URL stored in preferences; every search goes
		// through this repository.
		checkinRepository = new CheckinRepositoryImpl(new ApiLinxDMS(PreferenceHelper.getBaseUrl(getApplicationContext()), "/LinxDms/", true).createService(CheckinService.class));

		etNomeCliente = (EditText) findViewById(R.id.etBuscaNomeCliente);
		etTelefone = (EditText) findViewById(R.id.etBuscaTelefone);
		etCpfCnpj = (EditText) findViewById(R.id.etBuscaCpfCnpj);
		lvClientes = (ListView) findViewById(R.id.lvClientes);
		Button btBuscar = (Button) findViewById(R.id.btBuscarCliente);
		Button btNovaFicha = (Button) findViewById(R.id.btNovaFicha);

		etTelefone.addTextChangedListener(new PhoneTextWatcher(etTelefone));

		btBuscar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty cleaned value shows a warning instead of searching; the same test
				// guards the automatic search in preencherBusca.
				if (StringUtil.limpaCgcCpf(etCpfCnpj.getText().toString()).isEmpty()) {
					DialogHelper.showOkDialog(fragManager, "Atenção!", "Informe o CPF/CNPJ do cliente para buscar.", null);
				} else {
					buscarClientes();
				}
			}
		});

		btNovaFicha.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				abrirFicha(null);
			}
		});

		lvClientes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				abrirFicha(clientes.get(position));
			}
		});

		preencherBusca(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the intent sent back by the ficha, not the
		// one that first created the activity.
		setIntent(intent);
		preencherBusca(intent);
	}

	/**
	 * Restores the fields the ficha echoes back and repeats a search that had been made.
	 */
	private void preencherBusca(Intent intent) {
		if (intent.hasExtra("nomeCliente")) {
			etNomeCliente.setText(intent.getStringExtra("nomeCliente"));
		}
		if (intent.hasExtra("telefone")) {
			etTelefone.setText(intent.getStringExtra("telefone"));
		}
		if (intent.hasExtra("cpfCnpj")) {
			etCpfCnpj.setText(intent.getStringExtra("cpfCnpj"));
		}
		// A missing extra resets buscou to false, so that intent never triggers a search and a
		// later Nova ficha sends false.
		buscou = intent.getBooleanExtra("buscou", false);
		// The field is checked after it may have been refilled above, so buscou true with an empty
		// CPF/CNPJ restores the fields but runs no search.
		if (buscou && !StringUtil.limpaCgcCpf(etCpfCnpj.getText().toString()).isEmpty()) {
			buscarClientes();
		}
	}

	private void buscarClientes() {
		// The cleaned value is both the search key and the length test below: 11 characters give
		// type F, 14 give J.
		String cpfCnpj = StringUtil.limpaCgcCpf(etCpfCnpj.getText().toString());
		// Up to 11 digits is a person's CPF, more is a company's CNPJ.
		String tpPessoa = cpfCnpj.length() > 11 ? "J" : "F";
		DialogHelper.showProgressDialog(fragManager, BUSCAR_CLIENTE_MSG);
		compositeDisposable.add(checkinRepository.buscarClienteCheckin(new BuscarClienteCheckinParametros(cpfCnpj, tpPessoa, 0))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(resposta -> {
					// The progress dialog is dismissed first on both the success and the error
					// path, so it does not stay open after a reply.
					DialogHelper.dismissProgressDialog(fragManager);
					buscou = true;
					// clientes is replaced and the rows are built from it in the same order, which
					// keeps the clicked position equal to the index in clientes.
					clientes = resposta.getCliente();
					List<String> linhas = new ArrayList<>();
					for (Cliente cliente : clientes) {
						linhas.add(cliente.getNomeCliente() + " - " + cliente.getCpfCNPJ());
					}
					// A new adapter is installed each time, so rows from an earlier search are
					// replaced even when the result is empty.
					lvClientes.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, linhas));
					if (clientes.isEmpty()) {
						DialogHelper.showOkDialog(fragManager, "Atenção!", "Nenhum cliente encontrado. Use Nova Ficha para atender um cliente novo.", null);
					}
				}, throwable -> {
					DialogHelper.dismissProgressDialog(fragManager);
					// A Throwable that is not an Exception is wrapped so it can be passed to
					// ErrorHandler.handle, which takes an Exception.
					ErrorHandler.handle(fragManager, throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
				}));
	}

	private void abrirFicha(Cliente cliente) {
		Intent intent = new Intent(this, FichaAtendimentoActivity.class);
		// With a chosen customer only the Cliente is sent; otherwise the typed name and phone are
		// sent. The ficha gets one or the other, never both.
		if (cliente != null) {
			intent.putExtra("cliente", cliente);
		} else {
			intent.putExtra("nomeCliente", etNomeCliente.getText().toString());
			intent.putExtra("telefone", etTelefone.getText().toString());
		}
		intent.putExtra("buscou", buscou);
		// The raw field text, not the cleaned digits, is sent so the field can be restored exactly
		// as typed.
		intent.putExtra("cpfCnpj", etCpfCnpj.getText().toString());
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up in the action bar acts like the back button.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		compositeDisposable.clear();
		super.onDestroy();
	}
}
