/*
 * Runs the whole start path once: a reset app, a font server on a fresh temporary folder,
 * firstSetup run until it finishes, then the activity it started, built from that same intent. The
 * server is stopped in finally whatever happens.
 */
package jp.co.calvirex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import fontserver.FontServer;

// README's start command: runs the launcher firstSetup with the font server stand-in, follows it to
// the screen it reaches, writes target/screen.png and prints the texts on that screen.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.resetApp();
		FontServer server = TestSupport.startFontServer(Files.createTempDirectory("fonts").toFile());
		try {
			Activity screen = Robolectric.buildActivity(firstSetup.class).setup().get();
			// The main looper runs until firstSetup finishes, which it does after starting the
			// next screen.
			TestSupport.idleUntil(screen::isFinishing);
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The class named in the intent is loaded and built with that intent, so its extras
			// reach it.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			System.out.println("screen: " + screen.getClass().getSimpleName());
			View root = screen.getWindow().getDecorView();
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new android.graphics.Canvas(shot));
			// FileOutputStream does not create folders, so target must already exist.
			try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
				// PNG is lossless, so the quality of 100 has no effect.
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			print(root);
			System.out.println("screenshot: target/screen.png");
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the tree depth first; WebView is tested before ViewGroup because a WebView is itself a
	 * ViewGroup, and a TextView that is not shown prints nothing.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("text: " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("page: " + ((WebView) view).getUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
