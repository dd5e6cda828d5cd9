package jp.co.calvirex;

final class RedrawTask2 implements Runnable {

	final FrameTicker ticker;
	
	RedrawTask2(FrameTicker ticker) {
		this.ticker = ticker;
	}

	public final void run() {
		Canvas.canvasView.changeChangeMatrix(this.ticker.canvas.moveDirection);
	}

}
