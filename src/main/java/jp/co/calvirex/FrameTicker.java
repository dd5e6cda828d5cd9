/*
 * While the canvas reports a press, posts a PhotoStepTask to its handler about every 35
 * milliseconds.
 */
package jp.co.calvirex;

final class FrameTicker implements Runnable {
	
	final Canvas canvas;

	FrameTicker(Canvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		while (this.canvas.isPressed) {
			try {
				Thread.sleep(35);
			} catch (InterruptedException ex) {}
			this.canvas.handler.post(new PhotoStepTask(this));
		}
	}

}
