/*
 * Activity that shows the error layout with one button wired to ErrorPageClickListener; exiting
 * sends the task to the back and finishes.
 */
package jp.co.calvirex;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class errorPage extends mainActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.error_page);
		
		Button button1 = (Button) this.findViewById(R.id.button1);
		button1.setOnClickListener(new ErrorPageClickListener(this));

	}

	@Override
	public final void resetAndExit() {
		// The whole task moves behind other apps before this activity finishes.
		moveTaskToBack(true);
		finish();
	}

	/**
	 * Coming back to this activity launches firstSetup and closes this page, so startup runs
	 * again.
	 */
	@Override
	public void onRestart() {
		super.onRestart();

		Intent i = new Intent(this, firstSetup.class);
		startActivity(i);
		finish();
	}

}
