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
		Canvas.onToolClick(canvas, 4);
		Canvas.setButtonBackgrounds();
		Canvas.moveButton.setBackgroundResource(R.drawable.move2);
	}
}
