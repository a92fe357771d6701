/*
 * Adapts a list of Cliente records into list-view rows, each showing name, CPF/CNPJ, phone, mobile
 * and client code. The list can be replaced with setClientes or grown with addCliente and
 * addListaClientes, and getCount follows its current size. Tapping a row's view icon copies that
 * client's data into static fields of HistoricoClienteActivity, calls its fragmentDadosCliente and
 * hides the activity's static header text views, leaving the copied values for
 * DadosRevisaoClienteFragment to read.
 */
package br.com.belrelia.historicoCliente;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;

import java.util.ArrayList;
import java.util.List;

public class BuscarClienteHistoricoAdapter extends BaseAdapter {


    private HistoricoClienteActivity historicoClienteActivity;
    public LayoutInflater inflater;
    /**
     * Backing list read by getCount and getView; the constructor and setClientes keep it non-null,
     * so a null input to setClientes yields zero rows.
     */
    private List<Cliente> clientes;
    /**
     * Stored and returned only; getCount uses clientes.size(), so this value never changes how
     * many rows are drawn.
     */
    private int totalRegistros;

    private Activity activity;



    /**
     * The inflater here comes from ctx, but getView inflates through activity.getLayoutInflater(),
     * so the activity passed in must be non-null before any row is drawn.
     */
    public BuscarClienteHistoricoAdapter(Activity activity, Context ctx) {
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.clientes = new ArrayList<>();
        this.totalRegistros = 0;
        this.activity = activity;

    }

    public List<Cliente> getClientes() {
        return clientes;
    }

    public void setClientes(List<Cliente> clientes) {
        if (clientes != null) {
            this.clientes = clientes;
        } else {
            this.clientes = new ArrayList<>();
        }
    }

    /**
     * A null client is ignored; otherwise the list is recreated if null and exactly one row is
     * appended at the end.
     */
    public void addCliente(Cliente Cliente) {
        if (Cliente != null) {
            if (this.clientes == null) {
                this.clientes = new ArrayList<>();
            }
            this.clientes.add(Cliente);
        }
    }

    /**
     * Appends the given clients in order after the existing rows; the argument must be non-null
     * because addAll is called on it directly.
     */
    public void addListaClientes(List<Cliente> listCliente) {
        this.clientes.addAll(listCliente);
    }

    public int getTotalRegistros() {
        return totalRegistros;
    }

    public void setTotalRegistros(int totalRegistros) {
        this.totalRegistros = totalRegistros;
    }

    @Override
    public int getCount() {

        return clientes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ViewHolderGroup holder;

        v = activity.getLayoutInflater().inflate(R.layout.busca_cliente_historico_group, null, true);

        holder = new ViewHolderGroup();

        holder.tvNomeClienteHistorico = (TextView) v.findViewById(R.id.tvNomeClienteHistorico);
        holder.tvCpfClienteHistorico = (TextView) v.findViewById(R.id.tvCpfClienteHistorico);
        holder.tvTelefoneClienteHistorico = (TextView) v.findViewById(R.id.tvTelefoneClienteHistorico);
        holder.tvCelularClienteHistorico = (TextView) v.findViewById(R.id.tvCelularClienteHistorico);
        holder.tvChassiHistorico = (TextView) v.findViewById(R.id.tvChassiHistorico);
        holder.ivVisualizar = (ImageView) v.findViewById(R.id.iv_visualizar);

        // Each text is read from clientes at this position, so position must be below getCount;
        // the last column shows the client code through intValue, e.g. a code of 123 shows "123",
        // and the code must be non-null.
        holder.tvNomeClienteHistorico.setText(clientes.get(position).getNomeCliente());
        holder.tvCpfClienteHistorico.setText(clientes.get(position).getCpfCNPJ());
        holder.tvTelefoneClienteHistorico.setText(clientes.get(position).getTelefone());
        holder.tvCelularClienteHistorico.setText(clientes.get(position).getCelular());
        holder.tvChassiHistorico.setText(String.valueOf(clientes.get(position).getCodigoCliente().intValue()));

        // Captured once so the click handler uses the client bound when the row was drawn, even if
        // clientes is changed before the tap.
        final Cliente cliente = clientes.get(position);

        holder.ivVisualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These static fields are set to the values of the tapped row.
                // DadosRevisaoClienteFragment reads them when it builds its view.
                HistoricoClienteActivity.nome = cliente.getNomeCliente();
                HistoricoClienteActivity.cpfCnpj = cliente.getCpfCNPJ();
                HistoricoClienteActivity.telefone = cliente.getTelefone();
                // Unlike the row, this passes the code object itself to String.valueOf, so the
                // chassi field holds that object's own text form.
                HistoricoClienteActivity.chassi = String.valueOf(cliente.getCodigoCliente());
                HistoricoClienteActivity.fragmentDadosCliente();
                // The celular value is not copied into a static field, yet all five header views
                // of the activity are hidden, after fragmentDadosCliente has been called.
                HistoricoClienteActivity.tvNome.setVisibility(View.INVISIBLE);
                HistoricoClienteActivity.tvCpfCnpj.setVisibility(View.INVISIBLE);
                HistoricoClienteActivity.tvTelefone.setVisibility(View.INVISIBLE);
                HistoricoClienteActivity.tvCelular.setVisibility(View.INVISIBLE);
                HistoricoClienteActivity.tvChassi.setVisibility(View.INVISIBLE);

            }
        });

        return v;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    private static class ViewHolderGroup{

        public TextView tvNomeClienteHistorico;
        public TextView tvCpfClienteHistorico;
        public TextView tvTelefoneClienteHistorico;
        public TextView tvCelularClienteHistorico;
        public TextView tvChassiHistorico;
        public ImageView ivVisualizar;


        private ViewHolderGroup() {
            super();
        }
    }
}
