/*
 * Handler that ignores message content and, for any message it receives, drops the Canvas
 * moveThread reference by setting it to null.
 */
package jp.co.calvirex;

import android.os.Handler;
import android.os.Message;

final class ClearThreadHandler extends Handler {
	final Canvas canvas;
	
	ClearThreadHandler(Canvas canvas) {
		super();
		this.canvas = canvas;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		if (canvas.moveThread != null)
			canvas.moveThread = null;
	}
}
