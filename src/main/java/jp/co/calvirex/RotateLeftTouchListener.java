/*
 * While the button is held, runs the canvas's moveRunnable on a new thread with direction 3.
 * Release clears isPressed, sends message 0 to moveHandler and ends the resize, so startResize and
 * endResize bracket each hold on Canvas's shared view. Returning false leaves the event to other
 * handlers.
 */
package jp.co.calvirex;

import android.view.MotionEvent;
import android.view.View;

final class RotateLeftTouchListener implements View.OnTouchListener {
	final Canvas canvas;
	RotateLeftTouchListener(Canvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public final boolean onTouch(View v,MotionEvent event)
	{
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {	
            	Canvas.canvasView.startResize();
                // isPressed is set before the thread starts, so the new thread sees the hold as
                // soon as it runs.
                canvas.isPressed = true;
                canvas.moveDirection = 3;
				canvas.moveThread = new Thread(canvas.moveRunnable);
                canvas.moveThread.start();
                break;
            }
            // Only down and up are handled; moves and other actions change nothing.
            case MotionEvent.ACTION_UP:
            {
            	canvas.isPressed = false;
                canvas.moveHandler.sendEmptyMessage(0);	
				Canvas.canvasView.endResize();
                break;
            }
        }	
        return false;
	}
}
