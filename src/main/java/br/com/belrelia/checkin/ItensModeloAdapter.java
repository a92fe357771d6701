/*
 * Lists solicitation items by description, one bold centered row each, using a ViewHolder kept in
 * the tag to reuse recycled rows.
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

import java.util.List;

import linx.lib.model.checkin.ItemSolicitacao;

public class ItensModeloAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<ItemSolicitacao> itens;
	public static final int LIST_ITEM_SELECTED = 2;
	/**
	 * Scratch reference to the item being bound, overwritten on each getView call.
	 */
	private ItemSolicitacao itemSolicitacao;
	
	public ItensModeloAdapter(Context context, List<ItemSolicitacao> itens){
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itens = itens;
	}

	@Override
	public int getCount() {
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		// Inflation and view lookup happen only for a new row; a recycled row returns its holder
		// from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.checkin_solicitacao_child_modelo,
					parent, false);
			
			holder = new ViewHolder();
			holder.tvDescricao = (TextView) convertView.findViewById(R.id.tvDescricaoModeloVeiculoChekin);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		itemSolicitacao = (ItemSolicitacao)getItem(position);
		
		holder.tvDescricao.setText(itemSolicitacao.getDescricaoItem());
		// Reapplied on every bind, with the minimum height of 40 in pixels.
		holder.tvDescricao.setMinimumHeight(40);
		holder.tvDescricao.setTypeface(null, Typeface.BOLD);
		holder.tvDescricao.setGravity(Gravity.CENTER);

		return convertView;
	}
	
	/**
	 * Holds the row's description view so that binding skips findViewById.
	 */
	private static class ViewHolder {
		public TextView tvDescricao;
	}

}
