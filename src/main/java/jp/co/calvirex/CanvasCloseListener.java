package jp.co.calvirex;

import android.view.View;

final class CanvasCloseListener implements View.OnClickListener {
	final Canvas canvas;
	
	CanvasCloseListener(Canvas canvas) {
		this.canvas = canvas;
	}
	
	@Override
	public final void onClick(View arg0)
	{	
		canvas.setFlags(11);
		Canvas.refreshButtons();
		Canvas.closeButton.setBackgroundResource(R.drawable.close2);
	}
}
