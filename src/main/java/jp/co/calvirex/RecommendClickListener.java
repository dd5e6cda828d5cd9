/*
 * Clicking hands tool code 10 to Canvas.onToolClick, then calls Canvas.setButtonBackgrounds, and
 * only after that gives recommendButton the recomend2 background.
 */
package jp.co.calvirex;

import android.view.View;

final class RecommendClickListener implements View.OnClickListener {

	final Canvas canvas;

	RecommendClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View callee) {
		Canvas.onToolClick(this.canvas, 10);
		Canvas.setButtonBackgrounds();
		Canvas.recommendButton.setBackgroundResource(R.drawable.recomend2);
	}

}
