/*
 * Callback that receives a loaded Drawable.
 */
package jp.zalteren.android.b;

import android.graphics.drawable.Drawable;

public interface g {
	public abstract void a(Drawable drawable);
}
