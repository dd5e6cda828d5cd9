/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 7.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット7のクリック処理
final class NaguriClickListener implements View.OnClickListener {
	final settingFont font;

	NaguriClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(7);
		font.updateFontButtons(7);
	}
}
