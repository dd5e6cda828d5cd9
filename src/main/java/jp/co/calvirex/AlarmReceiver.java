/*
 * Starts GCMIntentService when a broadcast arrives, but only if the device has an active,
 * connected network; otherwise the broadcast is ignored.
 */
package jp.co.calvirex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// getActiveNetworkInfo is null when no network is active, so that case counts as not
		// connected instead of being dereferenced.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnect = (cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo().isConnected() : false);

		if (isConnect) {
			// 通知サービスの実行を開始する
			Intent startIntent =
			    new Intent(context, GCMIntentService.class);
			context.startService(startIntent);
		}
	}
}
