/*
 * Exercises the drawing canvas under Robolectric: touch sequences go to the CanvasView, the view
 * is rendered into a bitmap, and the layers store is inspected. A drawn stroke has no slot until
 * the user switches tool; it then becomes a layer whose PNG, matrix and frame array (built by
 * TouchTool.computeFrame) the move, handle and delete tools change. The last tests call TouchTool,
 * hitTestStroke and the slot store directly with fixed numbers. canvas() sets the page type and
 * starts processing before it builds each activity.
 */
package jp.co.calvirex;

import static jp.co.calvirex.CanvasTest.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

// Jobs 8 and 9-10 on the canvas: freehand strokes become layers, which are moved, zoomed, rotated and deleted.
@RunWith(RobolectricTestRunner.class)
public class LayersTest {
	static final int PEN = 0xffcc0099; // the default pen colour
	/**
	 * The layers application object returned by resetApp, used for the instance methods
	 * hitTestStroke and saveBitmap.
	 */
	layers app;

	@Before
	public void setUp() {
		app = TestSupport.resetApp();
	}

	// a Canvas without a photo, in the mode that maxEntries selects (3: pen, else none)
	static Canvas canvas(int mode) {
		layers.setPageType(mode);
		layers.startProcessing();
		return Robolectric.buildActivity(Canvas.class).setup().get();
	}

	static CanvasView view(Canvas canvas) {
		return canvas.findViewById(R.id.pdCanvas);
	}

	/**
	 * Sends a horizontal stroke at height y: a down at x1, a move every 10 pixels while still
	 * short of x2, then an up at x2, so stroke(view, 100, 200, 100) moves through 110 to 190.
	 */
	static void stroke(View view, int x1, int x2, int y) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y);
		for (int x = x1 + 10; x < x2; x += 10) {
			touch(view, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(view, MotionEvent.ACTION_UP, x2, y);
	}

	/**
	 * Sends a straight drag with one midpoint move, so going from (150,100) to (150,160) passes
	 * (150,130) first.
	 */
	static void drag(View view, int x1, int y1, int x2, int y2) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
	}

	/**
	 * Draws the view into a new bitmap of its own size; createBitmap rejects a zero width or
	 * height, so the view must already be laid out, as setup does.
	 */
	static Bitmap screen(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new android.graphics.Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Finds the PNG behind a slot: getSlot gives the data index, and the first entry of that data
	 * numbers the tmp_ file in the app's storage folder.
	 */
	static File png(int slot) {
		return new File(AppStorage.getStorageDir("jp.co.calvirex", "tmp_" + layers.getSlotData(layers.getSlot(slot)[0])[0] + ".png"));
	}

	@Test
	public void strokesShowWhileDrawnAndBecomeOneLayerEach() {
		Canvas canvas = canvas(3);
		CanvasView view = view(canvas);
		stroke(view, 100, 200, 100);
		// The stroke is already drawn on screen while no slot exists yet.
		assertEquals(PEN, screen(view).getPixel(150, 100));
		assertEquals(0, layers.slots.size());

		canvas.findViewById(R.id.save_canvas).performClick(); // another tool commits the strokes
		// Answering the save dialog with its negative button leaves the canvas open with the
		// stroke committed.
		CanvasTest.answer(android.app.AlertDialog.BUTTON_NEGATIVE);
		assertEquals(1, layers.slots.size());
		assertTrue(png(0).exists());
		// Both are copies, so the later checks compare against the values as they were then.
		Matrix first = new Matrix(layers.getMatrix(0));
		float[] frame = layers.getStroke(0).clone();

		stroke(view, 100, 200, 200);
		// Switching to move commits the second stroke as a new layer and leaves the first
		// untouched.
		canvas.findViewById(R.id.move).performClick();
		assertEquals(2, layers.slots.size());
		assertEquals(first, layers.getMatrix(0));
		assertArrayEquals(frame, layers.getStroke(0), 0f);
		Bitmap shown = screen(view);
		assertEquals(PEN, shown.getPixel(150, 100));
		assertEquals(PEN, shown.getPixel(150, 200));
		// The gap between the two strokes stays unpainted, so each layer holds only its own
		// stroke.
		assertNotEquals(PEN, shown.getPixel(150, 150));
	}

	// pen mode, one stroke at y = 100, then the move tool
	Canvas oneLayerSelected() {
		Canvas canvas = canvas(3);
		stroke(view(canvas), 100, 200, 100);
		canvas.findViewById(R.id.move).performClick();
		return canvas;
	}

	@Test
	public void moveToolSelectsTopLayerAndDragsItAgainAndAgain() {
		Canvas canvas = oneLayerSelected();
		CanvasView view = view(canvas);
		// The move tool selects the top layer at once, here id 0, the only one.
		assertEquals(0, view._selectedId);
		float[] frame = layers.getStroke(0);
		Bitmap shown = screen(view);
		// frame holds the layer's box on screen: entries 0-1 are the top-left corner and 2-3 the
		// bottom-right, where the rotate handle is drawn.
		assertEquals(Color.WHITE, shown.getPixel((int) frame[0], (int) (frame[1] + frame[3]) / 2)); // the box
		assertEquals(0xff00aa00, shown.getPixel((int) frame[2], (int) frame[3])); // the rotate handle

		// Two drags of 60 pixels each take the stroke from y 100 to y 220; the second starts where
		// the first ended, so the layer is grabbed again.
		drag(view, 150, 100, 150, 160);
		drag(view, 150, 160, 150, 220);
		shown = screen(view);
		assertEquals(PEN, shown.getPixel(150, 220));
		assertNotEquals(PEN, shown.getPixel(150, 100));
		// Moving a layer keeps its PNG.
		assertTrue(png(0).exists());

		Canvas again = canvas(99); // the layer keeps its place when Canvas is made again
		assertEquals(PEN, screen(view(again)).getPixel(150, 220));
	}

	@Test
	public void handleZoomsAndRotatesTheLayer() {
		Canvas canvas = oneLayerSelected();
		CanvasView view = view(canvas);
		float[] frame = layers.getStroke(0);
		// Matrix values 0 and 3 are scale-x and skew-y, and their hypotenuse is the layer's scale
		// at any angle.
		float[] before = CanvasTest.values(layers.getMatrix(0));
		int x = (int) frame[2], y = (int) frame[3];
		// Dragging the handle by (40, 80) must enlarge the layer by more than 10% and leave
		// frame[11], the angle, away from 0.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 20, y + 40);
		touch(view, MotionEvent.ACTION_MOVE, x + 40, y + 80);
		touch(view, MotionEvent.ACTION_UP, x + 40, y + 80);
		float[] after = CanvasTest.values(layers.getMatrix(0));
		assertTrue(Math.hypot(after[0], after[3]) > Math.hypot(before[0], before[3]) * 1.1);
		assertNotEquals(0f, layers.getStroke(0)[11], 0.5f);

		for (int i = 0; i < 2; i++) { // two turns across the left side, where the touch angle jumps
			frame = layers.getStroke(0);
			x = (int) frame[4];
			y = (int) frame[5];
			// Each turn presses on the handle and moves to 60 pixels left of the centre, from 10
			// below it to 10 above it.
			touch(view, MotionEvent.ACTION_DOWN, frame[2], frame[3]);
			touch(view, MotionEvent.ACTION_MOVE, x - 60, y + 10);
			touch(view, MotionEvent.ACTION_MOVE, x - 60, y - 10);
			touch(view, MotionEvent.ACTION_UP, x - 60, y - 10);
		}
		after = CanvasTest.values(layers.getMatrix(0));
		// Rotation held by the matrix, from atan2 of skew-y over scale-x.
		double turned = Math.toDegrees(Math.atan2(after[Matrix.MSKEW_Y], after[Matrix.MSCALE_X]));
		// The stored angle may differ from it by whole turns, so IEEEremainder folds the
		// difference into -180..180; 350 against -10 gives 0.
		assertEquals(0, Math.IEEEremainder(layers.getStroke(0)[11] - turned, 360), 1);
	}

	@Test
	public void penStrokesShowAfterMovingOrDeletingLayers() {
		Canvas canvas = oneLayerSelected();
		CanvasView view = view(canvas);
		// Picking pen after the move tool must still show new strokes.
		canvas.findViewById(R.id.pen).performClick();
		stroke(view, 100, 200, 200);
		assertEquals(PEN, screen(view).getPixel(150, 200));

		// The delete tool commits the second stroke, and tapping at y 200 and then at y 100
		// removes both layers.
		canvas.findViewById(R.id.delete).performClick();
		for (int y : new int[] { 200, 100 }) {
			touch(view, MotionEvent.ACTION_DOWN, 150, y);
			touch(view, MotionEvent.ACTION_UP, 150, y);
		}
		assertEquals(0, layers.slots.size());
		canvas.findViewById(R.id.pen).performClick();
		stroke(view, 100, 200, 250);
		// With every layer gone, the pen still draws on screen.
		assertEquals(PEN, screen(view).getPixel(150, 250));
	}

	@Test
	public void deleteToolRemovesTappedLayerAndSelectsTheNext() {
		Canvas canvas = canvas(3);
		CanvasView view = view(canvas);
		stroke(view, 100, 200, 100);
		canvas.findViewById(R.id.save_canvas).performClick();
		CanvasTest.answer(android.app.AlertDialog.BUTTON_NEGATIVE);
		stroke(view, 100, 200, 200);
		canvas.findViewById(R.id.delete).performClick();
		// With two layers, the delete tool selects the top one, id 1.
		assertEquals(1, view._selectedId);
		// Taken before the tap, so the file's path is still known after slot 1 has gone.
		File top = png(1);

		touch(view, MotionEvent.ACTION_DOWN, 150, 200);
		touch(view, MotionEvent.ACTION_UP, 150, 200);
		assertEquals(1, layers.slots.size());
		assertFalse(top.exists());
		// Selection falls to the remaining layer.
		assertEquals(0, view._selectedId);
		float[] frame = layers.getStroke(0);
		// A lone up event on the handle, with no down before it, is enough to delete.
		touch(view, MotionEvent.ACTION_UP, frame[2], frame[3]); // the handle deletes too
		assertEquals(0, layers.slots.size());
		assertNotEquals(PEN, screen(view).getPixel(150, 100));
	}

	@Test
	public void frameCornersFollowMatrixAndAngle() {
		TouchTool tool = new TouchTool();
		tool.matrix.setTranslate(10, 20);
		// For a 100x50 layer translated by (10,20) at angle 0: entries 0-1 are (10,20), 2-3
		// (110,70), 4-5 the centre (60,45), 7-8 and 9-10 the other two corners, 11 the angle,
		// 14-15 half the size and 16-17 the size.
		float[] flat = tool.computeFrame(100, 50, 0);
		assertArrayEquals(new float[] { 10, 20, 110, 70, 60, 45, 1, 110, 20, 10, 70, 0, 110, 70, 50, 25, 100, 50 }, flat, 0f);
		float[] turned = tool.computeFrame(100, 50, 90);
		// At 90 degrees the corners turn about the translated origin (10,20): the top-right offset
		// (100,0) lands at (10,120) and the bottom-left offset (0,50) lands at (-40,20).
		assertArrayEquals(new float[] { 10, 120, -40, 20 }, new float[] { turned[7], turned[8], turned[9], turned[10] }, 0f);
		assertEquals(90f, turned[11], 0f);
	}

	@Test
	public void hitTestFindsHandleThenBoxElseNothing() {
		TouchTool tool = new TouchTool();
		tool.matrix.setTranslate(100, 100);
		layers.addStroke(tool.computeFrame(80, 40, 0)); // box from (100,100) to (180,140)
		// (182,138) lies 2 pixels right of the box by its bottom-right corner and still hits
		// stroke 0 through the handle, which isHit reports.
		assertEquals(0, app.hitTestStroke(182, 138, 0, 320, 300));
		assertTrue(layers.isHit());
		// A point inside the box away from that corner hits the body, so isHit turns false.
		assertEquals(0, app.hitTestStroke(130, 110, 0, 320, 300));
		assertFalse(layers.isHit());
		assertEquals(-1, app.hitTestStroke(20, 20, 0, 320, 300));
		// The same inside point gives -1 when the third argument is -1, or 1 while only stroke 0
		// exists.
		assertEquals(-1, app.hitTestStroke(130, 110, -1, 320, 300));
		assertEquals(-1, app.hitTestStroke(130, 110, 1, 320, 300));
	}

	@Test
	public void slotsKeepTheirDataUntilRemoved() {
		// saveBitmap returns the new slot's index, so two saves in a row differ by one.
		int first = app.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), layers.nextId(), 3);
		int second = app.saveBitmap(Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888), layers.nextId(), 3);
		assertEquals(1, second - first);
		// Slot data reads {PNG number, width, height, 0}: the second save is PNG 2 at 50x40, while
		// loadBitmap(1) reads back the first one, 20 high.
		assertArrayEquals(new int[] { 2, 50, 40, 0 }, layers.getSlotData(layers.getSlot(second)[0]));
		assertEquals(20, layers.loadBitmap(1).getHeight());
		File firstPng = png(first);

		layers.removeSlotEntry(first); // moving a layer: the slot goes, its data and file stay
		// indexOfSlot finds a data index among the slots that remain: data 1 now sits at slot 0
		// and data 0 is in none, while getSlotData(0) still returns its entry.
		assertEquals(0, layers.indexOfSlot(1));
		assertEquals(-1, layers.indexOfSlot(0));
		assertArrayEquals(new int[] { 1, 30, 20, 0 }, layers.getSlotData(0));
		assertTrue(firstPng.exists());

		layers.removeSlot(0); // deleting a layer: its data and file go too
		assertEquals(0, layers.slots.size());
		// One entry stays in slotIds, the data whose slot removeSlotEntry took away earlier.
		assertEquals(1, layers.slotIds.size());
		assertFalse(new File(AppStorage.getStorageDir("jp.co.calvirex", "tmp_2.png")).exists());
	}
}
