/*
 * Lists prisms as rows showing the number and color text, with the row background colored from the
 * prism's status. Recycled rows are reused through a ViewHolder kept in the row's tag. Every bind
 * must therefore reset each styled property, including the background.
 */
package br.com.belrelia.checkin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;

import java.util.List;

import linx.lib.model.Prisma;

public class ItensPrismaAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Prisma> prismas;
	/**
	 * Scratch reference to the prism being bound, overwritten on each getView call.
	 */
	private Prisma prisma;

	public ItensPrismaAdapter(Context context, List<Prisma> prismas) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.prismas = prismas;
	}

	@Override
	public int getCount() {
		return prismas.size();
	}

	@Override
	public Object getItem(int position) {
		return prismas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Only a new row inflates the layout and looks up its three views; a recycled row returns
		// its holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.checkin_child_prisma, parent,
					false);

			holder = new ViewHolder();
			holder.linha = (LinearLayout) convertView
					.findViewById(R.id.ll_item_prisma);
			holder.tvNumero = (TextView) convertView
					.findViewById(R.id.tv_numero_prisma);
			holder.tvCor = (TextView) convertView
					.findViewById(R.id.tv_cor_prisma);


			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		prisma = (Prisma) getItem(position);

		// Status "S" paints red and "N" green. Any other status clears the background,
		// so a recycled row does not keep its earlier color. A null status throws.
		if (prisma.getStatus().equals("S")) {
			holder.linha.setBackgroundColor(Color.parseColor("#f53f3f"));
		}else if (prisma.getStatus().equals("N")) {
			holder.linha.setBackgroundColor(Color.parseColor("#55a955"));
		} else {
			holder.linha.setBackgroundColor(Color.TRANSPARENT);
		}

		// Converted with String.valueOf so setText gets text whatever the number's type; an int
		// passed straight in would be read as a resource id.
		holder.tvNumero.setText(String.valueOf(prisma.getNumeroPrisma()));
		holder.tvNumero.setMinimumHeight(40);
		holder.tvNumero.setTypeface(null, Typeface.BOLD);
		holder.tvNumero.setGravity(Gravity.CENTER);

		// Both text views get the same bold, centered style with a 40 px minimum height on every
		// bind.
		holder.tvCor.setText(prisma.getCorPrisma());
		holder.tvCor.setMinimumHeight(40);
		holder.tvCor.setTypeface(null, Typeface.BOLD);
		holder.tvCor.setGravity(Gravity.CENTER);

		return convertView;
	}

	/**
	 * Holds the row layout, for the background, and the two text views.
	 */
	private static class ViewHolder {
		public LinearLayout linha;
		public TextView tvNumero;
		public TextView tvCor;
	}

}
