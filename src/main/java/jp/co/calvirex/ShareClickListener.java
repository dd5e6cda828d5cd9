/*
 * Clicking hands tool code 7 to Canvas.onToolClick, then calls Canvas.setButtonBackgrounds, and
 * only after that gives shareButton the share2 background.
 */
package jp.co.calvirex;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {

	final Canvas canvas;

	ShareClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View callee) {
		Canvas.onToolClick(this.canvas, 7);
		Canvas.setButtonBackgrounds();
		Canvas.shareButton.setBackgroundResource(R.drawable.share2);
	}

}
