package jp.co.calvirex;

import android.content.DialogInterface;

// ダイアログのクリック処理
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final Canvas canvas;

	ConfirmClickListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Canvas.access$400(canvas);
		canvas.application.startProcessing();
		Canvas.access$500(canvas);
	}
}
