/*
 * Drives the font settings screen under Robolectric: each test starts from a reset app with font 1
 * installed, opens settingFont, and works its buttons, text box and panels. Downloads go to a
 * local font server that is stopped in a finally block, so a failed wait still frees it, and
 * TestSupport.idleUntil runs the looper until the background work lands. savedLayer follows the
 * save button into Canvas and reads back the one layer it stores, and has compares that layer's
 * pixels with expected colours.
 */
package jp.co.calvirex;

import static jp.co.calvirex.CanvasTest.idle;
import static jp.co.calvirex.CanvasTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import fontserver.FontServer;

// Job 7: the text settings, font downloads, and the text layer that "save" hands to Canvas.
@RunWith(RobolectricTestRunner.class)
public class FontSettingsTest {
	/**
	 * Font file that setUp installs as font 1, the font these tests start with.
	 */
	static final File SERIF = new File("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf");

	/**
	 * A fresh folder for each test serves as the font server's root, so deleting a file there
	 * makes that one download fail.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	settingFont font;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetApp();
		TestSupport.installFont(1, SERIF);
		layers.startProcessing();
		font = Robolectric.buildActivity(settingFont.class).setup().get();
	}

	/**
	 * Reads the resource id the view's background drawable was created from, which is how the
	 * tests tell which button image is showing, for example makibafont2 after a makiba download.
	 */
	static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void fontNotOnDeviceIsDownloadedAndDrawsTheSample() throws Exception {
		font.sampleView.setSampleText("Abc");
		font.sampleView.renderSample();
		// Copies the pixels out, so that drawing the new font into the same bitmap object still
		// leaves the old ones to compare against.
		Bitmap before = font.sampleView.bitmap.copy(Bitmap.Config.ARGB_8888, false);
		FontServer server = TestSupport.startFontServer(tmp.getRoot());
		try {
			font.makibaButton.performClick();
			// The loading indicator's view is attached to mainLayout while the download runs and
			// is detached again when it ends.
			assertTrue(font.loadingIndicator.view.getParent() == font.mainLayout);
			// Font index 4 is what the makiba button selects once its download has ended.
			TestSupport.idleUntil(() -> font.fontIndex == 4);
		} finally {
			server.stop();
		}
		// A preference flag named after the font file records the finished download.
		assertTrue(font.getSharedPreferences("calvirex", 0).getBoolean("makibafont.ttf", false));
		assertEquals(null, font.loadingIndicator.view.getParent());
		assertFalse(before.sameAs(font.sampleView.bitmap.copy(Bitmap.Config.ARGB_8888, false)));
		assertEquals(R.drawable.makibafont2, backgroundOf(font.makibaButton));
	}

	@Test
	public void savedFontNotOnDeviceIsDownloadedWhenTheScreenOpens() throws Exception {
		// The choice is saved before the screen is built, so building the screen has to start the
		// download by itself.
		layers.setFontIndex(4);
		FontServer server = TestSupport.startFontServer(tmp.getRoot());
		try {
			settingFont opened = Robolectric.buildActivity(settingFont.class).setup().get();
			TestSupport.idleUntil(() -> opened.loadingIndicator.view.getParent() == null);
			assertEquals(R.drawable.makibafont2, backgroundOf(opened.makibaButton));
		} finally {
			server.stop();
		}
		// font is the activity from setUp, but it reads the same app preferences, so it sees the
		// flag the new screen wrote.
		assertTrue(font.getSharedPreferences("calvirex", 0).getBoolean("makibafont.ttf", false));
	}

	@Test
	public void failedDownloadKeepsTheOldFontAndButton() throws Exception {
		FontServer server = TestSupport.startFontServer(tmp.getRoot());
		// With love.ttf gone from the served folder, the love button's download fails.
		new File(tmp.getRoot(), "love.ttf").delete();
		try {
			font.loveButton.performClick();
			// The toast is the only sign of the failure, so the wait ends on it.
			TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
		} finally {
			server.stop();
		}
		assertEquals("フォントのダウンロードに失敗しました。電波のよいところでもう一度やりなおしてください", ShadowToast.getTextOfLatestToast());
		// Font 1 stays chosen, its azuki button keeps the azuki2 image and the love button keeps
		// its plain one.
		assertEquals(1, font.fontIndex);
		assertEquals(R.drawable.azuki2, backgroundOf(font.azukiButton));
		assertEquals(R.drawable.love, backgroundOf(font.loveButton));
	}

	@Test
	public void enterShowsTypedTextInTheSample() {
		font.inputText.setText("あいう");
		// A full key press, down then up, sends the typed text to the sample.
		font.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		font.inputText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("あいう", font.sampleView.sampleText);
	}

	// the text that save hands to Canvas, as the layer Canvas makes of it
	Bitmap savedLayer() {
		// button1 is save; nextStarted takes the intent it started, so Canvas can be built from
		// that intent.
		font.findViewById(R.id.button1).performClick();
		Intent canvas = nextStarted(font);
		assertEquals(Canvas.class.getName(), canvas.getComponent().getClassName());
		Robolectric.buildActivity(Canvas.class, canvas).setup();
		assertEquals(1, layers.slots.size());
		// getSlot(0)[0] gives the slot's data index, and the first entry of that data numbers the
		// stored PNG that loadBitmap reads.
		return layers.loadBitmap(layers.getSlotData(layers.getSlot(0)[0])[0]);
	}

	/**
	 * True when some pixel matches color in the top four bits of every channel, alpha included:
	 * OR-ing 0x0f0f0f0f sets the low four bits on both sides, so 0xff0068c9 and 0xff0066cc both
	 * become 0xff0f6fcf and match.
	 */
	static boolean has(Bitmap bitmap, int color) {
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				if ((bitmap.getPixel(x, y) | 0x0f0f0f0f) == (color | 0x0f0f0f0f)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void saveOpensCanvasWithTextInChosenColourSizeAndEdge() {
		font.inputText.setText("ABC");
		font.findViewById(R.id.button3).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2); // blue
		// The chosen colour reaches the sample only after the main looper runs.
		idle();
		assertEquals(0xff0066cc, font.sampleView.color);
		((SeekBar) font.findViewById(R.id.seekBar1)).setProgress(40);
		// button4 opens the edge panel layout2, where black is picked first and then cancelled.
		font.findViewById(R.id.button4).performClick();
		assertEquals(View.VISIBLE, font.layout2.getVisibility());
		font.edgeBlackButton.performClick();
		font.findViewById(R.id.button02).performClick(); // cancel keeps the old edge
		assertEquals(0, font.textStyle);
		font.findViewById(R.id.button4).performClick();
		font.edgeWhiteButton.performClick();
		// button01 applies the white edge and brings layout1 back.
		font.findViewById(R.id.button01).performClick();
		assertEquals(View.VISIBLE, font.layout1.getVisibility());

		Bitmap layer = savedLayer();
		// The layer is as wide as the hidden sample measures the text, and its height is at least
		// the 40 set on the seek bar.
		assertEquals(font.hiddenSampleView.measureSample()[0], layer.getWidth());
		assertTrue(layer.getWidth() > layer.getHeight()); // horizontal
		assertTrue(layer.getHeight() >= 40);
		assertTrue(has(layer, 0xff0066cc));
		assertTrue(has(layer, Color.WHITE));
		// No black pixel shows that the cancelled black edge left no trace.
		assertFalse(has(layer, Color.BLACK));
	}

	@Test
	public void orientationPanelAppliesVerticalOrCancels() {
		font.inputText.setText("ABC");
		// tateyoko opens the orientation panel layout3.
		font.findViewById(R.id.tateyoko).performClick();
		assertEquals(View.VISIBLE, font.layout3.getVisibility());
		font.verticalButton.performClick();
		font.findViewById(R.id.button04).performClick(); // cancel
		assertTrue(font.horizontalMode);
		// hiddenSampleView sets the saved layer's size, so it must follow the cancel as well.
		assertTrue(font.hiddenSampleView.horizontal); // measured horizontally again
		assertEquals(R.drawable.yoko2, backgroundOf(font.horizontalButton));
		font.findViewById(R.id.tateyoko).performClick();
		font.verticalButton.performClick();
		font.findViewById(R.id.button03).performClick(); // apply
		assertFalse(font.horizontalMode);
		Bitmap layer = savedLayer();
		// Three letters stacked vertically give a layer more than twice as tall as it is wide.
		assertTrue(layer.getHeight() > 2 * layer.getWidth());
	}

	@Test
	public void clearOpensCanvasWithoutText() {
		font.inputText.setText("ABC");
		// button2 opens Canvas without text, so no layer slot is made.
		font.findViewById(R.id.button2).performClick();
		Robolectric.buildActivity(Canvas.class, nextStarted(font)).setup();
		assertEquals(0, layers.slots.size());
	}
}
