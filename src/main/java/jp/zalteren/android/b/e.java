/*
 * Delivers a Drawable carried in a message to a g callback on the looper given to the constructor.
 */
package jp.zalteren.android.b;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class e extends Handler {
	final d c;
	final g a;
	final String b;

	e(d loader, Looper looper, g callback, String url) {
		super(looper);
		this.c = loader;
		this.a = callback;
		this.b = url;
	}

	@Override
	public final void handleMessage(Message message) {
		// message.obj must be a Drawable; with no callback the message is dropped.
		if (a != null)
			a.a((Drawable) message.obj);
	}
}
