/*
 * Click handler that copies the settingLine panel's drawable, colors and width into the app, sets
 * page type 2, then returns to the canvas with true.
 */
package jp.co.calvirex;

import android.view.View;

// 設定適用＆キャンバス復帰のクリック処理
final class ApplyLineListener implements View.OnClickListener {
	final settingLine line;

	ApplyLineListener(settingLine configView) {
		line = configView;
	}

	@Override
	public final void onClick(View view) {
		line.app.setLineSettings(line.lineDrawable, line.color, line.backgroundColor, line.lineWidth);
		line.app.setPageType(2);
		line.returnToCanvas(true);
	}
}
