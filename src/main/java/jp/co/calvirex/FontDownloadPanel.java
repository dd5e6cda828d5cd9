/*
 * Builds a black vertical panel once in its constructor, holding a white label, a hidden spinning
 * wheel and a horizontal bar scaled 0 to 100. createView ignores its argument and returns that
 * same view each time. setProgress moves the bar, and the inner Spinner shows or hides the wheel
 * without touching the bar.
 */
package jp.co.calvirex;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// フォントのダウンロード中に表示するパネル
final class FontDownloadPanel {
	View view;
	ProgressBar bar;
	ProgressBar wheel;
	final Spinner spinner = new Spinner();

	FontDownloadPanel(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		TextView label = new TextView(context);
		label.setTextColor(Color.WHITE);
		label.setText("フォントをダウンロードしています");
		wheel = new ProgressBar(context);
		wheel.setVisibility(View.INVISIBLE);
		bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// With a maximum of 100, setProgress expects a percentage: 40 fills the bar to 40 percent.
		bar.setMax(100);
		layout.addView(label);
		layout.addView(wheel);
		// MATCH_PARENT width stretches the bar across the panel, while the label and wheel keep
		// their default wrap-content size.
		layout.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		view = layout;
	}

	final View createView(Context context) {
		// Returns the single view built in the constructor, so it can have only one parent at a
		// time.
		return view;
	}

	final void setProgress(int progress) {
		bar.setProgress(progress);
	}

	// 回転表示の開始と停止（何度でも開始できる）
	final class Spinner {
		final void start() {
			wheel.setVisibility(View.VISIBLE);
		}

		final void stop() {
			wheel.setVisibility(View.INVISIBLE);
		}
	}
}
