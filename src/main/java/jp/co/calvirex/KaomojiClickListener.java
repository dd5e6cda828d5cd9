/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel
 * with slot 15.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット15のクリック処理

final class KaomojiClickListener implements View.OnClickListener {
	final settingFont font;

	KaomojiClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		// フォントを選択してボタンを更新
		font.selectFont(15);
		font.updateFontButtons(15);
	}
}
