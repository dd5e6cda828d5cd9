/*
 * Shows layout1 alone and undoes unsaved orientation changes by resetting the hidden sample and
 * the orientation buttons to horizontalMode, which itself stays unchanged.
 */
package jp.co.calvirex;

import android.view.View;

// パネルA表示のクリック処理
final class ShowPanelAKeepListener implements View.OnClickListener {
	final settingFont font;
	ShowPanelAKeepListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.layout1.setVisibility(View.VISIBLE);
		font.layout2.setVisibility(View.INVISIBLE);
		font.layout3.setVisibility(View.INVISIBLE);
		// 取り消し：サンプルとボタンを適用済みの向きに戻す
		font.hiddenSampleView.setHorizontal(font.horizontalMode);
		font.updateOrientationButtons(font.horizontalMode);
	}
}
