package jp.co.calvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import fontserver.FontServer;

// Jobs 1-3: first setup, the error page, leaving the app.
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
			assertEquals(1, ((android.widget.LinearLayout) setup.findViewById(R.id.LinearLayout1)).getChildCount());
			TestSupport.idleUntil(() -> setup.isFinishing());
			Intent next = shadowOf(setup).getNextStartedActivity();
			assertEquals(Canvas.class.getName(), next.getComponent().getClassName());
			File font = new File(AppStorage.getStorageDir("yurumojifonts", "azuki.ttf"));
			assertEquals(TestSupport.FONT.length(), font.length());
			assertTrue(setup.getSharedPreferences("calvirex", 0).getBoolean("azuki.ttf", false));
		} finally {
			server.stop();
		}
	}
}
