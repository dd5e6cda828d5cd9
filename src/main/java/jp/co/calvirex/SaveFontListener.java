/*
 * Applies the font panel: it measures the typed text on the hidden sample using the current color
 * and size, and stores the text, color, size and that measurement in the application. It then
 * stores the orientation and font index and opens the canvas.
 */
package jp.co.calvirex;

import android.view.View;

// フォント設定を反映してキャンバスを開くクリック処理
final class SaveFontListener implements View.OnClickListener {
	final settingFont font;

	SaveFontListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onClick(View v) {
		String inputStr = font.inputText.getText().toString();
		// The text must be set on the hidden sample before measureSample, so that the measurement
		// matches the text being saved.
		font.hiddenSampleView.setSampleText(inputStr, font.textColor, font.textSize);
		font.application.setTextSettings(font.inputText.getText().toString(),
				font.textColor, font.textSize, font.hiddenSampleView.measureSample());
		font.application.setHorizontal(font.horizontalMode);
		font.application.setFontIndex(font.fontIndex);
		font.openCanvas();
	}
}
