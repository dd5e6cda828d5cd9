/*
 * Dialog button listener that shows a cancelable progress dialog while saving, then posts a
 * DismissDialogTask holding that dialog to a Handler on the calling thread, delayed by
 * canvas.delay milliseconds.
 */
package jp.co.calvirex;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

final class SaveDialogClickListener implements android.content.DialogInterface.OnClickListener {
	final Canvas canvas;
	
	SaveDialogClickListener(Canvas canvas) {
		this.canvas = canvas;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The Canvas activity is the dialog's context, so the dialog appears in that window.
		ProgressDialog progress = new ProgressDialog(canvas);
		progress.setCancelable(true);
		progress.setTitle("保存しています");
		progress.setMessage("しばらくお待ちください");
		progress.show();
		(new Handler()).postDelayed(new DismissDialogTask(this, progress), canvas.delay);
	}
}
