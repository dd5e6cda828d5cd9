/*
 * Stores the application context in AppStorage, whose static helpers all read it.
 */
package jp.co.calvirex;

import android.content.Context;

// 各画面がストレージに触れる前に呼び出す初期化処理
final class AppSetup {

	static void initialize(Context context) {
		AppStorage.context = context.getApplicationContext();
	}
}
