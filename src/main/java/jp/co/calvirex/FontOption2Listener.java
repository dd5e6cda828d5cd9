package jp.co.calvirex;

import android.view.View;

// フォントスロット2のクリック処理
final class FontOption2Listener implements View.OnClickListener {
	final settingFont font;
	FontOption2Listener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.selectFont(2);
		font.updateFontButtons(2);
	}
}
