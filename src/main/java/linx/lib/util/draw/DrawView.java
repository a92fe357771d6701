/*
 * A finger-drawing view. Touch events build a smoothed Path that is drawn live over an offscreen
 * bitmap. When the finger lifts, the path is painted permanently into the bitmap and reset. The
 * bitmap is created in onSizeChanged, so onDraw, touch_up and clear depend on that having run
 * first.
 */
package linx.lib.util.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

public class DrawView extends View {
	
	/**
	 * Minimum movement in pixels, on either axis, before a new curve segment is added; smaller
	 * moves are ignored.
	 */
	private static final float TOUCH_TOLERANCE = 4;  
    
    private Bitmap  mBitmap;  
    private Canvas  mCanvas;  
    private Path    mPath;  
    private Paint   mBitmapPaint;  
    private Paint   mPaint;
    
    private float lastX, lastY;
	
	public DrawView(Context context) {  
        super(context);  
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);  
        mPaint = new Paint();  
        mPath = new Path();  
        mPaint.setAntiAlias(true);  
        mPaint.setDither(true);  
        mPaint.setColor(Color.rgb(57, 255, 20));  
        mPaint.setStyle(Paint.Style.STROKE);  
        mPaint.setStrokeJoin(Paint.Join.ROUND);  
        mPaint.setStrokeCap(Paint.Cap.ROUND);  
        mPaint.setStrokeWidth(3);  
    }  
	
	@Override  
    public void onSizeChanged(int w, int h, int oldw, int oldh) {  
        super.onSizeChanged(w, h, oldw, oldh);  
        // A new blank bitmap is allocated on every size change, so strokes committed earlier are
        // dropped.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);  
        mCanvas = new Canvas(mBitmap);
    }  
     
    @Override  
    public void onDraw(Canvas canvas) {   
        canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);  
        canvas.drawPath(mPath, mPaint);   
    }  
     
    private void touch_start(float x, float y) {   
    	mPath.reset();  
        mPath.moveTo(x, y); 
        lastX = x;
        lastY = y;
    }  
    private void touch_move(float x, float y) {  
        float dx = Math.abs(x - lastX);  
        float dy = Math.abs(y - lastY);  
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)  
        {  
        	// The last accepted point becomes the control point and the midpoint becomes the end.
        	// For example, last (0,0) and new (10,4): dx is 10, which is at least 4, so the curve
        	// ends at (5,2) and the last point becomes (10,4). A new point of (2,3) is below
        	// tolerance on both axes and is skipped.
        	mPath.quadTo(lastX, lastY, (x + lastX)/2, (y + lastY)/2);  
            lastX = x;  
            lastY = y;  
        }  
    }  
    private void touch_up() {  
    	// Each curve ends at a midpoint, so this line closes the gap to the last accepted point
    	// before committing.
    	mPath.lineTo(lastX, lastY);  
        // Painted into the bitmap and then reset, so onDraw does not draw the same stroke twice.
        mCanvas.drawPath(mPath, mPaint);  
        mPath.reset();  
    }  
     
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        float x = event.getX();  
        float y = event.getY();  
         
        switch (event.getAction()) {  
            case MotionEvent.ACTION_DOWN:  
                touch_start(x, y);  
                invalidate();  
                break;  
            case MotionEvent.ACTION_MOVE:  
                touch_move(x, y);  
                invalidate();  
                break;  
            case MotionEvent.ACTION_UP:  
                touch_up();  
                invalidate();  
                break;  
        }   
        // Returns true for every action so the view keeps receiving the MOVE and UP events that
        // follow a DOWN.
        return true;  
    }  
     
    /**
     * Fills the bitmap with opaque white, not transparent, and leaves mPath unchanged.
     */
    public void clear() {  
        mBitmap.eraseColor(Color.WHITE);  
        invalidate();
        System.gc();
    }   
}
