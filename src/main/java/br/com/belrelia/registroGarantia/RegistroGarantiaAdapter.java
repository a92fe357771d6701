/*
 * Fills the result grid with invoices, starting from an empty list that the activity replaces
 * through setLista. Each row shows the invoice number and series, customer name and code, plate,
 * sale date, chassis and whether it was sent. Tapping a row opens RegistroGarantiaDetalhesActivity
 * with extras that identify that invoice.
 */
package br.com.belrelia.registroGarantia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.adapters.Adapter;
import br.linx.dmscore.model.fabrica.hpe.ivv.FabricaHPEIvvDadosNota;
import br.linx.dmscore.util.ParseHelper;

import java.util.ArrayList;

public class RegistroGarantiaAdapter extends Adapter<FabricaHPEIvvDadosNota> {

    public RegistroGarantiaAdapter(Activity activity) {
        super(
                new ArrayList<>(),
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                activity
        );
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.ivv_busca_nf_item, parent, false);
        }

        // A new holder is built and every view is looked up on each call, whether convertView was
        // inflated or recycled.
        viewHolder = new ViewHolder();
        viewHolder.ll_item = convertView.findViewById(R.id.ll_item);
        viewHolder.tv_numero_nf = convertView.findViewById(R.id.tv_numero_nf);
        viewHolder.tv_data_venda = convertView.findViewById(R.id.tv_data_venda);
        viewHolder.tv_nome_cliente = convertView.findViewById(R.id.tv_nome_cliente);
        viewHolder.tv_cod_cliente = convertView.findViewById(R.id.tv_cod_cliente);
        viewHolder.tv_placa = convertView.findViewById(R.id.tv_placa);
        viewHolder.tv_chassi = convertView.findViewById(R.id.tv_chassi);
        viewHolder.tv_enviado = convertView.findViewById(R.id.tv_enviado);
        convertView.setTag(viewHolder);

        final FabricaHPEIvvDadosNota dado = getItem(position);
        viewHolder.tv_numero_nf.setText("NF: " + String.valueOf(dado.getNumeroNotaFiscal()) + "-" + dado.getSerieNotaFiscal());
        viewHolder.tv_nome_cliente.setText(dado.getNomeCliente());
        viewHolder.tv_placa.setText("Placa: " + dado.getPlaca());
        viewHolder.tv_data_venda.setText("Data Venda: " + ParseHelper.formatDate(dado.getDataVenda()));
        viewHolder.tv_cod_cliente.setText("Cliente: " + dado.getCliente());
        viewHolder.tv_chassi.setText("Chassi: " + dado.getChassi());
        viewHolder.tv_enviado.setText(dado.getEnviado() ? "Sim" : "Não");

        // Sent rows show dark red text and the others grey. The colour is set in both branches so
        // that a recycled row never keeps the previous row's colour.
        if(dado.getEnviado()){
            viewHolder.tv_enviado.setTextColor(Color.rgb(80, 0, 34));
        }
        else{
            viewHolder.tv_enviado.setTextColor(Color.rgb(187, 187, 187));
        }

        // The listener is set on every bind so that it captures this row's invoice. The extras
        // carry the company, branch, invoice number, series, transaction type, counter and sent
        // flag.
        viewHolder.ll_item.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), RegistroGarantiaDetalhesActivity.class);
            intent.putExtra("EMPRESA", dado.getEmpresa());
            intent.putExtra("REVENDA", dado.getRevenda());
            intent.putExtra("NUMERO_NOTA_FISCAL", dado.getNumeroNotaFiscal());
            intent.putExtra("SERIE_NOTA_FISCAL", dado.getSerieNotaFiscal());
            intent.putExtra("TIPO_TRANSACAO", dado.getTipoTransacao());
            intent.putExtra("CONTADOR", dado.getContador());
            intent.putExtra("ENVIADO", dado.getEnviado());
            getContext().startActivity(intent);
        });

        return convertView;
    }

    /**
     * Holds the views of one row and is stored as the row view's tag.
     */
    private static class ViewHolder {
        public LinearLayout ll_item;
        public TextView tv_numero_nf;
        public TextView tv_data_venda;
        public TextView tv_nome_cliente;
        public TextView tv_cod_cliente;
        public TextView tv_placa;
        public TextView tv_chassi;
        public TextView tv_enviado;
        public ImageView iv_enviado;
    }
}
