/*
 * Applies one step of the photo transform on Canvas's shared view, using the direction read from
 * the ticker's canvas when the task runs.
 */
package jp.co.calvirex;

final class PhotoStepTask implements Runnable {

	final FrameTicker ticker;
	
	PhotoStepTask(FrameTicker ticker) {
		this.ticker = ticker;
	}

	public final void run() {
		Canvas.canvasView.stepPhotoTransform(this.ticker.canvas.moveDirection);
	}

}
