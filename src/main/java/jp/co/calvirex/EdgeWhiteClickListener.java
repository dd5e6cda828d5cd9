/*
 * Records edge style 1 as the panel's last choice, then refreshes the edge buttons from that
 * stored value.
 */
package jp.co.calvirex;

import android.view.View;

// スタイル1選択のクリック処理
final class EdgeWhiteClickListener implements View.OnClickListener {
	final settingFont font;
	EdgeWhiteClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.lastEdgeStyle = 1;
		font.updateEdgeButtons(font.lastEdgeStyle);
	}
}
