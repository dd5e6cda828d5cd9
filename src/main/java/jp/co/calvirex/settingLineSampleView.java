/*
 * Preview view that renders one horizontal sample line into an offscreen RGB_565 bitmap and copies
 * that bitmap to the screen in onDraw. setLine stores the colors and width and repaints only when
 * asked to. onSizeChanged records the new size and always repaints, and release recycles the
 * bitmap.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class settingLineSampleView extends View
{
	android.graphics.Canvas canvas;
	/**
	 * These defaults are used only until onSizeChanged reports the real size.
	 */
	int viewWidth = 300;
	int viewHeight = 200;
	Bitmap bitmap;
	int lineColor = -3407719;
	int strokeWidth = 6;
	int bodyWidth = 6;
	int backgroundColor = -3407719;
	Paint backgroundPaint;
	Paint linePaint;
	boolean showBackground = true;
	
	public settingLineSampleView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setDither(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundPaint.setStrokeJoin(Paint.Join.ROUND);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setAntiAlias(true);
		linePaint.setDither(true);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}
	
	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
        super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		redraw();
	}
	
	public final void release() {
		bitmap.recycle();
		bitmap = null;
		canvas = null;
		backgroundPaint = null;
		linePaint = null;
	}
	
	public final void setLine(int foreColor,int backColor,int st,boolean result) {
		lineColor = foreColor;
		backgroundColor = backColor;
		
		// bodyWidth keeps the requested width, while redraw may widen strokeWidth when the two
		// colors match.
		bodyWidth = st;
		strokeWidth = st;
		if (result)
			redraw();
	}
	
	private void redraw() {
		// With equal colors the outline is skipped, and the line itself is drawn three times as
		// wide; for example, width 6 gives an 18 pixel stroke, the same width the outline would
		// cover.
		if (lineColor == backgroundColor) {
			showBackground = false;
			strokeWidth = bodyWidth * 3;
		}
		else
			showBackground = true;
		bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
		bitmap.eraseColor(Color.BLACK);
		canvas = new android.graphics.Canvas(bitmap);
		if (showBackground) {
			// The outline extends bodyWidth past each side of the line, so width 6 gives an 18
			// pixel outline under a 6 pixel line.
			backgroundPaint.setStrokeWidth(strokeWidth + bodyWidth + bodyWidth);
			backgroundPaint.setColor(backgroundColor);
			// The line runs from one fifth to four fifths of the width at mid height; for example,
			// a 300 by 200 view draws from x 60 to 240 at y 100.
			canvas.drawLine(viewWidth / 5, viewHeight / 2, viewWidth - (viewWidth / 5), viewHeight / 2, backgroundPaint);
		}
		linePaint.setStrokeWidth(strokeWidth);
		linePaint.setColor(lineColor);
		canvas.drawLine(viewWidth / 5, viewHeight / 2, viewWidth - (viewWidth / 5), viewHeight / 2, linePaint);
		invalidate();
	}
	
	public void onDraw(android.graphics.Canvas canvas)
	{
		super.onDraw(canvas);
		// Before the first redraw there is no bitmap, so nothing is drawn.
		if (bitmap != null)
			canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
