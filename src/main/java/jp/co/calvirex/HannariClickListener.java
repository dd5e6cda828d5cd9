/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 10.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット10のクリック処理
final class HannariClickListener implements View.OnClickListener {
	final settingFont font;

	HannariClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(10);
		font.updateFontButtons(10);
	}
}
