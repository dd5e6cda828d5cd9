/*
 * Click handler that calls selectFont, then updateFontButtons, on the settingFont panel with slot
 * 9.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット9のクリック処理
final class MttareClickListener implements View.OnClickListener {
	final settingFont font;

	MttareClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(9);
		font.updateFontButtons(9);
	}
}
