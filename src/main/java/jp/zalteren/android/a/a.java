/*
 * Declares a listener with a single callback, a(), taking no arguments.
 */
package jp.zalteren.android.a;

import java.util.EventListener;

public interface a extends EventListener {
	public abstract void a();
}
