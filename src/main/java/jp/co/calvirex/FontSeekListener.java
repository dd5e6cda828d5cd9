/*
 * Seek bar listener for the font settings screen: each progress change becomes the text size, and
 * the sample view is resized and redrawn.
 */
package jp.co.calvirex;

import android.widget.SeekBar;

// seekbar Listener
final class FontSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final settingFont settings;

    FontSeekListener(settingFont sf) {
        settings = sf;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // getProgress gives the same value as the progress argument. The value is stored on the
        // settings object so other code can read the chosen size.
        settings.textSize = seekbar.getProgress();
        settings.sampleView.setTextSize(this.settings.textSize);
        settings.sampleView.renderSample();
    }
}
