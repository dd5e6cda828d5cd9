/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 8.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット8のクリック処理
final class FivefoldClickListener implements View.OnClickListener {
	final settingFont font;

	FivefoldClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(8);
		font.updateFontButtons(8);
	}
}
