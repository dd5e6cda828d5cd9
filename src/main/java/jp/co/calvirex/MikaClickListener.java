/*
 * Selects font slot 5 on the settingFont panel, then refreshes its font buttons to mark slot 5.
 */
package jp.co.calvirex;

import android.view.View;

// フォントスロット5のクリック処理
final class MikaClickListener implements View.OnClickListener {
	final settingFont font;

	MikaClickListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		font.selectFont(5);
		font.updateFontButtons(5);
	}
}
