/*
 * Click handler that stores an empty text in the application, then opens the canvas through the
 * settingFont panel.
 */
package jp.co.calvirex;

import android.view.View;

// クリアボタンのクリック処理
final class ClearTextListener implements View.OnClickListener {
	final settingFont font;

	ClearTextListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View view) {
		// 空文字を設定してキャンバスを開く
		font.application.setText("");
		font.openCanvas();
	}
}
