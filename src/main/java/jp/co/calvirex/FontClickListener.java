/*
 * Passes tool number 2 to Canvas.onToolClick for this canvas and leaves button backgrounds
 * unchanged.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード2のクリック処理
final class FontClickListener implements View.OnClickListener {
	final Canvas canvas;

	FontClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 2);
	}
}
