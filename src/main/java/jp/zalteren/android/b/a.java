/*
 * Helpers for URIs pointing into the app's asset folder.
 */
package jp.zalteren.android.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public final class a {
	static String a = "/android_asset/";

	public static InputStream a(Context context, Uri uri) throws IOException {
		if (context != null) {
			AssetManager assetManager = context.getAssets();
			String fileName = null;
			if (a(uri))
				fileName = uri.getPath().substring(a.length());
			return assetManager.open(fileName);
		}
		return null;
	}

	/**
	 * True only for the file scheme with a path starting with the asset prefix.
	 */
	public static boolean a(Uri uri) {
		String scheme = uri.getScheme();
		String filePath = uri.getPath();
		return "file".equals(scheme) && filePath != null && filePath.startsWith(a);
	}

	/**
	 * A null string returns false.
	 */
	public static boolean a(String url) {
		return url != null && a(Uri.parse(url));
	}
}
