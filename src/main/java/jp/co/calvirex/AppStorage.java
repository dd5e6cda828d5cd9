/*
 * Static file helpers built on one shared application context, which must be set by
 * AppSetup.initialize before any directory lookup. Private directories come from Context.getDir,
 * child paths are joined to them with a slash, and bundled assets can be copied into them.
 */
package jp.co.calvirex;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// アプリ専用の保存先とファイル操作
final class AppStorage {
	static Context context;

	// 名前ごとの専用ディレクトリ（なければ作成される）
	static String getStorageDir(String name) {
		return context.getDir(name, Context.MODE_PRIVATE).getPath();
	}

	static String getStorageDir(String name, String child) {
		return getStorageDir(name) + "/" + child;
	}

	static void clearDirectory(String name, String child) {
		// listFiles returns null when the path is not a readable directory, so a missing folder is
		// simply skipped.
		File[] files = new File(getStorageDir(name, child)).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	static boolean exists(String path) {
		return new File(path).exists();
	}

	// assets/folder のファイルを専用ディレクトリの folder にコピーする
	static void copyAssets(String name, String folder) {
		try {
			File dir = new File(getStorageDir(name, folder));
			dir.mkdirs();
			for (String file : context.getAssets().list(folder)) {
				InputStream in = context.getAssets().open(folder + "/" + file);
				// REPLACE_EXISTING overwrites files left by an earlier copy; an IOException ends
				// the loop, so any later files in the folder are not copied.
				Files.copy(in, new File(dir, file).toPath(), StandardCopyOption.REPLACE_EXISTING);
				in.close();
			}
		} catch (IOException e) {
		}
	}

	static boolean isPointHit(float x, float y, int width, int height) {
		// Both bounds are inclusive: for a width of 100, x values of 0 and 100 hit, while 100.5 or
		// -0.5 do not.
		return x >= 0 && y >= 0 && x <= width && y <= height;
	}

	static boolean isExternalStorageMounted() {
		// True only for the writable mounted state; a read-only mount reports a different constant
		// and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
