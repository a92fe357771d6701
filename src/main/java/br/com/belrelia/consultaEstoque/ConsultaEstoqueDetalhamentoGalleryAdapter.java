/*
 * Supplies one ImageView cell per entry of fotosVeiculo to a Gallery, showing each vehicle photo
 * as a thumbnail shrunk to fit 300 by 600. The constructor decodes a generic car image once and
 * stores it as the loader's placeholder. getView first treats an entry as a local file path and
 * decodes it on the spot. Otherwise the entry goes to the ImageLoader: in demo mode it is first
 * looked up in a folder on external storage. fotosVeiculo must be set, through the three-argument
 * constructor or setFotosVeiculo, before the Gallery asks for count or views.
 */
package br.com.belrelia.consultaEstoque;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;

public class ConsultaEstoqueDetalhamentoGalleryAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	/**
	 * Only reachable through getMap and setMap; getView never reads it.
	 */
	private HashMap<String, Integer> map;
	/**
	 * Each entry is either a local file path or a name passed on to the image loader; getCount,
	 * getItem and getView all dereference it.
	 */
	private List<String> fotosVeiculo;
	private Context context;
	private Activity activity;
	private static final byte THREAD_POOL_SIZE = 2;
	private static final short THUMBNAIL_HEIGHT = 300;
	private static final short THUMBNAIL_WIDTH = 600;

	public HashMap<String, Integer> getMap() {
		return map;
	}

	public void setMap(HashMap<String, Integer> map) {
		this.map = map;
	}

	public List<String> getFotosVeiculo() {
		return fotosVeiculo;
	}

	public void setFotosVeiculo(List<String> fotosVeiculo) {
		this.fotosVeiculo = fotosVeiculo;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	/**
	 * The raw placeholder stream is closed in finally, so it is released even if shrinkImage
	 * throws.
	 */
	public ConsultaEstoqueDetalhamentoGalleryAdapter(Context context, Activity activity) {
		super();
		this.context = context;
		imageLoader = new ImageLoader(context, THREAD_POOL_SIZE);
		InputStream placeholder = context.getResources().openRawResource(R.drawable.imagem_carro_generico);
		try {
			imageLoader.setPlaceholder(ImageUtilities.shrinkImage(placeholder, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH));
		} finally {
			closeQuietly(placeholder);
		}
		this.activity = activity;
	}

	/**
	 * Chaining to the two-argument constructor keeps the placeholder setup in one place.
	 */
	public ConsultaEstoqueDetalhamentoGalleryAdapter(Context context, List<String> fotosVeiculo, Activity activity) {
		this(context, activity);
		this.fotosVeiculo = fotosVeiculo;
	}

	@Override
	public int getCount() {
		return fotosVeiculo.size();
	}

	@Override
	public Object getItem(int position) {
		return fotosVeiculo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = new ImageView(context);
			((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			// Cells are a fixed 150 by 150 pixels; CENTER_INSIDE scales the larger decoded
			// thumbnail down to fit without cropping.
			convertView.setLayoutParams(new Gallery.LayoutParams(150, 150));
			holder = new ViewHolder();
			holder.foto = (ImageView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String posBitmap = fotosVeiculo.get(position);
		File file = new File(posBitmap);
		// Only a path naming an existing regular file is decoded here; directories, missing paths
		// and plain names fall through to the loader branch.
		if(file.isFile())
			try {
				InputStream in = new FileInputStream(file);
				try {
					holder.foto.setImageBitmap(ImageUtilities.shrinkImage(in, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH));
				} finally {
					closeQuietly(in);
				}
			} catch (FileNotFoundException e) {
				// A file that vanishes between isFile and opening shows the placeholder built in
				// the constructor.
				holder.foto.setImageBitmap(imageLoader.getPlaceholder());
			}
		else {
			ImageView im = (ImageView) convertView;
			if (PreferenceHelper.isViewDemo(activity)) {
				// The field is replaced here, so getImageLoader afterwards returns this
				// activity-based loader rather than the constructor's.
				imageLoader = new ImageLoader(activity);
				// The entry is appended to a fixed folder under the external storage root, e.g.
				// "a.jpg" becomes <storage>/linx-dms-mobile/a.jpg.
				File fileSDcard = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/"
						+ fotosVeiculo.get(position));
				try {
					InputStream in = new BufferedInputStream(new FileInputStream(fileSDcard));

					try {
						im.setImageBitmap(ImageUtilities.shrinkImage(in, THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH));
					} finally {
						closeQuietly(in);
					}
				} catch (FileNotFoundException e) {
					imageLoader.loadImageDrawable(fotosVeiculo.get(position), THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH, im,
							activity);
				}
			} else
				imageLoader.loadImage(fotosVeiculo.get(position), THUMBNAIL_HEIGHT, THUMBNAIL_WIDTH, holder.foto);
		}
		return convertView;
	}

	private static class ViewHolder {
		public ImageView foto;
	}

	/**
	 * Swallowing the close failure keeps a finally block from replacing the decode's own result or
	 * exception.
	 */
	private static void closeQuietly(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			// nothing to do
		}
	}
}
