/*
 * Sleeps on its own thread for the canvas's delay, then posts an AttachAdTask to the canvas
 * handler so the banner is attached on that handler's thread.
 */
package jp.co.calvirex;

// 一定時間待ってから広告バナーを表示させる
final class AdDelayRunnable implements Runnable {
	final Canvas canvas;

	AdDelayRunnable(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(canvas.delay);
		} catch (InterruptedException e) {
		}
		canvas.handler.post(new AttachAdTask(this));
	}
}
