/*
 * Switches the canvas to tool 4, resets the toolbar button backgrounds, and only then sets the
 * move button's highlighted drawable.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード4のクリック処理
final class MoveClickListener implements View.OnClickListener {
	final Canvas canvas;

	MoveClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 4);
		Canvas.setButtonBackgrounds();
		Canvas.moveButton.setBackgroundResource(R.drawable.move2);
	}
}
