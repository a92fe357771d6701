/*
 * Inflates the customer list and publishes its ListView in the static lvClientes, so the activity
 * can set the adapter after each search; every time the view is built, the list is bound to the
 * activity's current static adapter.
 */
package br.com.belrelia.historicoCliente;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.com.belrelia.R;

public class HistoricoClienteFragment extends Fragment {

    public static ListView lvClientes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Chama o layout pro fragment e o retorna na view
        View view = inflater.inflate(R.layout.historico_cliente_fragment, container, false);

        // The field is overwritten each time a view is created, so it always holds the most recent
        // list.
        lvClientes = (ListView) view.findViewById(R.id.lv_busca_clientes_historico);

        lvClientes.setAdapter(HistoricoClienteActivity.historicoAdapter);

        return view;
    }
}
