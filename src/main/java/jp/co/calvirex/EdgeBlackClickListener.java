/*
 * Records edge style 0 as the panel's last choice, then refreshes the edge buttons from that
 * stored value.
 */
package jp.co.calvirex;

import android.view.View;

// スタイル0選択のクリック処理
final class EdgeBlackClickListener implements View.OnClickListener {
	final settingFont font;
	EdgeBlackClickListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.lastEdgeStyle = 0;
		font.updateEdgeButtons(font.lastEdgeStyle);
	}
}
