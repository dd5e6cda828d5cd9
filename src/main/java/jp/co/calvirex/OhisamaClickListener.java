/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel
 * with slot 16.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット16のクリック処理
final class OhisamaClickListener implements View.OnClickListener {
	final settingFont font;

	OhisamaClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		// フォントを選択してボタンを更新
		font.selectFont(16);
		font.updateFontButtons(16);
	}
}
