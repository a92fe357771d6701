/*
 * Shows pending recalls in an expandable list and the recall history in a plain list, both read
 * from the ConsultaRecallResposta that the host activity returns through onGetListaRecall. The
 * host activity must implement both ConsultaRecallListener and
 * RecallExpandableAdapter.RealizaRecallListener, because onCreate casts it to each. onCreate
 * builds one Recall entry per pending recall and hands that list to the expandable adapter.
 * onCreateView then wires the views, and the send button passes on only the entries whose status
 * is non-null.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.api.model.checkin.recall.ConsultaRecallResposta;
import br.linx.dmscore.api.model.checkin.recall.Recall;

import java.util.ArrayList;
import java.util.List;

public class RecallFragment extends Fragment {

    private RecallExpandableAdapter expandableAdapter;
    private RecallHistoricoAdapter recallHistoricoAdapter;
    private ExpandableListView lvRecallPendente;
    private ListView lvRecallHistorico;
    private RecallExpandableAdapter.RealizaRecallListener realizaRecallListener;
    private TextView tvNaoHaRecallsPendentes;
    private TextView tvNaoHaHistoricoRecalls;
    private View rootView;
    private Button btEnviarRecall;
    private Activity activity;
    /**
     * One Recall per pending recall, in the same order as getRecallsPendentes; the same list
     * object goes to the expandable adapter and is filtered by the send button.
     */
    private List<Recall> listaRecall = new ArrayList<>();


    private ConsultaRecallListener consultaRecallListener;

    /*
     * interface para listener de consulta de recall
     */
    public interface ConsultaRecallListener {
        void onConsultaRecall(boolean isCnpj);

        ConsultaRecallResposta onGetListaRecall();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        this.activity = getActivity();
        // Both casts throw ClassCastException when the host activity lacks either interface, so a
        // wrong host fails here in onCreate rather than on first use.
        consultaRecallListener = (ConsultaRecallListener) getActivity();
        realizaRecallListener = (RecallExpandableAdapter.RealizaRecallListener) getActivity();

        recallHistoricoAdapter = new RecallHistoricoAdapter(activity, consultaRecallListener.onGetListaRecall());
        //Preenche uma lista de recall com os dados necessários para envio para a API.
        // Esta lista estará disponível para receber o status do envio (enviado/indeferido)
        for (int i = 0; i < consultaRecallListener.onGetListaRecall().getRecallsPendentes().size(); i++) {
            // Only the DPC recall code and the recall code are copied from each pending recall;
            // the remaining constructor arguments start as null, null and an empty string.
            listaRecall.add(new Recall(consultaRecallListener.onGetListaRecall().getRecallsPendentes().get(i).getCodigoRecallDpc(),
                    consultaRecallListener.onGetListaRecall().getRecallsPendentes().get(i).getCodigoRecall(),
                    null, null, ""));
        }
        // The adapter gets the response to display, the listener that performs the send, and
        // listaRecall.
        expandableAdapter = new RecallExpandableAdapter(activity, consultaRecallListener.onGetListaRecall(), realizaRecallListener, listaRecall);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.checkin_recall_fragment, container, false);

        tvNaoHaRecallsPendentes = (TextView) rootView.findViewById(R.id.tv_nao_ha_recalls_pendentes);
        tvNaoHaHistoricoRecalls = (TextView) rootView.findViewById(R.id.tv_nao_ha_historico_recalls);
        lvRecallHistorico = (ListView) rootView.findViewById(R.id.lv_historico_recall);
        lvRecallPendente = (ExpandableListView) rootView.findViewById(R.id.elv_recall_pendente);
        btEnviarRecall = (Button) rootView.findViewById(R.id.bt_enviar_recall);

        // Visibility is changed only when a list has entries; for an empty list the message and
        // list keep whatever visibility the layout declares.
        if (consultaRecallListener.onGetListaRecall().getRecallsPendentes().size() > 0) {
            tvNaoHaRecallsPendentes.setVisibility(View.GONE);
            lvRecallPendente.setVisibility(View.VISIBLE);
        }

        if (consultaRecallListener.onGetListaRecall().getRecallsHistorico().size() > 0) {
            tvNaoHaHistoricoRecalls.setVisibility(View.GONE);
            lvRecallHistorico.setVisibility(View.VISIBLE);
        }

        // When the host reports the recall was already performed, the button is disabled, greyed
        // and relabelled, so a recreated view does not offer a second send.
        if (realizaRecallListener.onGetRealizouRecall()) {
            btEnviarRecall.setEnabled(false);
            btEnviarRecall.setBackgroundResource(android.R.color.darker_gray);
            btEnviarRecall.setText("Recall Enviado");
        }

        btEnviarRecall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Elimina da lista de recalls os recalls que não receberam status após clique em Enviar
                List<Recall> listaRecallAux = new ArrayList<>();
                // Entries still without a status are dropped. For example, three pending recalls
                // where only the first has a status produce a one-item list, which is passed with
                // the button itself to onRealizaRecall.
                for (Recall rec : listaRecall) {
                    if (rec.getStatus() != null) {
                        listaRecallAux.add(rec);
                    }
                }
                //Chama API para envio de recall
                realizaRecallListener.onRealizaRecall(listaRecallAux, btEnviarRecall);
            }
        });

        // Both adapters were built in onCreate, so a recreated view reuses them together with
        // listaRecall and any statuses already set on it.
        lvRecallHistorico.setAdapter(recallHistoricoAdapter);
        lvRecallPendente.setAdapter(expandableAdapter);

        return rootView;
    }

    interface UserInputCallback {
        void onUserInputReceived(String cpf);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
