/*
 * Builds a popup whose horizontal track holds one tile per added MenuAtalhoItem: action id -1
 * becomes an add-image tile, -2 an add-video tile, and any other id a thumbnail tile for the
 * Evidencia it carries. The thumbnail comes from a local file, a loader or a video frame. The
 * constructor inflates the root layout and loads the track animation. addActionItem then appends
 * tiles and records each item in mActionItemList at the same index as its view, which click
 * handling relies on. show places the window above or below the anchor and can animate the track.
 * A dismissal caused by a non-sticky tile click is not passed on to the dismiss listener.
 */
package br.com.belrelia.checkin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import br.com.belrelia.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import linx.lib.model.checkin.Evidencia;
import linx.lib.util.ErrorHandler;
import linx.lib.util.PreferenceHelper;
import linx.lib.util.io.ImageLoader;
import linx.lib.util.io.ImageUtilities;
import linx.lib.util.io.VideoLoader;
import linx.lib.util.quickAction.JanelaPopup;
import linx.lib.util.quickAction.MenuAtalhoItem;

public class EvidenciasPopup extends JanelaPopup implements PopupWindow.OnDismissListener{

    public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO = 4;
	
	private View referenceView;
	private ViewGroup mTrack;
	private ImageLoader imageLoader;
	private VideoLoader videoLoader;
	private Evidencia itemAux;
	private Activity activity;
	private int mAnimStyle;
	private OnDismissListener mDismissListener;
	private OnActionItemClickListener mItemClickListener;
	/**
	 * Items in the order they were added; an item's index here equals the track position its click
	 * handler captured.
	 */
	private List<MenuAtalhoItem> mActionItemList = new ArrayList<MenuAtalhoItem>();
	/**
	 * Set when a non-sticky tile is clicked and cleared by show, so onDismiss can tell a
	 * click-driven dismissal from any other.
	 */
	private boolean mDidAction; 
	private boolean mAnimateTrack; 
	/**
	 * Next track position; it starts at 0 and is incremented once per addActionItem, so it always
	 * equals mActionItemList's size.
	 */
	private int mChildPos;
	private Animation mTrackAnim;
	private LayoutInflater inflater;
	private String local;
	private final static int PIC_WIDTH = 222;
	private final static int PIC_HEIGHT = 125;
	private final static int POPUP_WIDTH = 300;
	
	public String getLocal() {
		return local;
	}
	
	public MenuAtalhoItem getActionItem(int index){
		return mActionItemList.get(index);
	}
	
	/**
	 * Builds the popup with no reference view, so show centers it horizontally. local must be
	 * assigned before setRootViewId, because that call writes it into the header text.
	 */
	public EvidenciasPopup(Activity activity, String local) {
		super(activity);
		
		this.activity = activity;
		this.local = local;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mTrackAnim = AnimationUtils.loadAnimation(activity, R.anim.rail);
		// Overshooting curve: t=0 gives 1.2-(-1.1)^2=-0.01, t=1 gives 1.2-0.45^2=0.9975, and the
		// peak of 1.2 is reached at t≈0.71. The animation therefore runs slightly past its end and
		// settles back.
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				
                final float inner = (t * 1.55f) - 1.1f;
				return 1.2f - inner * inner;
			}
		});
		setRootViewId(R.layout.quickaction);
		
		mAnimStyle = ANIM_AUTO;
		mAnimateTrack = true;
		mChildPos = 0;
	}
	
	/**
	 * Same as the other constructor, but storing referenceView makes show use the fixed
	 * POPUP_WIDTH x offset instead of centering.
	 */
	public EvidenciasPopup(Activity activity, String local, View referenceView) {
		super(activity);
		
		this.activity = activity;
		this.local = local;
		this.referenceView = referenceView;
		
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mTrackAnim = AnimationUtils.loadAnimation(activity, R.anim.rail);
		mTrackAnim.setInterpolator(new Interpolator() {
			public float getInterpolation(float t) {
				
                final float inner = (t * 1.55f) - 1.1f;
				return 1.2f - inner * inner;
			}
		});
		setRootViewId(R.layout.quickaction);
		
		mAnimStyle = ANIM_AUTO;
		mAnimateTrack = true;
		mChildPos = 0;
	}

	
	/**
	 * Replaces the whole content view, and tiles already added to the earlier track are not
	 * carried over, so this must run before addActionItem.
	 */
	public void setRootViewId(int id) {
		mRootView	= (ViewGroup) inflater.inflate(id, null);
		mTrack 		= (ViewGroup) mRootView.findViewById(R.id.tracks);
		
		((TextView) mRootView.findViewById(R.id.tvLocalAction)).setText(local);
		
		mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
		setContentView(mRootView);
	}
	
	public void mAnimateTrack(boolean mAnimateTrack) {
		this.mAnimateTrack = mAnimateTrack;
	}
	
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}
	
	/**
	 * Appends the item to the list and a tile to the track; the tile's click handler captures the
	 * current position and action id.
	 */
	public void addActionItem(MenuAtalhoItem action) {
		mActionItemList.add(action);
		
		View container = null;
		String filePath;
		// Id -1 is the add-image tile and -2 the add-video tile; neither of them reads
		// action.getItem.
		if(action.getActionId() == -1){
			
			TextView tvNewAddItem = new TextView(activity);
			tvNewAddItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewAddItem.setText("Adicionar Imagem");
			Drawable newPicture = activity.getResources().getDrawable(R.drawable.new_picture);
			tvNewAddItem.setCompoundDrawablesWithIntrinsicBounds(null, newPicture, null, null);
			tvNewAddItem.setTextAppearance(activity, android.R.style.TextAppearance_Large);
	
			container = new LinearLayout(activity);
			((LinearLayout)container).setGravity(Gravity.CENTER);
	        // Width is 205 dp converted to pixels, e.g. density 2.0 gives 410 px; the height fills
	        // the track.
	        container.setLayoutParams(new ViewGroup.LayoutParams((int)(activity.getResources().getDisplayMetrics().density * 205.0f),ViewGroup.LayoutParams.MATCH_PARENT));
	        container.setBackgroundResource(android.R.drawable.btn_default);
	        
	        ((LinearLayout) container).addView(tvNewAddItem);
		}else if(action.getActionId() == -2){
			TextView tvNewAddItem = new TextView(activity);
			tvNewAddItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			tvNewAddItem.setText("Adicionar Video");
			Drawable newVideo = activity.getResources().getDrawable(R.drawable.new_video);
			tvNewAddItem.setCompoundDrawablesWithIntrinsicBounds(null, newVideo, null, null);
			tvNewAddItem.setTextAppearance(activity, android.R.style.TextAppearance_Large);
	
			container = new LinearLayout(activity);
			((LinearLayout)container).setGravity(Gravity.CENTER);
	        container.setLayoutParams(new ViewGroup.LayoutParams((int)(activity.getResources().getDisplayMetrics().density * 205.0f),ViewGroup.LayoutParams.MATCH_PARENT));
	        container.setBackgroundResource(android.R.drawable.btn_default);
	        
	        ((LinearLayout) container).addView(tvNewAddItem);
		}else{
			
			container = inflater.inflate(R.layout.quickaction_element, null);
			Evidencia ev = (Evidencia)action.getItem();
			itemAux = ev;
	
			ImageView iv = (ImageView) container.findViewById(R.id.ivFoto);
			ImageView ivVideo = (ImageView) container.findViewById(R.id.ivPlayVideo);
			if (ev.getCaminhoFoto() != null && !ev.getCaminhoFoto().equals("")) {
				
				imageLoader = new ImageLoader(activity);
				
				// In demo mode only camera evidence is read from the local folder; other demo
				// evidence goes through loadImageDrawable.
				if (PreferenceHelper.isViewDemo(activity.getApplicationContext())) {
					
					if (ev.isCamera()) { // Demonstração e ISCAMERA
						
						// A path whose last character is "4" is treated as a video, e.g. "x.mp4";
						// any other ending is decoded as an image.
						String lastNum = ev.getCaminhoFoto().substring(ev.getCaminhoFoto().length() - 1);
						if (!lastNum.equals("4")) {
							
							filePath = ev.getCaminhoFoto();
							filePath = Environment.getExternalStorageDirectory() + "/linx-dms-mobile/" + filePath;
							File filePointer = new File(filePath);
							try {
								BufferedInputStream fileStream = new BufferedInputStream(new FileInputStream(filePointer));
								try {
									// Decodes a bitmap shrunk to the thumbnail box rather than the
									// full image; the stream is closed in finally even if decoding
									// throws.
									iv.setImageBitmap(ImageUtilities.shrinkImage(fileStream, PIC_HEIGHT, PIC_WIDTH));
								} finally {
									try {
										fileStream.close();
									} catch (IOException closeError) {
										// Nothing else to release.
									}
								}
								
							} catch (FileNotFoundException e) {
								// A missing file is reported through ErrorHandler, and no image is
								// set on the ImageView here.
								ErrorHandler.handle(activity.getFragmentManager(), e);
							}
							
						} else { // VIDEO
							iv.setImageBitmap(ThumbnailUtils.createVideoThumbnail(
									Environment.getExternalStorageDirectory()
											+ "/linx-dms-mobile/"
											+ ev.getCaminhoFoto(),
									MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
							ivVideo.setImageResource(R.drawable.play);
							ivVideo.setVisibility(View.VISIBLE);
						}
					} else { // Demonstração e !ISCAMERA
						imageLoader.loadImageDrawable(ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH, iv, activity);
					}
				} else {
					
					String extensionCheck = ev.getCaminhoFoto().substring(ev.getCaminhoFoto().length() - 1);

	            	if (extensionCheck.equals("4")) { // VIDEO
	            		File videoFile = new File(
	            				Environment.getExternalStorageDirectory()
								+ "/linx-dms-mobile/"
								+ ev.getCaminhoFoto());
	            		// When the video is not on local storage, a VideoLoader is started for it
	            		// before the thumbnail is requested from the same path.
	            		if (!videoFile.exists()) {
	            			videoLoader = new VideoLoader(activity, ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH);
		            		videoLoader.execute();
	            		}
	            		iv.setImageBitmap(ThumbnailUtils.createVideoThumbnail(
									Environment.getExternalStorageDirectory()
											+ "/linx-dms-mobile/"
											+ ev.getCaminhoFoto(),
									MediaStore.Video.Thumbnails.FULL_SCREEN_KIND));
	            		ivVideo.setImageResource(R.drawable.play);
						ivVideo.setVisibility(View.VISIBLE);
	            	} else {
	            		imageLoader.loadImage(ev.getCaminhoFoto(), PIC_HEIGHT, PIC_WIDTH, iv);
	            	}
					
				}
				
			} else {
				iv.setImageResource(R.drawable.imagem_carro_generico);
			}
			
			// Price and location fields are hidden but keep their space, since INVISIBLE is used
			// rather than GONE.
			container.findViewById(R.id.tvPreco).setVisibility(View.INVISIBLE);
			((TextView) container.findViewById(R.id.tvObservacao)).setText(ev.getObservacao());
			container.findViewById(R.id.tvLocal).setVisibility(View.INVISIBLE);
		}
		
		// Copied into finals so each click handler keeps the position and id of its own tile.
		final int pos = mChildPos;
		final int actionId = action.getActionId();
		
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(EvidenciasPopup.this, pos, actionId);
				}
				
				// Sticky items leave the popup open. Others set mDidAction and dismiss on a later
				// pass of the view's message queue, after the click handling returns.
				if (!getActionItem(pos).isSticky()) {
					
					mDidAction = true;
					
					final View v2 = v;
					
					v2.post(new Runnable() {
						public void run() {
							dismiss();
						}
					});
				}
			}
		});
		
		container.setFocusable(true);
		container.setClickable(true);

		// The tile is added before mChildPos is advanced, so pos equals this item's list index.
		mTrack.addView(container);
		mChildPos++;
	}
	
	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}
	
	/**
	 * Positions the window from the anchor's screen rectangle and the measured root size, then
	 * applies the animation style and shows the window.
	 */
	public void show (View anchor) {
		preShow();
		
		int xPos, yPos;
		
		mDidAction = false;
		
		int[] location 	= new int[2];
		
		anchor.getLocationOnScreen(location);
		
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] 
		                               + anchor.getHeight());

		mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int rootWidth 	= mRootView.getMeasuredWidth();
		int rootHeight 	= mRootView.getMeasuredHeight();
		
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		//automatically get X coord of popup (top left)
		if (referenceView == null) {
			// Centers the popup, e.g. a screen width of 1080 and a root width of 600 give xPos
			// 240.
			xPos = (screenWidth - rootWidth) / 2;
		}
		else
			xPos = POPUP_WIDTH;
		yPos = anchorRect.top - rootHeight;
		
		boolean onTop = true;
		
		//display on bottom
		if (rootHeight > anchor.getTop()) {
			yPos = anchorRect.bottom;
			onTop = false;
		}

		int x = anchorRect.centerX();

		
		setAnimationStyle(screenWidth, x, onTop);

		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

		if (mAnimateTrack) mTrack.startAnimation(mTrackAnim);
	}

	/**
	 * onTop picks the pop-up or pop-down style for the left, right and center cases. ANIM_AUTO
	 * always uses the pop-down right style, and any other value leaves the window's style
	 * unchanged.
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		
		switch (mAnimStyle) {

			case ANIM_GROW_FROM_LEFT:
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Left : R.style.Animations_PopDownMenu_Left);				
				break;
				
			case ANIM_GROW_FROM_RIGHT:
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);				
				break;

			case ANIM_GROW_FROM_CENTER:
				mWindow.setAnimationStyle((onTop) ? R.style.Animations_PopUpMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;				

			case ANIM_AUTO:				
				mWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
				 
			break;
		}

	}
	
	public interface OnActionItemClickListener {
		public abstract void onItemClick(EvidenciasPopup source, int pos, int actionId);
	}
	
	/**
	 * Passes this object to the inherited setOnDismissListener overload, so onDismiss below is the
	 * callback that forwards to the caller's listener.
	 */
	public void setOnDismissListener(EvidenciasPopup.OnDismissListener listener) {
		setOnDismissListener(this);
		
		mDismissListener = listener;
	}
	
	/**
	 * Forwards only dismissals not caused by a non-sticky tile click, and only if a listener was
	 * set.
	 */
	@Override
	public void onDismiss() {
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	} 
	
	public interface OnDismissListener {
		public abstract void onDismiss();
	}

	public boolean taskDone() {
		return true;
	}
}
