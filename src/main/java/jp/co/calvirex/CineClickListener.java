/*
 * Selects font slot 2 on the settingFont panel, then refreshes its font buttons to mark slot 2.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット2のクリック処理
final class CineClickListener implements View.OnClickListener {
	final settingFont font;
	CineClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.selectFont(2);
		font.updateFontButtons(2);
	}
}
