/*
 * Shows one client's name, CPF/CNPJ, phone and chassi above a list of revisions backed by a
 * DadosRevisaoAdapter. The header values come from HistoricoClienteActivity's static fields each
 * time the view is built, so they reflect the row tapped last in BuscarClienteHistoricoAdapter.
 */
package br.com.belrelia.historicoCliente;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belrelia.R;

public class DadosRevisaoClienteFragment extends Fragment {

    private TextView tvNome;
    private TextView tvCpfCnpj;
    private TextView tvTelefone;
    private TextView tvChassi;
    private ListView lvRevisoes;
    private DadosRevisaoAdapter dadosRevisaoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so it outlives view recreation and is disposed only
        // in onDestroy.
        dadosRevisaoAdapter = new DadosRevisaoAdapter(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.historico_cliente_dados_revisao_fragment, container, false);

        tvNome = (TextView) view.findViewById(R.id.tv_nome);
        tvCpfCnpj = (TextView) view.findViewById(R.id.tv_cpf_cnpj);
        tvTelefone = (TextView) view.findViewById(R.id.tv_telefone);
        tvChassi = (TextView) view.findViewById(R.id.tv_chassi);
        lvRevisoes = (ListView) view.findViewById(R.id.lv_revisoes);

        // Read only at view creation; later changes to the static fields do not update a view that
        // is already built.
        tvNome.setText(HistoricoClienteActivity.nome);
        tvCpfCnpj.setText(HistoricoClienteActivity.cpfCnpj);
        tvTelefone.setText(HistoricoClienteActivity.telefone);
        tvChassi.setText(HistoricoClienteActivity.chassi);

        lvRevisoes.setAdapter(dadosRevisaoAdapter);

        return view;
    }

    @Override
    public void onDestroy() {
        dadosRevisaoAdapter.dispose();
        super.onDestroy();
    }

}
