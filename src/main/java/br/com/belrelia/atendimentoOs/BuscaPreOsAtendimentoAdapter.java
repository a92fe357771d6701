/*
 * List adapter for pre-service orders. Each row shows the customer, the formatted opening date,
 * the model description and "fabrication year/model year". A tap on the row opens
 * PreOsAtendimentoActivity carrying that pre-order. Rows are recycled through a ViewHolder stored
 * in the view's tag. The list must be supplied through setListaPreOrdensServico before the
 * ListView binds, since getCount reads it directly.
 */
package br.com.belrelia.atendimentoOs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.atendimentoOs.PreOrdemServicoAtendimentoOs;
import linx.lib.util.TextFormatter;

public class BuscaPreOsAtendimentoAdapter extends BaseAdapter {
    public static String OS_ENCERRADA = "encerrada";
    public static String OS_NAO_ENCERRADA = "aberta";
    public LayoutInflater inflater;
    private List<PreOrdemServicoAtendimentoOs> listaPreOrdensServico;
    private Activity activity;
    private Context context;

    /**
     * Only the inflater comes from the Activity. The context given here is the one used to start
     * the detail activity on tap.
     */
    public BuscaPreOsAtendimentoAdapter(Activity activity, Context context) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount() {
        return listaPreOrdensServico.size();
    }

    @Override
    public Object getItem(int position) {
        return listaPreOrdensServico.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the row position, so it does not identify a pre-order across list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // A new row is inflated only when there is no view to recycle, and its child lookups are
        // cached in a ViewHolder. Recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.atendimento_os_busca_pre_os_list_item, null);

             holder = new ViewHolder();

            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_Item);
            holder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tv_atendimento_nome_cliente_item);
            holder.tvDataAbertura = (TextView) convertView.findViewById(R.id.tv_atendimento_data_abertura_item);
            holder.tvModelo = (TextView) convertView.findViewById(R.id.tv_atendimento_modelo_item);
            holder.tvAnoFabricModelo = (TextView) convertView.findViewById(R.id.tv_atendimento_ano_item);

            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        final PreOrdemServicoAtendimentoOs preOs= (PreOrdemServicoAtendimentoOs) getItem(position);

        holder.tvNomeCliente.setText(preOs.getCliente());
        // A null or empty date gives blank text. This also clears a date left on a recycled row.
        if (preOs.getDataAbertura() != null && !preOs.getDataAbertura().isEmpty()) {
            holder.tvDataAbertura.setText(TextFormatter.formatDate(preOs.getDataAbertura()));
        } else {
            holder.tvDataAbertura.setText("");
        }
        holder.tvModelo.setText(preOs.getDescrModelo());
        // For example, 2019 and 2020 display as "2019/2020"; a null year shows as "null" through
        // string concatenation.
        holder.tvAnoFabricModelo.setText(preOs.getAnoFabric() + "/" + preOs.getAnoModelo());

        // The listener is replaced on every bind, so a recycled row opens its current pre-order.
        // preOs is final so the listener can capture it.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, PreOsAtendimentoActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that
                // is not an Activity, such as an application context.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra("PreOs",preOs);
                context.startActivity(it);
            }
        });

        return convertView;
    }

    public List<PreOrdemServicoAtendimentoOs> getListaPreOrdensServico() {
        return listaPreOrdensServico;
    }

    public void setListaPreOrdensServico(List<PreOrdemServicoAtendimentoOs> listaPreOrdensServico) {
        this.listaPreOrdensServico = listaPreOrdensServico;
    }

    /**
     * Caches a row's views so that findViewById runs once per inflated row, not once per bind.
     */
    private static class ViewHolder{
        LinearLayout llItem;
        TextView tvNomeCliente;
        TextView tvDataAbertura;
        TextView tvModelo;
        TextView tvAnoFabricModelo;

    }
}
