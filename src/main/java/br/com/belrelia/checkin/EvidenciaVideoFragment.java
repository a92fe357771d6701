/*
 * Activity whose onCreate opens a cancelable, untitled dialog with a transparent window
 * background, showing the evidence video popup layout. When the system launches it from an intent,
 * Android uses the no-argument constructor, so the fields set by the two-argument constructor keep
 * their defaults.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import br.com.belrelia.R;

/**
 * Activity que exibe o popup de vídeo de evidência.
 *
 */
public class EvidenciaVideoFragment extends Activity
{
	private Activity activity;
	private VideoView video;
	private LinearLayout llVideo;
	private TextView teste;
	private LinearLayout llVideoView;
	private View rootView;
	private String caminhoVideo;
	private Context context = null;
	private Dialog dialog;

	public EvidenciaVideoFragment()
	{
		super();
	}

	public EvidenciaVideoFragment(Activity activity, String caminhoVideo) 
	{
		this.activity = activity;
		this.caminhoVideo = caminhoVideo;
		this.context = activity.getApplicationContext();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		dialog = new Dialog(this);
		// The title feature must be removed before setContentView is called, which is why this
		// step comes first.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.checkin_evidencias_video_popup);
		dialog.setCancelable(true);
		dialog.show();
	}
}
