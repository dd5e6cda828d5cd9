package jp.co.calvirex;

import android.view.View;

// キャンバスモード1のクリック処理
final class CanvasMode1Listener implements View.OnClickListener {
	final Canvas canvas;

	CanvasMode1Listener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 1);
		Canvas.setButtonBackgrounds();
		Canvas.moveBackgroundButton.setBackgroundResource(R.drawable.move_background2);
	}
}
