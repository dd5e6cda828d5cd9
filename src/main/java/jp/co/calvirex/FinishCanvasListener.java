/*
 * Dialog button handler that calls resetAndExit on the stored Canvas, whatever button index the
 * dialog passes.
 */
package jp.co.calvirex;

import android.content.DialogInterface;

// ダイアログのクリックでキャンバスを終了する処理
final class FinishCanvasListener implements DialogInterface.OnClickListener {
	final Canvas canvas;

	FinishCanvasListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		canvas.resetAndExit();
	}
}
