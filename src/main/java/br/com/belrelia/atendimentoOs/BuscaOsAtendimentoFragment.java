/*
 * Searches the service orders stored in the local database by customer name, order number and
 * chassis, and lists the matches. onCreate gets the DAO and the login response saved for the
 * "efetuarLogin" operation. onCreateView inflates the layout, wires the fields and the search
 * button, and installs an adapter holding an empty list. A search click hides the keyboard. If the
 * DAO reports no stored data for the logged-in user, it offers a sync through the host activity;
 * otherwise it queries the DAO and hands the result to the adapter. The listener callback
 * atualizaListaBusca clears the list.
 */
package br.com.belrelia.atendimentoOs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import br.com.belrelia.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.LinxDmsMobileApp;
import linx.lib.db.dao.atendimentoOs.AtendimentoOsManutencaoDAO;
import linx.lib.model.ValidadeOperacao;
import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.model.login.RespostaLogin;
import linx.lib.util.ErrorHandler;

import org.json.JSONException;

public class BuscaOsAtendimentoFragment extends Fragment implements AtendimentoOsMainActivity.AtendimentoOsListener {
    private LinxDmsMobileApp ldmApp;
    private FragmentManager fragManager;
    private EditText etBuscaClienteNome;
    private EditText etBuscaClienteOS;
    private EditText etBuscaClienteChassi;
    private BuscaOsAtendimentoAdapter listaOSAtendimentoAdapter;
    private Activity buscaOSAtendimentoOSActivity;
    private Button btBuscarOS;
    private ListView lvBuscaOS;
    private Context context;
    private AtendimentoOsManutencaoDAO manutencaoDAO;
    private View rootView;
    private RespostaLogin respostaLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Activity is kept for building the adapter and the alert dialog. The application
        // context is what gets passed to the DAO calls.
        buscaOSAtendimentoOSActivity = getActivity();

        ldmApp = (LinxDmsMobileApp) getActivity().getApplication();
        fragManager = getFragmentManager();
        context = getActivity().getApplicationContext();
        manutencaoDAO = ldmApp.getDatabaseManager().getAtendimentoOsManutencaoDAO();

        // The login response is read from the stored operation data rather than passed in. If its
        // JSON fails to parse, the error is reported and respostaLogin stays null, and every later
        // search dereferences it.
        ValidadeOperacao validadeRespostaLogin = ldmApp.getDatabaseManager().getValidadeOperacaoByOperacao("efetuarLogin");

        try {
            respostaLogin = new RespostaLogin(validadeRespostaLogin.getDados());
        } catch (JSONException e) {
            ErrorHandler.handle(fragManager, e);
        }
    }

    /**
     * The adapter starts with an empty list so that getCount has a list to measure before any
     * search has run.
     */
    private void setupAdapters() {
        listaOSAtendimentoAdapter = new BuscaOsAtendimentoAdapter(buscaOSAtendimentoOSActivity, context);
        listaOSAtendimentoAdapter
                .setListaOrdensServico(new ArrayList<OrdemServicoAtendimentoOs>());
        lvBuscaOS.setAdapter(listaOSAtendimentoAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.atendimento_os_busca_ordens_servico_activity,
                container, false);

        // setupView must run first, because setupAdapters reads lvBuscaOS, which is assigned at
        // the end of setupView.
        setupView();
        setupAdapters();

        return rootView;
    }

    private void setupView() {
        etBuscaClienteNome = (EditText) rootView.findViewById(R.id.etBuscaClienteNome);
        etBuscaClienteOS = (EditText) rootView.findViewById(R.id.etBuscaClienteOS);
        etBuscaClienteChassi = (EditText) rootView.findViewById(R.id.etBuscaClienteChassi);

        // Keeps the soft keyboard closed when the screen opens, even though it starts with
        // editable fields.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        btBuscarOS = (Button) rootView.findViewById(R.id.bBuscarCliente);
        btBuscarOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btBuscarOS.getWindowToken(), 0);

                // The DAO check decides the branch. With no data for this user's code, the dialog
                // offers a sync; with data, the search runs.
                if (!manutencaoDAO.verificaExisteDadosBancoInterno(respostaLogin.getUsuario().getCodigoUsuario(), context)) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(buscaOSAtendimentoOSActivity);
                    adb.setTitle("Alerta");
                    adb.setMessage("Não existem dados sincronizados. Deseja sincronizar?");
                    adb.setCancelable(true);
                    adb.setPositiveButton("Sincronizar", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // The cast assumes the fragment is hosted by
                            // AtendimentoOsMainActivity. Parse failures during the sync are routed
                            // to the error handler instead of crashing the click.
                            try {
                                ((AtendimentoOsMainActivity) getActivity()).sincronizacaoOffline();
                            } catch (JSONException e) {
                                ErrorHandler.handle(fragManager, e);
                            } catch (ParseException e) {
                                ErrorHandler.handle(fragManager, e);
                            }
                        }
                    });

                    adb.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                        // Cancelling only dismisses the dialog, and no search is run.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    adb.show();
                }else {
                    atualizarListaBuscaOS();
                }
            }
        });

        lvBuscaOS = (ListView) rootView.findViewById(R.id.lvBuscaOS);
    }

    /**
     * The three field texts are sent exactly as typed, including empty strings, with the user
     * code. Whatever list the DAO returns replaces the adapter's list, and notifyDataSetChanged
     * redraws the ListView.
     */
    private void atualizarListaBuscaOS() {
        String nome = etBuscaClienteNome.getText().toString();
        String numeroOs = etBuscaClienteOS.getText().toString();
        String chassi = etBuscaClienteChassi.getText().toString();

        List<OrdemServicoAtendimentoOs> listaOs = new ArrayList<>();

        listaOs = manutencaoDAO.retornaOrdemServicoAtendimentoOs(respostaLogin.getUsuario().getCodigoUsuario(), context, nome, numeroOs, chassi);

        listaOSAtendimentoAdapter.setListaOrdensServico(listaOs);
        listaOSAtendimentoAdapter.notifyDataSetChanged();
    }

    @Override
    public void atualizaListaBusca(){
        ArrayList<OrdemServicoAtendimentoOs> listaOS = new ArrayList<>();

        listaOSAtendimentoAdapter.setListaOrdensServico(listaOS);
        listaOSAtendimentoAdapter.notifyDataSetChanged();
    }
}
