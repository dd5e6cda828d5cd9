package jp.co.calvirex;

import android.view.View;

// キャンバスモード2のクリック処理
final class CanvasMode2Listener implements View.OnClickListener {
	final Canvas canvas;

	CanvasMode2Listener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(View v) {
		Canvas.onToolClick(canvas, 2);
	}
}
