package jp.co.calvirex;

import android.view.View;

// キャンバスモード3のクリック処理
final class CanvasMode3Listener implements View.OnClickListener {
	final Canvas canvas;

	CanvasMode3Listener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 3);
	}
}
