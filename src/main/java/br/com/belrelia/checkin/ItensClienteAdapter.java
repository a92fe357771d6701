/*
 * Lists customers by name, one bold centered row each, reusing recycled rows through a ViewHolder
 * kept in the row's tag.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente;

import java.util.List;

public class ItensClienteAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente> clientes;
	/**
	 * Scratch reference to the row being bound, overwritten on each getView call.
	 */
	private Cliente cliente;

	public ItensClienteAdapter(Context context, List<br.linx.dmscore.model.checkin.buscarClienteCheckin.Cliente> clientes) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.clientes = clientes;
	}

	@Override
	public int getCount() {
		return clientes.size();
	}

	@Override
	public Object getItem(int position) {
		return clientes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Only a new row is inflated and has its TextView looked up; a recycled row brings its
		// holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.avaliacao_seminovo_cliente_nome_child, parent, false);

			holder = new ViewHolder();
			holder.tvNome = (TextView) convertView.findViewById(R.id.tv_avaliacao_pedido_cliente_nome);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		cliente = (Cliente)getItem(position);

		holder.tvNome.setText(cliente.getNomeCliente());
		// Style is set on every bind, so a recycled row always ends with the same look; the
		// minimum height of 40 is in pixels.
		holder.tvNome.setMinimumHeight(40);
		holder.tvNome.setTypeface(null, Typeface.BOLD);
		holder.tvNome.setGravity(Gravity.CENTER);

		return convertView;
	}

	public static class ViewHolder {
		TextView tvNome;
	}
}
