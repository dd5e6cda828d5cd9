/*
 * Writes the registration id under the key registration_id in the calvirex preferences file,
 * opened with mode 0 (private), and commits synchronously.
 */
package jp.co.calvirex;

import android.content.Context;

// プッシュ通知の登録IDを保存する
final class RegistrationStore {

	static void saveRegistrationId(Context context, String registrationId) {
		context.getSharedPreferences("calvirex", 0).edit().putString("registration_id", registrationId).commit();
	}
}
