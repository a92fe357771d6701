/*
 * Feeds a list with one row per Evidencia, showing a picture or video thumbnail, the vehicle-part
 * description and an observation. Rows are recycled through a ViewHolder kept in each view's tag.
 * The media source is chosen per row. Paths ending in "4" are treated as videos stored on external
 * storage, demo-mode camera pictures are read from local files, and other pictures go through an
 * ImageLoader whose placeholder is a shrunken generic car image. All images are scaled to a 125 by
 * 222 box.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import linx.lib.model.checkin.Evidencia;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.io.VideoLoader;

public class ResumoAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<Evidencia> evidencias;
	private Activity activity;
	private ResumoFragment.ResumoListener resumoListener;

	/**
	 * Target thumbnail size; the helpers called in this class take height before width.
	 */
	private static final int PIC_WIDTH = 222;
	private static final int PIC_HEIGHT = 125;

	public ResumoAdapter(Activity activity, List<Evidencia> evidencias, ResumoFragment.ResumoListener resumoListener) {

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.evidencias = evidencias;
		this.imageLoader = new ImageLoader(activity);
		// The generic car drawable is shrunk once here and handed to the loader as its
		// placeholder.
		this.imageLoader.setPlaceholder(ImageUtilities.shrinkImage(activity
				.getResources()
				.openRawResource(R.drawable.imagem_carro_generico),
				PIC_HEIGHT,
				PIC_WIDTH));
		this.activity = activity;
		this.resumoListener = resumoListener;
	}

	@Override
	public int getCount() {
		return evidencias.size();
	}

	@Override
	public Object getItem(int position) {
		return evidencias.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id follows the row position, not the Evidencia, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view is offered; its child views are looked
		// up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.quickaction_element, null);
			holder = new ViewHolder();
			holder.ivFoto = (ImageView) convertView.findViewById(R.id.ivFoto);
			holder.play = (ImageView)convertView.findViewById(R.id.ivPlayVideo);
			holder.tvLocal = (TextView) convertView.findViewById(R.id.tvLocal);
			holder.tvPreco = (TextView) convertView.findViewById(R.id.tvPreco);
			holder.tvObservacao = (TextView) convertView
					.findViewById(R.id.tvObservacao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Evidencia ev = (Evidencia) getItem(position);
		// With an empty path, the image is cleared and the play icon hidden so a recycled row
		// shows nothing from its previous item.
		if (ev.getCaminhoFoto().length() == 0) {
			holder.ivFoto.setImageBitmap(null);
			holder.play.setVisibility(View.GONE);
		}
		else {
			
			// Only the last character of the path is checked. "carro.mp4" ends in "4" and takes
			// the video branch, while "carro.jpg" does not.
			if(ev.getCaminhoFoto().substring((ev.getCaminhoFoto()).length()-1).equals("4"))
			{
				// Se o vídeo ainda não existir faz o download.
				File video = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + ev.getCaminhoFoto());
				
				if (!video.exists())
				{
					// When the file is missing, the download is started asynchronously, and the
					// thumbnail below is still read from that same path right away.
					new VideoLoader(activity, ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH).execute();
				}
				
				// Coloca o thumb na view.
				Bitmap thumb = ThumbnailUtils.createVideoThumbnail(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + ev.getCaminhoFoto(), Thumbnails.FULL_SCREEN_KIND);
				holder.ivFoto.setImageBitmap(thumb);
				holder.play.setImageResource(R.drawable.play);
				holder.play.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.play.setVisibility(View.GONE);

				// Caso esteja em modo demonstração e as imagens foram obtidas
				// pela câmera do tablet elas são carregadas a partir do diretório
				// de imagens do linx-dms-mobile.
				if (PreferenceHelper.isViewDemo(activity.getApplicationContext()))
				{
					if(ev.isCamera()) {
						
						File imgRef = new File(Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + ev.getCaminhoFoto());
						BufferedInputStream bis;
						// The stream is closed in finally even if decoding fails. A missing file
						// is reported through ErrorHandler, and the row keeps whatever image it
						// already had.
						try {
							bis = new BufferedInputStream(new FileInputStream(imgRef));
							try {
								holder.ivFoto.setImageBitmap(ImageUtilities.shrinkImage(bis, PIC_HEIGHT, PIC_WIDTH));
							} finally {
								try {
									bis.close();
								} catch (IOException ignored) {
								}
							}
						} catch (FileNotFoundException e) {
							ErrorHandler.handle(activity.getFragmentManager(), e);
						}
					}
					else {
						imageLoader.loadImageDrawable(ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH, holder.ivFoto, activity);
					}
				} else {
					imageLoader.loadImage(ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH, holder.ivFoto);
				}
			}
		}
		holder.tvLocal.setText(String.valueOf(ev.getDescricaoParteVeiculo()));
		
		// The price field is always hidden in this summary.
		holder.tvPreco.setVisibility(View.GONE);
		
		holder.tvObservacao.setText(ev.getObservacao());

		return convertView;
	}

	/**
	 * Holds the cached child views of one row, stored in that row's tag.
	 */
	private class ViewHolder {
		public ImageView ivFoto;
		public ImageView play;
		public TextView tvLocal;
		public TextView tvPreco;
		public TextView tvObservacao;
	}
}
