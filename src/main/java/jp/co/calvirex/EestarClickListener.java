/*
 * Click handler that calls selectFont and then updateFontButtons on the shared settingFont panel,
 * both with slot 14.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット14のクリック処理
final class EestarClickListener implements View.OnClickListener {
	final settingFont font;

	EestarClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		// フォントを選択してボタンを更新
		font.selectFont(14);
		font.updateFontButtons(14);
	}
}
