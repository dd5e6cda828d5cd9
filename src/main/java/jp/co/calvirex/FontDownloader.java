/*
 * Downloads one font file on a new thread and publishes progress and outcome through volatile
 * fields that another thread can poll. download maps a display name to a file name through
 * FontLookup and starts the thread. run streams the response into the yurumojifonts directory and
 * sets success, downloading and finished at its end. reset clears the fields before the object is
 * reused.
 */
package jp.co.calvirex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// フォントサーバーからフォントをバックグラウンドで取得する（アドレスは R.string.font_server）
final class FontDownloader implements Runnable {
	/**
	 * Percentage from 0 to 100, updated only when the server reports a content length.
	 */
	volatile int progress;
	volatile boolean finished;
	volatile boolean success;
	volatile boolean downloading;
	String fileName;

	final void reset() {
		progress = 0;
		finished = false;
		success = false;
		downloading = false;
	}

	// 表示名のフォントを、FontLookupのファイル名でフォントフォルダに保存する
	final void download(String name, String packageName) {
		// When no display name matches, fileName keeps its earlier value, which is null on first
		// use.
		for (int i = 1; i <= FontFileNames.names.length; i++) {
			if (FontLookup.fontDisplayName(i).equals(name)) {
				fileName = FontLookup.fontFileName(i);
			}
		}
		// Set before the thread starts so a poller sees the download as busy at once.
		downloading = true;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		boolean ok = false;
		try {
			URL url = new URL(AppStorage.context.getString(R.string.font_server) + fileName);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// Any status other than 200 leaves ok false and writes no file.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int length = connection.getContentLength();
				InputStream in = connection.getInputStream();
				OutputStream out = new FileOutputStream(AppStorage.getStorageDir("yurumojifonts", fileName));
				byte[] buffer = new byte[8192];
				int total = 0;
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					total += n;
					if (length > 0) {
						// The product is taken as long so total times 100 cannot overflow an int;
						// 50000 of 200000 bytes gives 25.
						progress = (int) (total * 100L / length);
					}
				}
				out.close();
				in.close();
				ok = true;
			}
			connection.disconnect();
		} catch (IOException e) {
		}
		// finished is written last, so a thread that reads finished as true also sees the final
		// success and downloading values.
		success = ok;
		downloading = false;
		finished = true;
	}
}
