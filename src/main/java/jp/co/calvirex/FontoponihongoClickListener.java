/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel
 * with slot 11.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット11のクリック処理
final class FontoponihongoClickListener implements View.OnClickListener {
	final settingFont font;

	FontoponihongoClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(11);
		font.updateFontButtons(11);
	}
}
