/*
 * Draws the same Shape twice on each draw: first filled, then outlined on top. Each pass uses its
 * own Paint, built once in the constructor.
 */
package linx.lib.util.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Forma preenchida com uma cor e contornada com outra, com o contorno da largura dada em
 * pixels.
 */
public class CustomShapeDrawable extends ShapeDrawable {

	private final Paint fillPaint;
	private final Paint strokePaint;

	public CustomShapeDrawable(Shape shape, int fillColor, int strokeColor, int strokeWidth) {
		super(shape);
		// Copying getPaint() keeps the base paint's flags. onDraw ignores the paint it receives,
		// so changing getPaint() later has no effect.
		fillPaint = new Paint(getPaint());
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(fillColor);
		strokePaint = new Paint(fillPaint);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(strokeColor);
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		// The fill is drawn before the stroke so the outline stays on top.
		shape.draw(canvas, fillPaint);
		shape.draw(canvas, strokePaint);
	}
}
