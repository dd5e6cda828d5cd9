package jp.co.calvirex;

// フォントサイズ選択コールバック
final class FontSizeSelectListener implements FontSizeCallback {
	final settingFont font;

	FontSizeSelectListener(settingFont panel) {
		font = panel;
	}

	@Override
	public final void onSizeSelected(int value) {
		// 選択値を設定してサンプルビューを更新
		font.textColor = value;
		font.sampleView.setColor(font.textColor);
		font.sampleView.renderSample();
	}
}
