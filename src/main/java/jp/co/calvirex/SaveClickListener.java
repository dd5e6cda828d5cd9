/*
 * Clicking hands tool code 6 to Canvas.onToolClick, then calls Canvas.setButtonBackgrounds, and
 * only after that gives saveButton the save_canvas2 background.
 */
package jp.co.calvirex;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

	final Canvas canvas;

	SaveClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View clicked) {
		Canvas.onToolClick(this.canvas, 6);
		Canvas.setButtonBackgrounds();
		Canvas.saveButton.setBackgroundResource(R.drawable.save_canvas2);
	}

}
