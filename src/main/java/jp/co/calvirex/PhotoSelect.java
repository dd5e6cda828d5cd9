/*
 * Activity that takes a background photo from either the gallery or the camera and then returns to
 * Canvas through startActivityClearTop. The boolean extra is_reStart_Gallery or is_reStart_Camera
 * skips the chooser and goes straight to that source; otherwise a list dialog asks. A successful
 * result stores the photo's Uri or file path in layers, sets page type 1 and stops recording
 * before leaving.
 */
package jp.co.calvirex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

// 背景写真をギャラリーかカメラから選ぶ
public class PhotoSelect extends mainActivity implements DialogInterface.OnClickListener {
	/**
	 * Request codes; onActivityResult treats every code other than GALLERY as a camera result.
	 */
	static final int GALLERY = 1;
	static final int CAMERA = 2;
	String cameraPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent.getBooleanExtra("is_reStart_Gallery", false)) {
			// Indexes 0 and 1 match the dialog's item order, so the restart extras reuse the same
			// branches; the dialog argument is unused and may be null.
			onClick(null, 0);
		} else if (intent.getBooleanExtra("is_reStart_Camera", false)) {
			onClick(null, 1);
		} else {
			// setCancelable(false) means back cannot close the dialog, so one of the two sources
			// has to be chosen.
			new AlertDialog.Builder(this).setItems(new String[] { "ギャラリー", "カメラ" }, this)
					.setCancelable(false).show();
		}
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
		} else {
			// The camera always writes to this fixed file, replacing any earlier capture, and its
			// path is kept in cameraPath for the result.
			File file = new File(Environment.getExternalStorageDirectory(), "CalviRex/camera.jpg");
			file.getParentFile().mkdirs();
			cameraPath = file.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == GALLERY) {
				// A gallery result carries the picked Uri in its data intent, and any stored file
				// path is cleared alongside it.
				layers.setImageUri(data.getData());
				layers.clearImagePath();
			} else {
				// The camera result is read from the path chosen before capture, so a null data
				// intent is fine here.
				layers.setImagePath(cameraPath);
			}
			// 背景ツールを選択した状態でキャンバスに戻る
			layers.setPageType(1);
			layers.stopRecording(); // a new photo is centred afresh
		}
		// Also runs when the result is cancelled, so the user always lands back on Canvas.
		startActivityClearTop(new Intent(this, Canvas.class));
	}
}
