/*
 * Static helpers for views, streams, hashing, query strings and screen density.
 */
package jp.zalteren.android.b;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

public final class c {

	/**
	 * Returns the current configuration orientation constant.
	 */
	public static int a(View view) {
		int orientation = view.getResources().getConfiguration().orientation;
		return orientation;
	}

	/**
	 * Reads every line and appends "\n" after each, so "x\ny" becomes "x\ny\n". An IOException
	 * while reading keeps what was read so far; the stream is closed in every case.
	 */
	public static String a(InputStream is) {
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		StringBuilder sb = new StringBuilder();
		String lineSep = "\n";
		try {
			while (true) {
				if (!((line = br.readLine()) != null))
					break;
				sb.append(line + lineSep);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String result = sb.toString();
		return result;
	}

	/**
	 * Returns the MD5 hex digest of the string's bytes in the platform default charset, always 32
	 * characters long, or "" if MD5 is unavailable.
	 */
	public static final String a(String s) {
		String result = "";
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(s.getBytes());
			byte messageDigest[] = algorithm.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xff stops negative bytes from sign-extending, and padding keeps
				// two digits per byte, so 0x0a becomes "0a".
				String temp = Integer.toHexString(0xff & messageDigest[i]);
				while (temp.length() < 2)
					temp = "0" + temp;
				hexString.append(temp);
			}
			result = hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Appends each map entry as a query parameter in the map's iteration order; a null map adds
	 * nothing. Keys and values must be Strings.
	 */
	public static void a(Uri.Builder uriBuilder, Map queryParams) {
		if (queryParams != null) {
			for (Iterator iterator = queryParams.entrySet().iterator(); iterator
					.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				uriBuilder.appendQueryParameter((String) entry.getKey(),
						(String) entry.getValue());
			}
		}
	}

	/**
	 * True for high-density screens of 240 dpi or more; -1 from c gives false.
	 */
	public static boolean a(Context context) {
		return c(context) >= 240F;
	}

	public static float b(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.density;
	}

	/**
	 * Reads densityDpi by reflection and falls back to -1 when the field is missing or
	 * inaccessible.
	 */
	private static float c(Context context) {
		float densityDpi = -1F;
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) context.getSystemService("window"))
				.getDefaultDisplay().getMetrics(displaymetrics);
		try {
			Field field = android.util.DisplayMetrics.class
					.getField("densityDpi");
			if (field != null) {
				densityDpi = field.getInt(displaymetrics);
			}
		} catch (NoSuchFieldException noSuchField) {
			densityDpi = -1F;
		} catch (IllegalAccessException illegalAccess) {
			densityDpi = -1F;
		}
		return densityDpi;
	}

}
