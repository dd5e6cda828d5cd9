/*
 * Activity that intercepts Back with a quit dialog and provides helpers for relaunching another
 * activity with CLEAR_TOP, stripping drawables from a view tree, and resetting the shared layers
 * state before finishing.
 */
package jp.co.calvirex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

public class mainActivity extends Activity {

	layers appLayers = null;

	/**
	 * setFlags replaces any flags already on the intent, and this activity finishes right after
	 * starting the new one.
	 */
	public final void startActivityClearTop(Intent intent) {
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Depth-first over the tree. ImageButton is checked before ImageView because it is a subclass,
	 * so buttons only lose their image drawable, and every view loses its background.
	 */
	public void cleanupView(View view) {
		if (view instanceof ImageButton) {
			ImageButton btn = (ImageButton) view;
			btn.setImageDrawable(null);
		} else if (view instanceof ImageView) {
			ImageView img = (ImageView) view;
			img.setImageDrawable(null);
			img.setImageBitmap(null);
		} else if (view instanceof SeekBar) {
			SeekBar seekbar = (SeekBar) view;
			seekbar.setProgressDrawable(null);
		}
		view.setBackgroundDrawable(null);
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int count = viewGroup.getChildCount();
			for (int i = 0; i < count; i++) {
				cleanupView(viewGroup.getChildAt(i));
			}
		}
		view.removeCallbacks(null);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed on both down and up so the default handling never runs; the dialog
		// opens only on ACTION_DOWN, so one press shows one dialog, and it cannot be cancelled, so
		// a button must be chosen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				new AlertDialog.Builder(this)
						.setMessage("ゆる文字カメラを終了しますか？").setCancelable(false)
						.setPositiveButton("はい", new MainOkListener(this))
						.setNegativeButton("いいえ",
								new DialogCancelListener(this)).show();

			}
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * The cast needs the app's Application to be layers. markFinished must come after resetState,
	 * which sets finished back to false.
	 */
	public void resetAndExit() {
		layers app = (layers) getApplication();
		app.resetState();
		layers.markFinished();
		layers.stopProcessing();
		finish();
	}
}
