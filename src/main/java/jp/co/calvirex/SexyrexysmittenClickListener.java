/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel
 * with slot 12.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット12のクリック処理
final class SexyrexysmittenClickListener implements View.OnClickListener {
	final settingFont font;

	SexyrexysmittenClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(12);
		font.updateFontButtons(12);
	}
}
