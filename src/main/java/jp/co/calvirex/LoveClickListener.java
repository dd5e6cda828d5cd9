/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 6.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット6のクリック処理
final class LoveClickListener implements View.OnClickListener {
	final settingFont font;

	LoveClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(6);
		font.updateFontButtons(6);
	}
}
