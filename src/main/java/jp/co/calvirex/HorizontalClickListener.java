/*
 * Makes the hidden sample view horizontal, records that as the pending orientation, then refreshes
 * the orientation buttons from the stored flag.
 */
package jp.co.calvirex;

import android.view.View;

// 横書きにするクリック処理
final class HorizontalClickListener implements View.OnClickListener {
	final settingFont font;
	HorizontalClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.hiddenSampleView.setHorizontal(true);
		font.pendingHorizontal = true;
		font.updateOrientationButtons(font.pendingHorizontal);
	}
}
