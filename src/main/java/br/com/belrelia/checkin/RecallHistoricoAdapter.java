/*
 * Lists the recall history from a ConsultaRecallResposta, one row per entry showing its code,
 * description and effective date. Tapping a row's info icon opens an AlertDialog that fills
 * read-out fields with that entry's full details. The dialog has a custom red title naming the
 * recall and the date it was performed, and a close button that dismisses it. Every method reads
 * resposta.getRecallsHistorico() when called instead of keeping its own list, so counts and rows
 * follow what that getter returns.
 */
package br.com.belrelia.checkin;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.api.model.checkin.recall.ConsultaRecallResposta;
import br.linx.dmscore.api.model.checkin.recall.RecallsHistorico;

import java.text.SimpleDateFormat;

public class RecallHistoricoAdapter extends BaseAdapter {

    private final Context context;
    private ConsultaRecallResposta resposta;
    private LayoutInflater inflater;
    /**
     * One formatter is shared by every row and dialog: two-digit day and month and a four-digit
     * year, slash-separated, in the default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    public RecallHistoricoAdapter(Context context, ConsultaRecallResposta resposta) {

        // The inflater is fetched once from the context and reused for both the rows and the
        // dialog layout.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.resposta = resposta;
        this.context = context;
    }

    @Override
    public int getCount() {
        return resposta.getRecallsHistorico().size();
    }

    @Override
    public RecallsHistorico getItem(int position) {
        return resposta.getRecallsHistorico().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item ID.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // The recycled view argument is not used; each call inflates a fresh row, so no text or
        // listener carries over from another position.
        View layout = inflater.inflate(R.layout.checkin_recall_historico, parent, false);

        TextView tvCódigoRecall = (TextView) layout.findViewById(R.id.tv_codigo_recall);
        TextView tvDescricaoRecall = (TextView) layout.findViewById(R.id.tv_descricao_recall);
        TextView tvDataRecall = (TextView) layout.findViewById(R.id.tv_data_recall);
        ImageView tvInfoAdicional = (ImageView) layout.findViewById(R.id.ib_info_recall);

        tvCódigoRecall.setText(resposta.getRecallsHistorico().get(position).getCodigoRecall());
        tvDescricaoRecall.setText(resposta.getRecallsHistorico().get(position).getDescricaoRecall());
        tvDataRecall.setText(dateFormat.format(resposta.getRecallsHistorico().get(position).getDataEfetiva()));

        // position is final, so each row's listener shows the history entry at the position it was
        // built for.
        tvInfoAdicional.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View v) {
                // Inflated with the list's parent only for layout parameters and not attached to
                // it; the dialog takes ownership through setView below.
                View layout = inflater.inflate(R.layout.checkin_recall_historico_info_child, parent, false);

                EditText descricaoChildEdit = (EditText) layout.findViewById(R.id.et_DescricaoChild);
                EditText justificativaEdit = (EditText) layout.findViewById(R.id.et_justificativa);
                EditText descricaoFalhaEdit = (EditText) layout.findViewById(R.id.et_descricaoFalha);
                EditText descricaoDpdcEdit = (EditText) layout.findViewById(R.id.et_descricaoDpdc);
                EditText codigoRecallDpcEdit = (EditText) layout.findViewById(R.id.et_codigoRecallDpc);
                EditText nroDnEdit = (EditText) layout.findViewById(R.id.et_nroDn);
                EditText nroNewsletterEdit = (EditText) layout.findViewById(R.id.et_nroNewsletter);
                EditText dataEfetivaEdit = (EditText) layout.findViewById(R.id.et_dataEfetiva);
                Button bt_botaoFechar = (Button) layout.findViewById(R.id.bt_botaoFechar);

                // Every field comes from the same history entry as the row, with the effective
                // date passed through the shared formatter.
                descricaoChildEdit.setText(resposta.getRecallsHistorico().get(position).getDescricaoRecall());
                justificativaEdit.setText(resposta.getRecallsHistorico().get(position).getJustificativa());
                descricaoFalhaEdit.setText(resposta.getRecallsHistorico().get(position).getDescricaoFalha());
                codigoRecallDpcEdit.setText(resposta.getRecallsHistorico().get(position).getCodigoRecallDpc());
                descricaoDpdcEdit.setText(resposta.getRecallsHistorico().get(position).getDescricaoDpdc());
                nroNewsletterEdit.setText(resposta.getRecallsHistorico().get(position).getNroNewsLetter());
                nroDnEdit.setText(resposta.getRecallsHistorico().get(position).getNroDN());
                dataEfetivaEdit.setText(dateFormat.format(resposta.getRecallsHistorico().get(position).getDataEfetiva()));

                // The title is built in code so its padding and colours can be set; it reads
                // "Informações do Recall", then the recall code, then "realizado" and the
                // formatted date of realisation.
                TextView tv_Titulo = new TextView(context);
                tv_Titulo.setText("Informações do Recall " + resposta.getRecallsHistorico().get(position).getCodigoRecall() + " realizado "
                        +dateFormat.format(resposta.getRecallsHistorico().get(position).getDataRealizacao()));

                //this value can be your density dependent
                tv_Titulo.setPadding(20, 30, 20, 30);
                // setTextSize(float) takes scaled pixels, while the padding above is in raw
                // pixels.
                tv_Titulo.setTextSize(20f);
                tv_Titulo.setBackgroundColor(Color.RED);
                tv_Titulo.setTextColor(Color.WHITE);


                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                alertDialogBuilder.setView(layout);
                alertDialogBuilder.setCustomTitle(tv_Titulo);

                // The divider is looked up only after show, once the dialog's window content
                // exists.
                final AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // getIdentifier returns 0 when the platform has no resource with this name. The
                // null check below handles the case where no divider view is found.
                int dividerId = alertDialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");

                View dividerTitulo = alertDialog.getWindow().getDecorView().findViewById(dividerId);

                // o divisor do título não existe em todas as versões do Android
                if (dividerTitulo != null) {
                    dividerTitulo.setBackgroundColor(Color.RED);
                }

                // The close listener is attached after create because it needs the final
                // alertDialog reference to dismiss.
                bt_botaoFechar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        return layout;
    }
}
