/*
 * Answers the app's media store calls from an in-memory list: add and insert append rows, and a
 * row's list index is the last path segment of its uri. query reads one column of the row that
 * this index names, call turns its argument into a file uri, and the other operations change
 * nothing.
 */
package jp.co.calvirex;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// The device's media store, as far as the app uses it: the gallery's rows (each uri's file path),
// the camera's file scan, and the rows that a save inserts.
public class MediaProvider extends ContentProvider {
	/**
	 * Shared by add and insert, so both number their rows in one sequence.
	 */
	final List<ContentValues> rows = new ArrayList<>();

	static MediaProvider install() {
		// Registers this provider under the media store authority, so the app's resolver reaches
		// it.
		return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	// a gallery item whose file is path
	Uri add(String path) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		rows.add(values);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(rows.size() - 1));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(projection);
		// Only the first projected column is read and returned as a one-value row, so MatrixCursor
		// needs a one-column projection; a non-numeric last segment or an index past the list's
		// end throws.
		cursor.addRow(new Object[] { rows.get(Integer.parseInt(uri.getLastPathSegment())).get(projection[0]) });
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(values);
		return Uri.withAppendedPath(uri, String.valueOf(rows.size() - 1));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name is ignored; whatever path arrives in arg comes back as a file uri under
		// EXTRA_STREAM.
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
		return out;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Every uri reports the same JPEG type.
		return "image/jpeg";
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}
}
