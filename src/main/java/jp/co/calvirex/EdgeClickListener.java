/*
 * Records edge style 2 as the panel's last choice, then refreshes the edge buttons from that
 * stored value.
 */
package jp.co.calvirex;

import android.view.View;

// スタイル2選択のクリック処理
final class EdgeClickListener implements View.OnClickListener {
	final settingFont font;
	EdgeClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.lastEdgeStyle = 2;
		font.updateEdgeButtons(font.lastEdgeStyle);
	}
}
