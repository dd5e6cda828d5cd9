/*
 * Tests the line settings screen: its grid of six presets, the width seek bar and the static
 * sample view they redraw, then apply and cancel, both of which return to Canvas. Apply stores
 * line colour, edge colour, width and preset drawable, read back through layers.getLineSettings,
 * and a stroke drawn on the following Canvas is checked pixel by pixel in its saved layer.
 */
package jp.co.calvirex;

import static jp.co.calvirex.CanvasTest.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Job 8, the settings half: presets from the database, the width, apply and cancel, and the pen they make.
@RunWith(RobolectricTestRunner.class)
public class LineSettingsTest {
	static final int BLUE = 0xff0066cc; // preset 2: blue with a white edge
	settingLine line;
	GridView grid;

	@Before
	public void setUp() {
		TestSupport.resetApp();
		layers.startProcessing();
		line = Robolectric.buildActivity(settingLine.class).setup().get();
		grid = line.findViewById(R.id.gridview);
	}

	@Test
	public void gridShowsPresetsAndTheSampleFollowsChoiceAndWidth() {
		assertEquals(6, grid.getAdapter().getCount());
		ImageView second = (ImageView) grid.getAdapter().getView(1, null, grid);
		// Each grid cell is an ImageView showing its preset's drawable, and position 1 shows
		// line_002.
		assertEquals(R.drawable.line_002, shadowOf(second.getDrawable()).getCreatedFromResId());

		grid.performItemClick(null, 1, 1);
		((SeekBar) line.findViewById(R.id.seekBar1)).setProgress(10);
		// sampleView is static on settingLine, so it is read from the class.
		settingLineSampleView sample = settingLine.sampleView;
		assertEquals(BLUE, sample.lineColor);
		assertEquals(Color.WHITE, sample.backgroundColor);
		assertEquals(10, sample.strokeWidth);
		int y = sample.getHeight() / 2;
		// TestSupport.near allows a little drift in colour; 12 pixels below the middle lies past
		// the blue line of width 10 but inside its white edge.
		assertTrue(TestSupport.near(BLUE, sample.bitmap.getPixel(sample.getWidth() / 2, y)));
		assertTrue(TestSupport.near(Color.WHITE, sample.bitmap.getPixel(sample.getWidth() / 2, y + 12)));

		grid.performItemClick(null, 0, 0); // one colour: a single line three times as wide
		sample.layout(0, 0, sample.getWidth(), sample.getHeight() + 2); // a new size draws it again
		assertEquals(30, sample.strokeWidth);
	}

	@Test
	public void applyOpensCanvasWhosePenHasThoseColoursAndWidth() {
		grid.performItemClick(null, 1, 1);
		((SeekBar) line.findViewById(R.id.seekBar1)).setProgress(10);
		line.findViewById(R.id.button1).performClick();
		// Apply stores the preset's two colours, the width and its drawable, in that order.
		assertArrayEquals(new int[] { BLUE, Color.WHITE, 10, R.drawable.line_002 }, layers.getLineSettings());

		Canvas canvas = Robolectric.buildActivity(Canvas.class, nextStarted(line)).setup().get();
		CanvasView view = canvas.findViewById(R.id.pdCanvas);
		LayersTest.stroke(view, 100, 200, 100);
		canvas.findViewById(R.id.move).performClick();
		Bitmap layer = layers.loadBitmap(layers.getSlotData(layers.getSlot(0)[0])[0]);
		float[] frame = layers.getStroke(0);
		// Moves screen point (150,100) on the stroke into the layer's own bitmap by subtracting
		// the frame's top-left corner.
		int x = 150 - (int) frame[0], y = 100 - (int) frame[1];
		assertEquals(BLUE, layer.getPixel(x, y));
		assertEquals(Color.WHITE, layer.getPixel(x, y + 10));
		// 20 pixels below the centre is outside both line and edge, so the layer is transparent
		// there.
		assertEquals(0, layer.getPixel(x, y + 20));
	}

	@Test
	public void cancelReturnsWithOldValues() {
		int[] before = layers.getLineSettings();
		grid.performItemClick(null, 1, 1);
		line.findViewById(R.id.backButton).performClick();
		assertArrayEquals(before, layers.getLineSettings());
		assertEquals(Canvas.class.getName(), nextStarted(line).getComponent().getClassName());
		// Page type 3 is pen mode, which cancelling does not switch to.
		assertNotEquals(3, layers.getPageType());
	}
}
