/*
 * Shows layout1 alone and commits the orientation choice by copying pendingHorizontal into
 * horizontalMode; ShowPanelCListener seeds pendingHorizontal when panel C opens.
 */
package jp.co.calvirex;

import android.view.View;

// パネルA表示のクリック処理
final class ShowPanelAListener implements View.OnClickListener {
	final settingFont font;
	ShowPanelAListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.layout1.setVisibility(View.VISIBLE);
		font.layout2.setVisibility(View.INVISIBLE);
		font.layout3.setVisibility(View.INVISIBLE);
		font.horizontalMode = font.pendingHorizontal;
	}
}
