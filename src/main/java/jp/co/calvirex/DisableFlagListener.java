package jp.co.calvirex;

import android.view.View;

// 縦書きを無効にするクリック処理
final class DisableFlagListener implements View.OnClickListener {
	final settingFont font;
	DisableFlagListener(settingFont panel) { font = panel; }

	@Override
	public final void onClick(View v) {
		font.hiddenSampleView.setVertical(false);
		font.flag = false;
		font.updateOrientationButtons(font.flag);
	}
}
