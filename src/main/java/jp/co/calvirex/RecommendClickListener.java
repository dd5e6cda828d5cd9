package jp.co.calvirex;

import android.view.View;

final class RecommendClickListener implements View.OnClickListener {

	final Canvas canvas;

	RecommendClickListener(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void onClick(View callee) {
		Canvas.runAction(this.canvas, 10);
		Canvas.resetSelection();
		Canvas.recommendButton.setBackgroundResource(R.drawable.recomend2);
	}

}
