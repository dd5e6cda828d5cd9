/*
 * Switches the canvas to tool 5, resets the toolbar button backgrounds, and only then sets the
 * delete button's highlighted drawable.
 */
package jp.co.calvirex;

import android.view.View;

// キャンバスモード5のクリック処理
final class DeleteClickListener implements View.OnClickListener {
	final Canvas canvas;

	DeleteClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 5);
		Canvas.setButtonBackgrounds();
		Canvas.deleteButton.setBackgroundResource(R.drawable.delete2);
	}
}
