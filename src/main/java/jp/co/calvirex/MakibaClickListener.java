/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 4.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット4のクリック処理
final class MakibaClickListener implements View.OnClickListener {
	final settingFont font;

	MakibaClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(4);
		font.updateFontButtons(4);
	}
}
