package jp.co.calvirex;

import android.view.View;

// 縦書きを有効にするクリック処理
final class EnableFlagListener implements View.OnClickListener {
	final settingFont font;
	EnableFlagListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.hiddenSampleView.setVertical(true);
		font.flag = true;
		font.updateOrientationButtons(font.flag);
	}
}
