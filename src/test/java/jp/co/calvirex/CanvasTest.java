/*
 * Robolectric tests that drive the Canvas screen through its views: the information page and
 * delayed ad banner, choosing a background from camera or gallery through PhotoSelect, moving the
 * photo by drag and by held buttons, and the save, share, start-over, help and close actions. Each
 * test starts from TestSupport.resetApp, a fake MediaProvider and mounted external storage, then
 * builds activities and passes the started intents between them by hand. Photos are solid-colour
 * JPEGs, so a saved pixel can be checked by colour. Work posted to the main looper only runs when
 * a helper idles it.
 */
package jp.co.calvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

// Jobs 3-6, 11-15 and 18: the Canvas screen, its toolbar and dialogs, the background photo, the ad banner.
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
	/**
	 * The reset application, used to find its package-named storage directory.
	 */
	layers app;
	/**
	 * Fake media provider; its rows record each image the code inserts and the Uri each added file
	 * gets.
	 */
	MediaProvider media;

	@Before
	public void setUp() {
		app = TestSupport.resetApp();
		media = MediaProvider.install();
		// Makes AppStorage.isExternalStorageMounted report true for every test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static File photo(String name, int color, boolean turned) throws Exception {
		// Default size is 200 wide by 100 high.
		return photo(name, color, turned, 200, 100);
	}

	static File photo(String name, int color, boolean turned, int width, int height) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// One solid colour means any pixel of the photo shows its source.
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 100 keeps colours close, but JPEG is lossy, so pixel checks use
			// TestSupport.near rather than exact equality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		if (turned) {
			ExifInterface exif = new ExifInterface(file.getPath());
			// EXIF orientation 6 marks an image to be turned 90 degrees clockwise, so a 200 by 100
			// file should be shown 100 wide and 200 high.
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
			exif.saveAttributes();
		}
		return file;
	}

	// a Canvas in editing mode on a red photo, as PhotoSelect leaves it
	static Canvas editing(String path) {
		// Processing is started before the path is stored, and the Canvas is then built with the
		// full activity lifecycle.
		layers.startProcessing();
		layers.setImagePath(path);
		return Robolectric.buildActivity(Canvas.class).setup().get();
	}

	static Intent nextStarted(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, int action, float x, float y) {
		// Down time and meta state are 0; dispatching through the view makes its own touch
		// listener handle the event.
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void answer(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void informationPageShowsAssetAndBannerAfterDelay() throws Exception {
		// At xhdpi one dp is two pixels, so 105dp becomes 210 pixels in the height check.
		RuntimeEnvironment.setQualifiers("xhdpi");
		Canvas canvas = Robolectric.buildActivity(Canvas.class).setup().get();
		WebView page = canvas.findViewById(R.id.webView);
		assertEquals("file:///android_asset/infomation.html", shadowOf(page).getLastLoadedUrl());
		LinearLayout ad = canvas.findViewById(R.id.adLayout);
		// The banner is absent at first, because AdDelayRunnable attaches it only after
		// canvas.delay.
		assertEquals(0, ad.getChildCount());
		assertEquals(2 * 105, ad.getHeight()); // the page leaves 105dp below the toolbar
		// Polls until the background sleep ends and the posted AttachAdTask has added the banner.
		TestSupport.idleUntil(() -> ad.getChildCount() == 1);
		WebView banner = (WebView) ad.getChildAt(0);
		// Calls the banner's client directly to check that the link becomes a browser intent.
		shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "http://ads.example/click");
		Intent browser = nextStarted(canvas);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ads.example/click", browser.getDataString());
	}

	@Test
	public void cameraPhotoIsShownTurnedWithBackgroundTools() throws Exception {
		Canvas info = Robolectric.buildActivity(Canvas.class).setup().get();
		info.findViewById(R.id.select_background).performClick();
		Intent select = nextStarted(info);
		PhotoSelect chooser = Robolectric.buildActivity(PhotoSelect.class, select).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		Intent camera = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The picture is written only after the intent exists, at the path PhotoSelect chose, much
		// as a camera app would.
		File taken = photo("CalviRex/camera.jpg", Color.RED, true);
		assertEquals(taken.getPath(), output.getPath());
		// Data is null, as for a camera that wrote to EXTRA_OUTPUT; PhotoSelect reads the picture
		// from its stored path.
		shadowOf(chooser).receiveResult(camera, android.app.Activity.RESULT_OK, null);

		Canvas canvas = Robolectric.buildActivity(Canvas.class, nextStarted(chooser)).setup().get();
		assertEquals(View.VISIBLE, canvas.findViewById(R.id.backgroundChangeToolLayout).getVisibility());
		// The EXIF turn swaps the 200 by 100 photo to 100 by 200.
		assertEquals(100, CanvasView._photo_bitmap.getWidth());
		assertEquals(200, CanvasView._photo_bitmap.getHeight());
	}

	// taps 写真 on the canvas and picks a blue w x h photo from the gallery; returns the next Canvas
	Canvas pick(Canvas canvas, int w, int h) throws Exception {
		canvas.findViewById(R.id.select_background).performClick();
		PhotoSelect chooser = Robolectric.buildActivity(PhotoSelect.class, nextStarted(canvas)).setup().get();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		Intent gallery = shadowOf(chooser).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// media.add registers the file and returns the content Uri that the gallery result hands
		// back.
		Uri picked = media.add(photo(w + "x" + h + ".jpg", Color.BLUE, false, w, h).getPath());
		shadowOf(chooser).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(picked));
		return Robolectric.buildActivity(Canvas.class, nextStarted(chooser)).setup().get();
	}

	@Test
	public void eachGalleryPhotoIsShownCentredWithBackgroundTools() throws Exception {
		Canvas canvas = pick(Robolectric.buildActivity(Canvas.class).setup().get(), 240, 160);
		assertTrue(canvas.imageAvailable);
		assertEquals(View.VISIBLE, canvas.findViewById(R.id.backgroundChangeToolLayout).getVisibility());
		float[] first = values(((CanvasView) canvas.findViewById(R.id.pdCanvas))._matrixPhoto);
		// Both offsets fit centring in a 320 by 300 view: (320 - 240) / 2 = 40 and (300 - 160) / 2
		// = 70.
		assertEquals(40, first[Matrix.MTRANS_X], 0);
		assertEquals(70, first[Matrix.MTRANS_Y], 0);
		canvas = pick(canvas, 100, 260);
		float[] second = values(((CanvasView) canvas.findViewById(R.id.pdCanvas))._matrixPhoto);
		// Same view size for the second photo: (320 - 100) / 2 = 110 and (300 - 260) / 2 = 20.
		assertEquals(110, second[Matrix.MTRANS_X], 0);
		assertEquals(20, second[Matrix.MTRANS_Y], 0);
		canvas.findViewById(R.id.save_canvas).performClick(); // the save places it as the screen does
		answer(AlertDialog.BUTTON_POSITIVE);
		// Advances the main looper by canvas.delay so the queued save and dialog dismissal run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(canvas.delay));
		Bitmap picture = BitmapFactory.decodeFile(saved()[0].getPath());
		// Pixel (115, 25) lies inside the second photo's area from x 110 to 210 and y 20 to 280.
		assertTrue(TestSupport.near(Color.BLUE, picture.getPixel(115, 25)));
		// Pixel (45, 75) is inside where the first photo sat but outside the second, so the new
		// pick replaced the old one.
		assertFalse(TestSupport.near(Color.BLUE, picture.getPixel(45, 75)));
	}

	@Test
	public void dragAndHeldButtonsMoveThePhotoWhichKeepsItsPlace() throws Exception {
		Canvas canvas = editing(photo("p.jpg", Color.RED, false).getPath());
		CanvasView view = canvas.findViewById(R.id.pdCanvas);
		float[] before = values(layers.getMatrixTransform());
		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		touch(view, MotionEvent.ACTION_MOVE, 80, 70);
		touch(view, MotionEvent.ACTION_UP, 80, 70);
		float[] moved = values(layers.getMatrixTransform());
		// A drag of 30 right and 20 down moves the translation by exactly those amounts.
		assertEquals(before[Matrix.MTRANS_X] + 30, moved[Matrix.MTRANS_X], 0.01);
		assertEquals(before[Matrix.MTRANS_Y] + 20, moved[Matrix.MTRANS_Y], 0.01);

		// Holding for ten 50 ms ticks lets the move thread step several times.
		hold(canvas.findViewById(R.id.zoomButtn));
		float[] zoomed = values(layers.getMatrixTransform());
		assertTrue(zoomed[Matrix.MSCALE_X] > 1.015f);
		hold(canvas.findViewById(R.id.zoomOutButtn));
		assertTrue(values(layers.getMatrixTransform())[Matrix.MSCALE_X] < zoomed[Matrix.MSCALE_X]);
		hold(canvas.findViewById(R.id.rotateButtn));
		float[] turned = values(layers.getMatrixTransform());
		// A positive MSKEW_Y shows the photo has turned.
		assertTrue(turned[Matrix.MSKEW_Y] > 0.01f);
		hold(canvas.findViewById(R.id.rotateLeftButtn));
		float[] back = values(layers.getMatrixTransform());
		assertTrue(back[Matrix.MSKEW_Y] < turned[Matrix.MSKEW_Y]);
		// After every release, wait and idle again to confirm that no leftover thread keeps
		// changing the transform.
		Thread.sleep(200);
		idle();
		assertTrue(java.util.Arrays.equals(back, values(layers.getMatrixTransform())));

		// Switching to pen and building a fresh Canvas reads the transform back from layers, so
		// the photo keeps its place.
		canvas.findViewById(R.id.pen).performClick();
		Canvas again = Robolectric.buildActivity(Canvas.class).setup().get();
		assertTrue(java.util.Arrays.equals(back, values(((CanvasView) again.findViewById(R.id.pdCanvas))._matrixPhoto)));
	}

	static float[] values(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values;
	}

	// holds a background button down for a while, as a user does
	static void hold(View button) throws Exception {
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			idle();
		}
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		// The extra wait lets the move thread see isPressed cleared and the handler's message run
		// before the next check.
		Thread.sleep(100);
		idle();
	}

	// pen mode on a red photo, with one stroke drawn across the middle
	Canvas drawnOn() throws Exception {
		// Page type 3 is set before the Canvas is built, so it opens already in pen mode.
		layers.setPageType(3);
		Canvas canvas = editing(photo("p.jpg", Color.RED, false).getPath());
		CanvasView view = canvas.findViewById(R.id.pdCanvas);
		// One stroke at y 150 from x 110 to 200 in steps of 10 pixels.
		touch(view, MotionEvent.ACTION_DOWN, 110, 150);
		for (int x = 120; x <= 200; x += 10) {
			touch(view, MotionEvent.ACTION_MOVE, x, 150);
		}
		touch(view, MotionEvent.ACTION_UP, 200, 150);
		return canvas;
	}

	static File[] saved() {
		// Leaves out camera.jpg, which PhotoSelect writes into the same folder; listFiles gives
		// null when the folder is missing.
		File[] files = new File(Environment.getExternalStorageDirectory(), "CalviRex").listFiles((dir, name) -> !name.startsWith("camera"));
		return files == null ? new File[0] : files;
	}

	@Test
	public void saveWritesPhotoAndLayersAsJpegAfterAsking() throws Exception {
		Canvas canvas = drawnOn();
		canvas.findViewById(R.id.save_canvas).performClick();
		// Answering no must write no file.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, saved().length);

		canvas.findViewById(R.id.save_canvas).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Answering yes shows a ProgressDialog that stays up until the delayed save has run.
		assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(canvas.delay));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		File[] files = saved();
		assertEquals(1, files.length);
		// The name is eight digits, a dash, six digits and .jpg.
		assertTrue(files[0].getName().matches("\\d{8}-\\d{6}\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(files[0].getPath());
		// A pixel on the stroke carries the pen colour, the same value as OptionDialog's first
		// colour.
		assertTrue(TestSupport.near(0xffcc0099, picture.getPixel(150, 150)));
		// A pixel away from the stroke still shows the red photo, so photo and layers were merged
		// into one image.
		assertTrue(TestSupport.near(Color.RED, picture.getPixel(80, 120)));
		// The newest row in the fake provider holds the saved path, so the file was registered
		// with the media store.
		assertEquals(files[0].getPath(), media.rows.get(media.rows.size() - 1).getAsString(MediaStore.Images.Media.DATA));
	}

	@Test
	public void failedSaveShowsToast() throws Exception {
		Canvas canvas = editing(photo("p.jpg", Color.RED, false).getPath());
		new File(Environment.getExternalStorageDirectory(), "CalviRex").createNewFile(); // the folder cannot be made
		canvas.findViewById(R.id.save_canvas).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(canvas.delay));
		// A failed save ends in this toast, and the test expects no exception.
		assertEquals("保存ができませんでした。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareOffersTheSavedJpeg() throws Exception {
		Canvas canvas = drawnOn();
		canvas.findViewById(R.id.share).performClick();
		Intent chooser = nextStarted(canvas);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// Sharing saves a JPEG first and sends that file's path as the stream.
		assertEquals(saved()[0].getPath(), stream.getPath());
	}

	@Test
	public void startOverClearsLayersAfterAsking() throws Exception {
		Canvas canvas = drawnOn();
		canvas.findViewById(R.id.allclear).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Answering no keeps the one drawn slot and its one stored file.
		assertEquals(1, layers.slots.size());
		assertFalse(canvas.isFinishing());
		assertEquals(1, new File(AppStorage.getStorageDir(app.getPackageName())).list().length);

		canvas.findViewById(R.id.allclear).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		// Answering yes empties the slots and the storage directory, opens firstSetup and finishes
		// Canvas.
		assertEquals(0, layers.slots.size());
		assertEquals(0, new File(AppStorage.getStorageDir(app.getPackageName())).list().length);
		assertEquals(firstSetup.class.getName(), nextStarted(canvas).getComponent().getClassName());
		assertTrue(canvas.isFinishing());
	}

	@Test
	public void helpAndOtherAppsOpenTheirPages() {
		Canvas canvas = Robolectric.buildActivity(Canvas.class).setup().get();
		canvas.findViewById(R.id.qa).performClick();
		// Help opens its page through a started intent read back from the shadow.
		assertEquals("http://info.example/info/", nextStarted(canvas).getDataString());
		canvas.findViewById(R.id.recomend).performClick();
		Intent apps = nextStarted(canvas);
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		// The other-apps button opens its page with ACTION_VIEW.
		assertEquals("http://apps.example/appreco/?i=camera", apps.getDataString());
	}

	@Test
	public void closeAsksThenResetsAndLeaves() throws Exception {
		Canvas canvas = drawnOn();
		canvas.findViewById(R.id.close).performClick();
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Answering no keeps the screen open.
		assertFalse(canvas.isFinishing());
		canvas.findViewById(R.id.close).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(canvas.isFinishing());
		// Answering yes finishes Canvas, ends processing and empties the slots.
		assertFalse(layers.isProcessing());
		assertEquals(0, layers.slots.size());
	}
}
