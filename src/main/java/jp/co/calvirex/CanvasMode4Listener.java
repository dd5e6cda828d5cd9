package jp.co.calvirex;

import android.view.View;

// キャンバスモード4のクリック処理
final class CanvasMode4Listener implements View.OnClickListener {
	final Canvas canvas;

	CanvasMode4Listener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.access$000(canvas, 4);
		Canvas.resetModeButtons();
		Canvas.moveButton.setBackgroundResource(R.drawable.move2);
	}
}
