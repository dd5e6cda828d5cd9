/*
 * Background loop that posts a PollResultRunnable to the panel's handler every 100 ms and stops
 * once the downloader reports finished.
 */
package jp.co.calvirex;

// ポーリング処理
final class PollingRunnable implements Runnable {
	final settingFont font;

	PollingRunnable(settingFont panel) {
		font = panel;
	}

	@Override
	public final void run() {
		boolean done = false;
		while (!done) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
			}
			// The update is posted before the finished check, so a last update is still posted on
			// the tick that sees the finish.
			font.handler.post(new PollResultRunnable(this));
			done = font.fontDownloader.finished;
		}
	}
}
