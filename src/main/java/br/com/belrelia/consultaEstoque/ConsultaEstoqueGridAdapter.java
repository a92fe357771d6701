/*
 * Fills a grid of stock vehicles from a ListEstoqueGrid, inflating consulta_estoque_item per cell
 * and caching its child views in a ViewHolder. An item whose branch name is "loading" works as a
 * marker: its cell shows only the "more results" frame instead of vehicle data. Other cells get
 * availability colour, year, model, price, colour, mileage, days in stock, branch and plate or
 * chassis. The cover photo comes from external storage in demo mode, with a fallback to the
 * loader. Otherwise the ImageLoader fetches it. A vehicle with no photo shows the generic car
 * drawable.
 */
package br.com.belrelia.consultaEstoque;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.belrelia.R;
import br.linx.dmscore.api.model.consultaEstoque.ListEstoqueGrid;
import br.linx.dmscore.api.model.consultaEstoque.VeiculoAdapter;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import linx.lib.util.PreferenceHelper;
import linx.lib.util.TextFormatter;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;

public class ConsultaEstoqueGridAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getCount and getItem call listVeiculoAdapter() on every use, so the grid follows whatever
	 * that list holds when it is queried.
	 */
	private ListEstoqueGrid listEstoqueGrid;
	private ImageLoader imageLoader;
	private Activity activity;
	
	/**
	 * Bounds for shrinkImage, used for both the placeholder and every cover photo: 125 high by 222
	 * wide.
	 */
	private static final short THUMBNAIL_HEIGHT = 125;
	private static final short THUMBNAIL_WIDTH = 222;

	/**
	 * The generic car image is shrunk once here and kept as the loader's placeholder; the raw
	 * stream is closed even if shrinking throws.
	 */
	public ConsultaEstoqueGridAdapter(Context context, Activity activity, ListEstoqueGrid listEstoqueGrid) {
		this.context = context;
		this.listEstoqueGrid = listEstoqueGrid;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(context);
		InputStream placeholder = context.getResources().openRawResource(R.drawable.imagem_carro_generico);
		try {
			imageLoader.setPlaceholder(ImageUtilities.shrinkImage(placeholder, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH));
		} finally {
			closeQuietly(placeholder);
		}
		this.activity = activity;
	}

	/**
	 * Ignores a close failure so the finally blocks keep the decode's own outcome.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	@Override
	public int getCount() {
		return listEstoqueGrid.listVeiculoAdapter().size();
	}

	@Override
	public Object getItem(int position) {
		return listEstoqueGrid.listVeiculoAdapter().get(position);
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds the lookups done once per inflated view, so recycled cells skip findViewById for these
	 * fields.
	 */
	private static class ViewHolder {
		public TextView tvIdVeiculo;
		public LinearLayout llFundoTitulo;
		public TextView tvAnoModelo;
		public TextView tvPreco;
		public TextView tvCorExterna;
		public TextView tvQuilometragem;
		public TextView tvDiasEmEstoque;
		public TextView tvNomeFilial;
		public ImageView capa;
		public TextView tvDescricaoModelo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so the item's root layout parameters are not resolved
			// against the grid.
			convertView = inflater.inflate(R.layout.consulta_estoque_item, null);
			holder = new ViewHolder();
			holder.tvIdVeiculo = (TextView) convertView.findViewById(R.id.tvIdVeiculo);
			holder.llFundoTitulo = (LinearLayout) convertView.findViewById(R.id.llFundoTitulo);
			holder.tvAnoModelo = (TextView) convertView.findViewById(R.id.tvAnoModelo);
			holder.tvDescricaoModelo = (TextView) convertView.findViewById(R.id.tvDescricaoModelo);
			holder.tvPreco = (TextView) convertView.findViewById(R.id.tvPreco);
			holder.tvCorExterna = (TextView) convertView.findViewById(R.id.tvCorExterna);
			holder.tvQuilometragem = (TextView) convertView.findViewById(R.id.tvQuilometragem);
			holder.tvDiasEmEstoque = (TextView) convertView.findViewById(R.id.tvDiasEmEstoque);
			holder.tvNomeFilial = (TextView) convertView.findViewById(R.id.tvNomeFilial);
			holder.capa = (ImageView) convertView.findViewById(R.id.ivCapa);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// These two containers are looked up on every call rather than cached in the holder.
		LinearLayout llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
		FrameLayout flMaisResultados = (FrameLayout) convertView.findViewById(R.id.flMaisResultados);

		VeiculoAdapter itemList = (VeiculoAdapter) getItem(position);
		
		// Objects.equals lets a null branch name through without throwing; a null never matches
		// the marker. The early return leaves the hidden fields with whatever a recycled cell
		// held, which stays invisible while llItem is GONE.
		if(Objects.equals(itemList.getNomeFilial(), "loading"))
		{
			llItem.setVisibility(View.GONE);
			flMaisResultados.setVisibility(View.VISIBLE);
			return convertView;
		}
		else
		{
			// Both visibilities are reset because a recycled view may last have been a loading
			// cell.
			llItem.setVisibility(View.VISIBLE);
			flMaisResultados.setVisibility(View.GONE);
		}
		
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException on an unknown string.
		holder.llFundoTitulo.setBackgroundColor(Color.parseColor(itemList.getCorDisponibilidade()));
		holder.tvAnoModelo.setText(String.valueOf(itemList.getAno()));
		holder.tvDescricaoModelo.setText(itemList.getDescricaoModelo());
		holder.tvPreco.setText(TextFormatter.formatCurrency(itemList.getPreco().doubleValue()));
		holder.tvCorExterna.setText(itemList.getCorExterna());
		holder.tvQuilometragem.setText(TextFormatter.formatNumber(itemList.getQuilometragemVeiculo()) + " km");
		// Chooses singular only for exactly one: 1 gives "1 dia", while 0 or 5 give "0 dias" and
		// "5 dias".
		holder.tvDiasEmEstoque.setText(String.format(itemList.getDiasEmEstoque() == 1 ? "%s dia" : "%s dias",
				itemList.getDiasEmEstoque()));
		holder.tvNomeFilial.setText(itemList.getNomeFilial());

		// The plate is preferred; a null or empty plate falls back to the formatted chassis
		// number.
		if (itemList.getPlacaVeiculo() == null || itemList.getPlacaVeiculo().length() == 0)
			holder.tvIdVeiculo.setText(TextFormatter.formatChassi(itemList.getChassiVeiculo()));
		else
			holder.tvIdVeiculo.setText(TextFormatter.formatPlaca(itemList.getPlacaVeiculo()));

		// Resolves to the same ImageView as holder.capa, since both come from ivCapa in this view.
		ImageView im = (ImageView) convertView.findViewById(R.id.ivCapa);
		if (itemList.getFoto() != null) {
			if (PreferenceHelper.isViewDemo(activity)) {
				// The photo name is appended to a fixed folder under the external storage root.
				File fileSDcard = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"
						+ itemList.getFoto());

				try {
					InputStream in = new BufferedInputStream(new FileInputStream(fileSDcard));

					try {
						im.setImageBitmap(ImageUtilities.shrinkImage(in, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH));
					} finally {
						closeQuietly(in);
					}
				} catch (FileNotFoundException e) {
					// When the file is not on external storage, the name is handed to the loader's
					// drawable path with the activity.
					imageLoader.loadImageDrawable(itemList.getFoto(), THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH, im, activity);
				}
			} else
				imageLoader.loadImage(itemList.getFoto(), THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH, holder.capa);
		} else
			im.setImageResource(R.drawable.imagem_carro_generico);
		return convertView;
	}
}
