/*
 * Dialog confirm handler that resets app state through Canvas, starts processing on the app, then
 * returns to the camera, in that order.
 */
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
		Canvas.resetAppState(canvas);
		canvas.app.startProcessing();
		Canvas.returnToCamera(canvas);
	}
}
