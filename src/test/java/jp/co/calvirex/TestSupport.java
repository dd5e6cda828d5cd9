package jp.co.calvirex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import fontserver.FontServer;

// Shared test helpers: the font server stand-in, the app's static state, waiting on background threads.
final class TestSupport {
	static final File FONT = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
	static final int PORT = 8089; // R.string.font_server

	static FontServer startFontServer(File folder) throws Exception {
		FontServer.fill(folder, FONT);
		return new FontServer(folder, PORT);
	}

	// the app keeps its state in statics, which outlive one test in Robolectric's sandbox
	static layers resetApp() {
		layers app = (layers) RuntimeEnvironment.getApplication();
		AppSetup.initialize(app);
		app.resetState();
		layers.processing = false;
		layers.dirty = false;
		layers.setTextSettings(null, -3407719, 75, new int[3]);
		layers.setTextStyle(0);
		layers.setFontIndex(1);
		layers.setHorizontal(true);
		layers.setLineSettings(R.drawable.line_001, -3407719, -3407719, 6);
		CanvasView._selected_mode = "NONE";
		return app;
	}

	// puts font n in the fonts folder and marks it downloaded, as firstSetup and settingFont do
	static void installFont(int n) throws Exception {
		installFont(n, FONT);
	}

	static void installFont(int n, File font) throws Exception {
		Files.copy(font.toPath(), new File(AppStorage.getStorageDir("yurumojifonts", FontLookup.fontFileName(n))).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		RuntimeEnvironment.getApplication().getSharedPreferences("calvirex", 0).edit()
				.putBoolean(FontLookup.fontFileName(n), true).commit();
	}

	// colours match within what JPEG coding changes
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 40 && Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40;
	}

	// runs the main looper until the condition holds, while background threads work
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
