/*
 * Switches the canvas to tool 1, resets the toolbar button backgrounds, and only then sets the
 * move-background button's highlighted drawable.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード1のクリック処理
final class MoveBackgroundClickListener implements View.OnClickListener {
	final Canvas canvas;

	MoveBackgroundClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 1);
		Canvas.setButtonBackgrounds();
		Canvas.moveBackgroundButton.setBackgroundResource(R.drawable.move_background2);
	}
}
