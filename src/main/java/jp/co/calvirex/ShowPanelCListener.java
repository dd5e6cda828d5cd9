/*
 * Shows layout3 alone and seeds pendingHorizontal from the applied horizontalMode, so a later
 * commit starts from the current orientation.
 */
package jp.co.calvirex;

import android.view.View;

// パネルC表示のクリック処理
final class ShowPanelCListener implements View.OnClickListener {
	final settingFont font;
	ShowPanelCListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.layout1.setVisibility(View.INVISIBLE);
		font.layout2.setVisibility(View.INVISIBLE);
		font.layout3.setVisibility(View.VISIBLE);
		font.pendingHorizontal = font.horizontalMode;
	}
}
