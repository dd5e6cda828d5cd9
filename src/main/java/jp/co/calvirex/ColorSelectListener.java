/*
 * Stores a picked colour as the panel's text colour, then pushes it to the sample view and redraws
 * the sample.
 */
package jp.co.calvirex;

// 文字色選択コールバック
final class ColorSelectListener implements ColorSelectCallback {
	final settingFont font;

	ColorSelectListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onColorSelected(int value) {
		// 選択値を設定してサンプルビューを更新
		font.textColor = value;
		font.sampleView.setColor(font.textColor);
		font.sampleView.renderSample();
	}
}
