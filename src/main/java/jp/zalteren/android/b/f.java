/*
 * Fetches a drawable for a URL off the calling thread and posts the result to a handler.
 */
package jp.zalteren.android.b;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class f extends Thread {
	final d c;
	final String a;
	final Handler b;

	f(d loader, String url, Handler handler) {
		super();
		this.c = loader;
		this.a = url;
		this.b = handler;
	}

	@Override
	public final void run() {
		// A null result sends nothing, so the handler's callback is never invoked for that URL.
		final Drawable drawable = d.a(a);
		if (drawable != null) {
			c.a(a, drawable);
			// The message has what 0 and the drawable as obj, the form e.handleMessage reads.
			Message message = b.obtainMessage(0, drawable);
			b.sendMessage(message);
		}
	}
}
