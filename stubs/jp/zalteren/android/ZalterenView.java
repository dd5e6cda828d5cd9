/*
 * Stand-in for the Zalteren ad SDK's banner view, which can't be had: a plain view that AdBanner
 * can place in its layout and release with a().
 */
package jp.zalteren.android;

import android.content.Context;
import android.view.View;

public class ZalterenView extends View {

	public ZalterenView(Context context) {
		super(context);
	}

	public final void a() {
		setVisibility(GONE);
	}
}
