/*
 * Saves the listener's canvas to the gallery on whatever thread runs this task, then dismisses the
 * progress dialog, so the dialog stays up for the whole save.
 */
package jp.co.calvirex;

import android.app.ProgressDialog;

// 画像を保存してからプログレスダイアログを閉じる
final class DismissDialogTask implements Runnable {
	final SaveDialogClickListener listener;
	private final ProgressDialog progress;

	DismissDialogTask(SaveDialogClickListener listener, ProgressDialog progress) {
		this.listener = listener;
		this.progress = progress;
	}

	@Override
	public final void run() {
		listener.canvas.saveToGallery();
		progress.dismiss();
	}
}
