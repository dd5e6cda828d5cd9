/*
 * Cancels an edge style choice: lastEdgeStyle is reset to the applied textStyle, the edge buttons
 * are updated to match, and only layout1 is shown.
 */
package jp.co.calvirex;

import android.view.View;

// スタイル選択のキャンセル(パネルAへ戻る)のクリック処理
final class RestoreStyleListener implements View.OnClickListener {
	final settingFont font;
	RestoreStyleListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.lastEdgeStyle = font.textStyle;
		font.updateEdgeButtons(font.lastEdgeStyle);
		font.layout1.setVisibility(View.VISIBLE);
		font.layout2.setVisibility(View.INVISIBLE);
		font.layout3.setVisibility(View.INVISIBLE);
	}
}
