/*
 * Key listener for the text input. When Enter is released and both the input field and the sample
 * view exist, it copies the typed text into the sample, redraws it and hides the soft keyboard.
 */
package jp.co.calvirex;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// 入力テキストのキーイベント処理
final class KeyListener implements View.OnKeyListener {
	final settingFont font;
	private final InputMethodManager inputManager;

	KeyListener(settingFont panel, InputMethodManager manager) {
		font = panel;
		inputManager = manager;
	}

	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Key-down events fall through unconsumed, so Enter's down event still reaches the view
		// and only the release is handled.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_ENTER
				&& font.inputText != null && font.sampleView != null) {
			font.sampleView.setSampleText(font.inputText.getText().toString());
			font.sampleView.renderSample();
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			consumed = true;
		}
		// The result is true only for a handled Enter release; all other keys pass on.
		return consumed;
	}
}
