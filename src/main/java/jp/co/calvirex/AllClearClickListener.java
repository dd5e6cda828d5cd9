/*
 * Resets the toolbar button backgrounds first, then passes tool number 8 to Canvas.onToolClick for
 * this listener's canvas.
 */
package jp.co.calvirex;

import android.view.View;

final class AllClearClickListener implements View.OnClickListener {

	final Canvas canvas;

	AllClearClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View callee) {
		Canvas.setButtonBackgrounds();
		Canvas.onToolClick(this.canvas, 8);
	}

}
