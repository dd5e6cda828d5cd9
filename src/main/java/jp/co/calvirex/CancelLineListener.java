/*
 * Click handler that returns the settingLine panel to the canvas with false; unlike the apply
 * handler, it pushes no line settings first.
 */
package jp.co.calvirex;

import android.view.View;

// 変更取り消し＆キャンバス復帰のクリック処理
final class CancelLineListener implements View.OnClickListener {
	final settingLine line;

	CancelLineListener(settingLine configView) {
		line = configView;
	}

	@Override
	public final void onClick(View view) {
		line.returnToCanvas(false);
	}
}
