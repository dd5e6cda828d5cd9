/*
 * Confirms the edge style choice: lastEdgeStyle becomes textStyle and is pushed to the application
 * and the sample view. The sample is then redrawn and layout1 is left as the only visible panel.
 */
package jp.co.calvirex;

import android.view.View;

// スタイル選択の確定(パネルAへ戻る)のクリック処理
final class ApplyStyleListener implements View.OnClickListener {
	final settingFont font;
	ApplyStyleListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.textStyle = font.lastEdgeStyle;
		font.application.setTextStyle(font.lastEdgeStyle);
		font.sampleView.setStyle(font.lastEdgeStyle);
		font.sampleView.renderSample();
		font.layout1.setVisibility(View.VISIBLE);
		font.layout2.setVisibility(View.INVISIBLE);
		font.layout3.setVisibility(View.INVISIBLE);
	}
}
