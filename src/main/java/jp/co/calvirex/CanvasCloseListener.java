/*
 * Handles a click on the close button by passing tool number 11 to Canvas.onToolClick, then
 * setting button backgrounds and giving closeButton the close2 drawable.
 */
package jp.co.calvirex;

import android.view.View;

final class CanvasCloseListener implements View.OnClickListener {
	final Canvas canvas;
	
	CanvasCloseListener(Canvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public final void onClick(View arg0)
	{	
		Canvas.onToolClick(canvas, 11);
		Canvas.setButtonBackgrounds();
		Canvas.closeButton.setBackgroundResource(R.drawable.close2);
	}
}
