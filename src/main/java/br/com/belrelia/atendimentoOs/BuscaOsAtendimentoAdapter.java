/*
 * Feeds a list of service orders into a list view, one row per order showing client, OS number,
 * opening date, model and years, and opens a detail screen when a row is tapped. The list must be
 * set through setListaOrdensServico before the view asks for rows, since getCount reads it
 * directly.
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

import linx.lib.model.atendimentoOs.OrdemServicoAtendimentoOs;
import linx.lib.util.TextFormatter;

public class BuscaOsAtendimentoAdapter extends BaseAdapter
{
    public LayoutInflater inflater;
    private List<OrdemServicoAtendimentoOs> listaOrdensServico;
    private Context context;
    private Activity activity;
    public static String OS_ENCERRADA = "encerrada";
    public static String OS_NAO_ENCERRADA = "aberta";

    /**
     * The activity is used only to get the layout inflater, and the given context starts the
     * detail screen.
     */
    public BuscaOsAtendimentoAdapter(Activity activity, Context context)
    {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Throws if the list was never set, while an empty list simply shows no rows.
        return listaOrdensServico.size();
    }

    @Override
    public Object getItem(int position)
    {
        return listaOrdensServico.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Rows have no stable id, so the position serves as one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;

        // A recycled row keeps its holder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.atendimento_os_busca_list_item, null);

            holder = new ViewHolder();
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_Item);
            holder.tvNomeCliente = (TextView) convertView.findViewById(R.id.tv_atendimento_nome_cliente_item);
            holder.tvOrdemServ = (TextView) convertView.findViewById(R.id.tv_atendimento_os_item);
            holder.tvDataAbertura = (TextView) convertView.findViewById(R.id.tv_atendimento_data_abertura_item);
            holder.tvModelo = (TextView) convertView.findViewById(R.id.tv_atendimento_modelo_item);
            holder.tvAnoFabricModelo = (TextView) convertView.findViewById(R.id.tv_atendimento_ano_item);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        final OrdemServicoAtendimentoOs ordemServico = (OrdemServicoAtendimentoOs) getItem(position);

        // mostra a apresentacao de tudo na listView
        holder.tvNomeCliente.setText(ordemServico.getCliente());
        holder.tvOrdemServ.setText(ordemServico.getOrdemServ());

        // A null or empty opening date clears the field, so a recycled row does not keep the
        // previous order's date.
        if (ordemServico.getDataAbertura() != null && !ordemServico.getDataAbertura().isEmpty())
        {
            holder.tvDataAbertura.setText(TextFormatter.formatDate(ordemServico.getDataAbertura()));
        }
        else
        {
            holder.tvDataAbertura.setText("");
        }

        holder.tvModelo.setText(ordemServico.getDescrModelo());
        // Shows the manufacture and model years as, for example, 2019/2020.
        holder.tvAnoFabricModelo.setText(ordemServico.getAnoFabric() + "/" + ordemServico.getAnoModelo());

        // Se o item da lista for clicado, vai ir para a tela de detalhes da
        // OS.
        holder.llItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The listener captures this row's order, so a tap opens the order of that row.
                Intent intent = new Intent(context, OsAtendimentoActivity.class);

                // NEW_TASK is required when the context is not an Activity, as with an application
                // context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The order is passed whole under the key OrdemServico.
                intent.putExtra("OrdemServico", ordemServico);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    public List<OrdemServicoAtendimentoOs> getListaOrdensServico()
    {
        return listaOrdensServico;
    }

    public void setListaOrdensServico(List<OrdemServicoAtendimentoOs> listaOrdensServico)
    {
        this.listaOrdensServico = listaOrdensServico;
    }

    private static class ViewHolder
    {
        LinearLayout llItem;
        TextView tvNomeCliente;
        TextView tvOrdemServ;
        TextView tvDataAbertura;
        TextView tvModelo;
        TextView tvAnoFabricModelo;
    }

}
