/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button index is
 * passed.
 */
package jp.co.calvirex;

import android.content.DialogInterface;

// ダイアログのキャンセル処理
final class CancelDialogListener implements DialogInterface.OnClickListener {
	final Canvas canvas;

	CancelDialogListener(Canvas canvasView) {
		canvas = canvasView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
