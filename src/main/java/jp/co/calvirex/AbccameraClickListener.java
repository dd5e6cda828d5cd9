/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel,
 * both with slot 13.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット13のクリック処理
final class AbccameraClickListener implements View.OnClickListener {
	final settingFont font;

	AbccameraClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		// フォントを選択してボタンを更新
		font.selectFont(13);
		font.updateFontButtons(13);
	}
}
