/*
 * Passes tool number 3 to Canvas.onToolClick for this canvas and leaves button backgrounds
 * unchanged.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード3のクリック処理
final class PenClickListener implements View.OnClickListener {
	final Canvas canvas;

	PenClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 3);
	}
}
