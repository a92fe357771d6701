/*
 * Drives an expandable list of pending recalls taken from a ConsultaRecallResposta. Each group row
 * shows one recall with three mutually exclusive checkboxes. The choice is written into the Recall
 * at the same position in listaRecall, so the two lists must line up index by index. Choosing not
 * to perform a recall opens a dialog that collects a justification text and a reason from
 * getMotivosNaoRealizacao, shown through MotivoExclusaoAdapter. Child rows list the recall's
 * items, or one placeholder row when it has none, and an info icon opens a detail dialog.
 */
package br.com.belrelia.checkin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.belrelia.R;
import br.linx.dmscore.api.model.checkin.recall.ConsultaRecallResposta;
import br.linx.dmscore.api.model.checkin.recall.ItemRecall;
import br.linx.dmscore.api.model.checkin.recall.Motivo;
import br.linx.dmscore.api.model.checkin.recall.Recall;
import br.linx.dmscore.api.model.checkin.recall.RecallsPendentes;
import br.linx.dmscore.api.model.checkin.recall.StatusRecall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecallExpandableAdapter extends BaseExpandableListAdapter {



    private final Context context;
    private LayoutInflater inflater;
    /**
     * Source of everything displayed: the groups, their items, the detail fields and the
     * non-performance reasons.
     */
    private ConsultaRecallResposta resposta;
    private RealizaRecallListener realizaListener;
    /**
     * Formats effective dates as two-digit day, two-digit month and four-digit year, separated by
     * slashes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * Holds the user's decisions, where entry i is the Recall for group i. The constructor
     * argument replaces this initial empty list.
     */
    private List<Recall> listaRecall = new ArrayList<Recall>();

    /**
     * Captions written into the header views of each item row.
     */
    private static final String DESC_TIPO_ITEM = "Descrição";
    private static final String CODIGO_ITEM = "Código";
    private static final String QTDE_ITEM = "Qtde.Item";
    private static final String QTDE_APLICADA = "Qtde.Aplicada";
    private static final String APLICADA = "Aplicada";

    private static final String TIPO_ITEM = "Tipo";





    public RecallExpandableAdapter(Context context, ConsultaRecallResposta resposta, RealizaRecallListener listener, List<Recall> listaRecall) {

        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resposta = resposta;
        this.realizaListener = listener;
        this.listaRecall = listaRecall;
    }

    public interface RealizaRecallListener {
        void onRealizaRecall(List<Recall> recallList, Button button);
        boolean onGetRealizouRecall();
    }

    @Override
    public int getGroupCount() {
        return resposta.getRecallsPendentes().size();
    }

    /**
     * Returns 1 for a recall without items, so the group still expands to show the placeholder
     * built in getChildView. For example, 0 items give 1 row and 3 items give 3 rows.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return resposta.getRecallsPendentes().get(groupPosition).getItensRecall().size() == 0 ?
                1 : resposta.getRecallsPendentes().get(groupPosition).getItensRecall().size();
    }

    @Override
    public Object getGroup(int position) {
        return resposta.getRecallsPendentes().get(position);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return resposta.getRecallsPendentes().get(groupPosition).getItensRecall().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int posicao, boolean isExpanded, View view, final ViewGroup parent) {

        // A new view is inflated on every call, so nothing from a previous row survives. All state
        // must come from the models below.
        view = inflater.inflate(R.layout.checkin_recall_pendente, parent, false);

        TextView tvCodigo = (TextView) view.findViewById(R.id.tv_codigo_recall);
        TextView tvDescricao = (TextView) view.findViewById(R.id.tv_descricao_recall);
        TextView tvDataEfetiva = (TextView) view.findViewById(R.id.tv_data_efetiva);
        final ImageView ibInfo = (ImageView) view.findViewById(R.id.ib_info_recall);
        final CheckBox botaoRealiza = (CheckBox) view.findViewById(R.id.cb_realizar_recall);
        // Checkbox state is rebuilt from the model on each redraw. Status R checks the first box,
        // N the second and A the third, while null leaves all three unchecked.
        botaoRealiza.setChecked(listaRecall.get(posicao).getStatus() == StatusRecall.R);
        final CheckBox botaoNaoRealiza = (CheckBox) view.findViewById(R.id.cb_nao_realizar_recall);
        botaoNaoRealiza.setChecked(listaRecall.get(posicao).getStatus() == StatusRecall.N);
        final CheckBox botaoAgenda = (CheckBox) view.findViewById(R.id.cb_agendar_recall);
        botaoAgenda.setChecked(listaRecall.get(posicao).getStatus() == StatusRecall.A);

        View.OnClickListener listener;
        botaoRealiza.setOnClickListener(listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three handlers follow one pattern: checking a box unchecks the other two and
                // stores its status, and unchecking it sets the status back to null. Choosing R or
                // A also clears any justification and reason left from an earlier N choice.
                if (botaoRealiza.isChecked()) {
                    botaoNaoRealiza.setChecked(false);
                    botaoAgenda.setChecked(false);
                    listaRecall.get(posicao).setStatus(StatusRecall.R);
                    listaRecall.get(posicao).setJustificativa("");
                    listaRecall.get(posicao).setMotivoCancelamento(null);
                } else {
                    listaRecall.get(posicao).setStatus(null);
                }
            }

        });


        final CheckBox naoRealizaBox;
        (naoRealizaBox = botaoNaoRealiza).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // N opens the justification dialog for this Recall. Unchecking N discards the
                // justification and reason that dialog collected.
                if (botaoNaoRealiza.isChecked()) {
                    botaoRealiza.setChecked(false);
                    botaoAgenda.setChecked(false);
                    listaRecall.get(posicao).setStatus(StatusRecall.N);
                    justificaCancelamento(listaRecall.get(posicao), inflater, parent);
                } else {
                    listaRecall.get(posicao).setStatus(null);
                    listaRecall.get(posicao).setJustificativa("");
                    listaRecall.get(posicao).setMotivoCancelamento(null);
                }
            }
        });

        botaoAgenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (botaoAgenda.isChecked()) {
                    botaoRealiza.setChecked(false);
                    naoRealizaBox.setChecked(false);
                    listaRecall.get(posicao).setStatus(StatusRecall.A);
                    listaRecall.get(posicao).setJustificativa("");
                    listaRecall.get(posicao).setMotivoCancelamento(null);
                } else {
                    listaRecall.get(posicao).setStatus(null);
                }
            }
        });

        ibInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail dialog inflates its own layout each time the icon is tapped and
                // copies its fields from the pending recall at the same position.
                View dialogView = inflater.inflate(R.layout.checkin_recall_info_child, parent, false);
                EditText etDescricaoFalha = (EditText) dialogView.findViewById(R.id.etDescricaoFalhaChild);
                EditText etCodigoRecallDpc = (EditText) dialogView.findViewById(R.id.etCodigoRecallDpcChild);
                EditText etDescricaoDpdc = (EditText) dialogView.findViewById(R.id.etDescricaoDpdcChild);
                EditText etNroNewsletter = (EditText) dialogView.findViewById(R.id.etNroNewsletterChild);
                EditText etRealizado = (EditText) dialogView.findViewById(R.id.etRealizadoChild);
                EditText etDataEfetiva = (EditText) dialogView.findViewById(R.id.et_dataEfetiva);
                EditText etDescricao = (EditText) dialogView.findViewById(R.id.et_DescricaoChild);
                Button btFechar = (Button) dialogView.findViewById(R.id.bt_botaoFechar);

                // Only these two fields lose their key listener, so they can't be typed into. The
                // other fields keep their default input behaviour.
                etDescricaoFalha.setKeyListener(null);
                etDescricaoDpdc.setKeyListener(null);

                etDescricaoFalha.setText(resposta.getRecallsPendentes().get(posicao).getDescricaoFalha());
                etCodigoRecallDpc.setText(resposta.getRecallsPendentes().get(posicao).getCodigoRecallDpc());
                etDescricaoDpdc.setText(resposta.getRecallsPendentes().get(posicao).getDescricaoDpdc());
                etNroNewsletter.setText(resposta.getRecallsPendentes().get(posicao).getNroNewsLetter());
                // A null or false getRealizado shows "Não", and true shows "Sim".
                etRealizado.setText(resposta.getRecallsPendentes().get(posicao).getRealizado() == null || !resposta.getRecallsPendentes().get(posicao).getRealizado() ? "Não" : "Sim");
                etDataEfetiva.setText(dateFormat.format(resposta.getRecallsPendentes().get(posicao).getDataEfetiva()));
                etDescricao.setText(resposta.getRecallsPendentes().get(posicao).getDescricaoRecall());

                // A custom title view replaces the default dialog title to give a red banner with
                // white text.
                final TextView title = new TextView(context);
                title.setText("Informações do Recall " + resposta.getRecallsPendentes().get(posicao).getCodigoRecall());
                title.setPadding(20,30,20,30);
                title.setTextSize(20);
                title.setBackgroundColor(Color.RED);
                title.setTextColor(Color.WHITE);

                AlertDialog.Builder alerta2 = new AlertDialog.Builder(context);
                alerta2.setView(dialogView);
                alerta2.setCustomTitle(title);

                final AlertDialog alertDialog = alerta2.create();

                // The divider is looked up after show, once the dialog window's decor view exists.
                // The null check covers platforms where no view with the id "titleDivider" is
                // found.
                alertDialog.show();
                //Change title divider color
                int titleDividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = alertDialog.getWindow().getDecorView().findViewById(titleDividerId);
                if (titleDivider != null)
                    titleDivider.setBackgroundColor(Color.RED);

                // The dialog's own close button in the layout dismisses it, since the builder
                // defines no buttons.
                btFechar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        tvCodigo.setText(resposta.getRecallsPendentes().get(posicao).getCodigoRecall());
        tvDescricao.setText(resposta.getRecallsPendentes().get(posicao).getDescricaoRecall());
        tvDataEfetiva.setText(dateFormat.format(resposta.getRecallsPendentes().get(posicao).getDataEfetiva()));


        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

            // A recall with no items gets the placeholder layout for its single child. Otherwise
            // childPosition indexes getItensRecall directly.
            if (resposta.getRecallsPendentes().get(groupPosition).getItensRecall().size() == 0 && childPosition == 0) {
                view = inflater.inflate(R.layout.checkin_recall_sem_item, parent, false);
            }
            else {
                final ItemRecall recall = resposta.getRecallsPendentes().get(groupPosition).getItensRecall().get(childPosition);

                view = inflater.inflate(R.layout.checkin_recall_pendentes_itens_child, parent, false);


                TextView tvDescricaoTipoItemChild = (TextView) view.findViewById(R.id.tvDescricaoTipoItemChild);
                TextView tvCodigoItemChild = (TextView) view.findViewById(R.id.tvCodigoItemChild);
                TextView tvQtdeItemChild = (TextView) view.findViewById(R.id.tvQtdeItemChild);
                TextView tvQtdeAplicadaChild = (TextView) view.findViewById(R.id.tvQtdeAplicadaChild);
                TextView tvAplicadaChild = (TextView) view.findViewById(R.id.tvAplicadaChild);

                TextView tvDescricaoTipoItemCabecalho = (TextView) view.findViewById(R.id.tvDescricaoTipoItemCabecalho);
                TextView tvCodigoItemCabecalho = (TextView) view.findViewById(R.id.tvCodigoItemCabecalho);
                TextView tvQtdeItemChildCabecalho = (TextView) view.findViewById(R.id.tvQtdeItemChildCabecalho);
                TextView tvQtdeAplicadaChildCabecalho = (TextView) view.findViewById(R.id.tvQtdeAplicadaChildCabecalho);
                TextView tvAplicadaChildCabecalho = (TextView) view.findViewById(R.id.tvAplicadaChildCabecalho);


                tvDescricaoTipoItemCabecalho.setText(TIPO_ITEM);
                tvCodigoItemCabecalho.setText(CODIGO_ITEM);
                tvQtdeItemChildCabecalho.setText(QTDE_ITEM);
                tvQtdeAplicadaChildCabecalho.setText(QTDE_APLICADA);
                tvAplicadaChildCabecalho.setText(APLICADA);


                tvDescricaoTipoItemChild.setText(recall.getDescricaoTipoItem());
                tvCodigoItemChild.setText(recall.getCodigoItem());
                // String.valueOf turns the quantities into text, so setText doesn't take them as
                // string resource ids.
                tvQtdeItemChild.setText(String.valueOf(recall.getQuantidade()));
                tvQtdeAplicadaChild.setText(String.valueOf(recall.getQuantidadeAplicada()));
                tvAplicadaChild.setText(recall.getCodigoAplicada());

            }

        return view;
    }

    /**
     * Builds a dialog where the user types a justification and picks a reason, updating the given
     * Recall directly. The reason is stored on each spinner selection and the text when Ok is
     * pressed.
     */
    private void justificaCancelamento(final Recall recall, LayoutInflater inflater, final ViewGroup parent) {
        View dialogView = inflater.inflate(R.layout.checkin_recall_justificativa, parent, false);
        final EditText justificativa = (EditText)dialogView.findViewById(R.id.et_justificativa_nao_realizacao);
        Spinner spinner = (Spinner) dialogView.findViewById(R.id.sp_motivos);
        MotivoExclusaoAdapter adapter = new MotivoExclusaoAdapter(
                this.context,
                resposta.getMotivosNaoRealizacao() );
        // The spinner position indexes the same list handed to the adapter, so it maps straight to
        // the chosen Motivo's getMotivo value.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                recall.setMotivoCancelamento(resposta.getMotivosNaoRealizacao().get(position).getMotivo());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setAdapter(adapter);


        final TextView title = new TextView(context);
        title.setText("Justificativa para cancelar recall " + recall.getCodigoRecall());
        title.setPadding(20,30,20,30);
        title.setTextSize(20);
        title.setBackgroundColor(Color.RED);
        title.setTextColor(Color.WHITE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setView(dialogView);
        builder.setCustomTitle(title);
        // Not cancelable, so the back button and outside taps can't close it. Ok is the only way
        // out.
        builder.setCancelable(false);
        // A null listener here, replaced in onShow, stops Ok from dismissing the dialog
        // automatically. The button's own click handler then decides when to close.
        builder.setPositiveButton("Ok", null);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The positive button exists only once the dialog is shown, which is why its
                // handler is attached in onShow.
                Button ok = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The justification is stored on every press. The dialog only closes once
                        // the Recall's reason differs from -1; otherwise a toast asks for a reason
                        // and the dialog stays open.
                        recall.setJustificativa(justificativa.getText().toString());
                        if (recall.getMotivoCancelamento() != -1) {
                            alertDialog.dismiss();
                        }
                        else  {
                            Toast.makeText(parent.getContext(), "Selecione um motivo para cancelar o recall.", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
        alertDialog.show();
        //Change title divider color
        int titleDividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
        View titleDivider = alertDialog.getWindow().getDecorView().findViewById(titleDividerId);
        if (titleDivider != null)
            titleDivider.setBackgroundColor(Color.RED);
    }

    /**
     * Child rows are display-only and don't react as selectable items.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

}
