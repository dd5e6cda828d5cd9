/*
 * Shows a preview of the sample text in the chosen typeface, color, size and outline style. The
 * setters only store values. renderSample paints the text into an offscreen bitmap the size of the
 * view and invalidates, and onDraw copies that bitmap onto the screen. onSizeChanged re-renders
 * automatically, but callers must call renderSample themselves after changing any setting.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class settingFontSampleView extends View {
	/**
	 * Bitmap size used by renderSample until onSizeChanged supplies the view's real size.
	 */
	int width = 300;
	int height = 200;
	Bitmap bitmap;
	android.graphics.Canvas canvas;
	Context context;
	int color = 0xffcc0099;
	int textSize = 75;
	int styleIndex = 0;
	String fontPath;
	Typeface typeface;
	
	String sampleText = "サンプル";

	public settingFontSampleView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
	}
	
	public final void release(){
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		canvas = null;
		sampleText = null;
		context = null;
		fontPath = null;
		typeface = null;
	}

	public final void setStyle(int index){
		this.styleIndex = index;
	}
	
	public final void setSampleText(String text){
		this.sampleText = text;
	}
	
	public final void setColor(int color){
		this.color = color;
	}
	
	public final void setTextSize(int size){
		this.textSize = size;
	}
	
	/**
	 * On a runtime exception it returns false and keeps the previous typeface, though fontPath
	 * already holds the new path.
	 */
	public final boolean loadTypeface(String filePath){
		this.fontPath = filePath;
		try{
			Log.e("fontFilePath",this.fontPath);
			typeface = Typeface.createFromFile(this.fontPath);
		}catch(NullPointerException e){
			return false;
		}catch(RuntimeException e){
			return false;
		}
		return true;
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;
		renderSample();
	}

	public final void renderSample(){
		// release sets sampleText to null, so the default text is restored here instead of passing
		// null to measureText and drawText.
		if (sampleText == null) {
			sampleText = "サンプル";
		}
		// A fresh bitmap of the current view size is created on every render, cleared to black,
		// and becomes what onDraw shows.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		bitmap.eraseColor(Color.BLACK);
		canvas = new android.graphics.Canvas(bitmap);
		Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		// Styles 0 and 1 first draw a 3px stroked outline, black or white, under the fill. Any
		// other value draws only the text, using FILL_AND_STROKE in the text color.
		switch(styleIndex){
		case 0:
			borderPaint.setStrokeWidth(3);
			borderPaint.setTextSize(this.textSize);
			borderPaint.setColor(Color.BLACK);
			borderPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStyle(Paint.Style.FILL);
			borderPaint.setTypeface(typeface);
			canvas.drawText(
					sampleText, 
					width/2 -(int)borderPaint.measureText(sampleText)/2, 
					height/1.5f, 
					borderPaint
			);
			break;
		case 1:
			borderPaint.setStrokeWidth(3);
			borderPaint.setTextSize(this.textSize);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			textPaint.setStyle(Paint.Style.FILL);
			borderPaint.setTypeface(typeface);
			canvas.drawText(
					sampleText, 
					width/2 -(int)borderPaint.measureText(sampleText)/2, 
					height/1.5f, 
					borderPaint
			);
			break;
		default:
			textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			break;
		}
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(this.textSize);
		textPaint.setColor(this.color);
		textPaint.setTypeface(typeface);
		// The text is centered horizontally with its baseline at two thirds of the height, and the
		// measured width is cast to int before halving. For example, a width of 300 and text
		// 201.6px wide give x = 150 - 100 = 50, and a height of 200 puts the baseline at about
		// 133.3.
		canvas.drawText(
				sampleText, 
				width/2 -(int)textPaint.measureText(sampleText)/2, 
				height/1.5f, 
				textPaint
		);
		invalidate();
	}
	
	@Override
	public void onDraw(android.graphics.Canvas canvas) {
		super.onDraw(canvas);
		// Draws nothing once release has dropped the bitmap or it has been recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, 0, 0, null);
		}
		context = null;
	}
}
