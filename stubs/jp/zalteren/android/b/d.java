/*
 * Stand-in for the Zalteren ad SDK's image loader that e and f call, which can't be had: a(url)
 * fetches a drawable from its URL, a(url, drawable) keeps it under that URL.
 */
package jp.zalteren.android.b;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

public final class d {
	private final HashMap<String, Drawable> cache = new HashMap<>();

	static Drawable a(String url) {
		try (InputStream in = new URL(url).openStream()) {
			return Drawable.createFromStream(in, url);
		} catch (IOException e) {
			return null;
		}
	}

	final void a(String url, Drawable drawable) {
		cache.put(url, drawable);
	}
}
