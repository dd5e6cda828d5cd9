/*
 * Makes the hidden sample view vertical, records that as the pending orientation, then refreshes
 * the orientation buttons from the stored flag.
 */
package jp.co.calvirex;

import android.view.View;

// 縦書きにするクリック処理
final class VerticalClickListener implements View.OnClickListener {
	final settingFont font;
	VerticalClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.hiddenSampleView.setHorizontal(false);
		font.pendingHorizontal = false;
		font.updateOrientationButtons(font.pendingHorizontal);
	}
}
