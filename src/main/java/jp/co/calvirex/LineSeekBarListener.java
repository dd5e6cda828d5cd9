/*
 * Seek bar listener that sets settingLine.lineWidth from the bar's progress and refreshes the
 * sample on every change, whether from the user or from code.
 */
package jp.co.calvirex;

import android.widget.SeekBar;

// 線の太さシークバーのリスナー
final class LineSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final settingLine line;

	LineSeekBarListener(settingLine configView) {
		line = configView;
	}

	/**
	 * Touch start and stop need no action, because the width already follows each progress change.
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		line.lineWidth = seekBar.getProgress();
		line.refreshSample(true);
	}
}
