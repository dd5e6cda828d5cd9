/*
 * Runs on the setup handler to move the font download's progress into the progress panel and act
 * once the download reports it has finished.
 */
package jp.co.calvirex;

import android.content.SharedPreferences;
import android.graphics.Typeface;

// posted to the setup handler to report the download state
final class SetupPollTask implements Runnable {
    final SetupPollRunnable poller;

    SetupPollTask(SetupPollRunnable spr) {
        poller = spr;
    }

    @Override
    public final void run() {
        poller.setup.fontPanel.setProgress(poller.setup.fontDownloader.progress);
        if (poller.setup.fontDownloader.finished) {
            poller.setup.ready = poller.setup.fontDownloader.success;
            // Clearing finished makes sure each finished download is handled once, even though
            // polling keeps posting tasks.
            poller.setup.fontDownloader.finished = false;
            if (poller.setup.ready) {
                try {
                    // Loads the first font file from the download folder as a check. The
                    // preference keyed by that file name is saved only if this completes without a
                    // NullPointerException.
                    Typeface.createFromFile(poller.setup.fontPath + "/"
                            + FontLookup.fontFileName(1));
                    SharedPreferences.Editor pref = poller.setup.getSharedPreferences(
                            "calvirex", 0).edit();
                    pref.putBoolean(FontLookup.fontFileName(1), true);
                    pref.commit();
                    poller.setup.launchCanvas();
                    poller.setup.ready = false;
                    return;
                } catch (NullPointerException e) {
                }
            }
            // Reached when the download failed or loading the font threw, so the error page is
            // shown instead of the canvas.
            firstSetup.showErrorPage(poller.setup);
            poller.setup.ready = false;
        }
    }
}
