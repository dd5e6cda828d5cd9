/*
 * Passes tool number 0 to Canvas.onToolClick for this canvas and leaves button backgrounds
 * unchanged.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード0のクリック処理
final class SelectBackgroundClickListener implements View.OnClickListener {
	final Canvas canvas;

	SelectBackgroundClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 0);
	}
}
