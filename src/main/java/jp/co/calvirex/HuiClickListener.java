/*
 * Selects font slot 3 on the settingFont panel, then refreshes its font buttons to mark slot 3.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット3のクリック処理
final class HuiClickListener implements View.OnClickListener {
	final settingFont font;

	HuiClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(3);
		font.updateFontButtons(3);
	}
}
