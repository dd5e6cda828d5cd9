/*
 * Startup activity that chooses between going straight to the Canvas activity and running
 * first-time font setup. It reads a preferences flag keyed by font 1's file name and checks that
 * this file exists in the storage directory. Only when both hold is setup skipped. Otherwise it
 * copies the bundled font assets, adds a download panel, starts a download for font 1 and starts a
 * SetupPollRunnable thread to watch it. showErrorPage and launchCanvas each start the next
 * activity and finish this one.
 */
package jp.co.calvirex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;

public class firstSetup extends mainActivity {

	FontDownloadPanel fontPanel;
	String fontPath;
	String fontFile;
	FontDownloader fontDownloader;
	boolean ready;
	FontLookup fontNames = new FontLookup();
	Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_setup);

		AppSetup.initialize(this);

		// If first setup is done, go to the next page.
		SharedPreferences prefs = getSharedPreferences("calvirex", 0);
		boolean setupDone = prefs.getBoolean(fontNames.fontFileName(1), false);

		// Force canvas page if this is not first setup
		// However, check fonts are exist.
		fontPath = AppStorage.getStorageDir("yurumojifonts", "");

		// Both checks are needed: a flag that is set while the font file is missing still leads
		// into setup.
		if (setupDone && AppStorage.exists(fontPath + "/" + fontNames.fontFileName(1))) {
			launchCanvas();
		} else {
			appLayers = (layers) getApplication();
			AppStorage.copyAssets(appLayers.getPackageName(), "fonts");

			LinearLayout baseLayout = (LinearLayout) findViewById(R.id.LinearLayout1);
			fontPanel = new FontDownloadPanel(getApplicationContext());
			baseLayout.addView(fontPanel.createView(getApplicationContext()));

			fontDownloader = new FontDownloader();
			fontDownloader.reset();
			fontDownloader.download(fontNames.fontDisplayName(1), fontFile);

			// Polling runs on its own thread so that the UI thread stays free to show the download
			// panel.
			Thread poller = new Thread(new SetupPollRunnable(this));
			poller.start();
		}
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		fontPanel.spinner.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		fontPath = null;
		fontNames = null;
		fontFile = null;
	}

	// エラーページへ遷移する
	static void showErrorPage(firstSetup setup) {
		setup.startActivity(new Intent(setup, errorPage.class));
		setup.finish();
	}

	final void launchCanvas() {
		Intent i = new Intent(this, Canvas.class);
		startActivity(i);
		finish();
	}
}
