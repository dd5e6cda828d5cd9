package jp.co.calvirex;

import android.view.View;

// フォントスロット3のクリック処理
final class FontOption3Listener implements View.OnClickListener {
	final settingFont font;

	FontOption3Listener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(3);
		font.updateFontButtons(3);
	}
}
