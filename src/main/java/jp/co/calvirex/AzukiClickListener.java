/*
 * Selects font slot 1 on the settingFont panel, then refreshes its font buttons to mark slot 1.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット1のクリック処理
final class AzukiClickListener implements View.OnClickListener {
	final settingFont font;
	AzukiClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.selectFont(1);
		font.updateFontButtons(1);
	}
}
