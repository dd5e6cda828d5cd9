/*
 * Receives push-messaging callbacks through GCMBaseIntentService and turns message payloads into a
 * status bar notification. A new registration id is stored through RegistrationStore, and
 * unregistration, errors and received messages all go through showNotification. That method
 * expects a JSON object with an "items" array and builds a notification that opens the payload's
 * URI when tapped.
 */
package jp.co.calvirex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * The sender id passed to the base class is used for registration.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	public final void a(Context context, String registration_id) {
//	        コンストラクターで指定した送信者ID、デバイスID (registration id) が引数として渡される
		Log.e("registration id:", "received");
		RegistrationStore.saveRegistrationId(context, registration_id);
	}

	@Override
	protected final void a() {
//	        端末をC2DMから登録を解除した時に呼び出される
		showNotification("C2DM Unregistered");
	}

	@Override
	public final void a(String error) {
//	        何らかの理由でC2DMから登録できなかった時に呼び出される
		showNotification("err:" + error);
	}

	@Override
	protected final void a(Intent intent) {
//	        C2DMからメッセージを受け取った時に呼び出される
		String message = intent.getStringExtra("message");
		// Only the "message" extra is read; the payload is passed on as it is.
		Log.e("message:", message);
		showNotification(message);
	}

	/**
	 * Reads items as title, content, ticker text and URI, in that order. An array with fewer than
	 * four entries throws a JSONException, which is caught and printed, so no notification
	 * appears.
	 */
	private void showNotification(String jsonmessage) {
		try {
			JSONObject jsonObject = new JSONObject(jsonmessage);
			JSONArray jsonArray = jsonObject.getJSONArray("items");

			if (jsonArray.length() > 0) {
				String notice_title = jsonArray.getString(0);
				String notice_content = jsonArray.getString(1);
				String notice_ticker = jsonArray.getString(2);
				String notice_uri = jsonArray.getString(3);

				NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.icon,
						"更新通知が届きました", System.currentTimeMillis());

				Uri uri = Uri.parse(notice_uri);
				Intent intent = new Intent();
				intent.setData(uri);
				intent.setAction(Intent.ACTION_VIEW);
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
						intent, 0);

				notification.contentIntent = contentIntent;
				notification.extras.putCharSequence(Notification.EXTRA_TITLE, notice_title);
				notification.extras.putCharSequence(Notification.EXTRA_TEXT, notice_content);
				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				notification.tickerText = notice_ticker;

				// Notifications share the app name id, so each new one replaces the one still
				// shown. FLAG_AUTO_CANCEL removes it once tapped.
				nm.notify(R.string.app_name, notification);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
