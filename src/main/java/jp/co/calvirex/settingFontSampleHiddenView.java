/*
 * Measures the space the sample text needs in the loaded typeface, without drawing it to the
 * screen. It handles either a single row or a vertical layout, where height grows with the
 * character count. Callers set the orientation, the text, color and size, and the typeface before
 * calling measureSample. That call returns an array of width, total height and line height.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class settingFontSampleHiddenView extends View {
	android.graphics.Canvas canvas;
	Context context;
	boolean horizontal = true;
	Paint paint;
	String text;
	Typeface typeface;
	int styleIndex = 0;
	String fontPath;
	int textColor;
	int textSize;
	Bitmap bitmap;
	public settingFontSampleHiddenView(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public final void setHorizontal(boolean horizontal){
		this.horizontal = horizontal;
	}
	
	public final void release(){
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		context = null;
		canvas = null;
		paint = null;
		text = null;
		typeface = null;
	}

	public final void setSampleText(String text,int color,int size){
		this.text = text;
		this.textColor = color;
		this.textSize = size;
	}
	
	/**
	 * On an exception it returns false and keeps the previous typeface, though fontPath already
	 * holds the new path.
	 */
	public final boolean loadTypeface(String filePath){
		this.fontPath = filePath;
		try{
			typeface = Typeface.createFromFile(this.fontPath);
		}catch(Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Needs setSampleText first because it measures text, and must not run after release, which
	 * sets paint to null.
	 */
	public final int[] measureSample(){
		bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLACK);
		canvas = new android.graphics.Canvas(bitmap);
		int[] size = new int[3];
		if(horizontal){
			switch(styleIndex){
			case 0:
			case 1:
				paint.setStrokeWidth(3);
				paint.setTextSize(this.textSize);
				paint.setStyle(Paint.Style.STROKE);
				paint.setTypeface(typeface);
				break;
			default:
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setTextSize(this.textSize);
				paint.setColor(this.textColor);
				paint.setTypeface(typeface);
				break;
			}
			Paint.FontMetrics metrics = paint.getFontMetrics();
			// baseline_ centers the text vertically on 0, and top and bottom each add a 5px
			// margin, so the height is descent minus ascent plus 10. For example, ascent -40 and
			// descent 10 give baseline_ 15, top -30, bottom 30 and a height of 60.
			float baseline_ = (0.0f - ((metrics.ascent+metrics.descent)/2));
			float top = metrics.ascent+baseline_-5;
			float bottom = metrics.descent+baseline_+5;
			size[0] = (int)paint.measureText(text);
			size[1] = (int) (bottom-top);
			size[2] = (int) (bottom-top);
			return size;
		}else{
			switch(styleIndex){
			case 0:
			case 1:
				paint.setStrokeWidth(3);
				paint.setTextSize(this.textSize);
				paint.setStyle(Paint.Style.STROKE);
				paint.setTypeface(typeface);
				break;
			default:
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setTextSize(this.textSize);
				paint.setColor(this.textColor);
				paint.setTypeface(typeface);
				break;
			}
			Paint.FontMetrics metrics  = paint.getFontMetrics();
			float top = metrics.top * (-1);
			float bottom = metrics.bottom;
			// Width is one full-width character plus a tenth of the size, so size 50 adds 5px.
			// Height is the top-to-bottom extent plus a fifth of the font spacing, truncated to
			// int and then multiplied by the character count.
			size[0] = (int)paint.measureText("あ")+(this.textSize/10);
			size[1] = (int) (top+bottom+(paint.getFontSpacing()/5))*text.length();
			size[2] = (int) (paint.getFontSpacing());
			return size;
		}
	}
}
