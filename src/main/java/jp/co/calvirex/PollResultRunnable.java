/*
 * Runs on the settingFont handler for each poll tick and copies the download progress to the
 * loading indicator. Once the downloader reports finished, it stops the indicator and either loads
 * the pending font or shows a failure toast.
 */
package jp.co.calvirex;

import android.content.SharedPreferences;

// ポーリング結果の反映処理
final class PollResultRunnable implements Runnable {
	final PollingRunnable poller;

	PollResultRunnable(PollingRunnable pollingRunnable) {
		poller = pollingRunnable;
	}

	@Override
	public final void run() {
		poller.font.loadingIndicator.setProgress(poller.font.fontDownloader.progress);

		if (poller.font.fontDownloader.finished) {
			poller.font.fontLoaded = poller.font.fontDownloader.success;
			settingFont.stopDownloadIndicator(poller.font);
			// Success alone is not enough: without a font directory the failure toast is shown
			// instead.
			if (poller.font.fontLoaded && poller.font.fontDir != null) {
				String fontFileName = FontLookup.fontFileName(poller.font.pendingFontIndex);
				// The hidden sample is loaded and fontIndex is committed only if the visible
				// sample accepted the typeface file.
				if (poller.font.sampleView.loadTypeface(poller.font.fontDir + fontFileName)) {
					poller.font.hiddenSampleView.loadTypeface(poller.font.fontDir + FontLookup.fontFileName(poller.font.pendingFontIndex));
					poller.font.fontIndex = poller.font.pendingFontIndex;
					poller.font.sampleView.renderSample();
					// The font file name is recorded as true in the calvirex preferences, so a
					// later check can see that this font is present.
					SharedPreferences.Editor editor = poller.font.getSharedPreferences("calvirex", 0).edit();
					editor.putBoolean(FontLookup.fontFileName(poller.font.pendingFontIndex), true);
					editor.commit();
				} else {
					settingFont.showDownloadFailedToast(poller.font);
				}
			} else {
				settingFont.showDownloadFailedToast(poller.font);
			}
		}
	}
}
