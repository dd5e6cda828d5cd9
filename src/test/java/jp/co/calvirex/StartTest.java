/*
 * Tests the launcher firstSetup, the error page and the exit dialogs. A first run downloads font 1
 * from a local server and opens Canvas, a later run goes straight there, and a server that hangs
 * up sends the app to errorPage; that test plays the server on a raw socket and steps the main
 * looper by hand to watch the download's polls. The last two tests drive errorPage's button and
 * restart, and the back-key dialog on errorPage and on Canvas.
 */
package jp.co.calvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.locks.LockSupport;

import fontserver.FontServer;

// Jobs 1-3: first setup, the error page, leaving the app.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Root folder the font server serves from, new for each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		TestSupport.resetApp();
	}

	@Test
	public void firstRunDownloadsFontOneThenOpensCanvas() throws Exception {
		FontServer server = TestSupport.startFontServer(tmp.getRoot());
		try {
			firstSetup setup = Robolectric.buildActivity(firstSetup.class).setup().get();
			// While the download runs, the layout holds a single child.
			assertEquals(1, ((android.widget.LinearLayout) setup.findViewById(R.id.LinearLayout1)).getChildCount());
			TestSupport.idleUntil(() -> setup.isFinishing());
			Intent next = shadowOf(setup).getNextStartedActivity();
			assertEquals(Canvas.class.getName(), next.getComponent().getClassName());
			// The downloaded azuki.ttf has TestSupport.FONT's length.
			File font = new File(AppStorage.getStorageDir("yurumojifonts", "azuki.ttf"));
			assertEquals(TestSupport.FONT.length(), font.length());
			assertTrue(setup.getSharedPreferences("calvirex", 0).getBoolean("azuki.ttf", false));
		} finally {
			server.stop();
		}
	}

	@Test
	public void laterRunGoesStraightToCanvas() throws Exception {
		// With font 1 installed, setup finishes at once without a download.
		TestSupport.installFont(1);
		firstSetup setup = Robolectric.buildActivity(firstSetup.class).setup().get();
		assertTrue(setup.isFinishing());
		assertEquals(Canvas.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedDownloadOpensErrorPage() throws Exception {
		// the font server hangs up without an answer, and a flag without its font file is not enough
		setFlagOnly();
		firstSetup setup;
		// Holds the font server's port on loopback, so the app's request reaches this socket,
		// which never answers.
		try (ServerSocket server = new ServerSocket(TestSupport.PORT, 1, InetAddress.getLoopbackAddress())) {
			setup = Robolectric.buildActivity(firstSetup.class).setup().get();
			// Blocks until the app connects.
			Socket call = server.accept();
			// 5000 waits of 1 ms give the app about 5 seconds.
			for (int i = 0; i < 5000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				LockSupport.parkNanos(1_000_000L); // until a poll waits on the main thread
			}
			// Closing the connection without a reply makes the download fail.
			call.close();
		}
		// fontDownloader.finished is set off the main thread; this loop waits up to about 5
		// seconds for it.
		for (int i = 0; i < 5000 && !setup.fontDownloader.finished; i++) {
			LockSupport.parkNanos(1_000_000L);
		}
		shadowOf(Looper.getMainLooper()).idle(); // the waiting poll takes the result
		assertEquals(errorPage.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
		// Two 300 ms pauses with an idle between them give a still-running poll time to post
		// again, and an idle looper afterwards shows that none did.
		LockSupport.parkNanos(300_000_000L);
		shadowOf(Looper.getMainLooper()).idle();
		LockSupport.parkNanos(300_000_000L);
		assertTrue(shadowOf(Looper.getMainLooper()).isIdle()); // and the polls have stopped
	}

	/**
	 * Writes only the preference flag; commit stores it before the activity is built.
	 */
	private void setFlagOnly() {
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("calvirex", 0).edit()
				.putBoolean("azuki.ttf", true).commit();
	}

	@Test
	public void errorPageButtonLeavesAndComingBackStartsAgain() {
		ActivityController<errorPage> controller = Robolectric.buildActivity(errorPage.class).setup();
		errorPage page = controller.get();
		page.findViewById(R.id.button1).performClick();
		assertTrue(page.isFinishing());

		ActivityController<errorPage> again = Robolectric.buildActivity(errorPage.class).setup();
		// Coming back through restart makes the page start firstSetup again.
		again.pause().stop().restart();
		assertEquals(firstSetup.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeaving() {
		layers.startProcessing();
		errorPage page = Robolectric.buildActivity(errorPage.class).setup().get();
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative answer keeps the app open: the dialog closes and the page does not finish.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(page.isFinishing());

		Canvas canvas = Robolectric.buildActivity(Canvas.class).setup().get();
		canvas.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(canvas.isFinishing());
		assertFalse(layers.isProcessing());
		assertTrue(layers.finished);
	}
}
