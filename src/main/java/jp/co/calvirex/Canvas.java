/*
 * Hosts the photo-decorating screen, or an information page when no edit is in progress, with a
 * tool bar and an ad area. onCreate picks the layout from the application state in layers,
 * resolves and orients the photo, and restores the highlight of the tool chosen last time from
 * getPageType. The tool buttons and canvasView are static, so the static helpers such as
 * onToolClick, setTool and setEditMode act on the most recently created instance. These helpers
 * are only usable between onCreate, which assigns the statics, and onDestroy, which releases the
 * canvas and ad views and nulls them.
 */
package jp.co.calvirex;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images.Media;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

/**
 * Each tool button gets a listener built with this activity; those listeners are expected to reach
 * the static onToolClick with a tool number from 0 to 11.
 */
public class Canvas extends mainActivity {
	WebView infoWebView;
	Handler handler = new Handler();

	/**
	 * Cleared when no image path can be resolved or the file is missing; it then skips EXIF
	 * reading and forces the rotation to 0.
	 */
	boolean imageAvailable = true;

	/**
	 * True only on the editing layout; every canvas operation in onToolClick and
	 * showBackgroundTool checks it, because the information layout has no CanvasView.
	 */
	boolean editable = false;
	AdBanner adManager;
	int moveDirection = 0;
	/**
	 * Static so the static helpers can restyle them without an instance; they are reassigned on
	 * every onCreate and nulled in onDestroy.
	 */
	static Button selectBackgroundButton;
	static Button moveBackgroundButton;
	static Button fontButton;
	static Button penButton;
	static Button moveButton;
	static Button deleteButton;
	static Button saveButton;
	static Button shareButton;
	static Button allClearButton;
	static Button qaButton;
	static Button recommendButton;
	static Button closeButton;
	static CanvasView canvasView;
	Thread moveThread;
	layers app;
	Display display;
	DisplayMetrics metrics;
	int viewWidth;
	int viewHeight;
	Thread loadThread;

	/**
	 * Both heights are multiplied by the display density in onCreate to size the drawing area in
	 * pixels.
	 */
	float adHeightDp = 105;// 広告領域の高さ (dp)
	float toolbarHeightDp = 65;// ツールバー領域の高さ (dp)

	private Runnable loadRunnable = new AdDelayRunnable(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSetup.initialize(this);
		app = (layers) getApplication();

		// 画面の幅と高さを取得する
		app.setScale(getResources().getDisplayMetrics().density);
		// Read before any state is reset, because the switch at the end of onCreate restores the
		// highlight of this earlier page.
		int beforePageType = app.getPageType();
		display = ((WindowManager) this.getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		viewWidth = display.getWidth();
		viewHeight = display.getHeight();
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// isProcessing selects between the editing layout and the information page; the
		// information branch calls startProcessing, so the next start takes the editing branch.
		if (app.isProcessing()) {// 編集を行う
			editable = true;
			float rotateDegree;
			String imagePath = app.getImagePath();
			try {
				// The path stored in the application wins; otherwise the selected content URI is
				// resolved to a file path through the MediaStore DATA column.
				if (app.getImagePath() == null) {
					Uri selectedImage = app.getImageUri();
					if (selectedImage == null) {
						imagePath = null;// 画像が指定されていない
					} else {
						String[] column = { android.provider.MediaStore.Images.Media.DATA };
						ContentResolver cr = getContentResolver();
						Cursor c = cr.query(selectedImage, column, null, null, null);
						c.moveToFirst();
						imagePath = c.getString(0);
						c.close();
					}
				} else {
					imagePath = app.getImagePath();
				}

			} catch (Exception e) {
				imageAvailable = false;
				app.startProcessing();
			}
			// A path that names no existing file is dropped, so setPhotoPath receives null instead
			// of a path it cannot read.
			if (imagePath != null) {
				if (!new File(imagePath).exists()) {
					imageAvailable = false;
					app.startProcessing();
					imagePath = null;
				}
			} else {
				imageAvailable = false;
				app.startProcessing();
			}
			setContentView(R.layout.canvas);
			if (imageAvailable) {
				try {
					ExifInterface ei = new ExifInterface(imagePath);
					String attrOrientation = ei
							.getAttribute(ExifInterface.TAG_ORIENTATION);
					// EXIF orientation values map to clockwise rotations: 3 gives 180, 6 gives 90,
					// 8 gives 270, and any other value gives 0. A missing tag makes parseInt throw
					// a NumberFormatException, which the catch below turns into 0 as well.
					switch (Integer.parseInt(attrOrientation)) {
					case 3:
						rotateDegree = 180;
						break;
					case 6:
						rotateDegree = 90;
						break;
					case 8:
						rotateDegree = 270;
						break;
					default:
						rotateDegree = 0;
						break;
					}
				} catch (Exception e) {
					rotateDegree = 0;
				}
			} else {
				rotateDegree = 0;
			}

			canvasView = (CanvasView) findViewById(R.id.pdCanvas);
			// Saved layers are attached before the photo is set, so a dirty session keeps its
			// earlier drawings.
			if (app.isDirty()) {
				canvasView.attachLayers(app);
			}
			canvasView.setPhotoPath(imagePath, rotateDegree, app);
			Button rtb = (Button) findViewById(R.id.rotateButtn);
			rtb.setOnTouchListener(new RotateRightTouchListener(this));

			Button rlb = (Button) findViewById(R.id.rotateLeftButtn);
			rlb.setOnTouchListener(new RotateLeftTouchListener(this));

			Button zb = (Button) findViewById(R.id.zoomButtn);
			zb.setOnTouchListener(new ZoomInTouchListener(this));

			Button zob = (Button) findViewById(R.id.zoomOutButtn);
			zob.setOnTouchListener(new ZoomOutTouchListener(this));

			// Only the editing layout assigns this, so on the information page it stays null and
			// the visibility check below skips it.
			backgroundLayout = (LinearLayout) findViewById(R.id.backgroundChangeToolLayout);
		} else {
			app.resetState();
			app.startProcessing();
			setContentView(R.layout.infomation);
			infoWebView = (WebView) findViewById(R.id.webView);
			infoWebView.loadUrl("file:///android_asset/infomation.html");
			editable = false;
		}

		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		// The drawing area gets the screen height minus the ad and tool bar heights in pixels. For
		// example, a height of 1280 at density 2.0 gives 1280 - 210 - 130 = 940.
		int height = (int) (viewHeight - (int) (adHeightDp * metrics.density) - toolbarHeightDp * metrics.density);
		rLayout.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth,
				height));
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
		adManager = new AdBanner(adLayout);

		// The ad banner itself is created synchronously; loadRunnable runs on a separate thread.
		loadThread = new Thread(loadRunnable);
		loadThread.start();

		selectBackgroundButton = (Button) findViewById(R.id.select_background);
		moveBackgroundButton = (Button) findViewById(R.id.move_background);
		fontButton = (Button) findViewById(R.id.font);
		penButton = (Button) findViewById(R.id.pen);
		moveButton = (Button) findViewById(R.id.move);
		deleteButton = (Button) findViewById(R.id.delete);
		saveButton = (Button) findViewById(R.id.save_canvas);
		shareButton = (Button) findViewById(R.id.share);
		allClearButton = (Button) findViewById(R.id.allclear);
		qaButton = (Button) findViewById(R.id.qa);
		recommendButton = (Button) findViewById(R.id.recomend);
		closeButton = (Button) findViewById(R.id.close);

		if (backgroundLayout != null) {
			if (beforePageType == 1) {
				backgroundLayout.setVisibility(View.VISIBLE);
			} else {
				backgroundLayout.setVisibility(View.INVISIBLE);
			}
		}

		// ボタン機能
		selectBackgroundButton.setOnClickListener(new SelectBackgroundClickListener(this));
		moveBackgroundButton.setOnClickListener(new MoveBackgroundClickListener(this));
		fontButton.setOnClickListener(new FontClickListener(this));
		penButton.setOnClickListener(new PenClickListener(this));
		moveButton.setOnClickListener(new MoveClickListener(this));
		deleteButton.setOnClickListener(new DeleteClickListener(this));
		saveButton.setOnClickListener(new SaveClickListener(this));
		shareButton.setOnClickListener(new ShareClickListener(this));
		allClearButton.setOnClickListener(new AllClearClickListener(this));
		qaButton.setOnClickListener(new QaClickListener(this));
		recommendButton.setOnClickListener(new RecommendClickListener(this));
		closeButton.setOnClickListener(new CanvasCloseListener(this));

		// 前回選択していたアクティビティを選択状態にする
		switch (beforePageType) {
		case 0:
			setButtonBackgrounds();
			selectBackgroundButton.setBackgroundResource(R.drawable.select_background2);
			break;
		case 1:
			showBackgroundTool();
			setButtonBackgrounds();
			moveBackgroundButton.setBackgroundResource(R.drawable.move_background2);
			break;
		case 2:
			setButtonBackgrounds();
			fontButton.setBackgroundResource(R.drawable.font2);
			if (editable) {
				setEditMode(1);
				setTool(5);
			}
			break;
		case 3:
			setButtonBackgrounds();
			penButton.setBackgroundResource(R.drawable.pen2);
			if (editable) {
				setEditMode(1);
				setTool(3);
				canvasView.changeDrawingInfo();
			}
			break;
		case 4:
			if (editable) {
				setEditMode(1);
				setTool(5);
			}
			setButtonBackgrounds();
			moveButton.setBackgroundResource(R.drawable.move2);

			break;
		default:
			break;
		}
	}

	LinearLayout backgroundLayout = null;
	int delay = 2000;
	int state = 0;

	boolean flag = false;
	Runnable moveRunnable = new FrameTicker(this);
	Handler moveHandler = new ClearThreadHandler(this);
	String tag = "PhotoDecolateCanavas";
	boolean isPressed = true;

	// ツールボタンが押された時の処理
	static void onToolClick(Canvas canvas, int tool) {
		// Any stroke on the canvas is committed first, whatever tool is chosen; it is skipped when
		// no canvas exists, as on the information page.
		if (canvasView != null) {
			canvasView.commitStroke();
		}
		switch (tool) {
		case 0: {
			Intent intent = new Intent(canvas, PhotoSelect.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("is_reStart_Gallery", false);
			intent.putExtra("is_reStart_Camera", false);
			canvas.startActivity(intent);
			canvas.finish();
			break;
		}
		// On the font and pen cases the edit mode and tool are set before leaving, so the canvas
		// comes back in that mode when the settings screen returns.
		case 1:
			canvas.showBackgroundTool();
			break;
		case 2: {
			if (canvas.editable) {
				setEditMode(1);
				setTool(5);
			}
			Intent intent = new Intent(canvas, settingFont.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			canvas.startActivity(intent);
			canvas.finish();
			break;
		}
		case 3: {
			if (canvas.editable) {
				setEditMode(1);
				setTool(3);
			}
			Intent intent = new Intent(canvas, settingLine.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			canvas.startActivity(intent);
			canvas.finish();
			break;
		}
		// Cases 4 and 5 use edit modes 2 and 3 with tool 0, then select the next layer and redraw
		// so the selection is visible at once.
		case 4:
			if (canvas.editable) {
				setEditMode(2);
				setTool(0);
				canvasView.selectNextLayer();
				canvasView.requestRedraw();
				canvasView.refresh();
			}
			break;
		case 5:
			if (canvas.editable) {
				setEditMode(3);
				setTool(0);
				canvasView.selectNextLayer();
				canvasView.requestRedraw();
				canvasView.refresh();
			}
			break;
		case 6:
			new AlertDialog.Builder(canvas).setMessage("保存しますか？")
					.setCancelable(false).setPositiveButton("はい", new SaveDialogClickListener(canvas))
					.setNegativeButton("いいえ", new CancelClickListener(canvas)).show();
			break;
		// Sharing saves first and sends the stored file through a chooser; an empty path from
		// saveToGallery skips the share.
		case 7: {
			String path = canvas.saveToGallery();
			if (path != "") {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_SUBJECT, "ゆる文字カメラ");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("image/jpg");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + path));
				// A device with no app able to receive the share leaves the screen unchanged.
				try {
					canvas.startActivity(Intent.createChooser(intent, "ゆる文字カメラ"));
				} catch (ActivityNotFoundException e) {
				}
				break;
			}
			canvas.showSaveFailedToast();
			break;
		}
		case 8:
			new AlertDialog.Builder(canvas).setMessage("最初からやりなおしますか？")
					.setCancelable(false).setPositiveButton("はい", new ConfirmClickListener(canvas))
					.setNegativeButton("いいえ", new CancelClickListener(canvas)).show();
			break;
		// Cases 9 and 10 open fixed web pages in an external viewer.
		case 9: {
			Uri uri = Uri.parse("http://info.example/info/");
			canvas.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
		case 10: {
			Uri uri = Uri.parse("http://apps.example/appreco/?i=camera");
			canvas.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			break;
		}
		case 11:
			new AlertDialog.Builder(canvas).setMessage("ゆる文字カメラを終了しますか？")
					.setCancelable(false).setPositiveButton("はい", new FinishCanvasListener(canvas))
					.setNegativeButton("いいえ", new CancelDialogListener(canvas)).show();
			break;
		default:
			break;
		}
	}

	// 背景選択用ツールの表示処理
	final void showBackgroundTool() {
		if (layers.getTool() == 4 || !editable)
			return;
		setEditMode(1);
		setTool(4);
		backgroundLayout.setVisibility(View.VISIBLE);
		canvasView.refresh();
	}

	/**
	 * Restores the normal drawable of all twelve buttons; callers then mark one as selected. The
	 * static buttons must already be assigned by onCreate.
	 */
	static void setButtonBackgrounds() {
		// すべてのボタンをNORMALに戻す

		selectBackgroundButton
				.setBackgroundResource(R.drawable.select_background);
		moveBackgroundButton.setBackgroundResource(R.drawable.move_background);
		fontButton.setBackgroundResource(R.drawable.font);
		penButton.setBackgroundResource(R.drawable.pen);
		moveButton.setBackgroundResource(R.drawable.move);
		deleteButton.setBackgroundResource(R.drawable.delete);
		saveButton.setBackgroundResource(R.drawable.save_canvas);
		shareButton.setBackgroundResource(R.drawable.share);
		allClearButton.setBackgroundResource(R.drawable.allclear);
		qaButton.setBackgroundResource(R.drawable.qa);
		recommendButton.setBackgroundResource(R.drawable.recomend);
		closeButton.setBackgroundResource(R.drawable.close);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On the editing path the canvas view is released; without one, the bitmap of imageView1
		// is recycled and detached so its memory is freed at once.
		if (app.isProcessing()) {
			if (canvasView != null) {
				canvasView.release();
				canvasView = null;
			} else {
				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				if (iv != null) {
					BitmapDrawable bd = (BitmapDrawable) iv.getDrawable();
					if (bd != null) {
						bd.getBitmap().recycle();
					}
					iv.setImageDrawable(null);
				}
			}
		}

		cleanupView(findViewById(R.id.relativeLayout1));
		moveThread = null;
		display = null;
		metrics = null;

		if (infoWebView != null) {
			infoWebView.destroy();
			infoWebView = null;
		}
		isPressed = false;

		// Every ad mode in the banner is released before its container is emptied and dropped.
		if (adManager != null) {
			AdBanner banner = adManager;
			int length = banner.modes.length;
			for (int i = 0; i < length; i++) {
				banner.mode = banner.modes[i];
				banner.release(banner.mode, true);
			}
			if (banner.container != null) {
				banner.container.removeAllViewsInLayout();
				banner.container = null;
			}
			adManager = null;
		}

		// The static buttons would otherwise keep this destroyed activity's views reachable after
		// it is gone.
		selectBackgroundButton = null;
		moveBackgroundButton = null;
		fontButton = null;
		penButton = null;
		moveButton = null;
		deleteButton = null;
		saveButton = null;
		shareButton = null;
		allClearButton = null;
		qaButton = null;
		recommendButton = null;
		closeButton = null;

		System.gc();
	}

	 final void showSaveFailedToast() {
        Toast.makeText(this, "保存ができませんでした。", Toast.LENGTH_LONG).show();
    }

	/**
	 * Static helpers take the activity explicitly so the click listeners can reach its state.
	 */
	static void resetAppState(Canvas canvas) {
		canvas.app.resetState();
	}

	/**
	 * Clears the stored layers before going back to the first setup screen, so nothing from this
	 * session is reloaded.
	 */
	static void returnToCamera(Canvas canvas) {
		layers.clearStorage();
		Intent intent = new Intent(canvas, firstSetup.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		canvas.startActivity(intent);
		canvas.finish();
	}
	 
	  /**
	   * Writes the canvas through canvasView.saveImage and registers the file in the external
	   * MediaStore as a PNG with orientation 0, its path and its size. Returns the file path, or
	   * an empty string after showing the failure toast when saving throws or yields no path.
	   */
	  final String saveToGallery() {
	        String path;
	        try {
	            path = canvasView.saveImage();
	        } catch (Exception e) {
	            showSaveFailedToast();
	            return "";
	        }
	        if (path == "") {
	            showSaveFailedToast();
	            return "";
	        }
	        final File file = new File(path);
	        final ContentResolver resolver = getContentResolver();
	        final ContentValues values = new ContentValues(7);
	        values.put(Media.TITLE, "calviRex");
	        values.put(Media.DISPLAY_NAME, "calviRex.png");
	        values.put(Media.DATE_TAKEN, System.currentTimeMillis());
	        values.put(Media.MIME_TYPE, "image/png");
	        values.put(Media.ORIENTATION, 0);
	        values.put(Media.DATA, file.getPath());
	        values.put(Media.SIZE, file.length());
	        resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
	        return path;
	    }


	/**
	 * Both wrappers swallow any exception, including the NullPointerException raised when
	 * canvasView is null, so they can be called from any page.
	 */
	private static void setTool(int mode) {
		try {
			canvasView.setTool(mode);
		} catch (Exception e) {
		}

	}

	static void setEditMode(int mode) {
		try {
			canvasView.setEdit(mode);
		} catch (Exception e) {
		}
	}

}
