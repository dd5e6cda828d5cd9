/*
 * On click, passes tool code 9 to Canvas.onToolClick, calls Canvas.setButtonBackgrounds, and then
 * sets qaButton's background to the qa2 drawable.
 */
package jp.co.calvirex;

import android.view.View;

final class QaClickListener implements View.OnClickListener {

	final Canvas canvas;

	QaClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View callee) {
		Canvas.onToolClick(this.canvas, 9);
		Canvas.setButtonBackgrounds();
		Canvas.qaButton.setBackgroundResource(R.drawable.qa2);
	}

}
